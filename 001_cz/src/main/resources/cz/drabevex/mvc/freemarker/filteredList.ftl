<#-- A list with its filter form: the page objects of the page contexts <module>FilterBean (a FormPage of the module <module>Filter) and <module>List; a change of the filter reloads the list. -->
<div class="page form filter" id="f-page-${module}Filter" data-context="${scriptSessionId}"></div>
<div class="page list" id="g-page-${module}" data-context="${scriptSessionId}"></div>
<script src="${contextPath}/dwr/interface/${module}FilterBeanContext.js"></script>
<script src="${contextPath}/dwr/interface/${module}ListContext.js"></script>
<script>mvc.filterList(mvc.createPage(FormPage, "${module}FilterBean", "${module}Filter").init(), mvc.createPage(GridPage, "${module}List", "${module}").init());</script>
