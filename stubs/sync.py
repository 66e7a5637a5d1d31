"""Stand-in for the bookmark sync server (api.bookmark-sync.example) and the account check (also on
api.sync.example). It keeps the bookmark JSON that each account puts, gives it back on get with
bookmarks_hash, the SHA-1 of the JSON it holds ("" and {} while it holds none). A sync session
belongs to one install from its begin until its put (or an end, which drops it unchanged): another
install's begin is refused meanwhile, or until the session has been idle for a minute."""
import hashlib
import json
import threading
import time

from account import signed_in
from server import answer_json, route

LOCK = threading.Lock()


def bookmarks_hash(account):
    held = account.get('bookmarks')
    return hashlib.sha1(held.encode('utf-8')).hexdigest() if held else ''


def holds_session(account, request):
    install, since = account.get('session') or (None, 0)
    return install == request.param('install_id') or install is None or time.time() - since > 60


@route('api.sync.example', '/sync/check/')
@route('api.bookmark-sync.example', '/sync/check/')
@signed_in
def check(request, account):
    return answer_json({'username': request.param('username'), 'mail': account['mail'],
                        'bookmarks_hash': bookmarks_hash(account)})


@route('api.bookmark-sync.example', '/sync/get/')
@signed_in
def get(request, account):
    held = json.loads(account.get('bookmarks') or '{}')
    if held:
        held['bookmarks_hash'] = bookmarks_hash(account)
    return answer_json(held)


@route('api.bookmark-sync.example', '/sync/begin/')
@signed_in
def begin(request, account):
    with LOCK:
        if not holds_session(account, request):
            return answer_json({'error': 'another device is syncing, try again later'})
        account['session'] = (request.param('install_id'), time.time())
    return answer_json({'bookmarks_hash': bookmarks_hash(account)})


@route('api.bookmark-sync.example', '/sync/put/')
@signed_in
def put(request, account):
    with LOCK:
        if not account.get('session') or not holds_session(account, request):
            return answer_json({'error': 'no sync session'})
        try:
            if not isinstance(json.loads(request.param('bookmarks', '')), dict):
                raise ValueError
        except ValueError:
            return answer_json({'error': 'bookmarks are no JSON object'})
        account['bookmarks'], account['session'] = request.param('bookmarks'), None
    return answer_json({'bookmarks_hash': bookmarks_hash(account)})


@route('api.bookmark-sync.example', '/sync/end/')
@signed_in
def end(request, account):
    with LOCK:
        if (account.get('session') or (None,))[0] == request.param('install_id'):
            account['session'] = None
    return answer_json({})
