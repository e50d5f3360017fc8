<#-- Conditional parts every framework template may use (auto-included). -->
<#-- <@present value>...</@present>: the body only when value holds non-blank text. -->
<#macro present value>
  <#if exists(value)><#nested></#if>
</#macro>
