/*
 * Tests two servlet helpers. The first is the context listener that, on application stop, shuts
 * down a scheduled executor and replaces the shared BeanUtilsBean singleton. The second is the set
 * of RequestUtils readers that pull ids, strings and ints from request parameters. The first test
 * puts back the singleton it found, so later tests see the same BeanUtilsBean as before.
 */
package cz.drabevex.mvc.servlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cz.drabevex.mvc.dwr.MVCScheduledThreadPoolExecutor;

import javax.servlet.ServletContextEvent;

import org.apache.commons.beanutils.BeanUtilsBean;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockServletContext;

public class ServletTest {

	@Test
	public void listenerCleansUpWhenTheApplicationStops() {
		// Kept so the finally block can restore it, because the listener swaps a JVM-wide
		// singleton that would otherwise carry over into other tests.
		BeanUtilsBean before = BeanUtilsBean.getInstance();
		// Built before the listener runs, so finding it shut down afterwards shows that the
		// listener reaches an executor of this class that already exists.
		MVCScheduledThreadPoolExecutor executor = new MVCScheduledThreadPoolExecutor(1);

		try {
			new BeanUtilsCleanUpContextListener().contextDestroyed(new ServletContextEvent(new MockServletContext()));
			assertTrue(executor.isShutdown());
			assertNotSame(before, BeanUtilsBean.getInstance());
		} finally {
			BeanUtilsBean.setInstance(before);
		}
	}

	@Test
	public void readsRequestValues() {
		MockHttpServletRequest request = new MockHttpServletRequest();
		request.addParameter("orderId", "12");
		request.addParameter("page", "x");
		request.addParameter("size", new String[] { "20", "30" });
		// The id is read from the parameter named by the prefix plus "Id": "order" finds "orderId"
		// and parses 12, while "item" finds no "itemId" and gives null.
		assertEquals(Integer.valueOf(12), RequestUtils.getBeanIdFromRequest(request, "order"));
		assertNull(RequestUtils.getBeanIdFromRequest(request, "item"));
		assertEquals("20", RequestUtils.getStringParam(request.getParameterMap(), "size"));
		// Of the two values, the first one, "20", is used. An unparseable value ("x" for page) and
		// an absent parameter both fall back to the default, 1.
		assertEquals(20, RequestUtils.getIntParam(request.getParameterMap(), "size", 1));
		assertEquals(1, RequestUtils.getIntParam(request.getParameterMap(), "page", 1));
		assertEquals(1, RequestUtils.getIntParam(request.getParameterMap(), "none", 1));
	}
}
