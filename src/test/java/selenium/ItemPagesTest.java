package selenium;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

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
 * The example's list and form driven in Chromium as a user works with them; what the
 * tests create they delete again.
 */
@ContextConfiguration(locations = {"classpath:selenium/applicationContext.xml"})
public class ItemPagesTest extends AbstractSeleniumTest {

    private final JdbcTemplate db = new JdbcTemplate(new SimpleDriverDataSource(BeanUtils.instantiateClass(Driver.class), MariaDb.url("drabevex"), "drabevex", "drabevex"));

    @Override
    public void setupPage() {
        module = "Item";
        layout = "list";
        page = "Item.list";
    }

    @SuppressWarnings("unchecked")
    private List<String> column(int cell) {
        return (List<String>) driver.executeScript(
                "return $$('#g-body-Item tr').map(function(r) { return r.cells[" + cell + "].innerText; })");
    }

    private void until(final String script) {
        new WebDriverWait(driver, pageLoadDelay, 100).until(new ExpectedCondition<Boolean>() {
            @Override
            public Boolean apply(WebDriver d) {
                return Boolean.TRUE.equals(driver.executeScript("return " + script));
            }
        });
    }

    /** Gives the page's calls the time to come back and be drawn (the page polls, so DWR is never idle). */
    private void settle() {
        pause(1500);
    }

    private int items(String name) {
        return db.queryForObject("SELECT COUNT(*) FROM item WHERE name = ?", Integer.class, name);
    }

    @Test
    public void theListSortsPagesSearchesAndDeletesARow() {
        loadPage();
        settle();
        assertEquals(10, column(0).size());
        // the list comes sorted by its selected name column, so one click turns the order
        assertEquals("Item 01", column(0).get(0));
        clickTableHeader("name");
        assertEquals("Item 30", column(0).get(0));
        click(By.id("page-next"));
        settle();
        assertEquals("Item 20", column(0).get(0));
        $(By.cssSelector("#i-search-filter input")).sendKeys("hammer");
        until("$$('#g-body-Item tr').length == 3");
        for (String name : column(0)) {
            assertTrue(name, name.contains("hammer"));
        }

        loadPage("Item.form");
        settle();
        sendKeys(By.id("name"), "Row to delete");
        click(By.id("save"));
        settle();
        assertEquals(1, items("Row to delete"));
        loadPage("Item.list");
        settle();
        $(By.cssSelector("#i-search-filter input")).sendKeys("Row to delete");
        until("$$('#g-body-Item tr').length == 1");
        click(By.id("delete-row-action-0"));
        waitForAlert().accept();
        settle();
        assertEquals(0, items("Row to delete"));
    }

    @Test
    public void theFormCreatesEditsValidatesAndDeletesABean() {
        loadPage("Item.form");
        settle();
        sendKeys(By.id("name"), "Made in the browser");
        click(By.id("save"));
        settle();
        Integer id = db.queryForObject("SELECT id FROM item WHERE name = ?", Integer.class, "Made in the browser");

        loadPage("Item.form?ItemId=" + id);
        settle();
        assertEquals("Made in the browser", $("name").getAttribute("value"));
        sendKeys(By.id("name"), "Edited in the browser");
        click(By.id("save"));
        settle();
        assertEquals(1, items("Edited in the browser"));

        $("name").clear();
        click(By.id("save"));
        settle();
        assertTrue($("v-name").getAttribute("class").contains("error"));
        assertEquals(1, items("Edited in the browser"));

        click(By.id("delete"));
        settle();
        assertEquals(0, items("Edited in the browser"));
    }

    @Test
    public void aBroadcastMessageAppearsOnAnOpenPage() {
        loadPage();
        settle();
        String open = driver.getWindowHandle();
        // another page sends it
        driver.executeScript("window.open('/Item.list', 'console');");
        driver.switchTo().window("console");
        until("typeof ItemListContext != 'undefined'");
        driver.executeScript("var s = document.createElement('script'); s.src = '/dwr/interface/AdminConsole.js';"
                + " s.onload = function() { AdminConsole.broadcastMessage('Maintenance at noon'); }; document.head.appendChild(s);");
        driver.switchTo().window(open);
        until("$$('.alert-warning p').any(function(p) { return p.innerHTML == 'Maintenance at noon'; })");
    }
}
