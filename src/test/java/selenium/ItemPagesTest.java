/*
 * Drives the Item list and form through whole user flows. The list is sorted, paged, searched and
 * has a row deleted; a bean is created, edited, fails validation and is deleted; and a message
 * broadcast from a second window appears on the open page. Checks read the grid through browser
 * scripts (column, untilFirstRow) and the item table through db (untilItems, items).
 */
package selenium;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;
import org.openqa.selenium.By;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebDriverException;
import org.openqa.selenium.support.ui.ExpectedCondition;
import org.openqa.selenium.support.ui.WebDriverWait;

/**
 * The example's list and form driven in Chromium as a user works with them; what the
 * tests create they delete again.
 */
public class ItemPagesTest extends ExamplePageTest {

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

    private void untilFirstRow(String name) {
        until("$$('#g-body-Item tr').length > 0 && $$('#g-body-Item tr')[0].cells[0].innerText == '" + name + "'");
    }

    /** Waits for the count of the items of that name in the database. */
    private void untilItems(String name, int count) {
        untilDb(count, "SELECT COUNT(*) FROM item WHERE name = ?", name);
    }

    /**
     * Reads the count once, without waiting as untilItems does, for places where the value must
     * already be settled.
     */
    private int items(String name) {
        return db.queryForObject("SELECT COUNT(*) FROM item WHERE name = ?", Integer.class, name);
    }

    @Test
    public void theListSortsPagesSearchesAndDeletesARow() {
        loadPage();
        // Ten rows make one page of the list.
        assertEquals(10, column(0).size());
        // the list comes sorted by its selected name column, so one click turns the order
        assertEquals("Item 01", column(0).get(0));
        clickTableHeader("name");
        untilFirstRow("Item 30");
        click(By.id("page-next"));
        untilFirstRow("Item 20");
        $(By.cssSelector("#i-search-filter input")).sendKeys("hammer");
        until("$$('#g-body-Item tr').length == 3");
        // assertTrue gets the name as its message, so a failure shows which row lacks "hammer".
        for (String name : column(0)) {
            assertTrue(name, name.contains("hammer"));
        }

        // The bean is made through the form and then found by searching the list for its name.
        // delete-row-action-0 is therefore the action of that single row.
        loadPage("Item.form");
        sendKeys(By.id("name"), "Row to delete");
        click(By.id("save"));
        untilItems("Row to delete", 1);
        loadPage("Item.list");
        $(By.cssSelector("#i-search-filter input")).sendKeys("Row to delete");
        until("$$('#g-body-Item tr').length == 1");
        untilFirstRow("Row to delete");
        click(By.id("delete-row-action-0"));
        // Deleting asks for confirmation in a browser alert, which must be accepted before the row
        // goes.
        waitForAlert().accept();
        untilItems("Row to delete", 0);
    }

    @Test
    public void theFormCreatesEditsValidatesAndDeletesABean() {
        loadPage("Item.form");
        sendKeys(By.id("name"), "Made in the browser");
        click(By.id("save"));
        untilItems("Made in the browser", 1);
        // The new id is read from the database because the form's address needs ItemId.
        Integer id = db.queryForObject("SELECT id FROM item WHERE name = ?", Integer.class, "Made in the browser");

        loadPage("Item.form?ItemId=" + id);
        until("$('name').value == 'Made in the browser'");
        sendKeys(By.id("name"), "Edited in the browser");
        click(By.id("save"));
        untilItems("Edited in the browser", 1);
        // the saved bean is drawn again once the call has come back
        andWait();
        // An empty name must fail validation. The error class on v-name shows this, and once the
        // call has come back the edited name's count is still 1, so nothing was saved.
        $("name").clear();
        click(By.id("save"));
        until("$('v-name').hasClassName('error')");
        andWait();
        assertEquals(1, items("Edited in the browser"));

        click(By.id("delete"));
        untilItems("Edited in the browser", 0);
    }

    @Test
    public void aBroadcastMessageAppearsOnAnOpenPage() {
        loadPage();
        // The first window's handle is kept so the test can return to it after working in the
        // window named console.
        String open = driver.getWindowHandle();
        // another page sends it
        driver.executeScript("window.open('/Item.list', 'console');");
        // the new window may still be on its way to the page
        new WebDriverWait(driver, pageLoadDelay, 100).ignoring(WebDriverException.class).until(new ExpectedCondition<Boolean>() {
            @Override
            public Boolean apply(WebDriver d) {
                // The switch sits inside the condition, so it is retried on each attempt, and a
                // failed switch just counts as not yet.
                d.switchTo().window("console");
                return Boolean.TRUE.equals(driver.executeScript("return typeof ItemListContext != 'undefined'"));
            }
        });
        // The AdminConsole object exists only after its script has loaded, so broadcastMessage is
        // called from onload.
        driver.executeScript("var s = document.createElement('script'); s.src = '/dwr/interface/AdminConsole.js';"
                + " s.onload = function() { AdminConsole.broadcastMessage('Maintenance at noon'); }; document.head.appendChild(s);");
        driver.switchTo().window(open);
        // Back in the first window, the message must appear as a paragraph of an alert-warning
        // box, with its innerHTML compared exactly.
        until("$$('.alert-warning p').any(function(p) { return p.innerHTML == 'Maintenance at noon'; })");
    }
}
