/*
 * Serves as the base for browser tests that drive a running web application through Selenium.
 * Before each test, setUp takes the page name from the subclass, splits it into namespace, module
 * and layout, authenticates the chosen Account in the test's security context and starts a browser
 * on the login page; tearDown logs out and quits it. Tests call loadPage, which logs the browser
 * in once and waits for the page, then the set, click and assert helpers, which find elements
 * through id prefixes such as v-, i-, td- and g-table- and settle each step with waitForDwr. The
 * fields page, module, parent and logged carry state between these calls.
 */
package cz.drabevex.mvc.generators.selenium;

import cz.drabevex.mvc.security.test.MockAuthentication;
import cz.drabevex.mvc.spring.LdapUser;
import cz.drabevex.mvc.util.CollectionUtils;
import cz.drabevex.mvc.util.TextUtils;

import java.io.File;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Ignore;
import org.openqa.selenium.Alert;
import org.openqa.selenium.By;
import org.openqa.selenium.Keys;
import org.openqa.selenium.NoSuchElementException;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebDriverException;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.firefox.FirefoxBinary;
import org.openqa.selenium.firefox.FirefoxDriver;
import org.openqa.selenium.firefox.FirefoxProfile;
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
import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.authority.GrantedAuthorityImpl;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.test.context.junit4.AbstractJUnit4SpringContextTests;

/**
 * Selenium tests base class
 */
@Ignore
public abstract class AbstractSeleniumTest extends AbstractJUnit4SpringContextTests implements MessageSourceAware {

    /**
     * Prefix that turns an expected value into a pattern in assertEqualsNormalized: "~" alone
     * accepts any actual value, and "~" followed by text makes the rest a regular expression that
     * the normalized actual value must match in full.
     */
    protected static final String ANY = "~";

    /**
     * Browser session for the current test; loadDriver creates it during setUp and tearDown quits
     * it, so each test method runs in its own browser.
     */
    protected RemoteWebDriver driver;
    /**
     * Taken in setUp just before the driver starts; every trace log prints the milliseconds
     * elapsed since this moment.
     */
    protected long startMillis;

    /**
     * Driver implementation to start: a FirefoxDriver subtype gets a configured profile in
     * loadDriver, and any other class is built through its no-argument constructor.
     */
    @Value("${test.driverClass}")
    protected Class<? extends RemoteWebDriver> driverClass;
    @Value("${test.baseUrl}")
    protected String baseUrl;
    @Value("${test.contextPath}")
    protected String contextPath;
    /**
     * Timeout in seconds, not milliseconds, for most waits here: page loads, popup switching and
     * the poll in waitForDwr; the wait for the loading element doubles it.
     */
    @Value("${test.pageLoadDelay:10}")
    protected int pageLoadDelay;

    /**
     * Spring injects these after construction, so the injected property replaces the initializer
     * value.
     */
    @Value("${test.loginPage}")
    protected String loginPage = "acegiLogin.acegi";
    @Value("${test.logoutPage}")
    protected String logoutPage = "j_acegi_logout";
    /**
     * setUp's call to initUser overwrites both with the credentials of the current Account before
     * any login form is filled, so the form receives the Account's values rather than the injected
     * ones.
     */
    @Value("${test.loginUser}")
    protected String loginUser;
    @Value("${test.loginPassword}")
    protected String loginPassword;

    /**
     * Account the browser logs in as; changeUser and loginAs compare a requested Account with this
     * one before logging out and switching.
     */
    protected Account user = Account.UZIVATEL;

    /**
     * Milliseconds slept before waitForDwr polls the page, and slept again when that poll fails.
     */
    @Value("${test.dwrDelay:50}")
    protected long dwrDelay;
    /**
     * Milliseconds slept after waitForDwr's poll so the page can finish redrawing before the test
     * reads it.
     */
    @Value("${test.domDelay:50}")
    protected long domDelay;

    protected MessageSource messageSource;
    /**
     * Locale for title, link-text and login-title message lookups and for the Firefox
     * accepted-language preference.
     */
    @Value("${default.locale:cs_CZ}")
    protected Locale locale;

    /**
     * Page name relative to the context path, such as "admin/user.list"; initPage derives
     * namespace, module and layout from it, and module picks the default grid, form and table ids
     * used by the no-argument helpers.
     */
    protected String page;
    protected String namespace;
    protected String module;
    protected String layout;
    /**
     * Handle of the main window, set after the first load and after every non-popup waitForPage;
     * any other window handle counts as a popup.
     */
    protected String parent;
    
    /**
     * Optional Firefox binary path; loadDriver replaces the token __DRIVER_BIN__ inside it with a
     * path taken from the environment or a fixed default.
     */
    @Value("${test.driver.binary.path:}")
    private String binaryPath;
    @Value("${test.driver.firefox.fast:true}")
    private boolean useFast = true;

    @Before
    public void setUp() throws Exception {

        // The subclass must set page in setupPage; initPage asserts it is not null, and its string
        // splitting needs a dot after the last slash.
        setupPage();
        Assert.assertNotNull(contextPath);
        Assert.assertNotNull(baseUrl);

        // Page parts are derived and the Account authenticated before the driver starts, so a
        // failing precondition stops the test before a browser is launched.
        initPage();
        initUser();

        startMillis = System.currentTimeMillis();

        loadDriver();

        log.trace("driver loaded [" + (System.currentTimeMillis() - startMillis) + " ms]");
    }
    
    protected abstract void setupPage();

    protected void loadDriver() throws Exception {

        // Firefox gets a fresh profile with the fast load strategy unless test.driver.firefox.fast
        // is false, and with the locale's language tag as accepted language, for example cs-CZ for
        // the default cs_CZ.
        if (FirefoxDriver.class.isAssignableFrom(driverClass)) {
            FirefoxProfile profile = new FirefoxProfile();
            if (useFast) {
                profile.setPreference("webdriver.load.strategy", "fast");
            }
            if (locale != null) {
                profile.setPreference("intl.accept_languages", locale.toLanguageTag());
            }
            if (StringUtils.isNotBlank(binaryPath)) {
                final String firefoxEsr = System.getenv("FIREFOX_ESR_BINARY");
                // Backslashes in the environment value become forward slashes; with the variable
                // unset the fixed default path is used. Example: binaryPath "__DRIVER_BIN__" alone
                // resolves to exactly that chosen path.
                final String defaultWinPath = (firefoxEsr != null ? firefoxEsr.replace('\\', '/')
                        : "c:/Program files (x86)/Mozilla Firefox ESX/firefox.exe");
                driver = new FirefoxDriver(new FirefoxBinary(new File(binaryPath.replace("__DRIVER_BIN__", defaultWinPath))), profile);
            } else {
                driver = new FirefoxDriver(profile);
            }
        } else {
            // Reflective construction: the class needs an accessible no-argument constructor, and
            // its exceptions propagate out of setUp and fail the test.
            driver = driverClass.newInstance();
        }

        // The first load is the login page; the wait below allows up to 180 seconds, polling every
        // 100 ms, until the current URL starts with it and a non-blank title shows.
        String url = baseUrl + contextPath + "/" + loginPage;

        log.trace("driver instantiated [" + (System.currentTimeMillis() - startMillis) + " ms]");
        driver.get(url);
        log.trace("loading dummy url [" + (System.currentTimeMillis() - startMillis) + " ms]");
        new WebDriverWait(driver, 180, 100).until(new PageLoadedCondition(url));
        log.trace("dummy url loaded [" + (System.currentTimeMillis() - startMillis) + " ms]");

        // The window holding the login page becomes the main window against which popups are later
        // detected.
        parent = driver.getWindowHandle();
    }

    // ================================= load page =========================================

    /**
     * Follow page without reloading it - only waits until it is loaded.
     *
     * @param pageToLoad page to follow
     */
    protected void followPage(String pageToLoad) {
        // Nothing is fetched: the page fields change only if the name differs, and waitForPage
        // then waits for the browser, which a click or script must already have sent there, and
        // records its window as main.
        initPage(pageToLoad);
        waitForPage(pageToLoad);
    }

    /**
     * Follow page without reloading it - only waits until it is loaded.
     *
     * @param pageToLoad page to follow
     * @deprecated use {@link #followPage}
     */
    @Deprecated
    protected void changePage(String pageToLoad) {
        // Same behaviour as followPage.
        followPage(pageToLoad);
    }

    /**
     * Load previously set page.
     */
    protected void loadPage() {
        // Uses the current user, so no logout happens; only the page changes.
        loadPage(user, page);
    }

    /**
     * Switch user and load previously set page.
     */
    protected void loadPage(Account newUser) {
        loadPage(newUser, page);
    }

    /**
     * Load page.
     *
     * @param pageToLoad page to load
     */
    protected void loadPage(String pageToLoad) {
        loadPage(user, pageToLoad);
    }

    /**
     * Switch user and load page.
     *
     * @param newUser    user to login as
     * @param pageToLoad page to load
     */
    protected void loadPage(Account newUser, String pageToLoad) {

        // A different Account first logs the browser out, so handleLogin below finds logged false
        // and fills the login form for the new Account.
        changeUser(newUser);
        initPage(pageToLoad);

        // Built by plain concatenation; waitForPage builds its URL through pageUrl, which gives
        // the same string whenever contextPath is not blank.
        String url = baseUrl + contextPath + "/" + page;
        driver.get(url);
        log.trace("loading page: " + url + " [" + (System.currentTimeMillis() - startMillis) + " ms]");

        // While logged is false the fetched page is expected to land on the login page within 2
        // seconds; otherwise the wait throws a timeout and the test fails.
        handleLogin();
        log.trace("logged in [" + (System.currentTimeMillis() - startMillis) + " ms]");

        // Besides waiting, waitForPage records this window as main and settles page calls through
        // waitForDwr.
        waitForPage(page);
        log.trace("page loaded: " + url + " [" + (System.currentTimeMillis() - startMillis) + " ms]");
    }

    private void changeUser(Account newUser) {
        // Identity comparison is enough because Account is an enum; passing the current Account
        // does nothing.
        if (newUser != user) {
            logout();
            initUser(newUser);
        }
    }

    private void initPage(String pageToLoad) {

        Assert.assertNotNull(pageToLoad);
        // Recomputes the parts only when the name changes; the page field must already be set,
        // which setUp guarantees by asserting after setupPage.
        if (!page.equals(pageToLoad)) {
            page = pageToLoad;
            initPage();
        }
    }

