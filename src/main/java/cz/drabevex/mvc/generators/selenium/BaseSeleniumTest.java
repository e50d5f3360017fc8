package cz.drabevex.mvc.generators.selenium;

import static cz.drabevex.mvc.util.TextUtils.stripDiacritics;
import static java.lang.Boolean.FALSE;
import static java.lang.Boolean.TRUE;
import static org.apache.commons.lang3.StringUtils.isEmpty;
import static org.junit.Assert.*;

import cz.drabevex.mvc.util.CollectionUtils;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.openqa.selenium.Alert;
import org.openqa.selenium.By;
import org.openqa.selenium.NoAlertPresentException;
import org.openqa.selenium.NoSuchElementException;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebDriverException;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.firefox.FirefoxDriver;
import org.openqa.selenium.ie.InternetExplorerDriver;
import org.openqa.selenium.interactions.Actions;
import org.openqa.selenium.remote.RemoteWebDriver;
import org.openqa.selenium.support.ui.ExpectedCondition;
import org.openqa.selenium.support.ui.WebDriverWait;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.MessageSource;
import org.springframework.context.MessageSourceAware;
import org.springframework.test.context.junit4.AbstractJUnit4SpringContextTests;

public class BaseSeleniumTest extends AbstractJUnit4SpringContextTests implements MessageSourceAware {

	/**
	 * Selenium web driver
	 */
	protected RemoteWebDriver driver;

	// -- Configuration

	/**
	 * Set in profile
	 */
	@Value("${test.driverClass}")
	protected Class<? extends RemoteWebDriver> driverClass;

	/**
	 * Set in profile
	 */
	@Value ( "${test.baseUrl}")
	protected String baseUrl;

	/**
	 * Set in profile
	 */
	@Value ("${test.contextPath}")
	protected String contextPath;

	/**
	 * Time to wait for slow page loads - set in profile
	 */
	@Value ("${test.pageLoadDelay:10}")
	protected int pageLoadDelay;

	/**
	 * Login page name
	 */
	@Value ("${test.loginPage}") protected String loginPage = "acegiLogin.acegi";

	/**
	 * Logout page name
	 */
	@Value ("${test.logoutPage}") protected String logoutPage = "j_acegi_logout";

	/**
	 * User account for normal tests - set in profile
	 */
	@Value ("${test.loginUser}") protected String loginUser;

	/**
	 * User password for normal tests - set in profile
	 */
	@Value ("${test.loginPassword}") protected String loginPassword;

	/**
	 * Delay for DWR requests - set in profile (default 50)
	 */
	@Value ("${test.dwrDelay:50}") protected long dwrDelay;

	/**
	 * Set with MessageSourceAware
	 */
	protected MessageSource messageSource;

	private String errorPageTitle;
	private String notFoundPageTitle;

	/**
	 * Default page
	 */
	protected String page;
	/**
	 * Default module
	 */
	protected String module;
	/**
	 *  Default layout
	 */
	protected String layout;
	/**
	 * Parent window handle
	 */
	protected String parent;


	@Before
	public void setUp() throws Exception {
		// load the driver
		driver = driverClass.newInstance();
	}

	/**
	 * Load page defined in {@link #page} with default user
	 */
	public void loadPage() {
		loadPage(loginUser, loginPassword, "");
	}

	/**
	 * Load page defined in {@link #page} with default user
	 */
	public void loadPage(String params) {
		loadPage(loginUser, loginPassword, params);
	}

	/**
	 * Load page defined in {@link #page} with specified user
	 */
	public void loadPage(String username, String password, String params) {
		// params is appended as is, so it must carry its own leading "?" (see loadPageWithRecord).
		driver.get(baseUrl + contextPath + "/" + page + params);
		// Login must come before waitForPage; the expected page title would never appear while the
		// login form is shown.
		handleLogin(username, password);
		waitForPage(page);
	}

	/**
	 * Load form for given record id in the default layout
	 */
	public void loadPageWithRecord(int recId) {
		// Builds e.g. "?order" + "Id=" + 5, so the request parameter name depends on the current
		// module.
		loadPage(loginUser, loginPassword, "?" + module + "Id=" + recId);
	}

	protected boolean logged = false;

	/**
	 * Check if the login page was loaded and log in.
	 * This MUST be called before waitForPage, otherwise JS error is
	 * generated and we will wait to the timeout
	 */
	public void handleLogin(String username, String password) {
		// Once logged is set, later page loads skip the login wait entirely until logout() clears
		// the flag.
		if (logged) return;
		// need to wait until the location changes
		new WebDriverWait(driver, 2, 250).until(new LoginPageLoadedCondition(messageSource, baseUrl + contextPath, loginPage));
		// if the redirection occured
		if (driver.getCurrentUrl().startsWith(baseUrl + contextPath + "/" + loginPage)) {
			login(username, password);
			// Set only after a login happened here; a session already open in the browser leaves
			// it false.
			logged = true;
		}
	}

	/**
	 * Login with given credentials
	 */
	public void loginAs(String username, String password) {
		logout();
		loadPage(username, password, "");
	}

	/**
	 * Logout from the application
	 */
	public void logout() {
		driver.get(baseUrl + contextPath + "/" + logoutPage);
		// Short fixed pause so the logout request reaches the server before the next navigation.
		pause(100);
		logged = false;
	}

	/**
	 * Login call on the login page
	 */
	public void login(String username, String password) {
		log.info("login");
		WebElement txFld;
		txFld = driver.findElement(By.name("j_username"));
		sendKeys(txFld, username);
		txFld = driver.findElement(By.name("j_password"));
		sendKeys(txFld, password);
		click(By.name("submit"));
	}

	/**
	 * Waits until page is fully loaded.<br>
	 * Should be explicitly called every time after loading new page by other way
	 * than {@link BaseSeleniumTest#loadPage()}.
	 * @param pageToLoad expected page
	 * @param popup is the pageTo load a popup
	 */
	public void waitForPage(String pageToLoad, boolean popup) {
		// get page title
		String titlePrefix = pageToLoad.substring(pageToLoad.lastIndexOf('/') + 1);
		// A null default is passed, so a missing key makes the message source throw rather than
		// returning a fallback.
		String expectedTitle = messageSource.getMessage(titlePrefix + ".title", null, null);
		// wait for page to load
		new WebDriverWait(driver, pageLoadDelay, 250)
			.until(new PageLoadedCondition(expectedTitle, baseUrl + contextPath, pageToLoad, errorPageTitle, notFoundPageTitle));
		// assert correct URL
		assertTrue("Page URL should be: " + baseUrl + contextPath + "/" + pageToLoad, driver.getCurrentUrl().startsWith(baseUrl + contextPath + "/" + pageToLoad));
		// wait for the "#loading" element to appear/disappear
		if (driver.findElementsById("loading").size() != 0) {
			// Twice the normal page delay, since the loading overlay can outlast the page load
			// itself.
			new WebDriverWait(driver, pageLoadDelay * 2, 250).until(new LoadingDivCondition());
			assertFalse(driver.findElement(By.id("loading")).isDisplayed());
		}
		if (driver instanceof InternetExplorerDriver) {
			if (popup)
				handlePopupIE();
			else
				handleNonPopupIE();
		} else {
			// Overrides the page's modal check so it always reports no modal window outside
			// Internet Explorer.
			driver.executeScript("hasModalWindow = function() { return false; };");
			if (popup) handlePopup(pageToLoad);
		}
		// Settles any requests started while the page initialised before the test continues.
		waitForDwr();
	}

	/**
	 * Navigates to the default form url
	 * @param _module module name
	 * @param id record id
	 */
	public void loadForm(String _module, Integer id) {
		navigateTo(_module, "form", "?" + _module + "Id=" + id);
	}

	/**
	 * Navigates to the default grid url
	 * @param _module module name
	 */
	public void loadGrid(String _module) {
		navigateTo(_module, "list", "");
	}

	/**
	 * Navigates to a given url
	 * @param _module module name
	 * @param _layout layout name
	 * @param params request params
	 */
	public void navigateTo(String _module, String _layout, String params) {
		driver.get(baseUrl + contextPath + "/" + _module + "." + _layout + params);
		waitForPage(_module + "." + _layout);
	}

