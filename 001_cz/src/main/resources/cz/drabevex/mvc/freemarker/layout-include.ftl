<#-- The layout of a page included in another one: the page's own template alone. -->
<#include "/" + namespacePath + "*/" + module + ".ftl">