    /**
     * Example: "admin/user.form?userId=3" gives namespace "admin/", module "user" and layout
     * "form".
     */
    private void initPage() {
        Assert.assertNotNull(page);
        namespace = extractNamespace(page);
        module = extractModule(page);
        layout = extractLayout(page);
    }

    private void initUser(Account newUser) {
        user = newUser;
        initUser();
    }

    private void initUser() {
        Assert.assertNotNull(user);
        // authenticate puts the Account into this JVM's SecurityContextHolder, thread-bound under
        // the default strategy; the browser still logs in separately through the form in
        // handleLogin.
        user.authenticate();

        loginUser = user.username;
        loginPassword = user.password;
    }

    // ================================ login and logout ============================================

    protected boolean logged = false;

    /**
     * Handle login after page load
     */
    protected void handleLogin() {
        // logged tracks the browser session, not the security context: it is set once the form is
        // submitted and cleared by logout, so a second loadPage with the same user skips the login
        // step.
        if (!logged) {
            // The condition accepts either the configured login URL with the localized login title
            // or any page whose title starts with "CAS".
            new WebDriverWait(driver, 2, 100).until(new LoginPageLoadedCondition(messageSource, locale, baseUrl + contextPath, loginPage));
            log.trace("login page loaded [" + (System.currentTimeMillis() - startMillis) + " ms]");
            login(loginUser, loginPassword);
            logged = true;
        }
    }

    /**
     * Switch user and reload the page
     *
     * @param newUser user to login as
     */
    protected void loginAs(Account newUser) {
        // Unlike changeUser, this reloads the current page at once, which also logs the new
        // Account in.
        if (newUser != user) {
            logout();
            initUser(newUser);
            loadPage();
        }
    }

    /**
     * Log out user
     */
    protected void logout() {
        if (logged) {
            // Fetching the logout URL ends the session; the 100 ms pause gives the browser a
            // moment, but nothing waits for the logout page to load.
            driver.get(baseUrl + contextPath + "/" + logoutPage);
            pause(100);
            logged = false;
        }
    }

    protected void login(String username, String password) {
        log.debug("logging in as " + username);
        // sendKeys clears each field before typing, so leftover text is replaced.
        sendKeys(By.name("j_username"), username);
        sendKeys(By.name("j_password"), password);
        click(By.name("submit"));
    }


    // ============================ waiting for pages ===============================================

    protected void waitForPage(String pageToLoad, boolean popup) {
        // Popup flag chooses which scripts are injected and whether a leftover popup window is
        // closed.
        waitForPage(baseUrl, contextPath, pageToLoad, popup);
    }

    /**
     * Wait until page is loaded
     */
    protected void waitForPage(String base, String context, String pageToLoad, boolean popup) {

        // Example of the URL waited for: base "B", context "/app" and page "user.list" give
        // "B/app/user.list".
        String url = pageUrl(base, context, pageToLoad);
        log.trace("waiting for page: " + url + " [" + (System.currentTimeMillis() - startMillis) + " ms]");

        // a page on its way may answer a question with an error for a moment
        new WebDriverWait(driver, pageLoadDelay, 100).ignoring(WebDriverException.class).until(new PageLoadedCondition(url));
        log.trace("page loaded: " + url + " [" + (System.currentTimeMillis() - startMillis) + " ms]");

        // The loading element is optional; when present, the wait allows twice pageLoadDelay
        // seconds polling every 50 ms, and the assertion checks it ended hidden.
        if (driver.findElementsById("loading").size() != 0) {
            new WebDriverWait(driver, pageLoadDelay * 2, 50).until(new LoadingDivCondition());
            log.trace("loading div hidden [" + (System.currentTimeMillis() - startMillis) + " ms]");
            Assert.assertFalse($("loading").isDisplayed());
        }

        // Internet Explorer gets showModalDialog replacements in the main window and a
        // return-value hook in popups; other browsers get hasModalWindow replaced by a function
        // returning false, and popups also get handlePopup.
        if (driver instanceof InternetExplorerDriver) {
            if (popup) {
                handlePopupIE();
            } else {
                handleNonPopupIE();
            }
        } else {
            // disable modal window
            driver.executeScript("hasModalWindow = function() { return false; };");
            log.trace("modal window disabled [" + (System.currentTimeMillis() - startMillis) + " ms]");
            if (popup) {
                handlePopup(pageToLoad);
                log.trace("popup initialized [" + (System.currentTimeMillis() - startMillis) + " ms]");
            }
        }
        // close a leftover popup window
        if (!popup && hasPopup()) {
            switchToPopup();
            driver.close();
            switchToMain();
            log.trace("switched to main [" + (System.currentTimeMillis() - startMillis) + " ms]");
        }
        // Settles the calls the page started while it initialised before the test continues.
        waitForDwr();
    }

    protected static String pageUrl(String base, String context, String module, String layout) {
        // Example: module "user" and layout "list" give the page "user.list".
        return pageUrl(base, context, module + "." + layout);
    }

    protected static String pageUrl(String base, String context, String pageToLoad) {
        // A blank context gives "B/user.list" for base "B"; a context such as "/app" gives
        // "B/app/user.list".
        return base + (StringUtils.isNotBlank(context) ? context + "/" : "/") + pageToLoad;
    }

    protected String extractNamespace(String pageName) {
        // Keeps the trailing slash: "admin/user.list" gives "admin/", and a name without a slash
        // gives "", since lastIndexOf returns -1.
        return pageName.substring(0, pageName.lastIndexOf('/') + 1);
    }

    protected String extractModule(String pageName) {
        // Takes the part between the last slash and the first dot: "admin/user.list" gives "user".
        // A name with no dot throws StringIndexOutOfBoundsException because the end index is -1.
        return pageName.substring(pageName.lastIndexOf('/') + 1, pageName.indexOf('.'));
    }

    protected String extractLayout(String pageName) {
        // Everything after the first dot, cut at an optional query: "user.form?userId=3" gives
        // "form", and "user.list" gives "list".
        final String layoutPart = pageName.substring(pageName.indexOf('.') + 1);
        final int paramIdx = layoutPart.indexOf('?');
        if (paramIdx != -1) {
            return layoutPart.substring(0, paramIdx);
        } else {
            return layoutPart;
        }
    }

    protected void loadForm(String moduleName, Integer id) {
        // Example: loadForm("user", 5) fetches "user.form?userId=5" and waits for "user.form"; the
        // wait matches by URL prefix, so the query does not disturb it. A null id becomes the text
        // "null".
        navigateTo(moduleName, "form", "?" + moduleName + "Id=" + id);
    }

    protected void loadGrid(String moduleName) {
        navigateTo(moduleName, "list", "");
    }

    protected void navigateTo(String moduleName, String layoutName, String params) {
        // Fetches directly without handleLogin, so the browser must already be logged in.
        driver.get(baseUrl + contextPath + "/" + moduleName + "." + layoutName + params);
        waitForPage(moduleName + "." + layoutName);
    }

    private void handleNonPopupIE() {

        // add showModalDialog variant with custom event handler support
        StringBuilder buffer = new StringBuilder();
        // xShowModalDialog stores the caller's handler in PopupManager.handler before opening the
        // dialog, so the value later sent back from the popup can be passed to it; it returns
        // true.
        buffer.append("xShowModalDialog = function ( sURL, vArguments, sFeatures, sHandler ) {\n");
        buffer.append("  PopupManager.handler = sHandler;\n");
        buffer.append("  showModalDialog(sURL, vArguments, sFeatures);\n");
        buffer.append("  return true;\n");
        buffer.append("};");
        driver.executeScript(buffer.toString());

        // use own modal dialog implementation
        String jscript = "if (window.showModalDialog) {" +
            "  if (typeof(window.g_selRetVar) == 'undefined') window.g_selRetVar = null;" +
            "  window._UTL_SetSelRetVar = function (val) { " +
            "    window.g_selRetVar = val;" +
            "    try {PopupManager.handler(JSON.parse(window.g_selRetVar));} catch(e) {alert(JSON.stringify(e));}" +
            "  };" +
            "  window.showModalDialog = function( sURL, vArguments, sFeatures) {" +
            "    if ((typeof(window.g_selRetVar) != 'undefined') && (window.g_selRetVar!=null)) {" +
            "      var temp = window.g_selRetVar; window.g_selRetVar = null; return temp;" +
            "    }" +
            "    modalWin = window.open(sURL, 'modal', sFeatures);" +
            "    if (modalWin.opener == null) modalWin.opener = self;" +
            "  };" +
            "}";

        // The replacement showModalDialog opens an ordinary window named modal and sets its
        // opener. When the popup calls _UTL_SetSelRetVar, the value is stored in g_selRetVar and
        // handed, parsed from JSON, to PopupManager.handler, with any error shown as an alert; the
        // next showModalDialog call returns and clears a stored value instead of opening a window.
        driver.executeScript(jscript);
    }

    private void handlePopupIE() {
        // Runs in the popup: before it unloads, it sends window.returnValue as JSON to the
        // opener's _UTL_SetSelRetVar installed by handleNonPopupIE; nothing is sent when the
        // opener lacks that function.
        String jscript = "window.attachEvent(\"onbeforeunload\", function _selhandler() {" +
            "  if (window.opener && window.opener._UTL_SetSelRetVar) {" +
            "    window.opener._UTL_SetSelRetVar(JSON.stringify(window.returnValue));" +
            "  }" +
            "});";
        driver.executeScript(jscript);
    }

    private void handlePopup(String pageToLoad) {
        // disable modal window
        driver.executeScript("hasModalWindow = function() { return false; };");
        // For popupList and popupForm pages, an unload observer calls the page's
        // delayedWindowFocus with 150 bound as its first argument through curry; both branches
        // register the same script.
        if (pageToLoad.contains(".popupList")) {
            driver.executeScript("Event.observe(window, \"unload\", delayedWindowFocus.curry(150));");
        } else if (pageToLoad.contains(".popupForm")) {
            driver.executeScript("Event.observe(window, \"unload\", delayedWindowFocus.curry(150));");
        }
        // An empty onbeforeunload keeps the popup from raising a leave-page prompt when it closes.
        driver.executeScript("window.onbeforeunload = function() {};");
    }


