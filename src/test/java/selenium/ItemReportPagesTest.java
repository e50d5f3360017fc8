package selenium;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.openqa.selenium.By;

/**
 * The example's report list (a page of the namespace report) in Chromium: its rows, then the form
 * filter's popup narrowing them.
 */
public class ItemReportPagesTest extends ExamplePageTest {

    @Override
    public void setupPage() {
        module = "ItemReport";
        layout = "list";
        page = "report/ItemReport.list";
    }

    private Object rows(String script) {
        return driver.executeScript("return $$('#g-body-ItemReport tr')" + script);
    }

    /** Waits, as long as a page may load, for the rows' script to hold. */
    private void untilRows(String script) {
        until("$$('#g-body-ItemReport tr')" + script);
    }

    @Test
    public void theReportListShowsItsRowsAndTheFormFilterNarrowsThem() {
        loadPage();
        // the page's calls carry its id, so its init reaches the context that the page's namespace
        // was given (its model is report/ItemReportList) and the rows come
        untilRows(".length > 10");
        assertEquals("Item 01", rows("[0].cells[0].innerText"));

        click(By.id("i-form-filter-filter"));
        waitForPopup("report/ItemReportFilter.popupForm");
        selectValue($("state"), "CLOSED");
        andWait();
        click(By.id("submit-action"));
        switchToMain();
        untilRows(".length > 0 && $$('#g-body-ItemReport tr').all(function(r) { return r.cells[1].innerText == 'closed'; })");
    }
}
