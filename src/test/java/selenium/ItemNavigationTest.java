/*
 * Walks the Item pages' parent-child navigation from the list to an item's form and on to a part's
 * form. openARowOfTheSecondPage builds a shared starting point by sorting, paging and following a
 * row link. The tests then read the breadcrumb, go up, or create parts and step through them. The
 * parts inserted for items 26 and 28 are deleted at the end of their tests.
 */
package selenium;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.openqa.selenium.By;

/**
 * The pages in the example's navigation tree (the item list, an item's form under it, a part's
 * form under the item's): each shows its breadcrumb, and go-up leads to the page above it.
 */
public class ItemNavigationTest extends ExamplePageTest {

    @Override
    public void setupPage() {
        module = "Item";
        layout = "list";
        page = "Item.list";
    }

    private void untilFirstRow(String name) {
        // The length check comes first, so the [0] access never runs on an empty grid while rows
        // are still loading.
        until("$$('#g-body-Item tr').length > 0 && $$('#g-body-Item tr')[0].cells[0].innerText == '" + name + "'");
    }

    /** The second row of the list's second page, sorted by name down: Item 19 hammer. */
    private void openARowOfTheSecondPage() {
        loadPage();
        // The list starts in ascending order, so one header click puts Item 30 first on page one
        // and Item 20 first on page two.
        clickTableHeader("name");
        untilFirstRow("Item 30");
        click(By.id("page-next"));
        untilFirstRow("Item 20");
        click(By.cssSelector("#g-body-Item tr:nth-child(2) td a"));
        waitForPage("Item.form?ItemId=19&", false);
    }

    @Test
    public void aRowOfTheListOpensItsFormUnderTheList() {
        openARowOfTheSecondPage();
        // The breadcrumb's link texts are joined with '|': the list's title, then the opened
        // item's name.
        assertEquals("Items|Item 19 hammer",
                driver.executeScript("return $$('#navigation a').map(function(a) { return a.innerText; }).join('|')"));
    }

    @Test
    public void goUpReturnsToTheListOnItsPageAndSort() {
        openARowOfTheSecondPage();
        click(By.id("go-up"));
        waitForPage("Item.list?", false);
        // Going up must restore both the descending sort and page two, so Item 20 is first again.
        // The default order would show Item 01 first.
        untilFirstRow("Item 20");
        // the row the link carries is selected again
        until("$$('#g-body-Item tr')[1].hasClassName('act')");
    }

    @Test
    public void createEntryMakesAPartThatTheItemShows() {
        // Item 26 must exist under that name. The part is checked in the database by item id, name
        // and amount 4, and after going up the item form must list exactly that one part.
        loadPage("Item.form?ItemId=26");
        until("$('name').value == 'Item 26'");
        click(By.id("create-entry"));
        waitForPage("ItemPart.form?ItemId=26", false);
        sendKeys(By.id("name"), "Bolt");
        sendKeys(By.id("amount"), "4");
        click(By.id("save"));
        untilDb(1, "SELECT COUNT(*) FROM item_part WHERE item_id = ? AND name = ? AND amount = ?", 26, "Bolt", 4);
        click(By.id("go-up"));
        waitForPage("Item.form?ItemId=26", false);
        until("$$('#g-body-ItemPart tr').length == 1 && $$('#g-body-ItemPart tr')[0].cells[0].innerText == 'Bolt'");
        // Removing the part lets a later run find item 26 with no parts, which the length == 1
        // check needs.
        db.update("DELETE FROM item_part WHERE item_id = ?", 26);
    }

    @Test
    public void prevAndNextStepBetweenThePartsAndGoUpReturnsToTheItem() {
        // Two parts are made for item 28, with poradi 1 and 2. next from the poradi 1 part reaches
        // the poradi 2 part, and prev returns to it.
        db.update("INSERT INTO item_part (item_id, poradi, name, amount) VALUES (?, ?, ?, ?), (?, ?, ?, ?)",
                28, 1, "Wheel", 2, 28, 2, "Axle", 1);
        // The generated id is read back by item and poradi because the form's address needs
        // ItemPartId.
        Integer wheel = db.queryForObject("SELECT id FROM item_part WHERE item_id = ? AND poradi = ?", Integer.class, 28, 1);
        loadPage("ItemPart.form?ItemId=28&ItemPartId=" + wheel);
        until("$('name').value == 'Wheel'");
        click(By.id("next"));
        until("$('name').value == 'Axle'");
        click(By.id("prev"));
        until("$('name').value == 'Wheel'");
        click(By.id("go-up"));
        waitForPage("Item.form?ItemId=28", false);
        until("$('name').value == 'Item 28'");
        db.update("DELETE FROM item_part WHERE item_id = ?", 28);
    }
}
