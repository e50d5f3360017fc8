<#-- A form page in a popup window: the page context (DWR, the id below) builds the form of the bean from its page model. -->
<div class="page form" id="${module}Bean" data-context="${scriptSessionId}" data-bean-id="${beanId!}"></div>
