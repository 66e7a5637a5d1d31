"""Stand-in for the text analysis services (JSON-RPC 2.0, host jlp.yahooapis.jp) that word pickup
calls: keyphrase extraction gives the words of the text sent, most weighty first; the
morphological parse gives its tokens in order, each as [surface, reading, base form, kind]."""
import json
import re

from server import answer_json, route


def call(request, result):
    try:
        body = json.loads(request.body.decode('utf-8'))
        text = body['params']['q']
    except (ValueError, KeyError, TypeError):
        return answer_json({'jsonrpc': '2.0', 'id': None, 'error': {'code': -32600, 'message': 'Invalid Request'}}, 400)
    return answer_json({'jsonrpc': '2.0', 'id': body.get('id'), 'result': result(text)})


@route('jlp.yahooapis.jp', '/KeyphraseService/V2/extract')
def keyphrases(request):
    def extract(text):
        weights = {}
        for word in re.findall(r'\w{4,}', text):
            weights[word] = weights.get(word, 0) + len(word)
        top = max(weights.values(), default=1)
        ranked = sorted(weights, key=lambda w: -weights[w])
        return {'phrases': [{'text': w, 'score': 100 * weights[w] // top} for w in ranked]}
    return call(request, extract)


@route('jlp.yahooapis.jp', '/MAService/V2/parse')
def tokens(request):
    return call(request, lambda text: {'tokens': [[t, t, t.lower(), 'word' if t[0].isalnum() else 'symbol']
                                                  for t in re.findall(r'\w+|[^\w\s]', text)]})
