// Blob download, a format string taking the blob: URL first and the message id second. Returns
// "success" at once; the app then posts a message with that id and a port, and the blob is read
// and sent back on the port as a data: URL.
(function () {
  var url = '%1$s', id = '%2$s';
  window.addEventListener('message', function onMessage(e) {
    if (e.data !== id || !e.ports || !e.ports[0]) return;
    window.removeEventListener('message', onMessage);
    var port = e.ports[0], xhr = new XMLHttpRequest();
    xhr.open('GET', url);
    xhr.responseType = 'blob';
    xhr.onload = function () {
      var reader = new FileReader();
      reader.onloadend = function () { port.postMessage(String(reader.result)); };
      reader.readAsDataURL(xhr.response);
    };
    xhr.onerror = function () { port.postMessage(''); };
    xhr.send();
  });
  return 'success';
})();
