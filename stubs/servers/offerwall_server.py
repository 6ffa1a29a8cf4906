# Stand-in for the ad server's offer wall, impression, ad and mediation calls, on loopback (port
# 8092, the port of EndpointConfig.offerWallServer and adServerApi).
# Offer wall: GET /offerwall/?data=<base64url, gzip, proto.RequestEnvelope holding proto.UrlParams>
#   -> a plain HTML offer list that talks to the app through the page's "adApi" bridge.
# Impressions: POST /api/pb?action=ai (proto.RequestEnvelope holding proto.ImpressionProto)
#   -> an empty proto.AdResponse.
# Ad requests, mediation, settings and events: POST /api/pb?action=A and /api/mediation?action=A
# (the same envelope; the settings request, proto.ConfigRequest, comes to the SDK server's port
# 8086, the mediation requests to port 8113) are answered from a data folder, when one is given:
# with the bytes of its file A (the empty action of the ad request and of a stored proto.Event is
# "ad"), or nothing when there is none; the request's message is kept there as A.received.
# The app is pointed here by the default SharedPreferences keys owserver, adserver, medserver and
# pserver set to "127.0.0.1".
# Run: python3 stubs/servers/offerwall_server.py [port [data folder]]
import base64
import gzip
import html
import json
import os
import sys
import threading
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlparse

# Offers listed: package name and label.
OFFERS = [
    ("com.example.puzzle", "Puzzle Time"),
    ("com.example.notes", "Quick Notes"),
    ("com.example.weather", "Weather Today"),
]


def varint(data, pos):
    value = shift = 0
    while True:
        b = data[pos]
        pos += 1
        value |= (b & 0x7F) << shift
        shift += 7
        if b < 0x80:
            return value, pos


def fields(data):
    """Decodes a protobuf message into {field number: [values]} (varints and byte strings)."""
    out, pos = {}, 0
    while pos < len(data):
        tag, pos = varint(data, pos)
        number, wire = tag >> 3, tag & 7
        if wire == 0:
            value, pos = varint(data, pos)
        elif wire == 2:
            length, pos = varint(data, pos)
            value, pos = data[pos:pos + length], pos + length
        else:
            raise ValueError("wire type %d" % wire)
        out.setdefault(number, []).append(value)
    return out


def put_varint(value):
    out = bytearray()
    while True:
        b = value & 0x7F
        value >>= 7
        if value:
            out.append(b | 0x80)
        else:
            out.append(b)
            return bytes(out)


def put_string(number, text):
    data = text.encode("utf-8")
    return put_varint((number << 3) | 2) + put_varint(len(data)) + data


def impression_request():
    """proto.ImpressionRequest: suggest param (1), package names (2), labels (3)."""
    body = put_string(1, "ow")
    body += b"".join(put_string(2, p) for p, _ in OFFERS)
    body += b"".join(put_string(3, label) for _, label in OFFERS)
    return base64.b64encode(gzip.compress(body)).decode("ascii")


DATA = sys.argv[2] if len(sys.argv) > 2 else None


def served(url, payload):
    """The answer to an action from the data folder, which keeps the request's message."""
    if DATA is None:
        return b""
    action = parse_qs(url.query).get("action", [""])[0] or "ad"
    with open(os.path.join(DATA, action + ".tmp"), "wb") as f:
        f.write(payload)
    os.replace(os.path.join(DATA, action + ".tmp"), os.path.join(DATA, action + ".received"))
    path = os.path.join(DATA, action)
    return open(path, "rb").read() if os.path.exists(path) else b""


def envelope(raw):
    """proto.RequestEnvelope: checksum (1), type (2), payload (3)."""
    result = fields(raw)
    kind = result.get(2, [b""])[0].decode("utf-8", "replace")
    return kind, result.get(3, [b""])[0]


class Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        url = urlparse(self.path)
        if not url.path.startswith("/offerwall"):
            return self._answer(404, "text/plain", b"")
        data = parse_qs(url.query).get("data", [""])[0]
        try:
            raw = gzip.decompress(base64.urlsafe_b64decode(data + "=" * (-len(data) % 4)))
            kind, payload = envelope(raw)
            params = fields(payload)
            suffix = params.get(5, [b""])[0].decode("utf-8", "replace")
            self.log_message("offer wall request %s, source %s, suffix %s", kind,
                             params.get(2, ["-"])[0], suffix)
        except Exception as e:
            self.log_message("undecodable offer wall request: %s", e)
        page = PAGE % ("".join('<li><a href="#" onclick="return pick(%d)">%s</a></li>'
                               % (i, html.escape(label)) for i, (_, label) in enumerate(OFFERS)),
                       json.dumps([p for p, _ in OFFERS]),
                       json.dumps(impression_request()))
        self._answer(200, "text/html; charset=utf-8", page.encode("utf-8"))

    def do_POST(self):
        body = self.rfile.read(int(self.headers.get("Content-Length", 0)))
        url = urlparse(self.path)
        if url.path not in ("/api/pb", "/api/mediation"):
            return self._answer(404, "text/plain", b"")
        payload = b""
        try:
            kind, payload = envelope(body)
            self.log_message("request %s: %d payload bytes", kind, len(payload))
        except Exception as e:
            self.log_message("undecodable request: %s", e)
        # Without a data folder, an empty proto.AdResponse: no settings change.
        self._answer(200, "application/x-protobuf", served(url, payload))

    def _answer(self, status, content_type, body):
        self.send_response(status)
        self.send_header("Content-Type", content_type)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)


PAGE = """<!DOCTYPE html>
<html><head><meta name="viewport" content="width=device-width"><title>Offers</title></head>
<body style="font-family: sans-serif; background: #fff">
<h2>Apps for you</h2>
<ul id="offers">%s</ul>
<p><button onclick="adApi.close()">Close</button></p>
<script>
var packages = %s;
function pick(i) {
  adApi.appClicked(String(i), "market://details?id=" + packages[i], "", "", i);
  return false;
}
if (window.adApi) {
  adApi.setImpressionParams(%s);
  adApi.getShowableOffers();
  adApi.setVisibleAppIndex(packages.length - 1);
}
</script>
</body></html>
"""

if __name__ == "__main__":
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 8092
    # The SDK server's settings request and the mediation requests come to their own ports.
    for other in (8086, 8113):
        server = ThreadingHTTPServer(("127.0.0.1", other), Handler)
        threading.Thread(target=server.serve_forever, daemon=True).start()
    ThreadingHTTPServer(("127.0.0.1", port), Handler).serve_forever()