    protected void waitForPage(String pageToLoad) {
        // The three-argument overload also records the loaded window as main.
        waitForPage(baseUrl, contextPath, pageToLoad);
    }

    /**
     * Wait until page is loaded and remember its window as the main one
     */
    protected void waitForPage(String base, String context, String pageToLoad) {
        waitForPage(base, context, pageToLoad, false);
        // Only this non-popup path updates parent, so windows waited for through waitForPopup
        // never become the main window.
        parent = driver.getWindowHandle();
    }

    protected void waitForPopup(String pageToLoad) {
        waitForPopup(baseUrl, contextPath, pageToLoad);
    }

    protected void waitForPopup(String base, String context, String pageModule, String pageLayout) {
        waitForPopup(base, context, pageModule + "." + pageLayout);
    }

    /**
     * Switch to popup and wait until is loaded
     */
    protected void waitForPopup(String base, String context, String pageToLoad) {

        // Switching comes first so the load wait and script injection below run inside the popup.
        switchToPopup();

        String url = pageUrl(base, context, pageToLoad);
        // Fails when switchToPopup left the driver on the main window.
        Assert.assertFalse("Cannot find popup window '" + url + "'", parent.equals(driver.getWindowHandle()));

        waitForPage(base, context, pageToLoad, true);
    }

    public void andWait() {
        // Uses the configured dwrDelay and domDelay.
        waitForDwr(dwrDelay);
    }
    
    public void andWait(long initialDelay) {
        // This overload pauses a fixed 20 ms for the DOM rather than domDelay.
        andWait(initialDelay, 20);
    }

    public void andWait(long initialDelay, long dom) {
        waitForDwr(initialDelay, dom);
    }

    protected void waitForDwr() {
        waitForDwr(dwrDelay);
    }

    protected void waitForDwr(long delay) {
        waitForDwr(delay, domDelay);
    }

    /**
     * Wait for DWR response and DOM rearrange
     *
     * @param delay initial pause in ms
     * @param dom   pause for DOM rearrange in ms
     */
    protected void waitForDwr(long delay, long dom) {
        // Minimum time is delay plus dom, 100 ms with the defaults of 50 and 50. The poll waits up
        // to pageLoadDelay seconds for #messageZone to be absent or hidden; a timeout, itself a
        // WebDriverException, is logged and followed by a second delay instead of failing the
        // test.
        pause(delay);
        try {
            new WebDriverWait(driver, pageLoadDelay, 50).until(new DwrFinishedCondition());
        } catch (WebDriverException e) {
            log.trace("exception while waiting for dwr [" + (System.currentTimeMillis() - startMillis) + " ms]", e);
            pause(delay);
        }

        pause(dom);
        log.trace("waiting for dwr finished [" + (System.currentTimeMillis() - startMillis) + " ms]");
    }

    protected Alert waitForAlert() {
        // The first attempt plus up to 19 more, each after 100 ms, so about 1.9 seconds at most;
        // null means no alert appeared.
        Alert result = getAlert();
        int count = 20;
        while (result == null && --count > 0) {
            pause(100);
            result = getAlert();
        }
        return result;
    }

    protected Alert getAlert() {
        try {
            // Any failure to switch, including no alert being open, yields null instead of an
            // exception.
            return driver.switchTo().alert();
        } catch (Exception e) {
            return null;
        }

    }

    // ========================== exists and visible asserts ============================

    protected boolean exists(String id) {
        return exists(By.id(id));
    }

    protected boolean exists(By by) {
        // findElements returns an empty list instead of throwing, which makes this the
        // non-throwing presence check.
        return !driver.findElements(by).isEmpty();
    }

    protected boolean visible(String id) {
        return visible(By.id(id));
    }

    protected boolean visible(By by) {
        // $ throws NoSuchElementException for a missing element, which is why the assertVisible
        // methods check existence first for a readable message.
        return $(by).isDisplayed();
    }

    protected void assertExists(By by) {
        Assert.assertTrue("Element '" + by + "' doesn't exist", exists(by));
    }

    protected void assertExists(String id) {
        Assert.assertTrue("Element '" + id + "' doesn't exist", exists(id));
    }

    protected void assertVisible(By by) {
        assertExists(by);
        Assert.assertTrue("Element '" + by + "' must be visible", visible(by));
    }

    protected void assertVisible(String id) {
        assertExists(id);
        Assert.assertTrue("Element '" + id + "' must be visible", visible(id));
    }

    protected void assertHidden(By by) {
        // A missing element counts as hidden.
        if (exists(by)) {
            Assert.assertFalse("Element '" + by + "' must be hidden", visible(by));
        }
    }

    protected void assertHidden(String id) {
        if (exists(id)) {
            Assert.assertFalse("Element '" + id + "' must be hidden", visible(id));
        }
    }

    // =================================== View table asserts and actions =============

    protected void setEntryTableFieldValue(final String entryTableProperty, final String entryTableField,
            final String value) throws Exception {
        // Example: ("items", "price") sets the property "itemsTemplate.price", whose view id is
        // "v-itemsTemplate-price".
        setFieldValue(entryTableProperty + "Template." + entryTableField, value);
    }

    // ============================ assert view inputs, trs and table rows

    protected void assertReadonlyView(String id) {
        // Passes when the v- wrapper exists while no element carries the bare id itself.
        assertExists($view(id));
        Assert.assertFalse("View '" + id + "' should be readonly", exists(id));
    }

    protected void assertReadonly(String id) {
        assertExists(id);
        // Selenium reports a present boolean attribute as "true" and an absent one as null, so
        // only a present readonly attribute passes.
        Assert.assertTrue("Element with '" + id + "' should be readonly", "true".equals($(id).getAttribute("readonly")));
    }

    protected void assertDisabled(String id) {
        assertExists(id);
        Assert.assertFalse("Element with '" + id + "' should be disabled", $(id).isEnabled());
    }

    protected void assertEnabled(String id) {
        assertExists(id);
        Assert.assertTrue("Element with '" + id + "' should be enabled", $(id).isEnabled());
    }

    protected void assertTitle(String titleKey) {
        // Looks the title up in the configured locale; the browser title must end with it.
        String title = messageSource.getMessage(titleKey, null, locale);
        Assert.assertNotNull("Title key '" + titleKey + "' is not defined", title);
        Assert.assertTrue("Page title must end with '" + title + "'. Page title was: '" + driver.getTitle() + "'",
                driver.getTitle().endsWith(title));
    }

    protected void assertTitle() {
        // Key from the page after its last slash: "admin/user.form" gives "user.form.title".
        String titlePrefix = page.substring(page.lastIndexOf('/') + 1);
        assertTitle(titlePrefix + ".title");
    }

    protected void assertNotExists(By by) {
        Assert.assertFalse("Element '" + by + "' exists", exists(by));
    }

    protected void assertNotExists(String id) {
        Assert.assertFalse("Element '" + id + "' exists", exists(id));
    }

    protected void assertExistsView(String property) {
        Assert.assertTrue("View '" + property + "' doesn't exist", exists($view(property)));
    }

    protected void assertNotExistsView(String property) {
        Assert.assertFalse("View '" + property + "' exists", exists($view(property)));
    }

    protected void assertVisibleView(String property) {
        assertExistsView(property);
        Assert.assertTrue("View '" + property + "' must be visible", visible($view(property)));
    }

    protected void assertHiddenView(String property) {
        if (exists($view(property))) {
            Assert.assertFalse("View '" + property + "' must be hidden", visible($view(property)));
        }
    }

    protected void assertExistsColumn(String property) {
        Assert.assertTrue("Column '" + property + "' doesn't exist", exists($column(property)));
    }

    protected void assertNotExistsColumn(String property) {
        Assert.assertFalse("Column '" + property + "' exists", exists($column(property)));
    }

    protected void assertVisibleColumn(String property) {
        assertExistsColumn(property);
        Assert.assertTrue("Column '" + property + "' must be visible", visible($column(property)));
    }

    protected void assertHiddenColumn(String property) {
        if (exists($column(property))) {
            Assert.assertFalse("Column '" + property + "' must be hidden", visible($column(property)));
        }
    }

    protected void assertExistsFilter(String filter) {
        Assert.assertTrue("Filter '" + filter + "' doesn't exist", exists($filter(filter)));
    }

    protected void assertNotExistsFilter(String filter) {
        Assert.assertFalse("Filter '" + filter + "' exists", exists($filter(filter)));
    }

    protected void assertVisibleFilter(String filter) {
        assertExistsFilter(filter);
        Assert.assertTrue("Filter '" + filter + "' must be visible", visible($filter(filter)));
    }

    protected void assertHiddenFilter(String filter) {
        if (exists($filter(filter))) {
            Assert.assertFalse("Filter '" + filter + "' must be hidden", visible($filter(filter)));
        }
    }

    protected void openFilterPopup() {
        // Clicks the form-filter filter, then waits for the filter popup: page "admin/user.list"
        // gives "admin/userFilter.popupForm".
        $Filter("form-filter").click();
        switchToPopup();
        String filterPage = page.substring(0, page.lastIndexOf('.')) + "Filter.popupForm";
        waitForPopup(filterPage);
    }

    protected void closeFilterPopup() {
        // ESC goes to the element with id core in the current window, the popup; the 100 ms pause
        // comes before switching back.
        sendKeys(Keys.ESCAPE);
        pause(100);
        switchToMain();
    }

    protected boolean hasPopup() {
        // Same test as WaitForPopupCondition, answered at once without waiting.
        for (String win : driver.getWindowHandles()) {
            if (!win.equals(parent)) {
                return true;
            }
        }
        return false;
    }

    protected void assertFilterTitle() {
        // Key from the module part between the last slash and last dot: "admin/user.list" gives
        // "userFilter.popupForm.title".
        String titlePrefix = page.substring(page.lastIndexOf('/') + 1, page.lastIndexOf('.'));
        assertTitle(titlePrefix + "Filter.popupForm.title");
    }

    protected void assertLocalized() {
        assertLocalized(driver.getPageSource());
    }

    /**
     * Tags that get a native click even in Internet Explorer; see click(WebElement).
     */
    private static final Set<String> formElements = CollectionUtils.newSet("input", "button", "option");

    protected AbstractSeleniumTest click(String id) {
        click($(id));
        return this;
    }

