#!/usr/bin/env python3
"""Stand-in content server for Waho Granth (not the real content host).

Builds the two SQLite files the app downloads on first start from the small data file
content.json beside this script, and serves them over HTTP on 127.0.0.1:
  /sggsnewdb.db  table appsggs   (read by DatabaseHelper.openDatabase)
  /hdb           table hindisggs (read by Home's prepareDatabase and LariwarHindi)
Any other path answers 404. Point the app at it with the preferences "sggsdburl" and "hdburl".

Usage: python3 stubs/content_server.py [port]   (port 0 picks a free one; default 8765)
It prints "listening on http://127.0.0.1:PORT" once it is ready.
"""
import http.server
import json
import os
import sqlite3
import sys
import tempfile

HERE = os.path.dirname(os.path.abspath(__file__))
TABLES = {
    "sggsnewdb.db": ("appsggs", ["sid", "angid", "angpankti", "panktiHindi", "panktiPE", "panktiE",
                                 "panktiM", "panktiDetails", "searchData"]),
    "hdb": ("hindisggs", ["id", "ang", "bani", "padarath", "note", "aucharan", "arath"]),
}


def build(folder):
    with open(os.path.join(HERE, "content.json"), encoding="utf-8") as f:
        data = json.load(f)
    files = {}
    for name, (table, columns) in TABLES.items():
        path = os.path.join(folder, name)
        db = sqlite3.connect(path)
        db.execute("CREATE TABLE %s (%s)" % (table, ", ".join(
            c + (" INTEGER" if c in ("sid", "angid", "id", "ang") else " TEXT") for c in columns)))
        db.executemany("INSERT INTO %s VALUES (%s)" % (table, ", ".join("?" * len(columns))),
                       [[row[c] for c in columns] for row in data[table]])
        db.commit()
        db.close()
        with open(path, "rb") as f:
            files["/" + name] = f.read()
    return files


def main():
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 8765
    files = build(tempfile.mkdtemp(prefix="wahogranth-content-"))

    class Handler(http.server.BaseHTTPRequestHandler):
        def do_GET(self):
            body = files.get(self.path.split("?")[0])
            if body is None:
                self.send_error(404)
                return
            self.send_response(200)
            self.send_header("Content-Type", "application/octet-stream")
            self.send_header("Content-Length", str(len(body)))
            self.end_headers()
            self.wfile.write(body)

        def log_message(self, fmt, *args):
            pass

    server = http.server.ThreadingHTTPServer(("127.0.0.1", port), Handler)
    print("listening on http://127.0.0.1:%d" % server.server_address[1], flush=True)
    server.serve_forever()


if __name__ == "__main__":
    main()
