<#-- A list with its filter form: both page contexts were created under the id below. -->
<div class="page form filter" id="${module}FilterBean" data-context="${scriptSessionId}"></div>
<div class="page list" id="${module}List" data-context="${scriptSessionId}"></div>
