/*
 * Tests DwrPageContextFactory, which creates page contexts from a prototype template bean and
 * remembers each one by page id. A render request carries the id in the __pageContextId__
 * attribute. Later DWR calls send the same id in the Script-Session-Id header and get the same
 * context back. Each mapping is removed by a task queued on the factory's executor about 60
 * seconds after it is made, and destroy shuts that executor down.
 */
package cz.drabevex.mvc.spring;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.concurrent.RunnableScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.support.GenericBeanDefinition;
import org.springframework.context.support.StaticApplicationContext;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * The page id rules of the MVC scope's factory: the id of the page being rendered, then the one the
 * DWR calls of the page send; each mapping lives 60 seconds.
 */
public class DwrPageContextFactoryTest {

	private final DwrPageContextFactory factory = new DwrPageContextFactory();

	@Before
	public void setUp() {
		// An ArrayList prototype makes every new context a distinct object, so assertSame and
		// assertNotSame can tell a remembered context from a fresh one.
		StaticApplicationContext wac = new StaticApplicationContext();
		GenericBeanDefinition template = new GenericBeanDefinition();
		template.setBeanClass(ArrayList.class);
		template.setScope(BeanDefinition.SCOPE_PROTOTYPE);
		wac.registerBeanDefinition("pageTemplate", template);
		factory.setApplicationContext(wac);
		factory.setBeanName("pageTemplate");
	}

	@After
	public void tearDown() throws Exception {
		// Unbinds the request from the thread so it does not reach other tests, and destroy stops
		// the removal executor.
		RequestContextHolder.resetRequestAttributes();
		factory.destroy();
	}

	@Test
	public void thePageIdOfTheRequestThenOfTheHeaderFindsOneContext() {
		MockHttpServletRequest render = new MockHttpServletRequest();
		render.setAttribute("__pageContextId__", "p1");
		// createScopedPageContext takes the current request from RequestContextHolder, so the
		// render request has to be bound first.
		RequestContextHolder.setRequestAttributes(new ServletRequestAttributes(render));
		Object context = factory.createScopedPageContext();

		MockHttpServletRequest call = new MockHttpServletRequest();
		call.addHeader("Script-Session-Id", "p1");
		assertSame(context, factory.createPageContext(call));
		assertSame(context, factory.getPageContext("p1"));

		MockHttpServletRequest other = new MockHttpServletRequest();
		other.setAttribute("__pageContextId__", "p2");
		// A different page id maps to a different context.
		assertNotSame(context, factory.createPageContext(other));
	}

	@Test
	public void anUnknownIdFromTheHeaderFailsAndNoIdGivesAFreshContext() {
		MockHttpServletRequest call = new MockHttpServletRequest();
		call.addHeader("Script-Session-Id", "unknown");
		try {
			// An id sent in the header but never registered throws IllegalStateException, and its
			// message contains the id.
			factory.createPageContext(call);
			fail();
		} catch (IllegalStateException e) {
			assertTrue(e.getMessage().contains("unknown"));
		}
		MockHttpServletRequest plain = new MockHttpServletRequest();
		// With no id at all, each call makes a new context, remembers nothing and schedules no
		// removal, so the queue stays empty.
		assertNotSame(factory.createPageContext(plain), factory.createPageContext(plain));
		assertEquals(0, factory.executor.getQueue().size());
	}

	@Test
	public void eachMappingIsDroppedSixtySecondsAfterItWasMade() throws Exception {
		MockHttpServletRequest render = new MockHttpServletRequest();
		render.setAttribute("__pageContextId__", "p1");
		factory.createPageContext(render);
		// The second call with the same id reuses the mapping and queues no second removal, so the
		// queue holds exactly one task.
		factory.createPageContext(render);
		assertEquals(1, factory.executor.getQueue().size());
		RunnableScheduledFuture<?> removal = (RunnableScheduledFuture<?>) factory.executor.getQueue().peek();
		// Checks a delay of roughly 60 seconds while leaving margin for the time the test takes to
		// run.
		assertTrue(removal.getDelay(TimeUnit.SECONDS) > 55);
		// Running the queued task now stands in for the 60-second wait; after it, the header
		// lookup of "p1" fails.
		removal.run();
		MockHttpServletRequest call = new MockHttpServletRequest();
		call.addHeader("Script-Session-Id", "p1");
		try {
			factory.createPageContext(call);
			fail();
		} catch (IllegalStateException expected) {
		}
		factory.destroy();
		assertTrue(factory.executor.isShutdown());
	}
}
