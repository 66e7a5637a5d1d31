// Orientation of the video shown full screen: "landscape", "portrait", or "" when unknown.
(function () {
  var fs = document.fullscreenElement || document.webkitFullscreenElement || null;
  var video = fs && (fs.tagName === 'VIDEO' ? fs : fs.querySelector('video'));
  if (!video) {
    var videos = document.getElementsByTagName('video');
    for (var i = 0; i < videos.length && !video; i++) if (!videos[i].paused) video = videos[i];
  }
  if (!video) return '';
  var w = video.videoWidth, h = video.videoHeight;
  return w > h ? 'landscape' : (w < h ? 'portrait' : '');
})();
