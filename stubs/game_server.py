#!/usr/bin/env python3
"""Plain stand-in for the game server the phone program talks to (the real one is not available).

It listens on 127.0.0.1 at a port of PortList.ports and speaks Client's framing: every message is
a 2-byte id, a 4-byte data length and the data, big-endian. A client's hello is id 5000 with its
2-byte connection type; the answer is 5000 with the 4-byte code 0. All state (accounts, profiles,
points, installs, wait lists, entries) lives in memory and is lost when it stops. The console
(stdin) pushes the lobby's server messages to the connected clients; `help` lists the commands.
Python 3 standard library only. Usage: game_server.py [--port 45000] [--version 1.0.0]
"""
import argparse
import socketserver
import struct
import sys
import threading

lock = threading.Lock()
accounts = {}   # name -> dict(password, nick, gender, age, country, province, email, phone, points)
guests = set()  # screen names signed in through the Test Account
online = {}     # name -> handler of the connection it is signed in on
waiting = {}    # (name, game id) -> (slot, ranked, condition bytes)
installs = {}   # name -> set of game ids downloaded
entries = []    # (entry id, name, stage) from 20022
clients = []    # live handlers, the targets of console pushes
VERSION = (1, 0, 0)

# game id -> (title, wait list as (slot, ranked, condition bytes) or None)
GAMES = {1: (b"BATTLESHIP", (1, 0, b"\x02")), 2: (b"SLOTS", None),
         3: (b"ROULETTE", None), 4: (b"BLACKJACK", None)}


def pad(b, n):
    return b[:n].ljust(n, b" ")


def strings(data, pos, count):
    """count length-prefixed strings from pos; returns them and the position after them."""
    out = []
    for _ in range(count):
        n = data[pos]
        out.append(data[pos + 1:pos + 1 + n].decode("latin-1"))
        pos += 1 + n
    return out, pos


def profile(data):
    """The saveUserInfo/updateUserInfo layout: name, password, then the 72 fixed bytes."""
    (name, password), p = strings(data, 0, 2)
    return name, password, dict(nick=data[p:p + 8], gender=data[p + 8], age=data[p + 9],
                                country=data[p + 10], province=data[p + 11],
                                email=data[p + 12:p + 52], phone=data[p + 52:p + 72])


class Handler(socketserver.BaseRequestHandler):
    def send(self, mid, data=b""):
        with self.wlock:
            self.request.sendall(struct.pack(">HI", mid, len(data)) + data)

    def handle(self):
        self.wlock = threading.Lock()
        self.user = None
        self.flag = 0
        with lock:
            clients.append(self)
        try:
            while True:
                head = self.read(6)
                mid, n = struct.unpack(">HI", head)
                data = self.read(n)
                reply = self.answer(mid, data)
                if reply is not None:
                    self.send(mid, bytes(reply))
        except (EOFError, OSError):
            pass
        finally:
            with lock:
                clients.remove(self)
                for key in [key for key in waiting if key[0] == self.user]:
                    del waiting[key]
                self.sign_out()
            print("client gone", flush=True)

    def read(self, n):
        buf = b""
        while len(buf) < n:
            part = self.request.recv(n - len(buf))
            if not part:
                raise EOFError
            buf += part
        return buf

    def sign_out(self):
        if self.user is not None and online.get(self.user) is self:
            del online[self.user]
        guests.discard(self.user)
        self.user = None

    def sign_in(self, name):
        self.sign_out()
        self.user = name
        online[name] = self

    def elsewhere(self, name):
        return name in online and online[name] is not self

    def answer(self, mid, data):
        with lock:
            reply = self.dispatch(mid, data)
        print("%d %s -> %s" % (mid, data.hex(), "none" if reply is None else bytes(reply).hex()),
              flush=True)
        return reply

    def dispatch(self, mid, data):
        acc = accounts.get(self.user)
        if mid == 5000:
            return struct.pack(">i", 0)
        if mid == 20000:
            name, password, fields = profile(data)
            if name in accounts:
                return [1]
            accounts[name] = dict(fields, password=password, points=0)
            return [0]
        if mid == 20001:
            a = acc or dict(nick=b"", gender=0, age=0, country=0, province=0, email=b"",
                            phone=b"", points=0)
            return (pad(a["nick"], 8) + bytes([a["gender"], a["age"], a["country"], a["province"]])
                    + pad(a["email"], 40) + pad(a["phone"], 20) + struct.pack(">i", a["points"]))
        if mid == 20003:
            name, password, fields = profile(data)
            if acc is None or name != self.user or password != acc["password"]:
                return [1]
            acc.update(fields)
            return [0]
        if mid == 20004:
            (name, password, platform), _ = strings(data, 0, 3)
            if password == "":  # Test Account: a screen name alone
                if name in accounts:
                    return [3]
                if self.elsewhere(name):
                    return [2]
                self.sign_in(name)
                guests.add(name)
                return [0]
            if name not in accounts or accounts[name]["password"] != password:
                return [1]
            if self.elsewhere(name):
                return [2]
            self.sign_in(name)
            return [0]
        if mid == 20005:
            if any(key[0] == self.user for key in waiting):
                return [1]
            self.sign_out()
            return [0]
        if mid == 20007:
            game, slot, n = struct.unpack(">hhB", data[:5])
            if self.user is None or (self.user, game) in waiting:
                return [1]
            waiting[(self.user, game)] = (slot, n >> 7, data[5:5 + (n & 0x7f)])
            return [0]
        if mid == 20008:
            game, slot = struct.unpack(">hh", data[:4])
            return [0 if waiting.pop((self.user, game), None) else 1]
        if mid == 20009:  # flag 0: are the names all free; flag 1: are they all accounts
            names = [data[i:i + 8].decode("latin-1").strip() for i in range(1, len(data), 8)]
            taken = [name in accounts for name in names]
            return [0 if (not any(taken) if data[0] == 0 else all(taken)) else 1]
        if mid == 20011:
            game, wide = struct.unpack(">hB", data[:3])
            if game not in GAMES:
                return [0]
            title, wait = GAMES[game]
            installs.setdefault(self.user, set()).add(game)
            head = b"\x00" if wait is None else (
                struct.pack(">BhBB", 1, wait[0], wait[1], len(wait[2])) + wait[2])
            return b"\x01" + head + title + (b" large" if wide else b" small")
        if mid == 20012:
            if acc is not None:
                acc["points"] += struct.unpack(">i", data[:4])[0]
            return None
        if mid == 20015:
            (kind,) = struct.unpack(">h", data[:2])
            out = bytes([len(entries)])
            for level, (eid, name, stage) in enumerate(entries):
                text = (name + "\0" + stage).encode("latin-1")
                out += struct.pack(">hhhB", eid, level, kind, len(text)) + text
            return out
        if mid == 20020:
            name, host = b"Local", ("127.0.0.1:%d" % self.server.server_address[1]).encode()
            return bytes([1, data[0], 1, len(name)]) + name + bytes([len(host)]) + host + b"\x01"
        if mid == 20021:
            self.flag = data[0]
            return [0]
        if mid == 20022:
            (name, stage), _ = strings(data, 1, 2)
            entries.append((data[0], name, stage))
            return [0]
        if mid == 20023:
            (first, second), _ = strings(data, 0, 2)
            if acc is not None:  # signed in: a password change, old then new
                if first != acc["password"]:
                    return [1]
                acc["password"] = second
                return [0]
            if first not in accounts or accounts[first]["password"] != second \
                    or self.elsewhere(first):
                return [1]
            self.sign_in(first)
            return [0]
        if mid == 20024:
            got = tuple(data[:3])
            if got[0] < VERSION[0]:
                return bytes([255, 0]) + b"Version %d.%d.%d is required. Please update." % VERSION
            if got < VERSION:
                return bytes([1, 0]) + b"Version %d.%d.%d is available." % VERSION
            return bytes([0, 3]) + b"Welcome"
        if mid in (0, 1, 2):  # invitation answer (0 yes, 1 no), declined ack, accepted ack
            return None
        return None


