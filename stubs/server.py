#!/usr/bin/env python3
# Stand-in for the PetrolHeadTalk server (../shared/API.md), in memory: python3 stubs/server.py [port, default 8787]
import json, re, secrets, sys, uuid
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

tokens, users, pairings, groups = {}, {}, {}, {}  # groups: id -> Group, members and voice room {user id: name}


def new_token(uid):
    tokens[token := secrets.token_urlsafe(24)] = uid
    return token


def route(call, body, uid):
    name = (body.get("driver_name") or body.get("name") or "").strip()
    if call == "POST /api/devices/register":
        if not name:
            return 400, {"error": "Fahrername fehlt"}
        i = str(uuid.uuid4())
        users[i] = {"id": i, "default_name": name}
        return 200, {"token": new_token(i), "user": users[i]}
    if call == "POST /api/pairing/init":
        pairings[p := secrets.token_urlsafe(8)] = {"status": "pending"}
        return 200, {"pairing_token": p}
    if m := re.fullmatch(r"(GET|POST) /api/pairing/([^/]+)(/confirm)?", call):
        if m[2] not in pairings:
            return 404, {"error": "Unbekanntes Pairing"}
        if m[1] == "POST" and m[3] and uid:
            pairings[m[2]] = {"status": "confirmed", "token": new_token(uid), "user": users[uid]}
        elif m[1] == "POST" or m[3]:
            return 401, {"error": "Nicht angemeldet"}
        return 200, pairings[m[2]]
    if not uid:
        return 401, {"error": "Nicht angemeldet"}
    if call == "GET /api/groups":
        return 200, [g["group"] for g in groups.values() if uid in g["members"]]
    if call == "POST /api/groups":
        if not name:
            return 400, {"error": "Gruppenname fehlt"}
        group = {"id": str(uuid.uuid4()), "name": name, "invite_code": secrets.token_hex(3).upper(), "max_members": 10}
        groups[group["id"]] = {"group": group, "members": {uid: body.get("display_name") or users[uid]["default_name"]}, "voice": {}}
        return 200, group
    if m := re.fullmatch(r"(POST|DELETE) /api/groups/([^/]+)/voice", call):
        g = groups.get(m[2])
        if not g or uid not in g["members"]:
            return 404, {"error": "Gruppe nicht gefunden"}
        g["voice"].pop(uid, None)
        if m[1] == "POST":
            g["voice"][uid] = body.get("display_name") or g["members"][uid]
        return 200, {"members": list(g["voice"].values())}
    return 404, {"error": "Nicht gefunden"}


class Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        n = int(self.headers.get("Content-Length") or 0)
        auth = self.headers.get("Authorization", "")
        uid = tokens.get(auth[7:]) if auth.startswith("Bearer ") else None
        code, answer = route(f"{self.command} {self.path}", json.loads(self.rfile.read(n)) if n else {}, uid)
        data = json.dumps(answer).encode()
        self.send_response(code)
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    do_POST = do_DELETE = do_GET


if __name__ == "__main__":
    ThreadingHTTPServer(("127.0.0.1", int(sys.argv[1]) if len(sys.argv) > 1 else 8787), Handler).serve_forever()
