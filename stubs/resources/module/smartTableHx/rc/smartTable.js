/* Stand-in for the framework host. */
var smartTable = { $$: function(id) { return document.getElementById(id); } };