	private void handleNonPopupIE() {
		// NB: inject these objects only when needed (not a popup window)
		StringBuilder buffer = new StringBuilder();
		// Wraps the page's modal dialog call so the result handler is stored on PopupManager
		// before the dialog opens.
		buffer.append("xShowModalDialog = function ( sURL, vArguments, sFeatures, sHandler ) {\n");
	    buffer.append("  PopupManager.handler = sHandler;\n");
	    buffer.append("  showModalDialog(sURL, vArguments, sFeatures);\n");
	    buffer.append("  return true;\n");
	    buffer.append("};");

		driver.executeScript(buffer.toString());

		// Replaces showModalDialog with window.open and routes the popup's returned value, as
		// JSON, through _UTL_SetSelRetVar to the stored handler.
		String jscript = "if (window.showModalDialog) {  if (typeof(window.g_selRetVar) == 'undefined') window.g_selRetVar = null;  window._UTL_SetSelRetVar = function (val) {     window.g_selRetVar = val;    try {PopupManager.handler(JSON.parse(window.g_selRetVar));} catch(e) {alert(JSON.stringify(e));}  };  window.showModalDialog = function( sURL, vArguments, sFeatures) {    if ((typeof(window.g_selRetVar) != 'undefined') && (window.g_selRetVar!=null)) {      var temp = window.g_selRetVar; window.g_selRetVar = null; return temp;    }    modalWin = window.open(sURL, 'modal', sFeatures);    if (modalWin.opener == null) modalWin.opener = self;  };}";
		driver.executeScript(jscript);
	}

	private void handlePopupIE() {
		// Runs inside the popup: before it unloads, its returnValue is handed to the opener as a
		// JSON string.
		String jscript = "window.attachEvent(\"onbeforeunload\", function _selhandler() {  if (window.opener && window.opener._UTL_SetSelRetVar) {    window.opener._UTL_SetSelRetVar(JSON.stringify(window.returnValue));  }});";
		driver.executeScript(jscript);
	}

	private void handlePopup(String pageToLoad) {
		driver.executeScript("hasModalWindow = function() { return false; };");
		// Grid or form popups register their own return-value handler on unload; other popups get
		// none.
		if (pageToLoad.contains(".popupList")) {
			driver.executeScript("Event.observe(window, \"unload\", Grid.setReturnValue.bind(Grid));");
		} else if (pageToLoad.contains(".popupForm")) {
			driver.executeScript("Event.observe(window, \"unload\", Form.setReturnValue.bind(Form));");
		}
		// Clears the unload prompt so closing the popup does not raise a confirmation dialog.
		driver.executeScript("window.onbeforeunload = function() {};");
	}

	/**
	 * Waits for load of the page specified
	 * @param pageToLoad expected page
	 */
	public void waitForPage(String pageToLoad) {
		waitForPage(pageToLoad, false);
		// Remembered as the main window; switchToPopup and switchToMain depend on it.
		parent = driver.getWindowHandle();
	}

	/**
	 * Waits for the popup
	 * @param pageToLoad expected page
	 */
	public void waitForPopup(String pageToLoad) {
		switchToPopup();
		// Fails when no window other than the parent was found.
		assertFalse("Cannot find popup window '" + pageToLoad + "'", parent.equals(driver.getWindowHandle()));
		waitForPage(pageToLoad, true);
	}

	/**
	 * Wait for DWR until the global messages disappear<br>
	 * If a Javascript alert is active, ignore waiting (we can do nothing)
	 */
	public void waitForDwr() {
		// Fixed pause first so a request just fired has time to show the message zone before the
		// wait checks it.
		pause(dwrDelay);
		// With an alert open, page queries would fail, so the wait is skipped.
		if (getAlert() == null) {
			try {
				new WebDriverWait(driver, pageLoadDelay, 250).until(new DwrFinishedCondition());
			} catch (WebDriverException e) {
				// the wait is best effort only
			}
		}
	}

	/**
	 * Waits for Javascript alert up to 2 seconds
	 */
	public Alert waitForAlert() {
		Alert result = getAlert();
		// At most 9 retries of 200 ms after the first check, about 1.8 seconds in total; returns
		// null if no alert shows.
		int count = 10;
		while (result == null && --count > 0) {
			pause(200);
			result = getAlert();
		}
		return result;
	}

	protected Alert getAlert() {
		try {
    		return driver.switchTo().alert();
		} catch (NoAlertPresentException e) {
			return null;
		}
    }

	/**
	 * Checks if {@link WebElement} exists by ID
	 * @param id id of the expected element
	 * @return true if an element with the specified ID exists
	 */
	public boolean exists(String id) {
		return exists(By.id(id));
	}

	/**
	 * Checks if {@link WebElement} exists
	 * @param by way of finding the element
	 * @return true if such an element exists
	 */
	public boolean exists(By by) {
		List<WebElement> list = driver.findElements(by);
		return !list.isEmpty();
	}

	/**
	 * Checks if the element is visible. The element must be at the page!
	 * @param id the ID of searched element
	 * @return <code>true</code> if the element is visible
	 */
    public boolean visible(String id) {
		return visible(By.id(id));
	}

	/**
     * Checks if the element is visible. The element must be at the page!
     * @param by way of finding the element
     * @return <code>true</code> if the element is visible
     */
    public boolean visible(By by) {
		// Throws NoSuchElementException when the element is absent, hence the assertExists calls
		// before it.
		WebElement elt = driver.findElement(by);
		return elt.isDisplayed();
	}

	/**
	 * Assert element exists
	 * @param by the way to find the element
	 */
	public void assertExists(By by) {
		assertTrue("Element '" + by + "' doesn't exist", exists(by));
	}

	/**
	 * Assert element exists
	 * @param id element ID
	 */
	public void assertExists(String id) {
		assertTrue("Element '" + id + "' doesn't exist", exists(id));
	}

	/**
	 * Assert element is visible
	 * @param by the way to find the element
	 */
	public void assertVisible(By by) {
		assertExists(by);
		assertTrue("Element '" + by + "' must be visible", visible(by));
	}

	/**
	 * Assert element is visible
	 * @param id element ID (view ID for fields)
	 */
	public void assertVisible(String id) {
		assertExists(id);
		assertTrue("Element '" + id + "' must be visible", visible(id));
	}

	/**
     * Assert element is not visible
     * @param by the way to find the element
     */
	public void assertHidden(By by) {
        assertExists(by);
        assertFalse("Element '" + by + "' must be hidden", visible(by));
    }

	/**
     * Assert element is not visible
     * @param id element ID (view ID for fields)
     */
	public void assertHidden(String id) {
		assertExists(id);
		assertFalse("Element '" + id + "' must be hidden", visible(id));
	}

	/**
	 * Set the field value in the field in entry table
	 */
	public void setEntryTableFieldValue(String entryTableProperty, String entryTableField, String value) throws Exception {
		setFieldValue(entryTableProperty + "Template." + entryTableField, value);
	}

	/**
	 * Insert row to the entry table
	 */
	public void insertEntryTableRow(String entryTableProperty) throws Exception {
		clickElement("i:" + entryTableProperty + "Template");
	}

	/**
	 * Clear entry table input fields
	 */
	public void clearEntryTableForm(String entryTableProperty) throws Exception {
		clickElement("d:" + entryTableProperty + "Template");
	}

	/**
	 * Assert field is readonly: the view exists but the field itself does not
	 * @param id element ID (without the view prefix)
	 */
	public void assertReadonlyView(String id) {
		assertExists("v:" + id);
		// Read-only means the "v:" view is present while the editable element with the bare id is
		// missing.
		assertFalse("View '" + id + "' should be readonly", exists(id));
	}

	/**
	 * Assert field is readonly
	 * @param id element ID (view ID for fields)
	 */
	public void assertReadonly(String id) {
		assertExists(id);
		// Only the exact attribute value "true" counts as read-only.
		assertTrue("Element with '" + id + "' should be readonly", "true".equals(driver.findElementById(id).getAttribute("readonly")));
	}

	/**
	 * Assert element is disabled
	 * @param id element ID (view ID for fields)
	 */
	public void assertDisabled(String id) {
		assertExists(id);
		assertFalse("Element with '" + id + "' should be disabled", driver.findElementById(id).isEnabled());
	}

	/**
	 * Assert element is enabled
	 * @param id element ID (view ID for fields)
	 */
	public void assertEnabled(String id) {
		assertExists(id);
		assertTrue("Element with '" + id + "' should be enabled", driver.findElementById(id).isEnabled());
	}

