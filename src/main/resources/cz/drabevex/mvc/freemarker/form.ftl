<#-- A form page: its page object (FormPage) on the page context <module>Bean (DWR) builds the form from its page model and loads the bean of the request (else a new one). -->
<div class="page form" id="f-page-${module}" data-context="${scriptSessionId}"></div>
<script src="${contextPath}/dwr/interface/${module}BeanContext.js"></script>
<script>mvc.loadBeanOnInit(mvc.createPage(FormPage, "${module}Bean", "${module}"), "${beanId!}").init();</script>
