<#-- A list page in a popup window (choosing a row): the page context (DWR, the id below) builds its grid from the list's page model. -->
<div class="page list" id="${module}List" data-context="${scriptSessionId}"></div>
