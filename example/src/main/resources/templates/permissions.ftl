<#-- The logged-in user's ACL permissions on the example's items (/permissions.page). -->
<h1>Permissions</h1>
<ul class="permissions">
  <li>Item READ: ${hasPermission("Item", "READ")?c}</li>
  <li>Item WRITE: ${hasPermission("Item", "WRITE")?c}</li>
  <li>Item 1 WRITE: ${hasPermission("Item", "WRITE", 1)?c}</li>
</ul>