    /**
     * Assert the page title
     * @param titleKey message key of the expected title
     */
    public void assertTitle(String titleKey) {
    	String title = messageSource.getMessage(titleKey, null, null);
        assertNotNull("Title key '" + titleKey + "' is not defined", title);
        assertTrue("Page title must end with '" + title + "'. Page title was: '" + driver.getTitle() + "'",
                driver.getTitle().endsWith(title));
    }


	/**
	 * Asserts that error for the specified field exists. Requires {@link FieldTag}
	 * and {@link FieldMessageTag} to be used.
	 * <p>This method is useful to check if validation has performed correctly. Note that
	 * it is not able to check, if the error really corresponds with the field. E. g. if there is more
	 * messages they all have to exists, one of them can cause false return value.
	 * </p>
	 * @param property e. g. <code>posDate</code>
	 */
	public void assertFieldError(String property) {
		// Falls back to the filter of the same name when no form view exists.
		WebElement viewElt = $View(property);
		assertNotNull(viewElt);
		List<WebElement> messages = viewElt.findElements(By.cssSelector(".field-message.error"));
		assertFalse("Page contains no field error", messages.isEmpty());
		for (WebElement msgElt : messages) {
			assertLocalized(msgElt.getText());
		}
	}

	/**
     * Asserts that warning for the specified field exists. Requires {@link FieldTag}
     * and {@link FieldMessageTag} to be used.
     * <p>This method is useful to check if validation has performed correctly. Note that
     * it is not able to check, if the warning really corresponds with the field. E. g. if there is more
     * messages they all have to exists, one of them can cause false return value.
     * </p>
     * @param property e. g. <code>posDate</code>
     */
	public void assertFieldWarning(String property) {
		WebElement viewElt = $View(property);
		List<WebElement> messages = viewElt.findElements(By.cssSelector(".field-message.warning"));
		assertFalse("Page contains no field warning", messages.isEmpty());
		for (WebElement msgElt : messages) {
			assertLocalized(msgElt.getText());
		}
	}

	/**
	 * Check the form does not have field errors
	 */
	public void assertNoFieldErrors() {
		assertTrue("Form should not have field errors",
			$Form(module).findElements(By.cssSelector(".error.field-message")).isEmpty());
	}

	/**
	 * Check the form has the given number of field errors
	 */
	public void assertHasFieldErrors(int count) {
		assertEquals("Form should have " + count + " field errors", count,
			$Form(module).findElements(By.cssSelector(".error.field-message")).size());
	}

	/**
	 * Checks that the form does not have field warnings
	 */
	public void assertNoFieldWarnings() {
		assertTrue("Form should not have field warnings",
				$Form(module).findElements(By.cssSelector(".warning.field-message")).isEmpty());
	}

	/**
	 * Check the form has the given number of field warnings
	 */
	public void assertHasFieldWarnings(int count) {
		assertEquals("Form should have " + count + " field warnings", count,
			$Form(module).findElements(By.cssSelector(".warning.field-message")).size());
	}

	/**
	 * Simulates the mouse click to the element.
	 * @param id ID of the element to be clicked
	 */
	public void clickElement(String id) {
		assertExists(id);
		click(driver.findElementById(id));
		waitForDwr();
	}

	/**
	 * Simulates the mouse click to the element.
	 * @param by the way to find the element
	 */
	public void click(By by) {
		click(driver.findElement(by));
	}

	private static final Set<String> formElements = CollectionUtils.newSet("input", "button", "option");

	/**
	 * Simulates the mouse click to the element.
	 * @param element the element to be clicked
	 */
	public void click(WebElement element) {
		// Outside Internet Explorer, or for input, button and option tags, a normal click is used;
		// in Internet Explorer other tags are clicked 10 pixels right of their centre via Actions.
		if (!formElements.contains(element.getTagName().toLowerCase()) && driver instanceof InternetExplorerDriver) {
			Actions builder = new Actions(driver);
			builder.moveToElement(element).moveByOffset(10, 0).click().perform();
		} else {
			if (driver instanceof FirefoxDriver) {
				// In Firefox a key "X" is sent to the element before it is clicked.
				element.sendKeys("X");
			}
			element.click();
		}
	}

	/**
	 * Simulate sending keys to the selenium WebElement. Replaces content of the element.
	 * @param by the way to find the element
	 * @param text text to send
	 */
	public void sendKeys(By by, String text) {
		sendKeys(driver.findElement(by), text);
	}

	/**
	 * Simulate sending keys to the selenium WebElement. Replaces content of the element.
	 * @param element the element to send keys to
	 * @param text text to send
	 */
	public void sendKeys(WebElement element, String text) {
		// Clears first so the text replaces the current value instead of being appended.
		element.clear();
		element.sendKeys(text);
	}

	/**
	 * Simulate sending keys to the root element (performed on the whole form)
	 * @param keys key to send
	 */
	public void sendKeys(CharSequence... keys) {
		// Keys go to the element with id "core"; the page must contain it.
		driver.findElementById("core").sendKeys(keys);
		waitForDwr();
	}

	/**
	 * Uncheck a checkbox
	 * @param chkbox checkbox element
	 */
	public void uncheck(WebElement chkbox) {
		if (isChecked(chkbox)) click(chkbox);
	}

	/**
	 * Check a checkbox
	 * @param chkbox checkbox element
	 */
	public void check(WebElement chkbox) {
		String checked = chkbox.getAttribute("checked");
		// A missing attribute or the literal "false" counts as unchecked; any other value leaves
		// the box untouched.
		if ((checked == null) || "false".equals(checked)) {
			click(chkbox);
		}
	}

	/**
	 * Check if the element is checked
	 * @param chkbox checkbox element
	 * @return true if the element is checked, false otherwise
	 */
	public boolean isChecked(WebElement chkbox) {
		String checked = chkbox.getAttribute("checked");
		// Either the attribute "true" or the selected state counts as checked.
		return (checked != null && "true".equals(checked)) || chkbox.isSelected();
	}

	/**
	 * Asserts that the grid listing contains a list of records of a given size.
	 * @param size expected grid size - number of records
	 */
	public void assertGridSize(int size) {
		assertGridSize(module, size);
	}

	/**
	 * Asserts that the grid listing contains a list of records of a given size.
	 * @param tableModule table module
	 * @param size expected grid size - number of records
	 */
	public void assertGridSize(String tableModule, int size) {
		WebElement table = $Table(tableModule);
		assertGridSize(table, size);
	}

	/**
	 * Asserts that the grid listing contains a list of records of a given size.
	 * @param property table property
	 * @param size expected grid size - number of records
	 */
	public void assertBeanTableSize(String property, int size) {
		WebElement table = $View(property);
		assertGridSize(table, size);
	}

	/**
	 * Asserts that the grid listing contains a list of records of a given size.
	 * @param table table element
	 * @param size expected grid size - number of records
	 */
	public void assertGridSize(WebElement table, int size) {
		assertNotNull(table);
		assertEquals("Grid table must have " + size + " rows", size, table.findElements(By.cssSelector("tbody > tr")).size());
	}

	/**
	 * Asserts the values of a row in grid listing.
	 * @param row number of row in the table (1-based)
	 * @param values expected values of the leading columns
	 */
	public void assertGridValues(int row, String... values) {
		assertGridValues(module, row, values);
	}

	/**
	 * Asserts the values of a row in grid listing.
	 * @param tableModule table module
	 * @param row number of row in the table (1-based)
	 * @param values expected values of the leading columns
	 */
	public void assertGridValues(String tableModule, int row, String... values) {
		WebElement table = $Table(tableModule);
		assertGridValues(table, row, values);
	}

	/**
	 * Asserts the values of a row in grid listing.
	 * @param property table property
	 * @param row number of row in the table (1-based)
	 * @param values expected values of the leading columns
	 */
	public void assertBeanTableValues(String property, int row, String... values) {
		WebElement table = $View(property);
		assertGridValues(table, row, values);
	}

