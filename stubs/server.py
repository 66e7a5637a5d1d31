"""Stand-in for the servers the app calls (README "Stand-ins").

An HTTP proxy on a free port of this machine: plain requests for http:// URLs are answered here,
and CONNECT opens a TLS tunnel with a certificate made at start for the hosts it serves. Each
other module in this folder registers its routes with @route(host, path); a GET that no route
takes is answered from files/<host>/<path>. Started by the tests' launcher (launch.StandIn):
    python3 server.py <work dir>
writes <work dir>/cert.pem and prints "port <n>"; it stops when its standard input closes.
"""
import glob
import http.server
import importlib
import json
import mimetypes
import os
import ssl
import subprocess
import sys
import threading
import urllib.parse

HERE = os.path.dirname(os.path.abspath(__file__))
FILES = os.path.join(HERE, 'files')
ROUTES = {}


def route(host, path):
    """Registers fn(request) -> (status, content type, body) or None for host and path."""
    def register(fn):
        ROUTES[(host, path)] = fn
        return fn
    return register


class Request:
    def __init__(self, method, host, target, headers, body):
        url = urllib.parse.urlsplit(target)
        self.method, self.host, self.path, self.headers, self.body = method, host, url.path, headers, body
        self.query = {k: v[0] for k, v in urllib.parse.parse_qs(url.query, keep_blank_values=True).items()}
        text = body.decode('utf-8', 'replace')
        self.form = {k: v[0] for k, v in urllib.parse.parse_qs(text, keep_blank_values=True).items()}

    def param(self, name, default=None):
        return self.form.get(name, self.query.get(name, default))


def answer_json(value, status=200):
    return status, 'application/json; charset=utf-8', json.dumps(value, ensure_ascii=False)


def answer_file(request):
    path = os.path.normpath(os.path.join(FILES, request.host, request.path.lstrip('/') or 'index.html'))
    if os.path.isdir(path):
        path = os.path.join(path, 'index.html')
    if not path.startswith(FILES + os.sep) or not os.path.isfile(path):
        return 404, 'text/plain', 'not found'
    with open(path, 'rb') as f:
        return 200, mimetypes.guess_type(path)[0] or 'application/octet-stream', f.read()


class Handler(http.server.BaseHTTPRequestHandler):
    protocol_version = 'HTTP/1.1'
    tunnel = None

    def do_CONNECT(self):
        host = self.path.split(':')[0]
        if host not in HOSTS:
            self.send_error(502)
            return
        self.send_response(200, 'Connection Established')
        self.end_headers()
        self.wfile.flush()
        self.close_connection = True
        secure = CONTEXT.wrap_socket(self.connection, server_side=True)
        type('Tunnel', (Handler,), {'tunnel': host})(secure, self.client_address, self.server)

    def serve(self):
        if self.tunnel:
            host, target = self.tunnel, self.path
        else:
            url = urllib.parse.urlsplit(self.path)
            host, target = url.hostname or self.headers.get('Host', '').split(':')[0], urllib.parse.urlunsplit(('', '', url.path, url.query, ''))
        length = int(self.headers.get('Content-Length') or 0)
        body = self.rfile.read(length) if length else b''
        while self.headers.get('Transfer-Encoding') == 'chunked':  # a body sent in chunks, without a length
            size = int(self.rfile.readline().split(b';')[0], 16)
            body += self.rfile.read(size + 2)[:size]
            if not size:
                break
        request = Request(self.command, host, target, self.headers, body)
        handler = ROUTES.get((host, request.path))
        result = handler(request) if handler else None
        status, ctype, body = result or answer_file(request)
        body = body.encode('utf-8') if isinstance(body, str) else body
        self.send_response(status)
        self.send_header('Content-Type', ctype)
        self.send_header('Content-Length', str(len(body)))
        self.end_headers()
        if self.command != 'HEAD':
            self.wfile.write(body)

    do_GET = do_POST = do_HEAD = serve

    def log_message(self, fmt, *args):
        sys.stderr.write('stand-in %s: %s\n' % (self.tunnel or '', fmt % args))


def main(work):
    global HOSTS, CONTEXT
    sys.path.insert(0, HERE)
    sys.modules['server'] = sys.modules[__name__]
    for module in sorted(glob.glob(os.path.join(HERE, '*.py'))):
        name = os.path.splitext(os.path.basename(module))[0]
        if name != 'server':
            importlib.import_module(name)
    HOSTS = sorted({host for host, _ in ROUTES} | set(os.listdir(FILES) if os.path.isdir(FILES) else []))
    cert, key = os.path.join(work, 'cert.pem'), os.path.join(work, 'key.pem')
    subprocess.run(['openssl', 'req', '-x509', '-newkey', 'rsa:2048', '-nodes', '-days', '2', '-subj', '/CN=stand-in',
                    '-keyout', key, '-out', cert, '-addext', 'subjectAltName=' + ','.join('DNS:' + h for h in HOSTS)],
                   check=True, stdout=subprocess.DEVNULL, stderr=subprocess.DEVNULL)
    CONTEXT = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
    CONTEXT.load_cert_chain(cert, key)
    server = http.server.ThreadingHTTPServer(('localhost', 0), Handler)
    server.daemon_threads = True
    threading.Thread(target=server.serve_forever, daemon=True).start()
    print('port %d' % server.server_address[1], flush=True)
    sys.stdin.read()


if __name__ == '__main__':
    main(sys.argv[1])
