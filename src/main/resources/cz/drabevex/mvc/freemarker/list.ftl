<#-- A list page: its page object (GridPage) on the page context <module>List (DWR) builds the grid from the list's page model and loads the rows. -->
<div class="page list" id="g-page-${module}" data-context="${scriptSessionId}"></div>
<script src="${contextPath}/dwr/interface/${module}ListContext.js"></script>
<script>mvc.createPage(GridPage, "${module}List", "${module}").init();</script>
