package selenium;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.openqa.selenium.By;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.support.ui.ExpectedCondition;
import org.openqa.selenium.support.ui.WebDriverWait;
import org.springframework.beans.BeanUtils;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.SimpleDriverDataSource;
import org.springframework.test.context.ContextConfiguration;

import com.mysql.cj.jdbc.Driver;

import cz.drabevex.mvc.db.MariaDb;
import cz.drabevex.mvc.generators.selenium.AbstractSeleniumTest;

/**
 * The item form's conditions follow the roles of the user (testuser and anna are editors, bob is
 * not), and its joined form actions do their jobs.
 */
@ContextConfiguration(locations = {"classpath:selenium/applicationContext.xml"})
public class ItemFormRolesTest extends AbstractSeleniumTest {

    private final JdbcTemplate db = new JdbcTemplate(new SimpleDriverDataSource(BeanUtils.instantiateClass(Driver.class), MariaDb.url("drabevex"), "drabevex", "drabevex"));

    @Override
    public void setupPage() {
        module = "Item";
        layout = "list";
        page = "Item.list";
    }

    /** Waits, as long as a page may load, for the script's condition to hold on the page. */
    private void until(final String script) {
        new WebDriverWait(driver, pageLoadDelay, 100).until(new ExpectedCondition<Boolean>() {
            @Override
            public Boolean apply(WebDriver d) {
                return Boolean.TRUE.equals(driver.executeScript("return " + script));
            }
        });
    }

    @Test
    public void eachConditionFollowsItsOwnRole() {
        // an editor: after the bean is loaded, delivered stays editable and state disabled
        loadPage("Item.form?ItemId=3");
        until("$('name').value == 'Item 03 hammer'");
        until("$('v-quantity').visible() && !$('v-active').visible()"
                + " && $('delivered').tagName == 'INPUT' && $('state').disabled");

        // bob, no editor (on the popup form: Item.form needs WRITE on items): quantity hidden, active
        // shown, delivered read-only and state enabled
        logout();
        loginUser = "bob";
        loginPassword = "bob";
        loadPage("Item.popupForm?ItemId=6");
        until("$('name').value == 'Item 06'");
        until("!$('v-quantity').visible() && $('v-active').visible()"
                + " && $('delivered').tagName == 'SPAN' && !$('state').disabled");
    }

    @Test
    public void theJoinedFormActionsSaveClearAndGoBack() {
        loadPage("Item.list");
        loadPage("Item.form?ItemId=4");
        until("$('name').value == 'Item 04'");
        sendKeys(By.id("name"), "Item 04 saved");
        click(By.id("save-and-up"));
        new WebDriverWait(driver, pageLoadDelay, 100).until(new ExpectedCondition<Boolean>() {
            @Override
            public Boolean apply(WebDriver d) {
                return "Item 04 saved".equals(db.queryForObject("SELECT name FROM item WHERE id = ?", String.class, 4));
            }
        });
        waitForDwr();
        click(By.id("clear"));
        until("$('name').value == ''");
        waitForDwr();
        click(By.id("back"));
        waitForPage("Item.list", false);
        assertEquals(1, db.update("UPDATE item SET name = ? WHERE id = ?", "Item 04", 4));
    }
}
