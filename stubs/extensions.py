"""Stand-in for the extension gallery's update check (extensions.browser.example/update/check.php):
it is posted data={"<gallery id>": {"version", "enabled"}} and answers, for each id that a
script under files/extensions.gallery.example/ declares with @gallery-id, the highest @version
found there and its download-url."""
import json
import os
import re

from server import FILES, answer_json, route

GALLERY = 'extensions.gallery.example'


def scripts():
    """{gallery id: (version, url)} of the newest script of each id in the gallery folder."""
    newest = {}
    for folder, _, names in os.walk(os.path.join(FILES, GALLERY)):
        for name in names:
            if name.endswith('.slex.js'):
                with open(os.path.join(folder, name), encoding='utf-8') as f:
                    meta = dict(re.findall(r'^\s*//\s*(@\S+)\s+(.*\S)\s*$', f.read(), re.M))
                key, version = meta.get('@gallery-id'), meta.get('@version', '')
                path = os.path.relpath(os.path.join(folder, name), os.path.join(FILES, GALLERY)).replace(os.sep, '/')
                if key and (key not in newest or rank(version) > rank(newest[key][0])):
                    newest[key] = (version, 'https://%s/%s' % (GALLERY, path))
    return newest


def rank(version):
    return [int(n) for n in re.findall(r'\d+', version)]


@route('extensions.browser.example', '/update/check.php')
def check(request):
    try:
        installed = json.loads(request.param('data', '{}'))
    except ValueError:
        return 400, 'text/plain', 'bad data'
    known = scripts()
    return answer_json({key: {'version': known[key][0], 'download-url': known[key][1]}
                        for key in installed if key in known})
