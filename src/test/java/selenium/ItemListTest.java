/*
 * Checks that the Item list page loads with its title key, and that clicking each of four column
 * headers (name, quantity, delivered, state) sorts the grid by that column. All four clicks happen
 * in one page load, each after the sort left by the one before.
 */
package selenium;

import cz.drabevex.mvc.generators.selenium.AbstractSeleniumTest;

import org.junit.Test;
import org.springframework.test.context.ContextConfiguration;

@ContextConfiguration(locations = {"classpath:selenium/applicationContext.xml"})
public class ItemListTest extends AbstractSeleniumTest {

    @Override
    public void setupPage() {
        module = "Item";
        layout = "list";
        page = "Item.list";
    }

    @Test
    public void pageLoads() {
        loadPage();
        assertTitle("Item.list.title");
    }

    @Test
    public void gridIsSortable() {
        loadPage();
        clickTableHeader("name");
        assertGridSortedBy("name");
        clickTableHeader("quantity");
        assertGridSortedBy("quantity");
        clickTableHeader("delivered");
        assertGridSortedBy("delivered");
        clickTableHeader("state");
        assertGridSortedBy("state");
    }
}