	/**
	 * Asserts the values of a row in grid listing.
	 * @param table table element
	 * @param row number of row in the table (1-based)
	 * @param values expected values of the leading columns
	 */
	public void assertGridValues(WebElement table, int row, String... values) {
		assertNotNull(table);
		List<WebElement> rows = table.findElements(By.cssSelector("tbody > tr"));
		// row is 1-based; row 0 passes this check but then fails on get(-1).
		assertTrue("Grid table must have at least " + row + " rows", rows.size() >= row);
		int index = 0;
		for (WebElement td : rows.get(row - 1).findElements(By.tagName("td"))) {
			// Only the leading columns given in values are compared; extra cells are ignored.
			if (index >= values.length) break;
			String actual =  columnValue(td);
			String expected = values[index++];
			// index has already been incremented, so the message numbers columns from 1.
			assertEqualsNormalized("[column" + index + "]: Expected value was '" + expected + "', actual value is '" + actual + "'", expected, actual);
		}
	}

	/**
	 * Asserts that listing is by index sorted by specified column
	 * @param col the expected column used for sorting
	 */
	public void assertGridSortedBy(String col) {
		assertGridSortedBy(module, col);
	}

	/**
     * Asserts that listing is by index sorted by specified column
     * @param tableModule table module
     * @param col the expected column used for sorting
     */
	public void assertGridSortedBy(String tableModule, String col) {
		WebElement table = $Table(tableModule);
		assertSortedBy(table, col);
	}

	/**
     * Asserts that listing is by index sorted by specified column
     * @param property table property
     * @param col the expected column used for sorting
     */
	public void assertBeanTableSortedBy(String property, String col) {
		WebElement table = $View(property);
		assertSortedBy(table, col);
	}

	/**
     * Asserts that listing is by index sorted by specified column
     * @param table table element
     * @param col the expected column used for sorting
     */
	public void assertSortedBy(WebElement table, String col) {
		assertNotNull(table);
		List<WebElement> rows = table.findElements(By.cssSelector("thead > tr"));
		assertTrue("Grid table '" + table.getAttribute("id") + "' must have header", rows.size() > 0);
		// The column is looked up on the whole page by its "td:" id, not inside the given table.
		WebElement column = $Column(col);
		assertFalse("Grid table '" + table.getAttribute("id") + "' must by sorted by '" + col + "'",
			column.findElements(By.cssSelector("span.sorted")).isEmpty());
	}

	public String columnValue(WebElement td) {
		// A link inside the cell wins over a span, and a span over the cell's own text; only the
		// first one found is used.
		if (!td.findElements(By.tagName("a")).isEmpty()) {
			return columnValue(td.findElement(By.tagName("a")));
		}
		if (!td.findElements(By.tagName("span")).isEmpty()) {
			return td.findElement(By.tagName("span")).getText();
		}
		return td.getText();
	}

	/**
	 * Deletes a row of grid listing by clicking the "Delete" link.
	 * @param row number of row in the table (1-based)
	 */
	public void clickDeleteRowAction(int row) {
		clickDeleteRowAction(module, row);
	}

	/**
	 * Deletes a row of grid listing by clicking the "Delete" link.
	 * @param tableModule table module
	 * @param row number of row in the table (1-based)
	 */
	public void clickDeleteRowAction(String tableModule, int row) {
		WebElement table = $Table(tableModule);
		clickDeleteRowAction(table, row);
	}

	/**
	 * Removes a row of grid listing by clicking the "Delete" link.
	 * @param property table property
	 * @param row number of row in the table (1-based)
	 */
	public void clickBeanTableDeleteRowAction(String property, int row) {
		WebElement table = $View(property);
		clickDeleteRowAction(table, row);
	}

	/**
	 * Removes a row of grid listing by clicking the "Delete" link.
	 * @param table table element
	 * @param row number of row in the table (1-based)
	 */
	public void clickDeleteRowAction(WebElement table, int row) {
		assertNotNull(table);
		List<WebElement> rows = table.findElements(By.cssSelector("tbody > tr"));
		assertTrue("Grid table must have at least " + row + " rows", rows.size() >= row);
		click(rows.get(row - 1).findElement(By.cssSelector(".delete-row-action")));
		waitForDwr();
	}

	public WebElement getRowElement(String tableModule, int row, By by) {
		WebElement table = $Table(tableModule);
		return getRowElement(table, row, by);
	}

	public WebElement getBeanTableRowElement(String property, int row, By by) {
		WebElement table = $View(property);
		return getRowElement(table, row, by);
	}

	public WebElement getRowElement(WebElement table, int row, By by) {
		assertNotNull(table);
		List<WebElement> rows = table.findElements(By.cssSelector("tbody > tr"));
		assertTrue("Grid table must have at least " + row + " rows", rows.size() >= row);
		return rows.get(row - 1).findElement(by);
	}

	public void clickTableRow(int row) {
		clickTableRow(module, row);
	}

	public void clickTableRow(String tableModule, int row) {
		clickTableCell(tableModule, row, 1);
	}

	public void clickBeanTableRow(String property, int row) {
		clickBeanTableCell(property, row, 1);
	}

	public void clickTableCell(int row, int col) {
		clickTableCell(module, row, col);
	}

	public void clickTableCell(String tableModule, int row, int col) {
		WebElement table = $Table(tableModule);
		clickTableCell(table, row, col);
	}

	public void clickBeanTableCell(String property, int row, int col) {
		WebElement table = $View(property);
		clickTableCell(table, row, col);
	}

	public void clickTableCell(WebElement table, int row, int col) {
		assertNotNull(table);
		List<WebElement> rows = table.findElements(By.cssSelector("tbody > tr"));
		assertTrue("Grid table must have at least " + row + " rows", rows.size() >= row);
		List<WebElement> cols = rows.get(row - 1).findElements(By.tagName("td"));
		assertTrue("Grid table row must have at least " + col + " columns", cols.size() >= col);
		click(cols.get(col - 1));
		waitForDwr();
	}

	public void clickTableLink(int row, int col) {
		clickTableLink(module, row, col);
	}

	public void clickTableLink(String tableModule, int row, int col) {
		clickTableCellElement(tableModule, row, col, "a");
	}

	public void clickTableCellElement(String tableModule, int row, int col, String tag) {
		WebElement table = $Table(tableModule);
		clickTableCellElement(table, row, col, tag);
	}

	public void clickBeanTableCellElement(String property, int row, int col, String tag) {
		WebElement table = $View(property);
		clickTableCellElement(table, row, col, tag);
	}

	public void clickTableCellElement(WebElement table, int row, int col, String tag) {
		assertNotNull(table);
		List<WebElement> rows = table.findElements(By.cssSelector("tbody > tr"));
		assertTrue("Grid table must have at least " + row + " rows", rows.size() >= row);
		List<WebElement> cols = rows.get(row - 1).findElements(By.tagName("td"));
		assertTrue("Grid table row must have at least " + col + " columns", cols.size() >= col);
		// findElement throws when the tag is absent, so the null check never fails on its own.
		WebElement element = cols.get(col - 1).findElement(By.tagName(tag));
		assertNotNull("Grid table cell must contain element: " + tag, element);
		click(element);
		waitForDwr();
	}

	/**
	 * Sort table by specified column
	 * @param col column property (e.g. difData)
	 */
	public void clickTableHeader(String col) {
		clickTableHeader(module, col);
	}

	/**
	 * Sort table by specified column
	 * @param tableModule table module
	 * @param col column property (e.g. difData)
	 */
	public void clickTableHeader(String tableModule, String col) {
		WebElement table = $Table(tableModule);
		clickTableHeader(table, col);
	}

	/**
	 * Sort table by specified column
	 * @param property view property of the table
	 * @param col column property (e.g. difData)
	 */
	public void clickBeanTableHeader(String property, String col) {
		WebElement table = $View(property);
		clickTableHeader(table, col);
	}

	/**
	 * Sort table by specified column
	 * @param table table element
	 * @param col column property (e.g. difData)
	 */
	public void clickTableHeader(WebElement table, String col) {
		assertNotNull(table);
		List<WebElement> rows = table.findElements(By.cssSelector("thead > tr"));
		assertFalse("Grid table must have header", rows.isEmpty());
		WebElement column = $Column(col);
		assertNotNull("Grid table must have at column '" + col + "'", col);
		click(column);
		waitForDwr();
	}

	public void assertFieldContent(String property, String expected) {
		WebElement view = $View(property);
		WebElement content = view.findElement(By.tagName("span"));
		assertEqualsNormalized(expected, content.getText());
	}

