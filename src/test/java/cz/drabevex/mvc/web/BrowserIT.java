package cz.drabevex.mvc.web;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.junit.runners.Suite;
import org.junit.runners.Suite.SuiteClasses;

import selenium.ItemFiltersTest;
import selenium.ItemFormComponentsTest;
import selenium.ItemFormRolesTest;
import selenium.ItemFormTest;
import selenium.ItemListComponentsTest;
import selenium.ItemListTest;
import selenium.ItemNavigationTest;
import selenium.ItemPagesTest;
import selenium.ItemReportPagesTest;

/**
 * The Selenium tests of the example (the two made by SeleniumTestGeneratorTask, the pages'
 * jobs and the item form's upload, child rows and popups) against the running application, in
 * headless Chromium (selenium/test.properties).
 */
@RunWith(Suite.class)
@SuiteClasses({ ItemListTest.class, ItemFormTest.class, ItemPagesTest.class, ItemListComponentsTest.class, ItemFormRolesTest.class,
		ItemReportPagesTest.class, ItemFiltersTest.class, ItemFormComponentsTest.class, ItemNavigationTest.class })
public class BrowserIT {

	@BeforeClass
	public static void start() throws Exception {
		System.setProperty("test.baseUrl", WebServer.start());
	}
}
