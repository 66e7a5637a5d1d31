"""Stand-in for the topics server (api2.topics.example/topics/android.php?session=&ids=,A,B&maxentries=n):
for each id asked that has a feed file topics/<id>.xml (RSS 1.0, RSS 2.0 or Atom), the feed's
title and page with at most maxentries of its entries, as {id: {title, url, entries: [{title, url}]}}."""
import os
import xml.etree.ElementTree as ET

from server import answer_json, route

FEEDS = os.path.join(os.path.dirname(os.path.abspath(__file__)), 'topics')


def child(element, name):
    """The text (or href) of the first child with this local name."""
    for c in element:
        if c.tag.rsplit('}', 1)[-1] == name:
            return (c.text or '').strip() or c.get('href')
    return None


def feed(path, limit):
    root = ET.parse(path).getroot()
    channel = next((e for e in root.iter() if e.tag.rsplit('}', 1)[-1] == 'channel'), root)
    items = [e for e in root.iter() if e.tag.rsplit('}', 1)[-1] in ('item', 'entry')]
    return {'title': child(channel, 'title'), 'url': child(channel, 'link'),
            'entries': [{'title': child(e, 'title'), 'url': child(e, 'link')} for e in items[:limit]]}


@route('api2.topics.example', '/topics/android.php')
def topics(request):
    limit = max(0, int(request.param('maxentries', '10') or 0))
    ids = [i for i in request.param('ids', '').split(',') if i and i.isidentifier()]
    return answer_json({i: feed(os.path.join(FEEDS, i + '.xml'), limit) for i in ids
                        if os.path.isfile(os.path.join(FEEDS, i + '.xml'))})