	/**
	 * Check the appropriate checkbox in the header of checkbox column of the entry table
	 */
	public void checkBeanTableHeaderCheckbox(String property) {
		check($Column(property + "[].checkbox-action").findElement(By.cssSelector("input.header-checkbox")));
		waitForDwr();
	}

	/**
	 * Uncheck the appropriate checkbox in the header of checkbox column of the entry table
	 */
	public void uncheckBeanTableHeaderCheckbox(String property) {
		uncheck($Column(property + "[].checkbox-action").findElement(By.cssSelector("input.header-checkbox")));
		waitForDwr();
	}

	/**
	 * Check the row in the entry table
	 */
	public void checkBeanTableCheckbox(String property, int row) {
		List<WebElement> rows = $View(property).findElements(By.cssSelector("tbody > tr"));
		assertTrue("Grid table must have at least " + row + " rows", rows.size() >= row);
		// This locator is a CSS selector; the assertion requires exactly
		// one match.
		List<WebElement> chbox = rows.get(row - 1).findElements(By.cssSelector("td > input.entry-checkbox"));
		assertEquals("Grid table row must contain exactly 1 checkbox-action column", 1, chbox.size());
		check(chbox.get(0));
		waitForDwr();
	}

	/**
	 * Uncheck the row in the entry table
	 */
	public void uncheckBeanTableCheckbox(String property, int row) {
		List<WebElement> rows = $View(property).findElements(By.cssSelector("tbody > tr"));
		assertTrue("Grid table must have at least " + row + " rows", rows.size() >= row);
		List<WebElement> chbox = rows.get(row - 1).findElements(By.cssSelector("td > input.entry-checkbox"));
		assertEquals("Grid table row must contain exactly 1 checkbox-action column", 1, chbox.size());
		uncheck(chbox.get(0));
		waitForDwr();
	}

	public static enum FieldType {
		TEXT, PASSWORD, HIDDEN, DATE, TIME, DATETIME, NUMBER, CURRENCY, TEXTAREA, SELECT, CHECKBOX,
		POPUP, POPUPWIN, RADIO, FLAGS, UNKNOWN, READONLY;
	}

	/**
	 * Assert the field contains expected value
	 * @param property the field property
	 * @param expected expected value
	 * @throws Exception if the field type could not be determined
	 */
	public void assertFieldValue(String property, String expected) throws Exception {
		WebElement viewElt = $View(property);

		switch (fieldType(viewElt)) {
		case TEXT :
		case PASSWORD :
		case NUMBER :
		case CURRENCY :
		case HIDDEN :
		case TIME :
		case DATE :
			assertTextValue(viewElt, expected);
			break;
		case DATETIME :
			assertDatetimeValue(viewElt, expected);
			break;
		case CHECKBOX :
			assertCheckboxValue(viewElt, expected);
			break;
		case SELECT :
			assertSelectValue(viewElt, expected);
			break;
		case TEXTAREA :
			assertTextareaValue(viewElt, expected);
			break;
		case FLAGS :
			assertFlagsValue(viewElt, expected);
			break;
		case RADIO :
			assertRadioValue(viewElt, expected);
			break;
		case POPUPWIN :
		case POPUP :
			assertTextValue(viewElt, expected);
			break;
		case READONLY :
			// Read-only fields are compared against the text of the span in their view.
			assertFieldContent(property, expected);
			break;
		default :
			fail("Cannot find supported field element");
			break;
		}
	}

	/**
	 * Insert value to the field
	 * @param property the property of the field
	 * @param desired field value
	 * @throws Exception if the field type could not be determined
	 */
	public void setFieldValue(String property, String desired) throws Exception {
		WebElement viewElt = $View(property);

		switch (fieldType(viewElt)) {
		case TEXT :
		case PASSWORD :
		case NUMBER :
		case CURRENCY :
		case HIDDEN :
		case TIME :
		case DATE :
			setTextValue(viewElt, desired);
			break;
		case DATETIME :
			setDatetimeValue(viewElt, desired);
			break;
		case CHECKBOX :
			setCheckboxValue(viewElt, desired);
			break;
		case SELECT :
			setSelectValue(viewElt, desired);
			break;
		case TEXTAREA :
			setTextareaValue(viewElt, desired);
			break;
		case FLAGS :
			setFlagsValue(viewElt, desired);
			break;
		case RADIO :
			setRadioValue(viewElt, desired);
			break;
		case POPUPWIN :
			setPopupWinValue(viewElt, desired);
			break;
		case POPUP :
			setPopupValue(viewElt, desired);
			break;
		case READONLY :
			// Read-only fields are skipped, but the closing assertFieldValue still compares their
			// displayed text.
			break;
		default :
			fail("Cannot find supported field element [" + property + "]");
			break;
		}
		// Waits for server updates triggered by the change, then reads the field back so every set
		// is also checked.
		waitForDwr();
		assertFieldValue(property, desired);
	}

	public void setPopupValue(WebElement viewElt, String desired) {
		// An empty or null value clears the popup field instead of searching for a value.
		if (isEmpty(desired))
			click(viewElt.findElement(By.cssSelector(".clean-popup")));
		else {
			// activate popup
			click(viewElt.findElement(By.cssSelector(".activate-popup")));
			waitForDwr();
			// the ID of the popup list is not available, the first visible popup table is used
			List<WebElement> popupTables = driver.findElementsByCssSelector(".popup-table");
			assertFalse("Cannot find popup table div [" + viewElt.getAttribute("id") + "]", popupTables.isEmpty());
			for (WebElement popupTable : popupTables) {
				if (popupTable.isDisplayed()) {
					String _desired = normalize(desired);
					for (WebElement popupValue : popupTable.findElements(By.cssSelector("tr>td"))) {
						String text = normalize(popupValue.getText());
						if (_desired.equals(text)) {
							click(popupValue);
							return;
						}
					}
					fail("Cannot find desired value [" + viewElt.getAttribute("id") + "]: desired = " + desired);
					// Stops after the first visible table; later visible tables are not searched.
					return;
				}
			}
			fail("Cannot find visible popup table div [" + viewElt.getAttribute("id") + "]");
		}
	}

	public void setPopupWinValue(WebElement viewElt, String desired) {
		if (isEmpty(desired))
			click(viewElt.findElement(By.cssSelector(".clean-popup")));
		else {
			// The popup module is read from the field's script object before the click opens the
			// popup window.
			String popupModule = popupModule(viewElt);
			click(viewElt.findElement(By.cssSelector(".activate-popup")));
			waitForPopup(popupModule + ".popupList");
			searchFor(desired);
			// The first row after filtering is taken, so the search must narrow the list to the
			// wanted record.
			clickTableRow(popupModule, 1);
			switchToMain();
		}
	}

	public void selectFromPopup(String popupModule, String search) throws Exception {
		waitForPopup(popupModule + ".popupList");
		searchFor(search);
		clickTableRow(popupModule, 1);
		switchToMain();
	}

	public void searchFor(String desired) {
		// Without a search filter on the popup, no filtering happens and the first row is whatever
		// the list shows.
		if (exists("search-filter")) {
			WebElement search = $Filter("search");
			sendKeys(search.findElement(By.tagName("input")), desired);
			waitForDwr();
		}
	}

	public void switchToPopup() {
		new WebDriverWait(this.driver, pageLoadDelay, 250).until(new WaitForPopupCondition(parent));
		// Switches to the first handle that differs from the parent; with several popups open the
		// pick follows the set's iteration order.
		for (String win : this.driver.getWindowHandles()) {
			if (!win.equals(parent)) {
				this.driver.switchTo().window(win);
				break;
			}
		}
	}


	public void switchToMain() {
		// Without a stored parent window there is no switch, only the wait for pending requests.
		if (parent != null) {
			if (this.driver instanceof InternetExplorerDriver) {
				// Internet Explorer gets fixed pauses around the switch; other drivers focus the
				// window by script instead.
				pause(250);
			}
			this.driver.switchTo().window(parent);
			if (this.driver instanceof InternetExplorerDriver) {
				pause(250);
			} else {
				this.driver.executeScript("window.focus();");
			}
		}
		waitForDwr(); 
	}

	public String popupModule(WebElement viewElt) {
		return (String)elementProperty(viewElt, "_options.popupModule");
	}

