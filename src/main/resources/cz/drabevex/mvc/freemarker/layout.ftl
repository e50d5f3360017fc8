<#-- The layout of every page: the page's own template is <namespacePath><module>.ftl (or the nearest parent folder's). -->
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>${msg(module + ".title")} - ${applicationName!}</title>
<link rel="stylesheet" href="${stylePath}/css/basic.css${jsVersionSuffix}">
<link rel="stylesheet" href="${stylePath}/css/style.css${jsVersionSuffix}">
<#assign webjars = contextPath + "/webjars">
<link rel="stylesheet" href="${webjars}/bootstrap/3.3.7/css/bootstrap.min.css">
<link rel="stylesheet" href="${webjars}/jquery-ui/1.12.1/jquery-ui.min.css">
<#-- the libraries, DWR, the runtime (mvc), then the generated scripts -->
<script src="${webjars}/prototype/1.7.3.0/prototype.js"></script>
<script src="${webjars}/jquery/1.12.4/jquery.min.js"></script>
<script src="${webjars}/jquery-ui/1.12.1/jquery-ui.min.js"></script>
<script src="${webjars}/bootstrap/3.3.7/js/bootstrap.min.js"></script>
<script src="${webjars}/underscorejs/1.8.3/underscore-min.js"></script>
<script src="${contextPath}/dwr/engine.js"></script>
<script src="${contextPath}/dwr/util.js"></script>
<script src="${contextPath}/scripts/mvc.js${jsVersionSuffix}"></script>
<#list scriptNames as script><script src="${contextPath}/js/${script}.js${jsVersionSuffix}"></script>
</#list>
<script>mvc.initPages({ basePath: "${contextPath}", namespace: "${namespace!}", module: "${module}", stylePath: "${stylePath}", jsVersion: "${jsVersionSuffix}" });</script>
</head>
<body class="${render}" lang="${getLocale(Request)}">
<#-- the breadcrumb of the page's element in the navigation tree; its parent's link is where the page goes up (BasePage.onLeave) -->
<#if navigation??>
<ol class="breadcrumb" id="navigation"><#list navigation.getHistory() as nav>
<li<#if nav.isEmphasized()> class="active"</#if>><a href="${contextPath}/${nav.link(contextMap)}"><#if nav.useBeanLabel(contextMap)>${nav.label(contextMap)}<#else>${msg(nav.label(contextMap))}</#if></a></li></#list>
</ol>
<#if navigation.getParent()??><div id="navigation-parent-link" hidden>${contextPath}/${navigation.getParent().link(contextMap)}</div></#if>
</#if>
<#-- the module's own page, else the page of its layout (list, form, ...); the pages mark #core while they run, messages go into #content -->
<div id="core"><div id="content">
<#assign modulePage = .get_optional_template("/" + namespacePath + "*/" + module + ".ftl")>
<#if modulePage.exists><@modulePage.include/><#else><#include "/" + layout + ".ftl"></#if>
</div></div>
<p class="footer">${applicationName!}<@present applicationVersion!""> ${applicationVersion}</@present></p>
</body>
</html>
