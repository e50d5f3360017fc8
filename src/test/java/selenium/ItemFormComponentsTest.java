/*
 * Drives the item form in a browser with the inherited Selenium helpers, checking each result on
 * the page and also in the context's bean or the database. setupPage names the default page, and
 * tests open other item ids with loadPage. Tests that need their own rows insert them through db
 * and delete them at the end; tests that change fixture rows write the old value back. Each check
 * polls with until or untilDb instead of asserting once, because the page updates asynchronously.
 */
package selenium;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;

import org.junit.Test;
import org.openqa.selenium.By;

/**
 * The item form's upload, child rows and popups, driven in Chromium as a user works with them.
 */
public class ItemFormComponentsTest extends ExamplePageTest {

    @Override
    public void setupPage() {
        // Read by the inherited loadPage and page helpers.
        module = "Item";
        layout = "form";
        page = "Item.form?ItemId=13";
    }

    /** Asks the page's context for its bean; the script's condition may then read it as bean. */
    private void untilBean(String script) {
        // bean is reset to null first, so only the reply to this setRender call can satisfy the
        // condition. replace rewrites every occurrence of "bean" in the script, not only the
        // leading name.
        driver.executeScript("window.bean = null; mvc.getContext('ItemBean').setRender(1, function(r) { window.bean = r.data; });");
        until("window.bean != null && " + script.replace("bean", "window.bean"));
    }

    /** Waits for the parts of the item in the database, as "name amount" joined by ", ". */
    private void untilParts(int itemId, String parts) {
        // A part without an amount shows as "-". An item with no parts gives '' instead of NULL.
        // Order follows poradi, for example "Item 02 5".
        untilDb(parts, "SELECT IFNULL(GROUP_CONCAT(CONCAT(name, ' ', IFNULL(amount, '-'))"
                + " ORDER BY poradi SEPARATOR ', '), '') FROM item_part WHERE item_id = ?", itemId);
    }

    private void chooseFromTheItemList(String button, int row) {
        click(By.id(button));
        waitForPopup("Item.popupList");
        // Waits for more rows than the 1-based nth-child index clicked next, so the row is drawn
        // before the click.
        until("$$('#g-body-Item tr').length > " + row);
        click(By.cssSelector("#g-body-Item tr:nth-child(" + row + ") td"));
        switchToMain();
    }