	public Object elementProperty(WebElement viewElt, String prop) {
		// The element id is put into the script text unescaped, so ids holding quotes break the
		// script.
		return driver.executeScript("return $('" + viewElt.getAttribute("id") + "')." + prop);
	}

	public void setSelectValue(WebElement viewElt, String desired) {
		WebElement select = viewElt.findElement(By.tagName("select"));
		selectValue(select, desired);
	}

	public void assertSelectValue(WebElement viewElt, String expected) {
		WebElement select = viewElt.findElement(By.tagName("select"));
		assertSelected(select, expected);
	}

	public void selectValue(WebElement select, String val) {
		String newVal = normalize(val);
		List<WebElement> options = select.findElements(By.tagName("option"));
		for (WebElement option : options) {
			String value = normalize(option.getAttribute("value"));
			String text = normalize(option.getText());
			// Matches either the option value or its visible text after normalization; the first
			// match wins and no match leaves the selection unchanged.
			if (newVal.equals(value) || newVal.equals(text)) {
				click(option);
				break;
			}
		}
	}

	public void assertSelected(WebElement select, String expected) {
		List<WebElement> options = select.findElements(By.tagName("option"));
		for (WebElement option : options) {
			// Every selected option is checked; when none is selected the assertion passes.
			if (option.isSelected()) {
				String expectedValue = normalize(expected);
				String value = normalize(option.getAttribute("value"));
				String text = normalize(option.getText());
				assertTrue("[" + select.getAttribute("id") + "]: Expected value '" + expected + "' doesn't match actual values '" + option.getText() + "'/'" + option.getAttribute("value") + "'",
						expectedValue.equals(value) || expectedValue.equals(text));
			}
		}
	}

	public void setRadioValue(WebElement viewElt, String desired) {
		List<WebElement> inputs = viewElt.findElements(By.tagName("input"));
		for (WebElement radio : inputs) {
			String value = normalize(radio.getAttribute("value"));
			if (value.equals(normalize(desired))) {
				click(radio);
				break;
			}
		}
	}

	public void assertRadioValue(WebElement viewElt, String expected) {
		List<WebElement> inputs = viewElt.findElements(By.tagName("input"));
		for (WebElement radio : inputs) {
			// Only the first checked radio is compared; with none checked nothing is asserted.
			if (isChecked(radio)) {
				assertEqualsNormalized("[" + viewElt.getAttribute("id") + "]: Expected value '" + expected + "' doesn't match actual value '" + radio.getAttribute("value") + "'",
						expected, radio.getAttribute("value"));
				break;
			}
		}
	}

	public void setFlagsValue(WebElement viewElt, String desired) {
		Set<String> values = new HashSet<String>();
		// Values are comma separated, e.g. "a, b" selects the flags whose values normalize to "a"
		// and "b".
		for (String val : desired.split("[,]")) {
			values.add(normalize(val));
		}
		List<WebElement> inputs = viewElt.findElements(By.cssSelector("label > input"));
		for (WebElement flag : inputs) {
			String value = normalize(flag.getAttribute("value"));
			// Each flag is unchecked first and then checked when listed, so unlisted flags end up
			// cleared.
			uncheck(flag);
			if (values.contains(value)) {
				check(flag);
			}
		}
	}

	public void assertFlagsValue(WebElement viewElt, String expected) {
		List<WebElement> inputs = viewElt.findElements(By.cssSelector("label > input"));
		StringBuilder value = new StringBuilder();
		for (WebElement flag : inputs) {
			if (isChecked(flag)) {
				// Checked values are joined by commas in page order, so the expected value must
				// list them in that order.
				if (value.length() != 0) value.append(",");
				value.append(flag.getAttribute("value"));
			}
		}
		assertEqualsNormalized("[" + viewElt.getAttribute("id") + "]: Expected value '" + expected + "' doesn't match actual value '" + value.toString() + "'",
				expected, value.toString());
	}

	public void setTextareaValue(WebElement viewElt, String desired) {
		WebElement textarea = viewElt.findElement(By.tagName("textarea"));
		sendKeys(textarea, desired);
	}

	public void assertTextareaValue(WebElement viewElt, String expected) {
		WebElement textarea = viewElt.findElement(By.tagName("textarea"));
		assertEqualsNormalized("[" + viewElt.getAttribute("id") + "]: Expected value '" + expected + "' doesn't match actual value '" + textarea.getAttribute("value") + "'",
				expected, textarea.getAttribute("value"));
	}

	public void setCheckboxValue(WebElement viewElt, String desired) {
		WebElement input = viewElt.findElement(By.tagName("input"));
		uncheck(input);
		// The literal "true" or the checkbox's own value attribute (case insensitive) means
		// checked; anything else unchecked.
		if ("true".equalsIgnoreCase(desired) || desired.equalsIgnoreCase(input.getAttribute("value"))) {
			check(input);
		}
	}

	public void assertCheckboxValue(WebElement viewElt, String expected) {
		WebElement input = viewElt.findElement(By.tagName("input"));
		if ("true".equalsIgnoreCase(expected) || expected.equalsIgnoreCase(input.getAttribute("value"))) {
			assertTrue("[" + input.getAttribute("id") + "]: Checkbox should be checked", isChecked(input));
		} else {
			assertFalse("[" + input.getAttribute("id") + "]: Checkbox should be unchecked", isChecked(input));
		}
	}

	public void setDatetimeValue(WebElement viewElt, String desired) {
		List<WebElement> inputs = viewElt.findElements(By.tagName("input"));
		// Only the two-text-input layout is handled; any other layout is left unchanged without
		// failing.
		String type = inputs.get(0).getAttribute("type");
		// <input type="text"/><input type="text"/>
		if ("text".equals(type) && inputs.size() == 2) {
			WebElement date = inputs.get(0);
			WebElement time = inputs.get(1);
			date.clear();
			time.clear();
			// Split on single spaces, e.g. "1.2.2020 10:30" gives date "1.2.2020" and time
			// "10:30"; more than one space fails the length check.
			String[] value = desired.split("[ ]");
			// An empty string gives one empty part, so both fields stay empty.
			assertTrue(value.length <= 2);
			if (value.length > 0) {
				date.sendKeys(value[0].trim());
				if (value.length > 1) time.sendKeys(value[1].trim());
			}
		}
	}

	public void assertDatetimeValue(WebElement viewElt, String expected) {
		List<WebElement> inputs = viewElt.findElements(By.tagName("input"));
		String type = inputs.get(0).getAttribute("type");
		// <input type="text"/><input type="text"/>
		if ("text".equals(type) && inputs.size() == 2) {
			WebElement date = inputs.get(0);
			WebElement time = inputs.get(1);
			String[] value = expected.split("[ ]");
			assertTrue(value.length <= 2);
			if (value.length > 0) {
				assertEquals("[" + viewElt.getAttribute("id") + "]: Expected date was '" + value[0] + "', actual was '" + date.getAttribute("value") + "'", value[0].trim(), date.getAttribute("value").trim());
				if (value.length > 1) {
					assertEquals("[" + viewElt.getAttribute("id") + "]: Expected time was '" + value[1] + "', actual was '" + time.getAttribute("value") + "'", value[1].trim(), time.getAttribute("value").trim());
				} else {
					// A date without a time expects the time input to be empty.
					assertEquals("[" + viewElt.getAttribute("id") + "]: Expected time was '', actual was '" + time.getAttribute("value") + "'", "", time.getAttribute("value").trim());
				}
			} else {
				assertEquals("[" + viewElt.getAttribute("id") + "]: Expected date was '', actual was '" + date.getAttribute("value") + "'", "", date.getAttribute("value").trim());
				assertEquals("[" + viewElt.getAttribute("id") + "]: Expected time was '', actual was '" + time.getAttribute("value") + "'", "", time.getAttribute("value").trim());
			}
		}
	}

	public void setTextValue(WebElement viewElt, String val) {
		WebElement input = viewElt.findElement(By.tagName("input"));
		sendKeys(input, val);
	}

	public void assertTextValue(WebElement viewElt, String expected) {
		WebElement input = viewElt.findElement(By.tagName("input"));
		assertEqualsNormalized("[" + viewElt.getAttribute("id") + "]: Expected value was '" + expected + "', actual was '" + input.getAttribute("value") + "'", expected, input.getAttribute("value"));
	}


