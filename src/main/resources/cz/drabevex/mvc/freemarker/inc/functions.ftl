<#-- Functions every framework template may call (auto-included). -->
<#-- msg(key): the localized message of the key, "???key???" when there is none. -->
<#function msg key>
  <#return _message(key)>
</#function>
