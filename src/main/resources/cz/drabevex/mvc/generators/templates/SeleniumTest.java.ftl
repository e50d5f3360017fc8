<#-- Selenium test of one page, rendered by SeleniumTestGeneratorTask; the file is never overwritten, so it may be edited. -->
package ${testPackage};

import ${baseTestClassName};

<#if baseTestClassSimpleName != "AbstractSeleniumTest">
import org.junit.Before;
</#if>
import org.junit.Test;
import org.springframework.test.context.ContextConfiguration;

@ContextConfiguration(locations = {<#list locations as location>"${location.value}"<#if location_has_next>, </#if></#list>})
public class ${testName}Test extends ${baseTestClassSimpleName} {

    <#if baseTestClassSimpleName == "AbstractSeleniumTest">@Override<#else>@Before</#if>
    public void setupPage() {
        module = "${module}";
        layout = "${layout}";
        page = "${namespacePath}${module}.${layout}";
    }

    @Test
    public void pageLoads() {
        loadPage();
        assertTitle("${module}.<#if layout != "page">${layout}.</#if>title");
    }
<#if formFields??>

    @Test
    public void formFieldsAreShown() {
        loadPage();
<#list formFields as field>
        <#if baseTestClassSimpleName == "AbstractSeleniumTest">assertExistsView("${field.property}")<#else>assertExists("v:${field.property}")</#if>;
</#list>
    }
</#if>
<#if gridColumns??>

    @Test
    public void gridIsSortable() {
        loadPage();
<#if selectedColumn??>
        assertGridSortedBy("${selectedColumn}");
</#if>
<#list sortableColumns as column>
        clickTableHeader("${column}");
        assertGridSortedBy("${column}");
</#list>
    }
</#if>
}
