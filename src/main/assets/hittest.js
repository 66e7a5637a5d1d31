// Long-press hit test. The caller appends "(x,y)" in WebView pixels and parses the returned
// object: src of the image, href and text of the link under the touch ("" when none).
(function (x, y) {
  var r = window.devicePixelRatio || 1, v = window.visualViewport;
  var cx = x / r, cy = y / r;
  if (v) { cx = cx / v.scale + v.offsetLeft; cy = cy / v.scale + v.offsetTop; }
  var src = '', href = '', text = '';
  for (var n = document.elementFromPoint(cx, cy); n && n.nodeType === 1; n = n.parentNode) {
    if (!src && n.tagName === 'IMG') src = n.currentSrc || n.src || '';
    if (!href && (n.tagName === 'A' || n.tagName === 'AREA') && n.href) {
      href = n.href;
      text = (n.innerText || n.textContent || n.title || '').trim();
    }
  }
  return { src: src, href: href, text: text };
})
