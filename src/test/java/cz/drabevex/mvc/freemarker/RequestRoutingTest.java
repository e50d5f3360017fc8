/*
 * Checks how ModuleInfo.fromURI splits a request URI into namespace, module, layout and include
 * flag. It also checks when FreemarkerController redirects to an index file and which handler
 * resolveHandler picks: an exact key first, then the first matching pattern in map order, then the
 * layout name.
 */
package cz.drabevex.mvc.freemarker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import cz.drabevex.mvc.freemarker.layout.FormLayoutHandler;
import cz.drabevex.mvc.freemarker.layout.ListLayoutHandler;
import cz.drabevex.mvc.freemarker.layout.PageLayoutHandler;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;

/**
 * How a request URI becomes a page, and which layout handler answers it.
 */
public class RequestRoutingTest {

	@Test
	public void uriGivesNamespaceModuleLayoutAndInclude() {
		// The context path and the ;jsessionid part are removed before the split. A trailing
		// ".include" sets the include flag.
		ModuleInfo mi = ModuleInfo.fromURI("/app", "/app/admin/user.form.include;jsessionid=A1");
		assertEquals("admin", mi.getNamespace());
		assertEquals("admin/", mi.getNamespacePath());
		assertEquals("user", mi.getModule());
		assertEquals("form", mi.getLayout());
		assertTrue(mi.isInclude());
		assertFalse(mi.redirectToIndexFile());

		// A third suffix that is not "include" does not set the flag. With an empty context path
		// the namespace path is empty.
		mi = ModuleInfo.fromURI("", "/user.list.extra");
		assertEquals("", mi.getNamespacePath());
		assertEquals("user", mi.getModule());
		assertEquals("list", mi.getLayout());
		assertFalse(mi.isInclude());
	}

	@Test
	public void folderUriRedirectsToItsIndexFile() {
		FreemarkerController controller = new FreemarkerController();
		// A trailing slash marks a folder, and the index file lies in that folder.
		ModuleInfo mi = ModuleInfo.fromURI("/app", "/app/admin/");
		assertTrue(mi.redirectToIndexFile());
		assertEquals("/admin/index.html", controller.getIndexFile(mi));
		// Without a slash, "/admin" still redirects, but to the root index file.
		assertTrue(ModuleInfo.fromURI("", "/admin").redirectToIndexFile());
		assertEquals("/index.html", controller.getIndexFile(ModuleInfo.fromURI("", "/admin")));
	}

	@Test
	public void handlerLookupTakesExactKeyThenFirstPatternThenLayout() throws Exception {
		LayoutHandler exact = new FormLayoutHandler(), pattern = new PageLayoutHandler(), folder = new PageLayoutHandler(),
				byLayout = new ListLayoutHandler();
		// Insertion order counts: the first pattern put in is the first one tried.
		Map<String, LayoutHandler> handlers = new LinkedHashMap<String, LayoutHandler>();
		handlers.put("*.form", pattern);
		handlers.put("admin/*", folder);
		handlers.put("admin/user.form", exact);
		handlers.put("list", byLayout);
		FreemarkerController controller = new FreemarkerController();
		controller.setHandlers(handlers);
		// Must run after setHandlers and before any resolveHandler call.
		controller.afterPropertiesSet();

		assertSame(exact, controller.resolveHandler(ModuleInfo.fromURI("", "/admin/user.form")));
		// "admin/other.form" matches both patterns. "*.form" was put in first, so it wins.
		assertSame(pattern, controller.resolveHandler(ModuleInfo.fromURI("", "/admin/other.form")));
		assertSame(folder, controller.resolveHandler(ModuleInfo.fromURI("", "/admin/other.list")));
		// No key or pattern matches, so the layout name "list" selects the handler.
		assertSame(byLayout, controller.resolveHandler(ModuleInfo.fromURI("", "/other.list")));
		// Nothing is registered for layout "page", so the result is null.
		assertNull(controller.resolveHandler(ModuleInfo.fromURI("", "/other.page")));
	}
}