    private File file(String name, int size) throws Exception {
        File file = new File(Files.createTempDirectory("upload").toFile(), name);
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            // setLength makes a zero-filled file of exactly size bytes. Its own temporary
            // directory lets the file keep the exact name.
            out.setLength(size);
        }
        file.deleteOnExit();
        return file;
    }

    @Test
    public void aFileChosenOnTheFormUploadsWithItsProgressAndACancelStopsIt() throws Exception {
        loadPage();
        // the file input is hidden behind the field's choose button
        driver.executeScript("$('attachment').show();");
        // 2 << 20 is 2,097,152 bytes, long enough for a progress percentage to show before the
        // cancel.
        $("attachment").sendKeys(file("big.bin", 2 << 20).getPath());
        click(By.id("attachment-submit"));
        // Expects text like "big.bin - 37 %", with a percentage that is not zero.
        until("/big\\.bin\\s-\\s[1-9][0-9]*\\s%/.test($$('#v-attachment .upload-form .view-value')[0].innerText)");
        click(By.id("attachment-abort"));
        // After the abort, the upload field is back and the bean holds no attachment.
        until("$('attachment-upload').visible()");
        untilBean("bean.attachment == null");

        driver.executeScript("$('attachment').show();");
        $("attachment").sendKeys(file("small.txt", 5).getPath());
        click(By.id("attachment-submit"));
        until("$$('#v-attachment .fakefile')[0].value == 'small.txt'");
        untilBean("bean.attachment.originalFilename == 'small.txt'");
    }

    @Test
    public void theItemsPartsAreChosenEditedDeletedAndStoredWithIt() {
        // Each test's item name is unique, so the id is read back by name.
        db.update("INSERT INTO item (name) VALUES (?)", "Item 15 with parts");
        int id = db.queryForObject("SELECT id FROM item WHERE name = ?", Integer.class, "Item 15 with parts");
        loadPage("Item.form?ItemId=" + id);
        chooseFromTheItemList("choose-entry", 2);
        until("$$('#g-body-ItemPart tr').length == 1");
        chooseFromTheItemList("choose-entry", 3);
        // The second choice, row 3 of the list, becomes the second part row.
        until("$$('#g-body-ItemPart tr').length == 2 && $$('#g-body-ItemPart tr')[1].cells[0].innerText == 'Item 03 hammer'");
        sendKeys(By.id("parts-0-amount"), "5");
        // Moving focus to name sends the typed amount to the bean.
        click(By.id("name"));
        untilBean("bean.parts[0].amount == 5");
        click(By.id("delete-row-action-1"));
        waitForAlert().accept();
        // After the confirm, deleting row 1 leaves the first part with its amount of 5.
        until("$$('#g-body-ItemPart tr').length == 1 && $('parts-0-amount').value == '5'");
        click(By.id("save"));
        untilParts(id, "Item 02 5");
        // The created item is removed so the list's fixture rows stay as they were.
        db.update("DELETE FROM item WHERE id = ?", id);
    }

    @Test
    public void aPartsNameOpensItsEditorOnAClickAndIsStoredWithTheItem() {
        db.update("INSERT INTO item (name) VALUES (?)", "Item 17 with a part");
        int id = db.queryForObject("SELECT id FROM item WHERE name = ?", Integer.class, "Item 17 with a part");
        db.update("INSERT INTO item_part (item_id, poradi, name, amount) VALUES (?, 1, 'Bolt', 2)", id);
        loadPage("Item.form?ItemId=" + id);
        click(By.cssSelector("#g-body-ItemPart td.editable-cell"));
        $("parts-0-name").clear();
        sendKeys(By.id("parts-0-name"), "Screw");
        click(By.id("save"));
        untilParts(id, "Screw 2");
        // the saved item is drawn again, its part's name in the cell
        until("!$('f-page-Item').hasClassName('loading') && $$('#g-body-ItemPart td.editable-cell')[0].innerText == 'Screw'");
        db.update("DELETE FROM item WHERE id = ?", id);
    }

    @Test
    public void aPopupwinTakesTheItemChosenFromTheListAndTheDatePickerSetsTheDate() {
        loadPage("Item.form?ItemId=16");
        chooseFromTheItemList("related-popup", 2);
        until("$('related').value == 'Item 02'");
        untilBean("bean.related.id == 2");

        // a day alone gets the current month and year
        $("delivered").clear();
        // "24" becomes the 24th of the current month and year.
        sendKeys(By.id("delivered"), "24");
        click(By.id("name"));
        until("/^24\\.\\d{1,2}\\.\\d{4}$/.test($('delivered').value)");
        untilBean("bean.delivered.getDate() == 24 && bean.delivered.getMonth() == new Date().getMonth()");

        $("delivered").clear();
        // "13.06" gets the current year.
        sendKeys(By.id("delivered"), "13.06");
        click(By.id("name"));
        until("/^13\\.06\\.\\d{4}$/.test($('delivered').value)");
        click(By.cssSelector("#v-delivered button"));
        until("jQuery('#ui-datepicker-div').is(':visible') && !jQuery('#ui-datepicker-div').is(':animated')");
        click(By.xpath("//div[@id='ui-datepicker-div']//a[text()='20']"));
        until("/^20\\.06\\.\\d{4}$/.test($('delivered').value)");
        // JavaScript months start at 0, so June is 5.
        untilBean("bean.delivered.getDate() == 20 && bean.delivered.getMonth() == 5");
    }

    @Test
    public void aRadioPickedInTheGroupIsStored() {
        // the state's radio group stands beside its select, whose options have the radios' ids
        loadPage("Item.form?ItemId=12");
        // The click goes to the radio's parent element, not the input itself.
        click(By.xpath("//input[@type='radio'][@value='CLOSED']/.."));
        click(By.id("save"));
        untilDb("CLOSED", "SELECT state FROM item WHERE id = ?", 12);
        // Puts the fixture row back, and checks that exactly one row changed.
        assertEquals(1, db.update("UPDATE item SET state = ? WHERE id = ?", "NEW", 12));
    }

    @Test
    public void aPopupInputSendsTheTypedTextToTheActionOfItsNameEachTime() {
        loadPage("Item.form?ItemId=15");
        // Two rounds show that the popup works again after its first use.
        for (String name : new String[] { "Item 15 renamed", "Item 15 bucket" }) {
            click(By.id("rename"));
            until("jQuery('#rename-form').is(':visible')");
            $("rename-form-input").clear();
            sendKeys(By.id("rename-form-input"), name);
            click(By.id("rename-form-confirm"));
            until("$('name').value == '" + name + "'");
        }
    }

    @Test
    public void theGreenSkinDrawsTheComponentsIcons() {
        try {
            loadPage("Item.form?skin=green");
            driver.executeScript("window.icons = $w('DATE INSERT REMOVE EDIT CHECK_TRUE CHECK_FALSE ASC DESC MAGNIFY POPUP CLEAN MAIL')"
                    + ".map(function(name) { var img = new Image(); img.src = Icons.icon(Icons[name]); return img; });");
            until("icons.all(function(img) { return img.complete && img.naturalWidth > 0; })"
                    + " && getComputedStyle($$('.icon-ok')[0], ':before').content != 'none'");
        } finally {
            // The skin stays in the session, so it is switched back even when the check fails.
            loadPage("Item.form?skin=default");
        }
    }
}
