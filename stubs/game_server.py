#!/usr/bin/env python3
"""Stand-in for the game's server, which cannot be had here.

A small HTTP server on this machine that answers what the engine sends, keeping all it is sent in
memory (gone when it stops):
  /soft/game/common/connection_test.json   any request: a non-empty body
  /soft/game/common/save_load.php          SaveLoadDialog: tab-separated key=value lines
      com=save|load, uid, pwd, game_id, data (URL-encoded JSON). The first save of a code name
      sets its password. save answers -99; load answers the saved JSON on one line, -8 when
      nothing is saved; a wrong password answers -4.
  /soft/game/<appId>/register_score.cgi    ScoreFrame: argc=uid TAB pwd TAB score TAB info
      [TAB impression]. Answers the rank (1 = top), 0 when the name already has a score as good,
      -4 for a wrong password.
Usage: python3 stubs/game_server.py [port]   (default 8080; point the engine at
http://localhost:<port> with SKMView.setServer, or the URL arguments of the screens)
"""
import re
import sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import unquote_plus

passwords = {}   # code name -> password of the save and load service
score_passwords = {}   # code name -> password of the score service (encrypted another way)
saves = {}       # (code name, game id) -> JSON text
scores = {}      # app id -> {code name: score}


def save_load(body):
    fields = dict(line.split('=', 1) for line in body.split('\t') if '=' in line)
    uid, pwd = fields.get('uid', ''), fields.get('pwd', '')
    if passwords.setdefault(uid, pwd) != pwd:
        return '-4'
    key = (uid, fields.get('game_id', ''))
    if fields.get('com') == 'save':
        saves[key] = unquote_plus(fields.get('data', ''))
        return '-99'
    return saves.get(key, '-8')


def register_score(app_id, body):
    parts = body[len('argc='):].split('\t')
    uid, pwd, score = parts[0], parts[1], int(parts[2])
    if pwd and score_passwords.setdefault(uid, pwd) != pwd:
        return '-4'
    table = scores.setdefault(app_id, {})
    if uid in table and score <= table[uid]:
        return '0'
    table[uid] = score
    return str(1 + sum(1 for s in table.values() if score < s))


class Handler(BaseHTTPRequestHandler):
    def answer(self, text):
        data = (text + '\n').encode('utf-8')
        self.send_response(200)
        self.send_header('Content-Type', 'text/plain; charset=utf-8')
        self.send_header('Content-Length', str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def do_GET(self):
        self.do_POST()

    def do_POST(self):
        length = int(self.headers.get('Content-Length') or 0)
        body = self.rfile.read(length).decode('utf-8')
        score = re.fullmatch(r'/soft/game/([^/]+)/register_score\.cgi', self.path)
        if self.path == '/soft/game/common/connection_test.json':
            self.answer('{"connection":"ok"}')
        elif self.path == '/soft/game/common/save_load.php':
            self.answer(save_load(body))
        elif score:
            self.answer(register_score(score.group(1), body))
        else:
            self.send_error(404)


if __name__ == '__main__':
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 8080
    server = ThreadingHTTPServer(('localhost', port), Handler)
    print('game server stand-in on http://localhost:%d' % server.server_port, flush=True)
    server.serve_forever()
