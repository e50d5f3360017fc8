<#-- A form with a list of the module: both page contexts were created under the id below. -->
<div class="page form" id="${module}Bean" data-context="${scriptSessionId}" data-bean-id="${beanId!}"></div>
<div class="page list" id="${module}List" data-context="${scriptSessionId}"></div>
