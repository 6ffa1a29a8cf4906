# Stand-in for the crash-report server and the update server, on loopback.
# Crash reports: POST /trace.xml (port 8095) -> body saved under ./reports/, answer "Ok".
# Updates: GET /<package>.xml (port 8096) -> the file ./updates/<package>.xml if present,
# else an empty <updates/> document.
# Run: python3 stubs/servers/crash_update_server.py [crash_port] [update_port]
import os
import sys
import threading
import time
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

ROOT = os.path.dirname(os.path.abspath(__file__))


class CrashHandler(BaseHTTPRequestHandler):
    def do_POST(self):
        body = self.rfile.read(int(self.headers.get("Content-Length", 0)))
        if self.path.split("?")[0] == "/trace.xml":
            os.makedirs(os.path.join(ROOT, "reports"), exist_ok=True)
            with open(os.path.join(ROOT, "reports", "%d.trace" % int(time.time() * 1000)), "wb") as f:
                f.write(body)
            self._answer(200, b"Ok")
        else:
            self._answer(404, b"")

    def _answer(self, status, body):
        self.send_response(status)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)


class UpdateHandler(BaseHTTPRequestHandler):
    def do_GET(self):
        name = os.path.basename(self.path.split("?")[0])
        path = os.path.join(ROOT, "updates", name)
        body = open(path, "rb").read() if name.endswith(".xml") and os.path.isfile(path) else b"<updates/>"
        self.send_response(200)
        self.send_header("Content-Type", "text/xml")
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)


if __name__ == "__main__":
    crash_port = int(sys.argv[1]) if len(sys.argv) > 1 else 8095
    update_port = int(sys.argv[2]) if len(sys.argv) > 2 else 8096
    crash = ThreadingHTTPServer(("127.0.0.1", crash_port), CrashHandler)
    update = ThreadingHTTPServer(("127.0.0.1", update_port), UpdateHandler)
    threading.Thread(target=crash.serve_forever, daemon=True).start()
    update.serve_forever()