def push(mid, data=b""):
    with lock:
        targets = list(clients)
    for client in targets:
        client.send(mid, data)
    print("pushed %d %s to %d client(s)" % (mid, data.hex(), len(targets)), flush=True)


def invite(nick="Rival", game="1"):
    # nickname, game id, 2 unused, sex (top bit, clear = boy) and age, country, province,
    # experience, disconnect rate, thumb points, rank
    return (pad(nick.encode(), 8) + struct.pack(">hh", int(game), 0) + bytes([25, 2, 0])
            + struct.pack(">hbiB", 10, 0, 500, 3))


def failed(game="1"):
    # the failed invitation takes the game off the wait lists, as the program takes it off its own
    with lock:
        for key in [key for key in waiting if key[1] == int(game)]:
            del waiting[key]
    return b"\x05" + struct.pack(">h", int(game))


COMMANDS = {
    "invite": (0, invite, "invite [nick] [gameId]: an invitation to play (id 0)"),
    "declined": (1, lambda: b"", "declined: the other player declined (id 1)"),
    "accepted": (2, lambda game="1": struct.pack(">h", int(game)),
                 "accepted <gameId>: the invitation was accepted, the game starts (id 2)"),
    "failed": (4, failed, "failed <gameId>: the invitation for the game failed (id 4)"),
    "other-failure": (4, lambda: b"\x00", "other-failure: an unknown error or time-out (id 4)"),
    "kicked": (5, lambda: b"", "kicked: the player is kicked out (id 5)"),
    "terminated": (10002, lambda: b"", "terminated: the server ended the game (id 10002)"),
}


def console():
    for line in sys.stdin:
        words = line.split()
        if not words:
            continue
        if words[0] in COMMANDS:
            mid, build, _ = COMMANDS[words[0]]
            try:
                push(mid, build(*words[1:]))
            except (TypeError, ValueError) as e:
                print("bad arguments: %s" % e, flush=True)
        else:
            for _, _, text in COMMANDS.values():
                print(text)
            print("help: this list", flush=True)


class Server(socketserver.ThreadingTCPServer):
    allow_reuse_address = True
    daemon_threads = True


def main():
    global VERSION
    parser = argparse.ArgumentParser(description="game server stand-in")
    parser.add_argument("--port", type=int, default=45000)
    parser.add_argument("--version", default="1.0.0")
    args = parser.parse_args()
    VERSION = tuple(int(x) for x in args.version.split("."))
    server = Server(("127.0.0.1", args.port), Handler)
    threading.Thread(target=console, daemon=True).start()
    print("game server stand-in on 127.0.0.1:%d, version %s" % (args.port, args.version),
          flush=True)
    server.serve_forever()


if __name__ == "__main__":
    main()