	/**
	 * Determine the type of field
	 * @param viewElt field view element
	 * @return field type
	 */
    public FieldType fieldType(WebElement viewElt) throws Exception {
    	assertNotNull(viewElt);
    	// input or select
    	List<WebElement> inputs = viewElt.findElements(By.tagName("input"));
    	// Checked in order textarea, select, read-only span; a view holding several of these is
    	// typed by the first match.
    	if (inputs.isEmpty()) {
    		if (!viewElt.findElements(By.tagName("textarea")).isEmpty()) {
    			// textarea
    			return FieldType.TEXTAREA;
    		}
    		if (!viewElt.findElements(By.tagName("select")).isEmpty()) {
    			// select
    			return FieldType.SELECT;
    		}
    		if (!viewElt.findElements(By.cssSelector("span.view-value")).isEmpty()) {
    			// readonly
    			return FieldType.READONLY;
    		}
    		return FieldType.UNKNOWN;
    	}
    	// there is only 1 element
    	if (inputs.size() == 1) {
    		// Same element as inputs.get(0); the list is found again by the same locator.
    		WebElement input = viewElt.findElements(By.tagName("input")).get(0);
    		String type = input.getAttribute("type");
    		if ("text".equals(type)) {
    			// Returns true when the view object has no _labels; with an .activate-popup marker
    			// that means POPUPWIN, and without the marker a defined _labels means POPUP.
    			Boolean result = (Boolean) driver.executeScript("return Object.isUndefined($View('" + input.getAttribute("id") + "')._labels)");
    			// for popup type of field the text field is hidden
    			if (!viewElt.findElements(By.cssSelector(".activate-popup")).isEmpty()) {
        			// popup
        			return result ? FieldType.POPUPWIN : FieldType.POPUP;
        		}
    			// for labelLess type of field the text field is hidden
        		return !result ? FieldType.POPUP : FieldType.TEXT;
    		}
    		if ("password".equals(type)) {
    			// password
    			return FieldType.PASSWORD;
    		}
    		if ("hidden".equals(type)) {
    			// hidden
    			return FieldType.HIDDEN;
    		}
    		if ("checkbox".equals(type)) {
    			// flag
    			return FieldType.CHECKBOX;
    		}
    	} else {
    		String type = viewElt.findElements(By.tagName("input")).get(0).getAttribute("type");
    		// Two text inputs are read as a date input followed by a time input; setDatetimeValue
    		// and assertDatetimeValue rely on that order.
    		if ("text".equals(type) && viewElt.findElements(By.tagName("input")).size() == 2) {
    			// datetime
    			return FieldType.DATETIME;
    		}
    		if ("checkbox".equals(type)) {
    			// flags
    			return FieldType.FLAGS;
    		}
    		if ("radio".equals(type)) {
    			// radio
    			return FieldType.RADIO;
    		}
    	}
    	// Reached for a single input of an unlisted type (e.g. radio alone) or several inputs that
    	// are neither two text fields, checkboxes nor radios.
    	return FieldType.UNKNOWN;
    }

	/**
	 * Assert tab exists. If user does not have access to tab, it should not exist.
	 * @param name tab name
	 */
	public void assertTabExists(String name) {
		assertNotNull("Tab with name '" + name + "' doesn't exist", findTab(name));
	}

	/**
	 * Assert tab is visible. If user does not have access to tab, it should be hidden. Default is visible.
	 * @param name tab name
	 */
	public void assertTabVisible(String name) {
		WebElement tab = findTab(name);
		assertNotNull("Tab with name '" + name + "' doesn't exist", tab);
		assertTrue("Tab with name '" + name + "' should be visible", tab.isDisplayed());
	}

	/**
	 * Assert tab is hidden. If user does not have access to tab, it should be hidden.
	 * @param name tab name
	 */
	public void assertTabHidden(String name) {
		WebElement tab = findTab(name);
		// A missing tab also counts as hidden.
		if (tab != null) {
			assertFalse("Tab with name '" + name + "' should be hidden", tab.isDisplayed());
		}
	}

	/**
	 * Switch to tab in a multi tab form
	 * @param name tab name
	 */
	public void switchToTab(String name) {
		WebElement tab = findTab(name);
		// A missing tab gives null here, so click then fails on the null element.
		click(tab);
	}

	public WebElement findTab(String name) {
		String normalizedName = normalize(name);
		for (WebElement t : driver.findElementsByCssSelector("li > a.tab-link")) {
			if (normalizedName.equals(normalize(t.getText()))) {
				return t;
			}
		}
		return null;
	}

	public void acceptAlert() {
		driver.switchTo().alert().accept();
		waitForDwr();
	}

	public void dismissAlert() {
		// Unlike acceptAlert, no wait for pending requests follows.
		driver.switchTo().alert().dismiss();
	}

	// -- Special WebElements
	///////////////////////////////////////////////////////////////

	/**
	 * Locates view in the current form, falls back to a filter.
	 * @param property view property (e.g. difData)
	 */
	public WebElement $View(String property) {
		try {
			return driver.findElementById("v:" + property);
		} catch (NoSuchElementException e) {
			return $Filter(property);
		}
	}

	/**
	 * Locates column in the current grid.
	 * @param property column property (e.g. difData)
	 */
	public WebElement $Column(String property) {
		try {
			return driver.findElementById("td:" + property);
		} catch (NoSuchElementException e) {
			// fail throws, so the null return is never reached.
			fail("Column '" + property + "' doesn't exists");
			return null;
		}
	}

	/**
	 * Locates table with given module name.
	 * @param module the module name of the table specified in the URL address
	 */
	public WebElement $Table(String module) {
		try {
			return driver.findElementById("t:" + module);
		} catch (NoSuchElementException e) {
			fail("Table '" + module + "' doesn't exists");
			return null;
		}
	}

	/**
	 * Locates grid with given module name.
	 * @param module the module name of the table specified in the URL address
	 */
	public WebElement $Grid(String module) {
		try {
			return driver.findElementById("g:" + module);
		} catch (NoSuchElementException e) {
			fail("Grid '" + module + "' doesn't exists");
			return null;
		}
	}

	/**
	 * Locates form with given module name.
	 * @param module the module name of the form specified in the URL address. Note that this
	 * cannot be used for arbitrary form.
	 */
	public WebElement $Form(String module) {
		try {
			return driver.findElementById("f:" + module);
		} catch (NoSuchElementException e) {
			fail("Form '" + module + "' doesn't exists");
			return null;
		}
	}

	/**
	 * Locates action with given name.
	 * @param name the name of the action
	 */
	public WebElement $Action(String name) {
		try {
			return driver.findElementById(name + "-action");
		} catch (NoSuchElementException e) {
			fail("Action '" + name + "' doesn't exists");
			return null;
		}
	}

	/**
	 * Locates filter with given property name.
	 * @param name the name of the filter
	 */
	public WebElement $Filter(String name) {
		try {
			return driver.findElementById(name + "-filter");
		} catch (NoSuchElementException e) {
			fail("Filter '" + name + "' doesn't exists");
			return null;
		}
	}

	/**
     * Assert the default form exists
     */
	public void assertExistsForm() {
		assertNotNull($Form(module));
	}

	/**
     * Assert the default grid exists
     */
	public void assertExistsGrid() {
		assertNotNull($Grid(module));
	}

	/**
     * Assert the default table exists
     */
	public void assertExistsTable() {
		assertNotNull($Table(module));
	}

	// -- Utilities
	///////////////////////////////////////////////////////////////

	/**
	 * Normalized value for simplified comparison
	 * @param value the string value to normalize
	 * @return normalized string
	 */
	public static String normalize(String value) {
		// Null becomes "", so a missing attribute compares equal to an empty expected value.
		if (value == null) return "";
		// Trim, strip diacritics, then lowercase, so "  Čas " and "cas" compare equal.
		return stripDiacritics(value.trim()).toLowerCase();
	}

	public static void assertEqualsNormalized(String expected, String actual) {
		assertEquals(normalize(expected), normalize(actual));
	}

	public static void assertEqualsNormalized(String message, String expected, String actual) {
		// A leading "~" turns the rest of the expected value into a regular expression, matched
		// after both sides are normalized; e.g. "~ab.*" accepts "ABC".
		if (expected.startsWith("~")) {
			assertTrue(message, normalize(actual).matches(normalize(expected.substring(1))));
		} else {
			assertEquals(message, normalize(expected), normalize(actual));
		}
	}

