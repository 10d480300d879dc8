"""Stand-in for the app's server, which can't be had here.

Serves the lists the app reads (app version, categories, cities, news from data.json; properties
posted since it started) and takes the multipart posts of the add-property and add-business-guide
forms, keeping them in memory and their images in a folder of their own.

    python3 stubs/server/server.py [port]      (default port 8765, on 127.0.0.1)
"""
import json
import os
import sys
import tempfile
import threading
from email import policy
from email.parser import BytesParser
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import unquote

DATA = json.load(open(os.path.join(os.path.dirname(os.path.abspath(__file__)), "data.json"), encoding="utf-8"))
MESSAGES = DATA["messages"]
UPLOADS = tempfile.mkdtemp(prefix="pridatra-uploads-")
PROPERTY_FIELDS = ["userid", "unique_payment_id", "property_payment_type", "cid", "cityid", "purpose", "name",
                   "description", "bed", "bath", "kitchen", "area", "measurement", "amenities", "price",
                   "currency", "address", "latitude", "longitude", "date"]
GUIDE_FIELDS = ["userid", "town", "cityid", "category", "name", "description", "phone", "address",
                "latitude", "longitude", "date"]
LISTED = ["propid", "name", "image", "address", "rate", "price", "currency", "purpose", "bed", "bath",
          "kitchen", "latitude", "longitude", "area", "measurement", "date"]

properties = []
guides = []
lock = threading.Lock()


def parse_multipart(content_type, body):
    """Returns the form's fields and its files as lists of (name, filename, bytes)."""
    message = BytesParser(policy=policy.default).parsebytes(
        b"Content-Type: " + content_type.encode() + b"\r\n\r\n" + body)
    fields, files = {}, []
    for part in message.iter_parts():
        name = part.get_param("name", header="content-disposition")
        payload = part.get_payload(decode=True) or b""
        if part.get_filename():
            files.append((name, part.get_filename(), payload))
        else:
            fields[name] = payload.decode("utf-8")
    return fields, files


def missing(fields, required):
    for name in required:
        if not fields.get(name, "").strip():
            return MESSAGES["field_missing"] + name
    return None


class Handler(BaseHTTPRequestHandler):

    def reply(self, status, body, content_type="application/json; charset=utf-8"):
        if not isinstance(body, bytes):
            body = json.dumps(body, ensure_ascii=False).encode("utf-8")
        self.send_response(status)
        self.send_header("Content-Type", content_type)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def listing(self, items):
        self.reply(200, {"code": "200", "msg": items})

    def save_image(self, filename, data):
        name = "%d_%s" % (len(os.listdir(UPLOADS)), os.path.basename(filename))
        with open(os.path.join(UPLOADS, name), "wb") as out:
            out.write(data)
        return "http://%s/uploads/%s" % (self.headers.get("Host"), name)

    def do_GET(self):
        path = os.path.join(UPLOADS, os.path.basename(unquote(self.path)))
        if self.path.startswith("/uploads/") and os.path.isfile(path):
            with open(path, "rb") as image:
                self.reply(200, image.read(), "application/octet-stream")
        else:
            self.reply(404, {"code": "404", "msg": "not found"})

    def do_POST(self):
        body = self.rfile.read(int(self.headers.get("Content-Length") or 0))
        route, _, value = self.path.lstrip("/").partition("/")
        value = unquote(value)
        with lock:
            if route == "app_version":
                self.listing([{"app_version": DATA["app_version"]}])
            elif route in ("categories", "cities", "news"):
                self.listing(DATA[route])
            elif route == "properties":
                self.listing([{k: p[k] for k in LISTED} for p in properties])
            elif route == "my_properties":
                self.listing([{k: p[k] for k in LISTED} for p in properties if p["userid"] == value])
            elif route == "property":
                self.listing([p for p in properties if p["propid"] == value])
            elif route == "search":
                text = value.strip().lower()
                self.listing([{k: p[k] for k in LISTED} for p in properties
                              if text and (text in p["name"].lower() or text in p["address"].lower())])
            elif route == "add_property":
                self.add_property(*parse_multipart(self.headers.get("Content-Type", ""), body))
            elif route == "add_business_guide":
                self.add_guide(*parse_multipart(self.headers.get("Content-Type", ""), body))
            else:
                self.reply(404, {"code": "404", "msg": "not found"})

    def add_property(self, fields, files):
        error = missing(fields, PROPERTY_FIELDS)
        if not error and any(p["unique_payment_id"] == fields["unique_payment_id"] for p in properties):
            error = MESSAGES["upid_taken"]
        # The app reads upid, upidAlert and fastpost before it looks at success, so every reply has them.
        reply = {"success": 0, "msg": error, "upid": fields.get("unique_payment_id", ""),
                 "upidAlert": MESSAGES["upid_alert"], "fastpost": MESSAGES["fastpost"]}
        if error:
            self.reply(200, {"200": [reply]})
            return
        item = dict(fields, propid=str(len(properties) + 1), rate="0", image="", gallery=[])
        for name, filename, data in files:
            if name == "image":
                item["image"] = self.save_image(filename, data)
            else:
                item["gallery"].append(self.save_image(filename, data))
        properties.append(item)
        self.reply(200, {"200": [dict(reply, success=1, msg=MESSAGES["property_added"])]})

    def add_guide(self, fields, files):
        error = missing(fields, GUIDE_FIELDS)
        if not error and any(g["name"] == fields["name"] and g["phone"] == fields["phone"] for g in guides):
            error = MESSAGES["guide_exists"]
        if error:
            self.reply(200, {"200": [{"success": 0, "msg": error}]})
            return
        item = dict(fields, id=str(len(guides) + 1), image="")
        for name, filename, data in files:
            item["image"] = self.save_image(filename, data)
        guides.append(item)
        self.reply(200, {"200": [{"success": 1, "msg": MESSAGES["guide_added"]}]})


if __name__ == "__main__":
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 8765
    server = ThreadingHTTPServer(("127.0.0.1", port), Handler)
    print("server stand-in on http://127.0.0.1:%d/, uploads in %s" % (port, UPLOADS), flush=True)
    server.serve_forever()
