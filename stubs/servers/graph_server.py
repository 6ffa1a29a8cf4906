# Stand-in for the Facebook Graph API, on loopback: one user's albums and their photos, paged,
# served from image files on disk, and the photos' bytes.
# The image folder holds one subfolder per album (its name is the album's name); each image file
# in it is one photo. Albums and photos have the ids "<n>" and "<n>_<m>" (1-based, sorted by name).
# GET /<version>/me/albums -> {"data": [{id, name, count, cover_photo {id, link, picture}, type}]}
# GET /<version>/<album id>/photos?limit=N&after=<cursor>
#   -> {"data": [{id, picture, images: [{source}]}], "paging": {"cursors": {before, after}, "next"}}
#   ("next" only when more photos follow; the cursor is the count of photos already served)
# GET /<version>/me/photos -> the photos the user is tagged in: none here.
# GET /photo/<album id>/<photo id> -> the image bytes.
# A Graph call without an access_token, or for an unknown path, answers an {"error": {...}} object.
# The app reaches it at the system property "graph.server" (default http://127.0.0.1:8097).
# Run: python3 stubs/servers/graph_server.py [port] [image folder]  (default 8097, ./graph_photos;
# port 0 takes a free port). It prints the port it listens on.
import json
import mimetypes
import os
import sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlencode, urlparse

FOLDER = "graph_photos"


def albums():
    """[(album id, name, [photo file paths])], albums and photos sorted by name."""
    names = sorted(n for n in os.listdir(FOLDER) if os.path.isdir(os.path.join(FOLDER, n)))
    result = []
    for i, name in enumerate(names, 1):
        path = os.path.join(FOLDER, name)
        files = sorted(os.path.join(path, f) for f in os.listdir(path)
                       if (mimetypes.guess_type(f)[0] or "").startswith("image/"))
        result.append((str(i), name, files))
    return result


class GraphHandler(BaseHTTPRequestHandler):
    def do_GET(self):
        url = urlparse(self.path)
        query = {k: v[0] for k, v in parse_qs(url.query).items()}
        parts = [p for p in url.path.split("/") if p]
        if len(parts) == 3 and parts[0] == "photo":
            return self.photo(parts[1], parts[2])
        if not query.get("access_token"):
            return self.error(400, "An access token is needed.")
        path = parts[1:] if parts and parts[0].startswith("v") else parts
        if path == ["me", "albums"]:
            return self.answer(200, {"data": [self.album(a) for a in albums() if a[2]]})
        if path == ["me", "photos"]:
            return self.answer(200, {"data": []})
        if len(path) == 2 and path[1] == "photos":
            for album in albums():
                if album[0] == path[0]:
                    return self.photos(album, int(query.get("limit", 25)), int(query.get("after", 0)), query)
        self.error(404, "Unknown path " + url.path)

    def base(self):
        return "http://" + self.headers.get("Host", "127.0.0.1")

    def photo_json(self, album_id, index):
        url = "%s/photo/%s/%s_%d" % (self.base(), album_id, album_id, index)
        return {"id": "%s_%d" % (album_id, index), "link": url, "picture": url, "images": [{"source": url}]}

    def album(self, album):
        cover = self.photo_json(album[0], 1)
        return {"id": album[0], "name": album[1], "count": len(album[2]), "type": "normal",
                "cover_photo": {"id": cover["id"], "link": cover["link"], "picture": cover["picture"]}}

    def photos(self, album, limit, after, query):
        end = min(after + limit, len(album[2]))
        data = [self.photo_json(album[0], i + 1) for i in range(after, end)]
        answer = {"data": data, "paging": {"cursors": {"before": str(after), "after": str(end)}}}
        if end < len(album[2]):
            answer["paging"]["next"] = "%s%s?%s" % (self.base(), urlparse(self.path).path,
                                                    urlencode(dict(query, after=str(end))))
        self.answer(200, answer)

    def photo(self, album_id, photo_id):
        for album in albums():
            prefix = album[0] + "_"
            if album[0] == album_id and photo_id.startswith(prefix) and photo_id[len(prefix):].isdigit():
                index = int(photo_id[len(prefix):])
                if 1 <= index <= len(album[2]):
                    path = album[2][index - 1]
                    with open(path, "rb") as f:
                        body = f.read()
                    return self.send(200, mimetypes.guess_type(path)[0], body)
        self.error(404, "Unknown photo " + photo_id)

    def error(self, status, message):
        self.answer(status, {"error": {"message": message, "type": "GraphMethodException", "code": status}})

    def answer(self, status, obj):
        self.send(status, "application/json", json.dumps(obj).encode())

    def send(self, status, content_type, body):
        self.send_response(status)
        self.send_header("Content-Type", content_type)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)


if __name__ == "__main__":
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 8097
    FOLDER = sys.argv[2] if len(sys.argv) > 2 else FOLDER
    server = ThreadingHTTPServer(("127.0.0.1", port), GraphHandler)
    print(server.server_address[1], flush=True)
    server.serve_forever()
