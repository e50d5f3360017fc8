<#-- A list with its filter form: the page object of the page context <module>List and its filter page (FilterPage, mvc.filter), whose form is the page of the context <module>FilterBean (module <module>Filter); a change of the filter is submitted to the list. -->
<div class="page list" id="g-page-${module}" data-context="${scriptSessionId}"></div>
<script src="${contextPath}/dwr/interface/${module}FilterBeanContext.js"></script>
<script src="${contextPath}/dwr/interface/${module}ListContext.js"></script>
<script>mvc.filterList(mvc.createPage(GridPage, "${module}List", "${module}").init());</script>
