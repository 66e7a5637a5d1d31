// Page colours for the status bar: the theme-color meta (the first whose media matches), and the
// computed background colours of body and html. The caller parses the returned object.
(function () {
  var theme = null, metas = document.querySelectorAll('meta[name="theme-color"]');
  for (var i = 0; i < metas.length && theme === null; i++) {
    var media = metas[i].getAttribute('media');
    if (!media || window.matchMedia(media).matches) theme = metas[i].getAttribute('content');
  }
  function bg(e) { return e ? window.getComputedStyle(e).backgroundColor : null; }
  return { themeColor: theme, bodyBackground: bg(document.body), htmlBackground: bg(document.documentElement) };
})();
