/*
 * Checks that the Item form page opens with the title key Item.form.title and shows a view for
 * each of its five fields: name, quantity, delivered, state and active.
 */
package selenium;

import cz.drabevex.mvc.generators.selenium.AbstractSeleniumTest;

import org.junit.Test;
import org.springframework.test.context.ContextConfiguration;

@ContextConfiguration(locations = {"classpath:selenium/applicationContext.xml"})
public class ItemFormTest extends AbstractSeleniumTest {

    @Override
    public void setupPage() {
        // These three fields pick the Item module's form page, and both tests open it with
        // loadPage and no argument.
        module = "Item";
        layout = "form";
        page = "Item.form";
    }

    @Test
    public void pageLoads() {
        loadPage();
        assertTitle("Item.form.title");
    }

    @Test
    public void formFieldsAreShown() {
        loadPage();
        assertExistsView("name");
        assertExistsView("quantity");
        assertExistsView("delivered");
        assertExistsView("state");
        assertExistsView("active");
    }
}
