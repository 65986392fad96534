/* Stand-in for the framework host. */
// The smart table's page side: ticks a box, sets a field, and enables each table button by its
// policy for the rows ticked in its table.
var smartTable = {
  $$: function(id) { return document.getElementById(id); },
  checkInput: function(n) { var e = document.getElementsByName(n)[0]; if (e) e.checked = true; },
  setFormValue: function(n, v) { hx.setFormValue(n, v); },
  enable: function() {
    document.querySelectorAll('button[enablePolicy]').forEach(function(b) {
      var t = b.closest('.smartTable') || document, n = t.querySelectorAll('input[name=selection]:checked').length;
      var p = b.getAttribute('enablePolicy');
      b.disabled = !(p == 'always' || p == 'anySelection' && n > 0 || p == 'singleSelection' && n == 1);
    });
  }
};
document.addEventListener('DOMContentLoaded', smartTable.enable);
document.addEventListener('change', smartTable.enable);
