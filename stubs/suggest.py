"""Stand-in for the search suggestion services: the entries of words.txt that start with the query,
as lines (the app's own service), a JSON list (ac.duckduckgo.com) or toolbar XML (www.google.com)."""
import os
from xml.sax.saxutils import quoteattr

from server import answer_json, route

with open(os.path.join(os.path.dirname(os.path.abspath(__file__)), 'words.txt'), encoding='utf-8') as f:
    WORDS = [line.strip() for line in f if line.strip()]


def matches(request, name):
    query = request.param(name, '').strip().lower()
    return [word for word in WORDS if query and word.lower().startswith(query)][:10]


@route('api.example', '/suggest/android/suggest.php')
def lines(request):
    return 200, 'text/plain; charset=utf-8', '\n'.join(matches(request, 'p'))


@route('ac.duckduckgo.com', '/ac/')
def duckduckgo(request):
    return answer_json([request.param('q', ''), matches(request, 'q')])


@route('www.google.com', '/complete/search')
def toolbar(request):
    items = ''.join('<CompleteSuggestion><suggestion data=%s/></CompleteSuggestion>' % quoteattr(word)
                    for word in matches(request, 'q'))
    return 200, 'text/xml; charset=utf-8', '<?xml version="1.0"?><toplevel>%s</toplevel>' % items
