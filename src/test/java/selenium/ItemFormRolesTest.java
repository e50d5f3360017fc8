package selenium;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.openqa.selenium.By;

/**
 * The item form's conditions follow the roles of the user (testuser and anna are editors, bob is
 * not), and its joined form actions do their jobs.
 */
public class ItemFormRolesTest extends ExamplePageTest {

    @Override
    public void setupPage() {
        module = "Item";
        layout = "list";
        page = "Item.list";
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
    public void aConditionOnAPermissionFollowsTheUsersPermission() {
        // Close of the list is disabled for who may not write items: testuser may, bob may only read
        loadPage("Item.list");
        until("$('close') != null && !$('close').disabled");
        loginAsBob();
        loadPage("Item.list");
        until("$('close') != null && $('close').disabled");
    }

    private void loginAsBob() {
        logout();
        loginUser = "bob";
        loginPassword = "bob";
    }

    @Test
    public void theJoinedFormActionsSaveClearAndGoBack() {
        loadPage("Item.list");
        loadPage("Item.form?ItemId=4");
        until("$('name').value == 'Item 04'");
        sendKeys(By.id("name"), "Item 04 saved");
        click(By.id("save-and-up"));
        untilDb("Item 04 saved", "SELECT name FROM item WHERE id = ?", 4);
        waitForDwr();
        click(By.id("clear"));
        until("$('name').value == ''");
        waitForDwr();
        click(By.id("back"));
        waitForPage("Item.list", false);
        assertEquals(1, db.update("UPDATE item SET name = ? WHERE id = ?", "Item 04", 4));
    }
}
