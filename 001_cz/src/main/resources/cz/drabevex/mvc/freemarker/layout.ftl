<#-- The layout of every page: the page's own template is <namespacePath><module>.ftl (or the nearest parent folder's). -->
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>${msg(module + ".title")} - ${applicationName!}</title>
<link rel="stylesheet" href="${stylePath}/css/basic.css${jsVersionSuffix}">
<link rel="stylesheet" href="${stylePath}/css/style.css${jsVersionSuffix}">
<#list scriptNames as script><script src="${contextPath}/js/${script}.js${jsVersionSuffix}"></script>
</#list>
</head>
<body class="${render}" lang="${getLocale(Request)}">
<#-- the module's own page, else the page of its layout (list, form, ...) -->
<#assign modulePage = .get_optional_template("/" + namespacePath + "*/" + module + ".ftl")>
<#if modulePage.exists><@modulePage.include/><#else><#include "/" + layout + ".ftl"></#if>
<p class="footer">${applicationName!}<@present applicationVersion!""> ${applicationVersion}</@present></p>
</body>
</html>
