<h1>${msg("error.title")}</h1>
<p class="error">${msg("error.text")}</p>
<#if exception??><pre>${(exception.message)!exception?string}</pre></#if>
<p><a href="${contextPath}/index.html">${applicationName!}</a></p>
