"""Stand-in for the pass account service: sign up (api.sync-service.example), change account
(api.sync.example), password request and account removal (api.sync-host.example). A sign-in service
is not rebuilt: this plain stand-in keeps the accounts it is sent while it runs and refuses an
unknown username or a wrong password. A password request makes a temporary password, which is
written to the stand-in's log in place of the mail and signs in until the password is changed."""
import secrets
import sys

from server import answer_json, route

ACCOUNTS = {}  # username -> {'pass', 'mail', 'temporary'}


def signed_in(fn):
    """Calls fn(request, account) when the request's username and pass sign in; refuses otherwise."""
    def answer(request):
        account = ACCOUNTS.get(request.param('username'))
        if not account or request.param('pass') not in (account['pass'], account['temporary']):
            return answer_json({'error': 'wrong username or password'})
        return fn(request, account)
    return answer


@route('api.sync-service.example', '/sync/signup/')
def signup(request):
    username = request.param('username', '')
    if not username or not request.param('pass') or username in ACCOUNTS:
        return answer_json({'error': 'this username can not be used'})
    ACCOUNTS[username] = {'pass': request.param('pass'), 'mail': request.param('mail', ''), 'temporary': None}
    return answer_json({'username': username})


@route('api.sync.example', '/sync/changeacc/')
@signed_in
def change(request, account):
    account['mail'] = request.param('new_mail') or account['mail']
    if request.param('new_pass'):
        account['pass'], account['temporary'] = request.param('new_pass'), None
    return answer_json({'username': request.param('username'), 'mail': account['mail']})


@route('api.sync-host.example', '/sync/reqpass/')
def request_password(request):
    account = ACCOUNTS.get(request.param('username'))
    if not account:
        return answer_json({'error': 'no such account'})
    account['temporary'] = secrets.token_hex(4)
    sys.stderr.write('stand-in mail to %s: temporary password %s\n' % (account['mail'], account['temporary']))
    return answer_json({'username': request.param('username')})


@route('api.sync-host.example', '/sync/removeacc/')
@signed_in
def remove(request, account):
    del ACCOUNTS[request.param('username')]
    return answer_json({'username': request.param('username')})
