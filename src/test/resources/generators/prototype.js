// What the generated classes need of Prototype (and of the page's Tags), for a run of classes.js in a test.
Object.extend = function(to, from) { for (var name in from) to[name] = from[name]; return to; };
function $A(list) { return Array.prototype.slice.call(list); }
var Tags = { register: function() {} };
var Class = { create: function(parent, members) {
  if (typeof parent != "function") { members = parent; parent = null; }
  var klass = function() { this.initialize.apply(this, arguments); };
  if (parent) { var proto = function() {}; proto.prototype = parent.prototype; klass.prototype = new proto(); }
  for (var name in members) {
    var method = members[name];
    // a method whose first parameter is $super gets its parent's method of that name there
    if (parent && typeof method == "function" && /^function\s*\(\$super/.test(method)) method = (function(name, method) {
      return function() { var self = this; var $super = function() { return parent.prototype[name].apply(self, arguments); };
        return method.apply(this, [$super].concat($A(arguments))); };
    })(name, method);
    klass.prototype[name] = method;
  }
  return klass;
} };
