<h1>${msg("404.title")}</h1>
<p class="not-found">${msg("404.text")}</p>
<p><a href="${contextPath}/index.html">${applicationName!}</a></p>