    protected AbstractSeleniumTest click(By by) {
        click($(by));
        return this;
    }

    protected AbstractSeleniumTest click(WebElement element) {
        // Native click for input, button and option in any browser and for every element outside
        // Internet Explorer; Firefox first receives the key X sent to the element. Other Internet
        // Explorer elements are clicked through Actions, 10 pixels right of the element's middle.
        if (formElements.contains(element.getTagName().toLowerCase()) || !(driver instanceof InternetExplorerDriver)) {
            if (driver instanceof FirefoxDriver) {
                element.sendKeys("X");
            }
            element.click();
        } else {
            Actions builder = new Actions(driver);
            builder.moveToElement(element).moveByOffset(10, 0).click().perform();
        }
        return this;
    }

    protected AbstractSeleniumTest sendKeys(By by, String text) {
        sendKeys($(by), text);
        return this;
    }

    protected AbstractSeleniumTest sendKeys(WebElement element, String text) {
        // Clears first, so the text replaces the field's content rather than being appended.
        element.clear();
        element.sendKeys(text);
        return this;
    }

    protected AbstractSeleniumTest sendKeys(CharSequence... keys) {
        // Keys without a target go to the element with id core; setFieldValue uses this to send
        // TAB after filling a field.
        $("core").sendKeys(keys);
        return this;
    }

    protected AbstractSeleniumTest uncheck(WebElement chkbox) {
        // Clicks only when isChecked reports true, so an unchecked box stays as it is.
        if (isChecked(chkbox)) {
            click(chkbox);
        }
        return this;
    }

    protected AbstractSeleniumTest check(WebElement chkbox) {
        // Clicks when the checked attribute is absent or "false"; unlike isChecked, isSelected is
        // not consulted.
        String checked = chkbox.getAttribute("checked");
        if (checked == null || "false".equals(checked)) {
            click(chkbox);
        }
        return this;
    }

    protected boolean isChecked(WebElement chkbox) {
        String checked = chkbox.getAttribute("checked");
        // Checked when the attribute reads "true" or Selenium reports the element selected.
        return ((checked != null && "true".equals(checked)) || chkbox.isSelected());
    }

    protected void assertGridSize(int size) {
        // Defaults to the current page's module, table id "g-table-" plus module.
        assertGridSize(module, size);
    }

    protected void assertGridSize(String tableModule, int size) {
        WebElement table = $Table(tableModule);
        assertGridSize(table, size);
    }

    /**
     * Call waitForDwr or pause on driver to have updated table
     */
    protected void assertBeanTableSize(String property, int size) {
        WebElement table = $View(property);
        assertGridSize(table, size);
    }

    protected void assertGridSize(WebElement table, int size) {
        Assert.assertNotNull(table);
        // Counts tr elements that are direct children of a tbody inside the table.
        Assert.assertEquals("Grid table must have " + size + " rows", size, table.findElements(By.cssSelector("tbody > tr")).size());
    }

    protected void assertGridValues(int row, String... values) {
        assertGridValues(module, row, values);
    }

    protected void assertGridValues(String tableModule, int row, String... values) {
        WebElement table = $Table(tableModule);
        assertGridValues(table, row, values);
    }

    /**
     * Call waitForDwr before this method
     */
    protected void assertBeanTableValues(String property, int row, String... values) {
        WebElement table = $View(property);
        assertGridValues(table, row, values);
    }

    protected void assertGridValues(WebElement table, int row, String... values) {
        Assert.assertNotNull(table);
        List<WebElement> rows = table.findElements(By.cssSelector("tbody > tr"));
        // Rows count from 1. Cells are compared in order until the values run out; extra cells are
        // ignored. Example: values ("a", "~b.*") require cell 1 to normalize to "a" and cell 2 to
        // match "b.*".
        Assert.assertTrue("Grid table must have at least " + row + " rows", rows.size() >= row);
        int index = 0;
        for (WebElement td : rows.get(row - 1).findElements(By.tagName("td"))) {
            if (index >= values.length) {
                break;
            }
            String actual = columnValue(td);
            String expected = values[index++];
            // index was already incremented, so the message numbers columns from 1.
            assertEqualsNormalized("[column" + index + "]: Expected value was '"
                    + expected + "', actual value is '" + actual + "'", expected, actual);
        }
    }

    protected void assertGridSortedBy(String col) {
        assertGridSortedBy(module, col);
    }

    protected void assertGridSortedBy(String tableModule, String col) {
        WebElement table = $THead(tableModule);
        assertSortedBy(table, col);
    }

    protected void assertBeanTableSortedBy(String property, String col) {
        WebElement table = $View(property);
        assertSortedBy(table, col);
    }

    protected void assertSortedBy(WebElement table, String col) {
        Assert.assertNotNull("Grid table '" + table.getAttribute("id") + "' must have header", table);
        // The column is found page-wide by id "td-" plus col, and its class must contain
        // "sortable"; the table only supplies its id to the messages.
        WebElement column = $Column(col);
        Assert.assertTrue("Grid table '" + table.getAttribute("id") + "' must be sorted by '" + col + "'",
                column.getAttribute("class").contains("sortable"));
    }

    protected String columnValue(WebElement td) {
        // Precedence: text of the first link, read with the same span rule inside it, else the
        // first span's text, else the cell's text.
        if (!td.findElements(By.tagName("a")).isEmpty()) {
            return columnValue(td.findElement(By.tagName("a")));
        }
        if (!td.findElements(By.tagName("span")).isEmpty()) {
            return td.findElement(By.tagName("span")).getText();
        }
        return td.getText();
    }

    protected AbstractSeleniumTest clickDeleteRowAction(int row) {
        clickDeleteRowAction(module, row);
        return this;
    }

    protected AbstractSeleniumTest clickDeleteRowAction(String tableModule, int row) {
        WebElement table = $Table(tableModule);
        clickDeleteRowAction(table, row);
        return this;
    }
    
    protected AbstractSeleniumTest clickBeanTableDeleteRowAction(String property, int row) {
        WebElement table = $View(property);
        clickDeleteRowAction(table, row);
        return this;
    }

    protected AbstractSeleniumTest clickDeleteRowAction(WebElement table, int row) {
        Assert.assertNotNull(table);
        // nth-child counts from 1, so row 1 is the first tr; the remove icon is found by class
        // icon-remove inside that row.
        List<WebElement> rows = table.findElements(By.cssSelector("tbody > tr:nth-child(" + row + ")"));
        Assert.assertFalse("Grid table does not have " + row + " row", rows.isEmpty());
        click(rows.get(0).findElement(By.cssSelector(".icon-remove")));
        return this;
    }

    protected AbstractSeleniumTest clickTableRow(int row) {
        clickTableRow(module, row);
        return this;
    }

    protected AbstractSeleniumTest clickTableRow(String tableModule, int row) {
        // Clicking a row means clicking its first cell.
        clickTableCell(tableModule, row, 1);
        return this;
    }

    protected AbstractSeleniumTest clickTableRow(WebElement table, int row) {
        clickTableCell(table, row, 1);
        return this;
    }

    /**
     * Click first column in row of table
     *
     * @param property
     * @param row
     */
    protected AbstractSeleniumTest clickBeanTableRow(String property, int row) {
        clickBeanTableCell(property, row, 1);
        return this;
    }

    protected AbstractSeleniumTest clickTableCell(int row, int col) {
        clickTableCell(module, row, col);
        return this;
    }

    protected AbstractSeleniumTest clickTableCell(String tableModule, int row, int col) {
        WebElement table = $Table(tableModule);
        clickTableCell(table, row, col);
        return this;
    }

    /**
     * Click col-th column in row of table
     *
     * @param property
     * @param row
     * @param col
     */
    protected AbstractSeleniumTest clickBeanTableCell(String property, int row, int col) {
        WebElement table = $View(property);
        clickTableCell(table, row, col);
        return this;
    }

    protected AbstractSeleniumTest clickTableCell(WebElement table, int row, int col) {
        Assert.assertNotNull(table);
        List<WebElement> rows = table.findElements(By.cssSelector("tbody > tr"));
        // Both row and col count from 1.
        Assert.assertTrue("Grid table must have at least " + row + " rows", rows.size() >= row);
        List<WebElement> cols = rows.get(row - 1).findElements(By.tagName("td"));
        Assert.assertTrue("Grid table row must have at least " + col + " columns", cols.size() >= col);
        click(cols.get(col - 1));
        return this;
    }

    protected AbstractSeleniumTest clickTableLink(int row, int col) {
        clickTableLink(module, row, col);
        return this;
    }

    protected AbstractSeleniumTest clickTableLink(String tableModule, int row, int col) {
        clickTableCellElement(tableModule, row, col, "a");
        return this;
    }

    protected AbstractSeleniumTest clickTableCellElement(String tableModule, int row, int col, String tag) {
        WebElement table = $Table(tableModule);
        clickTableCellElement(table, row, col, tag);
        return this;
    }

    protected AbstractSeleniumTest clickBeanTableCellElement(String property, int row, int col, String tag) {
        WebElement table = $View(property);
        clickTableCellElement(table, row, col, tag);
        return this;
    }

    protected AbstractSeleniumTest clickTableCellElement(WebElement table, int row, int col, String tag) {

        Assert.assertNotNull(table);
        List<WebElement> rows = table.findElements(By.cssSelector("tbody > tr"));
        Assert.assertTrue("Grid table must have at least " + row + " rows", rows.size() >= row);
        List<WebElement> cols = rows.get(row - 1).findElements(By.tagName("td"));
        Assert.assertTrue("Grid table row must have at least " + col + " columns", cols.size() >= col);

        // findElement throws NoSuchElementException when the cell has no element with that tag.
        WebElement element = cols.get(col - 1).findElement(By.tagName(tag));
        Assert.assertNotNull("Grid table cell must contain element: " + tag, element);
        click(element);
        return this;
    }

    protected AbstractSeleniumTest clickTableHeader(String col) {
        clickTableHeader(module, col);
        return this;
    }

    protected AbstractSeleniumTest clickTableHeader(String tableModule, String col) {
        WebElement header = $THead(tableModule);
        clickTableHeader(header, col);
        return this;
    }

    protected AbstractSeleniumTest clickBeanTableHeader(String property, String col) {
        WebElement table = $View(property);
        // Bean tables are found through their v- view, so the thead is taken from inside it.
        clickTableHeader(table.findElement(By.tagName("thead")), col);
        return this;
    }

