package selenium;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.openqa.selenium.By;

/**
 * The item form's conditions follow the roles of the user (testuser and anna are editors, bob is
 * not), a condition on a permission and the pages that write items follow the user's permissions
 * on items (bob may only read them), and the form's joined form actions do their jobs.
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

    @Test
    public void aUserWhoMayOnlyReadItemsGetsNoPageThatWritesThem() {
        loginAsBob();
        loadPage("Item.list");
        for (String form : new String[] { "Item.form", "Item.popupForm", "Item.formWithList" }) {
            driver.get(baseUrl + contextPath + "/" + form + "?ItemId=6");
            until("document.title == 'Error' && document.getElementById('name') == null");
        }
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
        // up: to the list, the page above the item's form
        waitForPage("Item.list", false);
        loadPage("Item.form?ItemId=4");
        until("$('name').value == 'Item 04 saved'");
        click(By.id("clear"));
        until("$('name').value == ''");
        waitForDwr();
        click(By.id("back"));
        waitForPage("Item.list", false);
        assertEquals(1, db.update("UPDATE item SET name = ? WHERE id = ?", "Item 04", 4));
    }
}
