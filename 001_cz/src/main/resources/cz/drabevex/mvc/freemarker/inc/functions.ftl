<#-- Functions every framework template may call (auto-included). -->
<#-- msg(key, args...): the localized message of the key, "???key???" when there is none. -->
<#function msg key args...>
  <#return _message(key, args...)>
</#function>
