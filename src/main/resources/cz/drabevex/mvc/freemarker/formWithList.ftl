<#-- A form with a list of the module: both page contexts were created under the id below. The list's page object (GridPage) holds the form's FormPageInner (mvc.formWithList), which builds the form page over <module>Bean: a row of the list opens in the form, and a save redraws the list. -->
<div class="page list" id="g-page-${module}" data-context="${scriptSessionId}"></div>
<script src="${contextPath}/dwr/interface/${module}BeanContext.js"></script>
<script src="${contextPath}/dwr/interface/${module}ListContext.js"></script>
<script>mvc.formWithList(mvc.createPage(GridPage, "${module}List", "${module}"), "${beanId!}").init();</script>
