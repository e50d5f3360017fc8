<#-- The layout of a page included in another one: the page's own template alone. -->
<#-- the module's own page, else the page of its layout (list, form, ...) -->
<#assign modulePage = .get_optional_template("/" + namespacePath + "*/" + module + ".ftl")>
<#if modulePage.exists><@modulePage.include/><#else><#include "/" + layout + ".ftl"></#if>
