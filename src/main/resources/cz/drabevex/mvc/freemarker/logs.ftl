<h1>${msg("logs.title")}</h1>
<form action="logs.page" method="get">
  <label>${msg("logs.date")}
  <select name="date">
  <#list dates?sort?reverse as d><option<#if d == dateParam!""> selected="selected"</#if>>${d}</option></#list>
  </select></label>
  ${msg("logs.levels")}
  <label><input type="checkbox" name="levels" value="ERROR" ${errorChecked}/>ERROR</label>
  <label><input type="checkbox" name="levels" value="WARN" ${warnChecked}/>WARN</label>
  <label><input type="checkbox" name="levels" value="INFO" ${infoChecked}/>INFO</label>
  <label><input type="checkbox" name="levels" value="DEBUG" ${debugChecked}/>DEBUG</label>
  <label>${msg("logs.query")} <input type="text" name="query" value="${queryParam!}"/></label>
  <input type="submit" value="${msg("logs.show")}"/>
</form>
<pre class="log">
<#list lines as line>${line}
</#list></pre>
