/*
 * Each test logs a user in, requests a page, takes the page id from it and calls the page
 * context's init over DWR. It then checks substrings of the script that the components write for
 * the list's grid, toolbar, actions, columns and paging, and for the form's tabs, groups and
 * fields. The role condition's value depends on the session user: "true" for anna and "false" for
 * bob.
 */
package cz.drabevex.mvc.web;

import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The page components handle the tags of the example's page models: a page context's init
 * sends each tag's options, written by its component, and a role condition is answered for the
 * logged-in user.
 */
public class PageComponentsIT {

	@BeforeClass
	public static void start() throws Exception {
		WebServer.start();
	}

	@Test
	public void theListModelComesBackAsTheOptionsOfItsComponents() throws Exception {
		// The login must come before the page request, because the role condition is answered for
		// the session's user.
		WebServer.login("anna");
		String init = WebServer.dwr(WebServer.pageId(WebServer.get("/Item.list")), "ItemListContext", "init");
		assertTrue(init, init.contains("Tags.process(mvc.getPage('ItemList'),[{\"grid\":[{id:")); assertTrue(init, init.contains("[{\"toolbar\":[{id:"));
		assertTrue(init, init.contains("{\"create\":[{id:\"create\",label:\"New\",name:\"create\",},[{\"show\":{id:"));
		// Anna has the role, so the condition's values hold "true".
		assertTrue(init, init.contains("values:[\"true\"],operation:\"roles\""));
		assertTrue(init, init.contains("{\"group-action\":[{id:\"close\",label:\"Close\",name:\"close\",},[{\"disable\":{"));
		// The column's options include its sort state, sortable and selected, as the component
		// writes them.
		assertTrue(init, init.contains("{\"text-column\":{id:\"name\",label:\"Name\",property:\"name\",sortable:true,selected:true,"));
		assertTrue(init, init.contains("labelList:[{labelText:\"new\",labelValue:\"NEW\"},"));
		assertTrue(init, init.contains("{\"paging\":{id:\"paging\",label:\"Pages\",name:\"paging\",}}"));
	}

	@Test
	public void theFormModelHasItsFieldsGroupsTabsAndCondition() throws Exception {
		WebServer.login("anna");
		String init = WebServer.dwr(WebServer.pageId(WebServer.get("/Item.form?ItemId=1")), "ItemBeanContext", "init");
		assertTrue(init, init.contains("{\"tab\":[{id:"));
		// the bean's validation requires the name, not the note
		assertTrue(init, init.contains("{\"text\":{id:\"name\",label:\"Name\",required:true,}}"));
		assertTrue(init, init.contains("{\"field-group\":[{id:"));
		assertTrue(init, init.contains("{\"textarea\":[{id:\"note\",label:\"Note\","));
		assertTrue(init, init.contains("{\"show\":{id:"));
		assertTrue(init, init.contains("values:[\"true\"],operation:\"roles\""));

	}

	@Test
	public void aRoleConditionAnswersForEachUser() throws Exception {
		// The same list page as anna's, with the condition now answered for a user without the
		// role.
		WebServer.login("bob");
		String bobs = WebServer.dwr(WebServer.pageId(WebServer.get("/Item.list")), "ItemListContext", "init");
		assertTrue(bobs, bobs.contains("values:[\"false\"],operation:\"roles\""));
	}
}
