/*
 * Checks that PageHistoryInterceptor turns the request's Referer header into a ModuleInfo stored
 * under the "Previous" key of the template model map. setUp gives each test a fresh mock request,
 * response and interceptor, so headers added in one test do not reach another.
 */
package cz.drabevex.mvc.freemarker;

import cz.drabevex.mvc.util.CollectionUtils;

import java.util.Map;

import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

public class PageHistoryInterceptorTest {
  private MockHttpServletRequest request;
  private MockHttpServletResponse response;
  private PageHistoryInterceptor interceptor;

  @Before
  public void setUp() throws Exception {
    this.request = new MockHttpServletRequest();
    this.response = new MockHttpServletResponse();
    this.interceptor = new PageHistoryInterceptor();
  }

  @Test
  public void testIntercept_withoutReferer() {
    ModuleInfo mi = new ModuleInfo("/app/Test.form");
    Map<String, Object> root = CollectionUtils.newMap();
    interceptor.intercept(mi, root, request, response);
    // With no Referer header, the map must hold no value for "Previous".
    Assert.assertNull(root.get("Previous"));
  }

  @Test
  public void testIntercept_withReferer() {
    ModuleInfo mi = new ModuleInfo("/app/Test.form");
    Map<String, Object> root = CollectionUtils.newMap();
    // From this referer, the module is expected to be Test2 and the layout list, as the assertions
    // below check.
    request.addHeader("Referer", "http://localhost/app/Test2.list");
    interceptor.intercept(mi, root, request, response);
    ModuleInfo history = (ModuleInfo)root.get("Previous");
    Assert.assertEquals("Test2", history.getModule());
    Assert.assertEquals("list", history.getLayout());
    // An empty string, not null, is the expected namespace for this referer.
    Assert.assertEquals("", history.getNamespace());
  }

}
