// Feeds and icons the page declares: { rssFeeds: [{url, title}], appleTouchIconUrl, faviconUrl }.
(function () {
  var feeds = [], links = document.querySelectorAll('link[rel~="alternate"][href]');
  for (var i = 0; i < links.length; i++) {
    if (/^application\/(rss|atom|rdf)\+xml$/i.test(links[i].type || '')) {
      feeds.push({ url: links[i].href, title: links[i].title || '' });
    }
  }
  function href(selector) { var e = document.querySelector(selector); return e ? e.href : null; }
  return {
    rssFeeds: feeds,
    appleTouchIconUrl: href('link[rel~="apple-touch-icon"][href],link[rel~="apple-touch-icon-precomposed"][href]'),
    faviconUrl: href('link[rel~="icon"][href]')
  };
})();
