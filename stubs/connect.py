"""Stand-in for the Connect server (api.connect.example/connect/) and its account site
(connect.accounts.example), services of the pass account: a plain stand-in that lets the code run.
config/ answers the web apps below per action; share/, save/, later/ and phone/ keep what a signed-in
account sends to its linked apps (a share within the app's text limit); revoke/ unlinks an app from
the account; open/ answers the account site's address, which lists the apps."""
import html
import urllib.parse

from account import signed_in
from server import answer_json, route

APPS = {'share': [{'name': 'microblog', 'label': 'Microblog', 'limit': 140, 'surl_limit': 23},
                  {'name': 'journal', 'label': 'Journal'}],
        'save': [{'name': 'notebook', 'label': 'Notebook'}],
        'later': [{'name': 'reader', 'label': 'Reader'}]}


@route('api.connect.example', '/connect/config/')
@signed_in
def config(request, account):
    return answer_json(APPS)


def send(request, account):
    action = request.path.split('/')[2]
    known = {app['name']: app for app in APPS.get(action, [])}
    apps = [name for name in request.param('apps', '').split(',') if name]
    for name in apps:
        if name not in known or name in account.setdefault('revoked', set()):
            return answer_json({'error': '%s is not linked to this account' % name})
        limit = known[name].get('limit')
        if limit and len(request.param('text', '')) + (known[name]['surl_limit'] if request.param('url') else 0) > limit:
            return answer_json({'error': 'the text is too long for %s' % name})
    sent = {key: request.param(key) for key in ('title', 'text', 'url') if request.param(key) is not None}
    account.setdefault('sent', []).extend(dict(sent, action=action, app=name) for name in apps or ['phone'])
    return answer_json({'sent': len(account['sent'])})


for action in ('share', 'save', 'later', 'phone'):
    route('api.connect.example', '/connect/%s/' % action)(signed_in(send))


@route('api.connect.example', '/connect/revoke/')
@signed_in
def revoke(request, account):
    account.setdefault('revoked', set()).add(request.param('user_id'))
    return answer_json({})


@route('api.connect.example', '/connect/open/')
@signed_in
def open_site(request, account):
    return answer_json({'url': 'https://connect.accounts.example/?' + urllib.parse.urlencode({'permissions': request.param('permissions', '')})})


@route('connect.accounts.example', '/')
def site(request):
    rows = ''.join('<li>%s (%s) <button onclick="external.PassConnectAction(\'revoke\', \'%s\')">Unlink</button></li>'
                   % (html.escape(app['label']), action, app['name']) for action, apps in APPS.items() for app in apps)
    return 200, 'text/html; charset=utf-8', ('<!DOCTYPE html><title>Connect</title><p>Asked: %s</p><ul>%s</ul>'
                                             '<button onclick="external.openPassConnectConfig(\'share,save,later\')">Link apps</button>'
                                             % (html.escape(request.param('permissions', '')), rows))