	/**
	 * Matches text holding an unresolved key wrapped in three question marks on each side, such as
	 * "???order.title???"; an optional single dotted part is allowed.
	 */
	private static final Pattern LOCALIZATION_PATTERN = Pattern.compile(
			".*[?][?][?][a-zA-Z][a-zA-Z0-9]*([.][a-zA-Z][a-zA-Z0-9]*)?[?][?][?].*",
			Pattern.DOTALL | Pattern.MULTILINE | Pattern.CASE_INSENSITIVE);

	public void assertLocalized(String source) {
		assertFalse("Page source contains nonlocalized texts", LOCALIZATION_PATTERN.matcher(source).matches());
	}

	// -- Messages
	///////////////////////////////////////////////////////////////

	public void assertNoErrorMessages() {
		assertTrue("Page contains error messages", driver.findElements(By.xpath("//div[@id='messages']/div/p[@class='error']")).isEmpty());
	}

	public void assertNoWarningMessages() {
		assertTrue("Page contains warning messages", driver.findElements(By.xpath("//div[@id='messages']/div/p[@class='warning']")).isEmpty());
	}

	public void assertNoMessages() {
		assertNoErrorMessages();
		assertNoWarningMessages();
	}

	public void assertHasErrorMessage() {
		assertFalse(driver.findElementsByCssSelector("#messages > div > p.error").isEmpty());
		for (WebElement messageElt : driver.findElementsByCssSelector("#messages > div > p.error")) {
			assertLocalized(messageElt.getText());
		}
	}

	public void assertHasErrorMessage(String message) {
		assertFalse(driver.findElementsByCssSelector("#messages > div > p.error").isEmpty());
		boolean found = false;
		for (WebElement messageElt : driver.findElementsByCssSelector("#messages > div > p.error")) {
			assertLocalized(messageElt.getText());
			// The message must equal the trimmed text exactly; the normalization used elsewhere is
			// not applied here.
			if (messageElt.getText().trim().equals(message)) found = true;
		}
		assertTrue("Cannot find error message", found);
	}

	public void assertHasInfoMessage() {
		assertFalse(driver.findElementsByCssSelector("#messages > div > p.info").isEmpty());
		for (WebElement messageElt : driver.findElementsByCssSelector("#messages > div > p.info")) {
			assertLocalized(messageElt.getText());
		}
	}

	public void assertHasInfoMessage(String message) {
		assertFalse(driver.findElementsByCssSelector("#messages > div > p.info").isEmpty());
		boolean found = false;
		for (WebElement messageElt : driver.findElementsByCssSelector("#messages > div > p.info")) {
			assertLocalized(messageElt.getText());
			if (messageElt.getText().trim().equals(message)) found = true;
		}
		assertTrue("Cannot find info message", found);
	}

	public void assertHasWarningMessage() {
		assertFalse(driver.findElementsByCssSelector("#messages > div > p.warning").isEmpty());
		for (WebElement messageElt : driver.findElementsByCssSelector("#messages > div > p.warning")) {
			assertLocalized(messageElt.getText());
		}
	}

	public void assertHasWarningMessage(String message) {
		assertFalse(driver.findElementsByCssSelector("#messages > div > p.warning").isEmpty());
		boolean found = false;
		for (WebElement messageElt : driver.findElementsByCssSelector("#messages > div > p.warning")) {
			assertLocalized(messageElt.getText());
			if (messageElt.getText().trim().equals(message)) found = true;
		}
		assertTrue("Cannot find warning message", found);
	}

	// -- Framework
	///////////////////////////////////////////////////////////////

	@After
	public void tearDown() throws Exception {
		// Remove onbeforeunload alert
		try {
			// Clears the unload prompt so the logout navigation is not blocked; errors, such as no
			// open window, are ignored.
			driver.executeScript("window.onbeforeunload = function() {};");
		} catch (Exception e) {
			// ignore
		}
		try {
			logout();
		} finally {
			// close ends the current window, quit ends the whole browser session.
			try {
				driver.close();
			} finally {
				driver.quit();
			}
		}
	}

    /**
     * Setter of the Spring messageSource (MessageSourceAware), also initializes
     * the error page titles.
     *
     * @param ms MessageSource instance
     */
    public void setMessageSource(MessageSource ms) {
        this.messageSource = ms;
        // initialize errorPageTitle
        this.errorPageTitle = messageSource.getMessage("error.page.title", null, null);
        // initialize notFoundPageTitle
        this.notFoundPageTitle = messageSource.getMessage("404.acegi.title", null, null);
    }

	/**
	 * Just pause for a while
	 * @param timeInMillis number of millis to sleep
	 */
	public static void pause(long timeInMillis){
    	try {
    		Thread.sleep(timeInMillis);
    	} catch (InterruptedException ex) {
    		// An interrupt ends the pause early and is only logged; the interrupt flag is not
    		// restored.
    		log.warn(ex.getMessage());
    	}
    }

	protected static final class LoginPageLoadedCondition implements ExpectedCondition<Boolean> {

		private final String basePath;
        private final String loginPage;
        private final MessageSource ms;

        public LoginPageLoadedCondition(MessageSource ms, String base, String page) {
            this.ms = ms;
            this.basePath = base;
            this.loginPage = page;
        }

        public Boolean apply(WebDriver d) {
            // Any open alert is accepted first, since page queries fail while it is shown.
            if (d == null) return FALSE;
            try {
            	d.switchTo().alert().accept();
            } catch (Exception e) {
            }
            boolean correctUrl = d.getCurrentUrl().startsWith(basePath + "/" + loginPage);
            // Accepts either the local login title or any title containing "cas", so an external
            // login page also matches.
            boolean correctTitle = d.getTitle().endsWith(ms.getMessage("acegiLogin.acegi.title", null, null)) || d.getTitle().toLowerCase().contains("cas");
            return correctUrl && correctTitle;
        }

	}

	protected static final class PageLoadedCondition implements ExpectedCondition<Boolean> {

		private final String basePath;
        private final String page;
        private final String expectedTitle;
		private final String[] errTitles;

        /**
		 * Constructor
		 * @param expected - expected title
		 * @param errTitles - array of error titles
		 */
		public PageLoadedCondition(String expected, String base, String page, String... errTitles) {
			this.expectedTitle = expected;
			this.errTitles = errTitles;
			this.basePath = base;
			this.page = page;
        }

		public Boolean apply(WebDriver d) {
            // The error title check runs only once the URL already has the expected page prefix.
            if (d.getCurrentUrl().startsWith(basePath + "/" + this.page)) {
            	String title = d.getTitle();
            	for (String errTitle : errTitles) {
            		if (title.endsWith(errTitle)) {
                		// An error title fails the test at once rather than waiting out the
                		// timeout.
                		fail("Error page displayed: " + errTitle);
                	}
            	}
            	return title.endsWith(expectedTitle);
            } else {
            	return FALSE;
            }
        }

	}

	protected static final class DwrFinishedCondition implements ExpectedCondition<Boolean> {

        /**
		 * Constructor of the condition
		 */
		public DwrFinishedCondition() {
        }

        public Boolean apply(WebDriver d) {
        	try {
        		List<WebElement> msgZone = d.findElements(By.cssSelector("#messageZone"));
        		// Done when the message zone is missing or hidden.
        		return msgZone.isEmpty() || !msgZone.get(0).isDisplayed();
        	} catch (Exception e) {
        		// treat a failing check as finished
        		return true;
        	}
        }

	}

	protected static final class LoadingDivCondition implements ExpectedCondition<Boolean> {

		public LoadingDivCondition() {
		}

		public Boolean apply(WebDriver d) {
			// Throws when the loading element is gone; the wait treats that as not yet loaded.
			WebElement loadingDiv = d.findElement(By.id("loading"));
			return !loadingDiv.isDisplayed();
		}
	}

	protected static final class WaitForPopupCondition implements ExpectedCondition<Boolean> {
		private final String parent;
		public WaitForPopupCondition(String par) {
			parent = par;
		}
		public Boolean apply(WebDriver d) {
			for (String win : d.getWindowHandles()) {
				// True as soon as any window other than the parent exists.
				if (!win.equals(parent)) return TRUE;
			}
			return FALSE;
		}
	}

	private static final Logger log = LoggerFactory.getLogger(BaseSeleniumTest.class);

}
