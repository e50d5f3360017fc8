<#-- A list page in a popup window (choosing a row): as the list page, with the popup's page object (PopupGridPage), which returns the row to its opener. -->
<div class="page list" id="g-page-${module}" data-context="${scriptSessionId}"></div>
<script src="${contextPath}/dwr/interface/${module}ListContext.js"></script>
<script>mvc.createPage(PopupGridPage, "${module}List", "${module}").init();</script>
