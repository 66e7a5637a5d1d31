// Force-enable zoom: every viewport meta loses its user-scalable, minimum-scale and
// maximum-scale entries and allows zooming instead.
(function () {
  var metas = document.querySelectorAll('meta[name="viewport"]');
  for (var i = 0; i < metas.length; i++) {
    var parts = (metas[i].getAttribute('content') || '').split(/[,;]/).filter(function (p) {
      return p.trim() && !/^\s*(user-scalable|minimum-scale|maximum-scale)\s*=/i.test(p);
    });
    parts.push('user-scalable=yes', 'maximum-scale=10');
    metas[i].setAttribute('content', parts.join(','));
  }
  return metas.length;
})();
