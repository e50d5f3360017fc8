<#-- A form with a list of the module: both page contexts were created under the id below; a row of the list opens in the form. -->
<div class="page form" id="f-page-${module}" data-context="${scriptSessionId}"></div>
<div class="page list" id="g-page-${module}" data-context="${scriptSessionId}"></div>
<script src="${contextPath}/dwr/interface/${module}BeanContext.js"></script>
<script src="${contextPath}/dwr/interface/${module}ListContext.js"></script>
<script>mvc.loadBeanOnInit(mvc.createPage(FormPage, "${module}Bean", "${module}"), "${beanId!}").init();
mvc.createPage(GridPage, "${module}List", "${module}").init();</script>
