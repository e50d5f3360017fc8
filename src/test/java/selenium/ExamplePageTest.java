package selenium;

import org.openqa.selenium.WebDriver;
import org.openqa.selenium.support.ui.ExpectedCondition;
import org.openqa.selenium.support.ui.WebDriverWait;
import org.springframework.beans.BeanUtils;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.SimpleDriverDataSource;
import org.springframework.test.context.ContextConfiguration;

import com.mysql.cj.jdbc.Driver;

import cz.drabevex.mvc.db.MariaDb;
import cz.drabevex.mvc.generators.selenium.AbstractSeleniumTest;

/**
 * A test of the example's pages in the browser (BrowserIT): it waits, as long as a page may load,
 * for what it checks on the page or in the example's database.
 */
@ContextConfiguration(locations = {"classpath:selenium/applicationContext.xml"})
public abstract class ExamplePageTest extends AbstractSeleniumTest {

    protected final JdbcTemplate db = new JdbcTemplate(new SimpleDriverDataSource(BeanUtils.instantiateClass(Driver.class), MariaDb.url("drabevex"), "drabevex", "drabevex"));

    /** Waits for the script's condition to hold on the page. */
    protected void until(final String script) {
        new WebDriverWait(driver, pageLoadDelay, 100).until(new ExpectedCondition<Boolean>() {
            @Override
            public Boolean apply(WebDriver d) {
                return Boolean.TRUE.equals(driver.executeScript("return " + script));
            }
        });
    }

    /** Waits for the query's value to be the expected one. */
    protected void untilDb(final Object expected, final String sql, final Object... args) {
        new WebDriverWait(driver, pageLoadDelay, 100).until(new ExpectedCondition<Boolean>() {
            @Override
            public Boolean apply(WebDriver d) {
                return expected.equals(db.queryForObject(sql, expected.getClass(), args));
            }
        });
    }
}
