package selenium;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.openqa.selenium.By;
import org.openqa.selenium.support.ui.Select;

/**
 * The filters of the example's filtered list (Item.filteredList) narrow its rows in Chromium: the
 * filter page's fields, the alphabet, the form filter's popup, the toggle (suspending the filter)
 * with its cancel and the popup filter's label and typed term. The rows it filters it makes, and
 * deletes again.
 */
public class ItemFiltersTest extends ExamplePageTest {

    @Override
    public void setupPage() {
        module = "Item";
        layout = "filteredList";
        page = "Item.filteredList";
    }

    @Before
    public void insertRows() {
        String sql = "INSERT INTO item (name, delivered, state, active, note) VALUES (?, ?, ?, ?, 'filtered')";
        db.update(sql, "Filter Q one", "2030-01-10", "NEW", true);
        db.update(sql, "Filter Q two", "2030-02-10", "ACTIVE", false);
        db.update(sql, "Filter Z three", "2020-01-10", "CLOSED", true);
    }

    @After
    public void deleteRows() {
        db.update("DELETE FROM item WHERE note = 'filtered'");
    }

    /** Waits for the rows of the list to be these names. */
    private void untilRows(String names) {
        until("$$('#g-body-Item tr').map(function(r) { return r.cells[0].innerText; }).join(',') == '" + names + "'");
    }

    @Test
    public void theFiltersNarrowTheList() {
        loadPage();
        click(By.id("i-active"));
        sendKeys(By.id("i-note"), "filtered\t");
        untilRows("Filter Q one,Filter Z three");
        sendKeys(By.id("i-delivered"), "01.01.2030\t");
        untilRows("Filter Q one");
        // the toggle hides the filter page
        click(By.id("toggle-filter"));
        until("!j$('#f-page-ItemFilter').is(':visible')");

        // cancel, in the toggle's menu, gives all the rows and empties the form
        click(By.cssSelector("#toggle-filter-grp .dropdown-toggle"));
        click(By.cssSelector("#toggle-filter-menu a"));
        until("$$('#g-body-Item tr').length == 10 && $F('i-note') == '' && !$('i-active').checked");
        click(By.xpath("//div[@id='i-alphabet-filter']/a[.='Q']"));
        untilRows("Filter Q one,Filter Q two");

        // the form filter's popup returns its filter to the list: a page of the closed items
        click(By.id("i-form-filter-filter"));
        waitForPopup("ItemFilter.popupForm");
        new Select($("i-state")).selectByVisibleText("closed");
        andWait();
        click(By.id("use"));
        switchToMain();
        until("$$('#g-body-Item tr').length == 10 && $$('#g-body-Item tr').all(function(r) { return r.cells[$('td-state').cellIndex].innerText == 'closed'; })");
    }

    @Test
    public void theToggleSuspendsTheFilterAndUsesItAgain() {
        loadPage();
        sendKeys(By.id("i-note"), "filtered\t");
        untilRows("Filter Q one,Filter Q two,Filter Z three");
        // suspended, the filter page is hidden and the list shows all its rows
        click(By.id("toggle-filter"));
        until("!j$('#f-page-ItemFilter').is(':visible') && $$('#g-body-Item tr').length == 10"
                + " && $$('#g-body-Item tr').any(function(r) { return r.cells[0].innerText == 'Item 01'; })");
        click(By.id("toggle-filter"));
        until("j$('#f-page-ItemFilter').is(':visible')");
        untilRows("Filter Q one,Filter Q two,Filter Z three");
    }

    @Test
    public void thePopupFilterShowsTheLabelOfItsPropertyAndAsksForTheTypedTermQuoted() {
        loadPage();
        until("$('i-item') != null && $('i-item').placeholder == 'Item'");
        driver.executeScript("window.sent = []; var f = ItemFilterBeanContext.autocomplete;"
                + " ItemFilterBeanContext.autocomplete = function(q) { sent.push(q); return f.apply(this, arguments); };");
        sendKeys(By.id("i-item"), "O'B");
        until("sent.indexOf(\"item#{query:'O\\\\'B'}\") != -1");
    }
}