    protected AbstractSeleniumTest clickTableHeader(WebElement header, String col) {
        Assert.assertNotNull(header);
        // The header must contain a row; the clicked element is then found page-wide by id "td-"
        // plus col through $Column.
        List<WebElement> rows = header.findElements(By.tagName("tr"));
        Assert.assertFalse("Grid table must have header", rows.isEmpty());
        WebElement column = $Column(col);
        Assert.assertNotNull("Grid table must have at column '" + col + "'", col);
        click(column);
        return this;
    }


    protected void assertFieldContent(String property, String expected) {
        WebElement view = $View(property);
        // Read-only fields show their value in an input-span element, compared here after
        // normalization.
        WebElement content = view.findElement(By.className("input-span"));
        assertEqualsNormalized(expected, content.getText());
    }
    
    protected AbstractSeleniumTest checkBeanTableHeaderCheckbox(String property) {
        // Example: property "items" gives "items[].checkbox-action", which $column turns into the
        // id "td-items[]-checkbox-action".
        check($Column(property + "[].checkbox-action").findElement(By.cssSelector("input.header-checkbox")));
        return this;
    }
    
    protected AbstractSeleniumTest uncheckBeanTableHeaderCheckbox(String property) {
        uncheck($Column(property + "[].checkbox-action").findElement(By.cssSelector("input.header-checkbox")));
        return this;
    }
    
    protected AbstractSeleniumTest checkBeanTableCheckbox(String property, int row) {
        List<WebElement> rows = $View(property).findElements(By.cssSelector("tbody > tr"));
        Assert.assertTrue("Grid table must have at least " + row + " rows", rows.size() >= row);
        // A CSS selector locates the entry checkbox in the row's cells.
        List<WebElement> chbox = rows.get(row - 1).findElements(By.cssSelector("td > input.entry-checkbox"));
        // Exactly one entry checkbox must sit in the row, counted from 1.
        Assert.assertEquals("Grid table row must contain exactly 1 checkbox-action column", 1, chbox.size());
        check(chbox.get(0));
        return this;
    }
    
    protected AbstractSeleniumTest uncheckBeanTableCheckbox(String property, int row) {
        List<WebElement> rows = $View(property).findElements(By.cssSelector("tbody > tr"));
        Assert.assertTrue("Grid table must have at least " + row + " rows", rows.size() >= row);
        List<WebElement> chbox = rows.get(row - 1).findElements(By.cssSelector("td > input.entry-checkbox"));
        Assert.assertEquals("Grid table row must contain exactly 1 checkbox-action column", 1, chbox.size());
        uncheck(chbox.get(0));
        return this;
    }
    
    
    protected void assertFieldValue(String property, String expected) throws Exception {
        WebElement viewElt = $View(property);
        assertFieldValue(viewElt, property, expected);
    }

    protected void assertFieldValue(WebElement viewElt, String property, String expected) throws Exception {
        // The read path mirrors setFieldValue's dispatch; POPUPWIN compares the visible text
        // input, and READONLY finds the view again by property to read its input-span.
        switch (fieldType(viewElt)) {
            case TEXT:
            case PASSWORD:
            case NUMBER:
            case CURRENCY:
            case HIDDEN:
            case TIME:
            case DATE:
                assertTextValue(viewElt, expected);
                break;
            case DATETIME:
                assertDatetimeValue(viewElt, expected);
                break;
            case CHECKBOX:
                assertCheckboxValue(viewElt, expected);
                break;
            case SELECT:
                assertSelectValue(viewElt, expected);
                break;
            case TEXTAREA:
                assertTextareaValue(viewElt, expected);
                break;
            case FLAGS:
                assertFlagsValue(viewElt, expected);
                break;
            case RADIO:
                assertRadioValue(viewElt, expected);
                break;
            case POPUPWIN:
                assertTextValue(viewElt, expected);
                break;
            case READONLY:
                assertFieldContent(property, expected);
                break;
            default:
                // UNKNOWN from fieldType ends here.
                Assert.fail("Cannot find supported field element");
                break;
        }
    }

    // ============================== set field value ================================

    protected void setFieldValue(String property, String desired) throws Exception {
        setFieldValue(property, desired, dwrDelay);
    }

    protected void setFieldValue(String property, String desired, long delay) throws Exception {
        setFieldValue(property, desired, delay, domDelay);
    }

    protected void setFieldValue(String property, String desired, long delay, long dom) throws Exception {

        // Sequence: find the view, set the value, send TAB to core so the page reacts, let
        // waitForDwr settle, then read back; desired must match what the page displays after
        // normalization, or start with "~".
        WebElement viewElt = $View(property);
        setFieldValue(viewElt, property, desired);
        sendKeys(Keys.TAB);
        waitForDwr(delay, dom);
        assertFieldValue(viewElt, property, desired);
    }

    public void setFilterValue(String filterName, String desired) throws Exception {
        setFilterValue(filterName, desired, dwrDelay);
    }

    public void setFilterValue(String filterName, String desired, long delay) throws Exception {
        setFilterValue(filterName, desired, delay, domDelay);
    }

    public void setFilterValue(String filterName, String desired, long delay, long dom) throws Exception {

        // Unlike setFieldValue, the value is not read back.
        WebElement viewElt = $Filter(filterName);
        setFieldValue(viewElt, filterName, desired);
        sendKeys(Keys.TAB);
        waitForDwr(delay, dom);
    }

    /**
     * Set boolean filter to true
     */
    protected void checkFilter(String filterName) throws Exception {
        checkFilter(filterName, dwrDelay);
    }

    protected void checkFilter(String filterName, long delay) throws Exception {
        checkFilter(filterName, delay, domDelay);
    }

    protected void checkFilter(String filterName, long delay, long dom) throws Exception {

        WebElement viewElt = $Filter(filterName);
        // The first input in the filter is checked; fieldType then sees a single checkbox, and the
        // read-back expects "true".
        check(viewElt.findElement(By.tagName("input")));
        waitForDwr(delay, dom);
        assertFieldValue(viewElt, filterName, "true");
    }

    /**
     * Set boolean filter to false
     */
    protected void uncheckFilter(String filterName) throws Exception {
        uncheckFilter(filterName, dwrDelay);
    }

    protected void uncheckFilter(String filterName, long delay) throws Exception {
        uncheckFilter(filterName, delay, domDelay);
    }

    protected void uncheckFilter(String filterName, long delay, long dom) throws Exception {

        WebElement viewElt = $Filter(filterName);
        // Mirror of checkFilter; the read-back expects "false", meaning unchecked.
        uncheck(viewElt.findElement(By.tagName("input")));
        waitForDwr(delay, dom);
        assertFieldValue(viewElt, filterName, "false");
    }

    protected void setFieldValue(WebElement viewElt, String property, String desired) throws Exception {
        // Dispatch mirrors assertFieldValue; READONLY sets nothing, so setFieldValue on it only
        // compares the shown content with desired.
        switch (fieldType(viewElt)) {
            case TEXT:
            case PASSWORD:
            case NUMBER:
            case CURRENCY:
            case HIDDEN:
            case TIME:
            case DATE:
                setTextValue(viewElt, desired);
                break;
            case DATETIME:
                setDatetimeValue(viewElt, desired);
                break;
            case CHECKBOX:
                setCheckboxValue(viewElt, desired);
                break;
            case SELECT:
                setSelectValue(viewElt, desired);
                break;
            case TEXTAREA:
                setTextareaValue(viewElt, desired);
                break;
            case FLAGS:
                setFlagsValue(viewElt, desired);
                break;
            case RADIO:
                setRadioValue(viewElt, desired);
                break;
            case POPUPWIN:
                setPopupWinValue(viewElt, desired);
                break;
            case READONLY:
                break;
            default:
                Assert.fail("Cannot find supported field element [" + property + "]");
                break;
        }
    }

    protected void setPopupWinValue(WebElement viewElt, String desired) {
        // Empty or null clears the field: the pointer moves over the input at 5 pixels from its
        // top-left corner, then clicks the element with class icon-remove-sign.
        if (StringUtils.isEmpty(desired)) {
            new Actions(driver).moveToElement(viewElt.findElement(By.tagName("input")), 5, 5).moveToElement(viewElt.findElement(By.className("icon-remove-sign")))
                    .click()
                    .perform();
        } else {
            // icon-list opens the lookup popup; its context, namespace and module come from the
            // page's own script objects through viewProperty.
            click(viewElt.findElement(By.className("icon-list")));

            String popupContext = popupContext(viewElt);
            String popupNamespace = popupNamespace(viewElt);
            String popupModule = popupModule(viewElt);

            log.debug("popupContext: " + popupContext);
            log.debug("popupModule: " + popupModule);

            // The popup page is the module plus ".popupList" under the path built by pageContext;
            // waitForPopup switches into it.
            waitForPopup(baseUrl, pageContext(popupContext, popupNamespace), popupModule, "popupList");

            //filter grid with name
            searchFor(desired);

            //click first row
            clickTableRow(popupModule, 1);

            // Back to the stored main window; this method does not close the popup.
            switchToMain();
        }
    }

    protected String pageContext(String pageContext, String pageNamespace) {
        // Examples: ("/app/sub", "ns") splits at the second slash and gives "/app/sub/ns";
        // ("/app", null) gives "/app"; a blank first argument uses contextPath, so ("", "ns")
        // gives contextPath plus "/ns".
        int namespaceSlash = (StringUtils.isNotBlank(pageContext)) ? pageContext.indexOf('/', 1) : -1;
        String extractedNamespace;
        if (namespaceSlash != -1) {
            extractedNamespace = pageContext.substring(namespaceSlash);
        } else {
            extractedNamespace = "";
        }
        String context;
        if (StringUtils.isBlank(pageContext)) {
            context = this.contextPath;
        } else if (namespaceSlash != -1) {
            context = pageContext.substring(0, namespaceSlash);
        } else {
            context = pageContext;
        }
        return context + extractedNamespace + (StringUtils.isNotBlank(pageNamespace) ? "/" + pageNamespace : "");
    }

    protected void searchFor(String desired) {
        searchFor(desired, dwrDelay);
    }

    protected void searchFor(String desired, long delay) {
        searchFor(desired, delay, domDelay);
    }

