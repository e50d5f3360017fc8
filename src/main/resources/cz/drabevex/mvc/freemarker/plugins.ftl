<h1>${msg("plugins.title")}</h1>
<table class="plugins">
<tr><th>${msg("plugins.version")}</th><th>${msg("plugins.description")}</th></tr>
<#list plugins as plugin>
<tr class="plugin"><td>${plugin.version!}</td><td>${attr(plugin.description!"", "-")}</td></tr>
</#list>
</table>
