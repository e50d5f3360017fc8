/*
 * Exercises the Item list's client side: actions on checked rows, the popup form, column formats,
 * row events, paging links, search, New, the form beside the list and link building. The checks
 * are browser scripts given to until, or database counts given to untilDb and untilCount. Each row
 * a test inserts has a name beginning "Aa ", which deleteRows removes after every test, so
 * anything a test creates must keep that prefix.
 */
package selenium;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;
import org.openqa.selenium.By;
import org.openqa.selenium.Keys;

/**
 * The list's actions and columns on rows the tests make (names starting "Aa "), deleted again; its
 * numbered pages, the search box's Enter and New.
 */
public class ItemListComponentsTest extends ExamplePageTest {

    @Override
    public void setupPage() {
        module = "Item";
        layout = "list";
        page = "Item.list";
    }

    /**
     * JUnit runs this after each test, pass or fail, so the "Aa " rows never stay in the shared
     * item data that other tests page and sort through.
     */
    @After
    public void deleteRows() {
        db.update("DELETE FROM item WHERE name LIKE 'Aa %'");
    }

    /**
     * The where clause is joined into the SQL as it is, so it carries its own quoting. For
     * example, "name = 'Aa one'" with count 1 waits for exactly one such row.
     */
    private void untilCount(String where, int count) {
        untilDb(count, "SELECT COUNT(*) FROM item WHERE " + where);
    }

    /**
     * Row and cell both count from 0, so cell(0, 2) is the third cell of the first body row.
     */
    private Object cell(int row, int cell) {
        return driver.executeScript("return $$('#g-body-Item tr')[" + row + "].cells[" + cell + "].innerText");
    }

    @Test
    public void closeTakesTheCheckedRowsAndThePopupFormComesBackToTheList() {
        for (String name : new String[] { "Aa one", "Aa two", "Aa three" }) {
            db.update("INSERT INTO item (name, state, active) VALUES (?, 'NEW', 1)", name);
        }
        loadPage();
        // The filter "Aa t" matches Aa two and Aa three but not Aa one, so two rows remain and
        // both are checked before close.
        $(By.cssSelector("#i-search-filter input")).sendKeys("Aa t");
        until("$$('#g-body-Item tr').length == 2");
        click(By.cssSelector("#g-body-Item tr:nth-child(1) .entry-checkbox"));
        click(By.cssSelector("#g-body-Item tr:nth-child(2) .entry-checkbox"));
        click(By.id("close"));
        // Close changes the state in the database, so the wait is on the table. Aa one was never
        // checked and must still be NEW.
        untilCount("name IN ('Aa two', 'Aa three') AND state = 'CLOSED'", 2);
        assertEquals(1, (int) db.queryForObject("SELECT COUNT(*) FROM item WHERE name = 'Aa one' AND state = 'NEW'", Integer.class));

        // A fresh load drops the filter. The list is sorted by name, so "Aa from the popup" ('f'
        // before 'o' and 't') lands above the three earlier "Aa" rows and all the "Item" rows.
        loadPage();
        click(By.id("popup-form-action"));
        waitForPopup("Item.popupForm");
        sendKeys(By.id("name"), "Aa from the popup");
        click(By.id("save"));
        switchToMain();
        until("$$('#g-body-Item tr')[0].cells[0].innerText == 'Aa from the popup'");
    }

    @Test
    public void theQuantityShowsAsCurrencyAndTimeAndARowEventCarriesTheRow() {
        db.update("INSERT INTO item (name, quantity, state, active) VALUES ('Aa columns', 38, 'NEW', 1)");
        loadPage();
        until("$$('#g-body-Item tr')[0].cells[0].innerText == 'Aa columns'");
        // The same quantity, 38, is drawn twice. Column 2 shows it as a currency with a decimal
        // comma and a no-break space before the sign, and column 3 shows it as a time, 0:38.
        assertEquals("38,00\u00a0Kč", cell(0, 2));
        assertEquals("0:38", cell(0, 3));
        // The listener stores the name of the row that the select-row event hands it. The wait
        // after Down passes only once that row is Aa columns.
        driver.executeScript("$GridPage('Item').getView().register('select-row', function(n, row) { window.selected = row.name; });");
        $(By.cssSelector("body")).sendKeys(Keys.ARROW_DOWN);
        until("window.selected == 'Aa columns'");
    }

