// entsecHx: the page side of the frame (BHxAccessProfile).
var entsecHx = {
  loginLex: 'Login',
  // The Summary menu opens and closes on a click of its title.
  init: function() {
    var s = document.querySelector('.entsec-navbar-summary'), m = document.querySelector('.entsec-navbar-menu');
    if (!s || !m) return;
    m.style.display = 'none';
    s.onclick = function() { m.style.display = m.style.display == 'none' ? '' : 'none'; };
  },
  timeout: function() { entsecHx.station('add'); },
  reconnect: function() { entsecHx.station('remove'); },
  station: function(how) {
    var e = document.getElementById('profile-stationName');
    if (e) e.classList[how]('entsec-header-disconnected');
  },
  // Ends the session (its cookie) once the user confirms, and loads the page anew.
  logout: function(csrf, message) {
    if (!confirm(message)) return;
    document.cookie = 'HXSESSION=; Max-Age=0; Path=/';
    window.location.reload();
  },
  getProfileHeight: function() {
    var h = document.getElementById('entsec-header'), n = document.getElementById('entsec-navbar');
    return (h ? h.offsetHeight : 0) + (n ? n.offsetHeight : 0);
  }
};
