<#-- A form page in a popup window: as the form page, with the popup's page object (PopupFormPage), which returns the bean to its opener. -->
<div class="page form" id="f-page-${module}" data-context="${scriptSessionId}"></div>
<script src="${contextPath}/dwr/interface/${module}BeanContext.js"></script>
<script>mvc.loadBeanOnInit(mvc.createPage(PopupFormPage, "${module}Bean", "${module}"), "${beanId!}").init();</script>