    /** Waits for the page of the list whose first row is that name, its link marked. */
    private void untilPage(String first, int link) {
        // All three conditions must hold in one check: ten rows, the expected first name, and the
        // highlight class on link page-<link>. A page still showing the old highlight therefore
        // does not pass.
        until("$$('#g-body-Item tr').length == 10 && $$('#g-body-Item tr')[0].cells[0].innerText == '" + first
                + "' && $('page-" + link + "').hasClassName('highlight')");
    }

    @Test
    public void theNumberedLinksAndTheBackLinkPageTheList() {
        loadPage();
        // With ten rows a page, page 2 starts at the 11th name and page 3 at the 21st. page-prev
        // from page 3 goes back to page 2.
        click(By.id("page-2"));
        untilPage("Item 11 hammer", 2);
        click(By.id("page-3"));
        untilPage("Item 21", 3);
        click(By.id("page-prev"));
        untilPage("Item 11 hammer", 2);
    }

    @Test
    public void enterInTheSearchBoxSearchesOnThePage() {
        loadPage();
        // The flag on window survives only if the page is not reloaded, so the wait shows that
        // Enter filtered in place. The data gives three rows for "hammer".
        driver.executeScript("window.notReloaded = true;");
        $(By.cssSelector("#i-search-filter input")).sendKeys("hammer" + Keys.ENTER);
        until("window.notReloaded && $$('#g-body-Item tr').length == 3");
    }

    @Test
    public void newOfTheListOpensANewItemInTheFormOrInTheFormBesideIt() {
        loadPage();
        click(By.id("create"));
        until("/\\/Item\\.form$/.test(location.pathname) && $('name') != null && $('name').value == ''");

        // beside the list, a row's item opens in the form (a click on a cell that is no link), a save
        // there redraws the list and New empties the form
        db.update("INSERT INTO item (name, state, active) VALUES ('Aa one', 'NEW', 1), ('Aa two', 'NEW', 1)");
        loadPage("Item.formWithList");
        until("$$('#g-body-Item tr').length > 1 && $$('#g-body-Item tr')[1].cells[0].innerText == 'Aa two'"
                + " && $('name') != null && $('name').offsetWidth > 0");
        click(By.cssSelector("#g-body-Item tr:nth-child(1) td:nth-child(2)"));
        until("$('name').value == 'Aa one'");
        // CSS nth-child counts from 1 while the $$ index counts from 0, so tr:nth-child(2) is
        // $$(...)[1], the Aa two row.
        click(By.cssSelector("#g-body-Item tr:nth-child(2) td:nth-child(2)"));
        until("$('name').value == 'Aa two' && $('name').offsetWidth > 0");
        $("name").clear();
        sendKeys(By.id("name"), "Aa two typed");
        // The form and the grid both carry buttons with the ids save and create, so each click is
        // scoped by its container, #f-page-Item or #g-page-Item.
        click(By.cssSelector("#f-page-Item #save"));
        until("$$('#g-body-Item tr')[1].cells[0].innerText == 'Aa two typed'");
        click(By.cssSelector("#g-page-Item #create"));
        until("$('name').value == '' && $('name').offsetWidth > 0");
    }

    @Test
    public void aLinkGivenOutrightIsTheAddressNewAndTheRowsGoTo() {
        loadPage();
        // createLinkUri is given an empty object, a LinkInfo whose link is Item.list, and the
        // query a=1, and it must join them with '?'.
        assertEquals("Item.list?a=1", driver.executeScript("var l = new LinkInfo(); l.link = 'Item.list'; return Links.createLinkUri({}, l, 'a=1');"));
    }
}