    protected void searchFor(String desired, long delay, long dom) {

        // The exists check avoids the failure $Filter would raise; without a search filter nothing
        // is typed.
        if (exists($filter("search"))) {
            WebElement search = $Filter("search");
            sendKeys(search.findElement(By.tagName("input")), desired);
            waitForDwr(delay, dom);
        }
    }

    protected void switchToPopup() {

        // Two waits: first until another handle exists, then until switching to it succeeds, both
        // within pageLoadDelay seconds polling every 50 ms. With several other windows, the first
        // handle the driver lists is taken.
        new WebDriverWait(driver, pageLoadDelay, 50).until(new WaitForPopupCondition(parent));
        // A window still on its way to its page may refuse the switch for a moment.
        new WebDriverWait(driver, pageLoadDelay, 50).ignoring(WebDriverException.class).until(new ExpectedCondition<Boolean>() {
            @Override
            public Boolean apply(WebDriver d) {
                for (String win : d.getWindowHandles()) {
                    if (!win.equals(parent)) {
                        d.switchTo().window(win);
                        return true;
                    }
                }
                return false;
            }
        });
    }

    protected void switchToMain() {
        // Does nothing before a main window is known. Internet Explorer gets 250 ms pauses on both
        // sides of the switch; other browsers focus the window by script.
        if (parent != null) {
            if (driver instanceof InternetExplorerDriver) {
                pause(250);
            }
            driver.switchTo().window(parent);
            if (driver instanceof InternetExplorerDriver) {
                pause(250);
            } else {
                driver.executeScript("window.focus();");
            }
        }
    }

    protected String popupModule(WebElement viewElt) {
        // The page's property must be a string or null, or the cast throws ClassCastException.
        return (String) viewProperty(viewElt, "popupInfo.module");
    }

    protected String popupContext(WebElement viewElt) {
        return (String) viewProperty(viewElt, "popupInfo.context");
    }

    protected String popupNamespace(WebElement viewElt) {
        return (String) viewProperty(viewElt, "popupInfo.namespace");
    }

    protected Object viewProperty(WebElement viewElt, String prop) {
        String id = viewElt.getAttribute("id");
        // Ids starting with "i-" come from $filter, so those are read through the page's $Filter
        // object and others through $View; prop is appended as a property path such as
        // "popupInfo.module".
        if (id.startsWith("i-")) {
            return driver.executeScript("return $Filter($('" + id + "'))." + prop);
        } else {
            return driver.executeScript("return $View($('" + id + "'))." + prop);
        }
    }


    // ========================== select fields ========================================

    protected void setSelectValue(WebElement viewElt, String desired) {
        WebElement select = viewElt.findElement(By.tagName("select"));
        selectValue(select, desired);
    }

    protected void assertSelectValue(WebElement viewElt, String expected) {
        WebElement select = viewElt.findElement(By.tagName("select"));
        assertSelected(select, expected);
    }

    protected void selectValue(WebElement select, String val) {
        // Matches on normalized value or visible text and clicks the first match. No match leaves
        // the selection unchanged, which the read-back in setFieldValue then reports.
        String newVal = normalize(val);
        List<WebElement> options = select.findElements(By.tagName("option"));
        for (WebElement option : options) {
            String value = normalize(option.getAttribute("value"));
            String text = normalize(option.getText());
            if (newVal.equals(value) || newVal.equals(text)) {
                click(option);
                break;
            }
        }
    }

    protected void assertSelected(WebElement select, String expected) {
        List<WebElement> options = select.findElements(By.tagName("option"));
        // Every selected option must match; with none selected the assertion passes.
        for (WebElement option : options) {
            if (option.isSelected()) {
                String expValue = normalize(expected);
                String value = normalize(option.getAttribute("value"));
                String text = normalize(option.getText());
                Assert.assertTrue("[" + select.getAttribute("id") + "]: Expected value '" + expected
                        + "' doesn't match actual values '" + option.getText() + "'/'" + option.getAttribute("value") + "'",
                        expValue.equals(value) || expValue.equals(text));
            }
        }
    }

    // ================================== radio and flags ========================================

    protected void setRadioValue(WebElement viewElt, String desired) {
        List<WebElement> inputs = viewElt.findElements(By.tagName("input"));
        for (WebElement radio : inputs) {
            String value = normalize(radio.getAttribute("value"));
            // Clicks the first input whose normalized value equals desired; none matching clicks
            // nothing.
            if (value.equals(normalize(desired))) {
                click(radio);
                break;
            }
        }
    }

    protected void assertRadioValue(WebElement viewElt, String expected) {
        List<WebElement> inputs = viewElt.findElements(By.tagName("input"));
        for (WebElement radio : inputs) {
            // Only the first checked input is compared; with none checked the assertion passes.
            if (isChecked(radio)) {
                assertEqualsNormalized("[" + viewElt.getAttribute("id") + "]: Expected value '" + expected
                        + "' doesn't match actual value '" + radio.getAttribute("value") + "'", expected,
                        radio.getAttribute("value"));
                break;
            }
        }
    }

    protected void setFlagsValue(WebElement viewElt, String desired) {
        Set<String> values = new HashSet<String>();
        // Example: "A, b" gives {"a", "b"}. Each flag is unchecked first and checked again if
        // listed, so unlisted flags end unchecked; an empty string gives {""}.
        for (String val : desired.split("[,]")) {
            values.add(normalize(val));
        }
        List<WebElement> inputs = viewElt.findElements(By.cssSelector("label > input"));
        for (WebElement flag : inputs) {
            String value = normalize(flag.getAttribute("value"));
            uncheck(flag);
            if (values.contains(value)) {
                check(flag);
            }
        }
    }

    protected void assertFlagsValue(WebElement viewElt, String expected) {
        List<WebElement> inputs = viewElt.findElements(By.cssSelector("label > input"));
        StringBuilder value = new StringBuilder();
        // Checked values are joined by commas in page order without spaces, and only the whole
        // string is normalized, so expected "a,c" matches checked A and C while "c,a" or "a, c" do
        // not.
        for (WebElement flag : inputs) {
            if (isChecked(flag)) {
                if (value.length() != 0) {
                    value.append(",");
                }
                value.append(flag.getAttribute("value"));
            }
        }
        assertEqualsNormalized("[" + viewElt.getAttribute("id") + "]: Expected value '" + expected
                + "' doesn't match actual value '" + value.toString() + "'", expected, value.toString());
    }

    // ============================== textareas ==============================================

    protected void setTextareaValue(WebElement viewElt, String desired) {
        WebElement textarea = viewElt.findElement(By.tagName("textarea"));
        sendKeys(textarea, desired);
    }

    protected void assertTextareaValue(WebElement viewElt, String expected) {
        WebElement textarea = viewElt.findElement(By.tagName("textarea"));
        assertEqualsNormalized("[" + viewElt.getAttribute("id") + "]: Expected value '" + expected
                + "' doesn't match actual value '" + textarea.getAttribute("value") + "'", expected,
                textarea.getAttribute("value"));
    }

    // =============================== checkboxes ================================================

    protected void setCheckboxValue(WebElement viewElt, String desired) {
        WebElement input = viewElt.findElement(By.tagName("input"));
        uncheck(input);
        // Unchecks first, then checks for "true" in any case or for the input's own value; any
        // other text, such as "false", leaves it unchecked.
        if ("true".equalsIgnoreCase(desired) || desired.equalsIgnoreCase(input.getAttribute("value"))) {
            check(input);
        }
    }

    protected void assertCheckboxValue(WebElement viewElt, String expected) {
        WebElement input = viewElt.findElement(By.tagName("input"));
        String id = input.getAttribute("id");
        // Same rule as setCheckboxValue, read without changing anything.
        if ("true".equalsIgnoreCase(expected) || expected.equalsIgnoreCase(input.getAttribute("value"))) {
            Assert.assertTrue("[" + id + "]: Checkbox should be checked", isChecked(input));
        } else {
            Assert.assertFalse("[" + id + "]: Checkbox should be unchecked", isChecked(input));
        }
    }

    // =========================== date/time/datetime ===========================================

    protected void setDatetimeValue(WebElement viewElt, String desired) {
        List<WebElement> inputs = viewElt.findElements(By.tagName("input"));
        String type = inputs.get(0).getAttribute("type");
        // Only a pair of text inputs is handled; other layouts are left untouched without failing.
        if ("text".equals(type) && inputs.size() == 2) {
            WebElement date = inputs.get(0);
            WebElement time = inputs.get(1);
            // Splits on each single space: "d t" types "d" and "t". One part leaves the time as it
            // was; two spaces in a row give three parts and fail the assertion; " " gives no
            // parts, since trailing empty strings are dropped, and nothing is typed.
            String[] value = desired.split("[ ]");
            Assert.assertTrue(value.length <= 2);
            if (value.length > 0) {
                sendKeys(date, value[0].trim());
                if (value.length > 1) {
                    sendKeys(time, value[1].trim());
                }
            }
        }
    }

    protected void assertDatetimeValue(WebElement viewElt, String expected) {
        List<WebElement> inputs = viewElt.findElements(By.tagName("input"));
        String type = inputs.get(0).getAttribute("type");
        if ("text".equals(type) && inputs.size() == 2) {
            WebElement date = inputs.get(0);
            WebElement time = inputs.get(1);
            String[] value = expected.split("[ ]");
            Assert.assertTrue(value.length <= 2);
            // With one part the time must be empty; with no parts, as from " ", both must be
            // empty. Values compare trimmed but not normalized, and "~" patterns do not apply.
            if (value.length > 0) {

                Assert.assertEquals("[" + viewElt.getAttribute("id") + "]: Expected date was '" + value[0]
                        + "', actual was '" + date.getAttribute("value") + "'", value[0].trim(), date.getAttribute("value").trim());

                if (value.length > 1) {
                    Assert.assertEquals("[" + viewElt.getAttribute("id") + "]: Expected time was '" + value[1]
                            + "', actual was '" + time.getAttribute("value") + "'", value[1].trim(), time.getAttribute("value").trim());
                } else {
                    Assert.assertEquals("[" + viewElt.getAttribute("id") + "]: Expected time was '', actual was '" +
                            time.getAttribute("value") + "'", "", time.getAttribute("value").trim());
                }
            } else {
                Assert.assertEquals("[" + viewElt.getAttribute("id") + "]: Expected date was '', actual was '" + date.getAttribute("value") + "'", "", date.getAttribute("value").trim());
                Assert.assertEquals("[" + viewElt.getAttribute("id") + "]: Expected time was '', actual was '" + time.getAttribute("value") + "'", "", time.getAttribute("value").trim());

            }
        }
    }

