// Double tap on a video. The caller appends "(x,y)" in WebView pixels: a tap on the right half of
// the video skips 10 seconds forward, on the left half 10 seconds back.
(function (x, y) {
  var r = window.devicePixelRatio || 1, v = window.visualViewport;
  var cx = x / r, cy = y / r;
  if (v) { cx = cx / v.scale + v.offsetLeft; cy = cy / v.scale + v.offsetTop; }
  var videos = document.getElementsByTagName('video');
  for (var i = 0; i < videos.length; i++) {
    var video = videos[i], b = video.getBoundingClientRect();
    if (cx >= b.left && cx < b.right && cy >= b.top && cy < b.bottom && isFinite(video.duration)) {
      var t = video.currentTime + (cx < b.left + b.width / 2 ? -10 : 10);
      video.currentTime = Math.max(0, Math.min(video.duration, t));
      return true;
    }
  }
  return false;
})