    // ============================ text fields ============================================

    protected void setTextValue(WebElement viewElt, String desired) {
        WebElement input = viewElt.findElement(By.tagName("input"));
        sendKeys(input, desired);
    }

    protected void assertTextValue(WebElement viewElt, String expected) {
        WebElement input = viewElt.findElement(By.tagName("input"));
        // The message names the view's id, not the input's.
        String id = viewElt.getAttribute("id");
        assertEqualsNormalized("[" + id + "]: Expected value was '" + expected + "', actual was '"
                + input.getAttribute("value") + "'", expected, input.getAttribute("value"));
    }

    // ======================================= enums

    /**
     * enum for field type
     */
    public enum FieldType {
        /**
         * fieldType assigns these from the inputs inside a view element, and the set and assert
         * methods dispatch on the result.
         */
        TEXT,
        PASSWORD,
        HIDDEN,
        DATE,
        TIME,
        DATETIME,
        NUMBER,
        CURRENCY,
        TEXTAREA,
        SELECT,
        CHECKBOX,
        POPUPWIN,
        RADIO,
        FLAGS,
        UNKNOWN,
        READONLY
    }

    protected FieldType fieldType(WebElement viewElt) throws Exception {
        FieldType result;
        Assert.assertNotNull(viewElt);
        // Classification goes by input count: none, exactly one, or several typed by the first
        // input.
        List<WebElement> inputs = viewElt.findElements(By.tagName("input"));
        if (inputs.isEmpty()) {
            // Without inputs, a textarea wins over a select, then an input-span marks a read-only
            // field.
            if (!viewElt.findElements(By.tagName("textarea")).isEmpty()) {
                result = FieldType.TEXTAREA;
            } else if (!viewElt.findElements(By.tagName("select")).isEmpty()) {
                result = FieldType.SELECT;
            } else if (!viewElt.findElements(By.className("input-span")).isEmpty()) {
                result = FieldType.READONLY;
            } else {
                result = FieldType.UNKNOWN;
            }
        } else if (inputs.size() == 1) {
            WebElement input = inputs.get(0);
            String type = input.getAttribute("type");
            // A single text input is POPUPWIN when an icon-list is present, else DATE for class
            // input-date, TIME for input-time, otherwise TEXT.
            if ("text".equals(type)) {
                if (!viewElt.findElements(By.className("icon-list")).isEmpty()) {
                    result = FieldType.POPUPWIN;
                } else {
                    boolean date = !viewElt.findElements(By.cssSelector("input.input-date")).isEmpty();
                    boolean time = !viewElt.findElements(By.cssSelector("input.input-time")).isEmpty();
                    if (date) {
                        result = FieldType.DATE;
                    } else if (time) {
                        result = FieldType.TIME;
                    } else {
                        result = FieldType.TEXT;
                    }
                }
            } else if ("password".equals(type)) {
                result = FieldType.PASSWORD;
            } else if ("hidden".equals(type)) {
                result = FieldType.HIDDEN;
            } else if ("checkbox".equals(type)) {
                result = FieldType.CHECKBOX;
            } else {
                result = FieldType.UNKNOWN;
            }
        } else {
            WebElement input = inputs.get(0);
            String type = input.getAttribute("type");
            // Several text inputs must include both input-date and input-time classes to be
            // DATETIME; several checkboxes make FLAGS and several radios RADIO.
            if ("text".equals(type)) {
                boolean date = !viewElt.findElements(By.cssSelector("input.input-date")).isEmpty();
                boolean time = !viewElt.findElements(By.cssSelector("input.input-time")).isEmpty();
                if (date && time) {
                    result = FieldType.DATETIME;
                } else {
                    result = FieldType.UNKNOWN;
                }
            } else if ("checkbox".equals(type)) {
                result = FieldType.FLAGS;
            } else if ("radio".equals(type)) {
                result = FieldType.RADIO;
            } else {
                result = FieldType.UNKNOWN;
            }
        }
        return result;
    }

    // =========================== tabs ========================================================

    protected void assertTabExists(String name) {
        Assert.assertNotNull("Tab with name '" + name + "' doesn't exist", findTab(name));
    }

    protected void assertTabVisible(String name) {
        WebElement tab = findTab(name);
        Assert.assertNotNull("Tab with name '" + name + "' doesn't exist", tab);
        Assert.assertTrue("Tab with name '" + name + "' should be visible", tab.isDisplayed());
    }

    protected void assertTabHidden(String name) {
        WebElement tab = findTab(name);
        if (tab != null) {
            Assert.assertFalse("Tab with name '" + name + "' should be hidden", tab.isDisplayed());
        }
    }

    protected void switchToTab(String name) {
        WebElement tab = findTab(name);
        click(tab);
    }

    protected WebElement findTab(String name) {
        String normalizedName = normalize(name);
        // Compares normalized tab link text; the first match is returned, null when none matches.
        for (WebElement t : driver.findElementsByCssSelector("li > a.tab-link")) {
            if (normalizedName.equals(normalize(t.getText()))) {
                return t;
            }
        }
        return null;
    }

    // ======================= alerts =====================================================

    protected AbstractSeleniumTest confirm() {
        // Same as acceptAlert.
        return acceptAlert();
    }

    protected AbstractSeleniumTest acceptAlert() {
        // Selenium throws NoAlertPresentException when no alert is open; waitForAlert can be
        // called first.
        driver.switchTo().alert().accept();
        return this;
    }

    protected AbstractSeleniumTest dismiss() {
        return dismissAlert();
    }

    protected AbstractSeleniumTest dismissAlert() {
        // Same precondition as acceptAlert: an alert must be open.
        driver.switchTo().alert().dismiss();
        return this;
    }

    // ================================== ids ==========================================

    protected WebElement $View(String property) {
        // Falls back to the filter id when no v- element exists, so the field helpers also work on
        // filters; if neither exists the test fails.
        try {
            return $($view(property));
        } catch (NoSuchElementException e) {
            return $Filter(property);
        }
    }

    protected WebElement $Column(String property) {
        try {
            return $($column(property));
        } catch (NoSuchElementException e) {
            // Assert.fail throws AssertionError, so the return statement is never reached.
            Assert.fail("Column '" + property + "' doesn't exists");
            return null;
        }
    }

    protected WebElement $Table(String moduleName) {
        try {
            return $("g-table-" + moduleName);
        } catch (NoSuchElementException e) {
            Assert.fail("Table '" + moduleName + "' doesn't exists");
            return null;
        }
    }

    protected WebElement $THead(String moduleName) {
        try {
            return $("g-head-" + moduleName);
        } catch (NoSuchElementException e) {
            Assert.fail("Table '" + moduleName + "' doesn't exists");
            return null;
        }
    }

    protected WebElement $Grid(String moduleName) {
        try {
            return $($grid(moduleName));
        } catch (NoSuchElementException e) {
            Assert.fail("Grid '" + moduleName + "' doesn't exists");
            return null;
        }
    }

    protected WebElement $Form(String moduleName) {
        try {
            return $($form(moduleName));
        } catch (NoSuchElementException e) {
            Assert.fail("Form '" + moduleName + "' doesn't exists");
            return null;
        }
    }

    protected WebElement $Action(String name) {
        try {
            return $($action(name));
        } catch (NoSuchElementException e) {
            Assert.fail("Action '" + name + "' doesn't exists");
            return null;
        }
    }

    protected WebElement $Filter(String name) {
        try {
            return $($filter(name));
        } catch (NoSuchElementException e) {
            Assert.fail("Filter '" + name + "' doesn't exists");
            return null;
        }
    }

    protected WebElement $Tab(String name) {
        try {
            return $($tab(name));
        } catch (NoSuchElementException e) {
            Assert.fail("Tab '" + name + "' doesn't exists");
            return null;
        }

    }

    protected By byLinkText(String messageKey) {
        // XPath for a link with a span child whose text equals the localized message.
        return By.xpath("//a[span=\"" + localized(messageKey) + "\"]");
    }

    protected WebElement $(String id) {
        return driver.findElement(By.id(id));
    }

    protected WebElement $(By by) {
        return driver.findElement(by);
    }
    
    protected WebElement $css(String selector) {
        return $(By.cssSelector(selector));
    }

    protected String $view(String property) {
        // Dots become dashes: "address.city" gives "v-address-city"; $filter gives
        // "i-address-city-filter" for the same name.
        return "v-" + property.replace('.', '-');
    }

    protected String $grid(String moduleName) {
        return "g-" + moduleName;
    }

    protected String $form(String moduleName) {
        return "f-" + moduleName;
    }

    protected String $action(String name) {
        return "a-" + name.replace('.', '-');
    }

    protected String $column(String property) {
        return "td-" + property.replace('.', '-');
    }

    protected String $filter(String filter) {
        return "i-" + filter.replace('.', '-') + "-filter";
    }

    protected String $tab(String name) {
        return "tg-tl-" + name;
    }

    //============================= others ===========================================

    protected void assertExistsForm() {
        // Fails through $Form when "f-" plus module is missing.
        Assert.assertNotNull($Form(module));
    }

    protected void assertExistsGrid() {
        Assert.assertNotNull($Grid(module));
    }

    protected void assertExistsTable() {
        Assert.assertNotNull($Table(module));
    }

    protected String normalize(String value) {
        if (value == null) {
            return "";
        } else {
            // Example: " Abc " becomes "abc" after trimming and lowercasing, with
            // TextUtils.stripDiacritics applied between the two.
            return TextUtils.stripDiacritics(value.trim()).toLowerCase();
        }
    }

    protected void assertEqualsNormalized(String expected, String actual) {
        // Null on either side normalizes to "".
        Assert.assertEquals(normalize(expected), normalize(actual));
    }

    protected void assertEqualsNormalized(String message, String expected, String actual) {
        // Example: expected "~ab.*" gives the pattern "ab.*", which matches actual "ABC" after
        // normalization; the pattern is normalized too, so it is lowercased.
        if (expected.startsWith(ANY)) {
            String pattern = (ANY.equals(expected) ? ".*" : normalize(expected.substring(1)));
            Assert.assertTrue(message, normalize(actual).matches(pattern));
        } else {
            Assert.assertEquals(message, normalize(expected), normalize(actual));
        }
    }

    // ================== check for localized texts

    private static final Pattern LOCALIZATION_PATTERN = Pattern.compile(
            ".*[?][?][?][a-zA-Z][a-zA-Z0-9]*([.][a-zA-Z][a-zA-Z0-9]*)?[?][?][?].*",
            Pattern.CASE_INSENSITIVE | Pattern.MULTILINE | Pattern.DOTALL
    );

    /**
     * Fails when the text holds three question marks, a key of letters and digits starting with a
     * letter, at most one dotted segment, and three more question marks: "???user.title???" trips
     * it, "???a.b.c???" does not. DOTALL lets the surrounding .* span lines.
     */
    protected void assertLocalized(String source) {
        Assert.assertFalse("Page source contains nonlocalized texts",
                LOCALIZATION_PATTERN.matcher(source).matches());
    }

    //================= check for messages

    protected void assertNoMessages() {
        // Info messages are allowed; only errors and warnings fail.
        assertNoErrorMessages();
        assertNoWarningMessages();
    }

    protected void assertNoErrorMessages() {
        Assert.assertTrue("Page contains error messages",
                findErrorMessages().isEmpty());
    }

    protected void assertNoWarningMessages() {
        Assert.assertTrue("Page contains warning messages",
                findWarningMessages().isEmpty());
    }

    protected void assertHasInfoMessage() {
    	// Without text, any info message passes.
    	assertHasMessage("Cannot find info", findInfoMessages());
    }

    protected void assertHasInfoMessage(String message) {
    	assertHasMessage("Cannot find info message: " + message, message, findInfoMessages());
    }

    protected void assertHasErrorMessage() {
    	assertHasMessage("Cannot find error", findErrorMessages());
    }

    protected void assertHasErrorMessage(String message) {
    	assertHasMessage("Cannot find error message: " + message, message, findErrorMessages());
    }

    protected void assertHasWarningMessage() {
    	assertHasMessage("Cannot find warning", findWarningMessages());
    }

    protected void assertHasWarningMessage(String message) {
    	assertHasMessage("Cannot find warning message: " + message, message, findWarningMessages());
    }

    protected List<WebElement> findInfoMessages() {
    	return driver.findElementsByCssSelector(".panel-inner > .alert-info");
    }

    protected List<WebElement> findWarningMessages() {
    	return driver.findElementsByCssSelector(".panel-inner > .alert-warning");
    }

    protected List<WebElement> findErrorMessages() {
    	return driver.findElementsByCssSelector(".panel-inner > .alert-error");
    }

    protected void assertHasMessage(String assertMessage, List<WebElement> messages) {
    	assertHasMessage(assertMessage, null, messages);
    }

    protected void assertHasMessage(String assertMessage, String messageText, List<WebElement> messages) {
    	boolean found = false;
        // Every message of the kind must pass assertLocalized, even ones not matching; an empty
        // list fails.
        for (WebElement messageElt : messages) {
            assertLocalized(messageElt.getText());
            // A null text accepts any message.
            if (messageText == null || normalize(messageElt.getText()).equals(normalize(messageText))) {
                found = true;
            }
        }
        Assert.assertTrue(assertMessage, found);
    }

    //============ field error asserts

    protected void assertFieldError(String property) {
        // Field errors are searched inside the field's view or filter element.
        List<WebElement> messages = findFieldErrors(property);
        Assert.assertFalse("Page contains no field error", messages.isEmpty());
        for (WebElement msgElt : messages) {
            assertLocalized(msgElt.getText());
        }
    }

    protected void assertFieldWarning(String property) {
        List<WebElement> messages = findFieldWarnings(property);
        Assert.assertFalse("Page contains no field warning", messages.isEmpty());
        for (WebElement msgElt : messages) {
            assertLocalized(msgElt.getText());
        }
    }

    protected List<WebElement> findFieldErrors(String property) {
        WebElement viewElt = $View(property);
        return findFieldErrors(viewElt);
    }

    protected List<WebElement> findFieldWarnings(String property) {
        WebElement viewElt = $View(property);
        return findFieldWarnings(viewElt);
    }

    protected List<WebElement> findFieldErrors(WebElement elt) {
        return elt.findElements(By.cssSelector(".alert-error.field-message"));
    }

    protected List<WebElement> findFieldWarnings(WebElement elt) {
        return elt.findElements(By.cssSelector(".alert-warning.field-message"));
    }

    protected void assertNoFieldErrors() {
        // Counted inside the form "f-" plus module, so errors outside it are not seen.
        Assert.assertTrue("Form should not have field errors",
                findFieldErrors($Form(module)).isEmpty());
    }

    protected void assertHasFieldErrors(int count) {
        Assert.assertEquals("Form should have " + count + " field errors", 
                count,
                findFieldErrors($Form(module)).size()
        );
    }

    protected void assertNoFieldWarnings() {
        Assert.assertTrue("Form should not have field warnings",
                findFieldWarnings($Form(module)).isEmpty());
    }

    protected void assertHasFieldWarnings(int count) {
        Assert.assertEquals("Form should have " + count + " field warnings", 
                count,
                findFieldWarnings($Form(module)).size()
        );
    }

    // ===============================  tear down

    @After
    public void tearDown() throws Exception {
        try {
            // An empty onbeforeunload keeps leave-page prompts from blocking logout or close;
            // failures here, such as a window already gone, are ignored.
            driver.executeScript("window.onbeforeunload = function() {};");
        } catch (Exception e) {
            // ignore
        }
        try {
            logout();
            driver.close();
        } finally {
            // quit runs even when logout or close throws, so the browser process is ended.
            driver.quit();
        }
    }

    // ======================================= test data

    public enum Account {

        UZIVATEL("testuser", "testuser", "UZIVATEL"),
        REDITEL("reditel", "reditel", "REDITEL"),
        UCETNI("ucetni", "ucetni", "UCETNI"),
        SUPERVIZOR("supervizor", "supervizor", "SUPERVISOR"),
        ADMIN("administrator", "administrator", "ADMINISTRATOR");

        public final String username;
        public final String password;
        public final GrantedAuthority role;

        Account(String username, String password, String role) {
            this.username = username;
            this.password = password;
            // Example: role "ADMINISTRATOR" becomes the authority "ROLE_ADMINISTRATOR".
            this.role = new GrantedAuthorityImpl("ROLE_" + role);
        }

        public void authenticate() {
            // Builds a mock LDAP user with the name "cn=" plus username plus ",o=org" and the
            // single role; this changes only this JVM's security context, not the browser session.
            SecurityContextHolder.getContext().setAuthentication(
                    new MockAuthentication(LdapUser.mockUser(username, "cn=" + username + ",o=org", role))
            );
        }
    }

    // ====================================== conditions

    protected static final class LoginPageLoadedCondition implements ExpectedCondition<Boolean> {
        private final String basePath;
        private final String loginPage;
        private final MessageSource ms;
        private final Locale locale;

        public LoginPageLoadedCondition(MessageSource ms, Locale loc, String base, String page) {
            this.ms = ms;
            this.locale = loc;
            this.basePath = base;
            this.loginPage = page;
        }

        @Override
        public Boolean apply(WebDriver d) {
            if (d == null) {
                return Boolean.FALSE;
            }
            // The key "acegiLogin.acegi.title" is fixed; the loginPage field only feeds the URL
            // prefix.
            boolean correctUrl = d.getCurrentUrl().startsWith(basePath + "/" + loginPage);
            boolean correctTitle = d.getTitle().endsWith(ms.getMessage("acegiLogin.acegi.title", null, locale));
            return (correctUrl && correctTitle) || d.getTitle().startsWith("CAS");
        }
    }

    protected static final class PageLoadedCondition implements ExpectedCondition<Boolean> {
        private final String url;

        public PageLoadedCondition(String url) {
            this.url = url;
        }

        @Override
        public Boolean apply(WebDriver d) {
            // Prefix match, so a trailing query still passes; a blank title counts as still
            // loading.
            if (d != null && d.getCurrentUrl().startsWith(url)) {
                String title = d.getTitle();
                return StringUtils.isNotBlank(title);
            }
            return Boolean.FALSE;
        }
    }

    protected static final class DwrFinishedCondition implements ExpectedCondition<Boolean> {

        public DwrFinishedCondition() {
        }

        @Override
        public Boolean apply(WebDriver d) {
            try {
                List<WebElement> msgZone = d.findElements(By.cssSelector("#messageZone"));
                // Finished when #messageZone is missing or hidden, and on any exception during the
                // check.
                return msgZone.isEmpty() || !msgZone.get(0).isDisplayed();
            } catch (Exception e) {
                return true;
            }
        }
    }

    protected static final class LoadingDivCondition implements ExpectedCondition<Boolean> {

        public LoadingDivCondition() {
        }

        @Override
        public Boolean apply(WebDriver d) {
            // True once the element with id loading is no longer displayed.
            WebElement loadingDiv = d.findElement(By.id("loading"));
            return !loadingDiv.isDisplayed();
        }
    }

    protected static final class WaitForPopupCondition implements ExpectedCondition<Boolean> {

        private final String parent;

        public WaitForPopupCondition(String par) {
            this.parent = par;
        }

        @Override
        public Boolean apply(WebDriver d) {
            // True once any handle differs from the main one.
            for (String win : d.getWindowHandles()) {
                if (!win.equals(parent)) {
                    return true;
                }
            }
            return false;
        }
    }

    // ================================== log and messages

    protected String localized(String key) {
        // Message in the configured locale, used for link text.
        return messageSource.getMessage(key, null, locale);
    }

    public void setMessageSource(MessageSource ms) {
        // Spring calls this through MessageSourceAware.
        messageSource = ms;
    }

    protected static void pause(long timeInMillis) {
        try {
            // An interruption ends the pause early and is only logged.
            Thread.sleep(timeInMillis);
        } catch (InterruptedException ex) {
            log.warn(ex.getMessage());
        }
    }

    /**
     * Static because the static pause method also logs.
     */
    private static final Logger log = LoggerFactory.getLogger(AbstractSeleniumTest.class);
}
