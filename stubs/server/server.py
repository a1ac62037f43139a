#!/usr/bin/env python3
"""Stand-in for the app's server: the HTTP API that the app's SprnApi (data/remote/SprnApi.kt) calls under /api/v1,
plus the paths the app fetches by URL (the APK download, the photo-reserve thumbnails, the wake word's speech model).
Own code, written from the app's callers, for runs and tests on this machine; plain Python 3 standard library.

It keeps real state: on first start the seed (seed/accounts.json, seed/worklists.json) is copied into a state
directory, and everything the app uploads (readings, photos, journal, logs, database and photo reserves, chunked
files) is stored there (state.json + files) and read back by the endpoints that return it.

Start:   python3 stubs/server/server.py [--port 8089] [--state DIR] [--token-ttl SECONDS] [--apk FILE] [--reset]
Env:     STUB_SERVER_PORT, STUB_SERVER_STATE, STUB_SERVER_TOKEN_TTL, STUB_SERVER_APK (a flag wins over its variable).
Devices: only seed/accounts.json approves a device; a login or registration from any other device files a request
         that stays pending (login answers 403 with errorCode DEVICE_PENDING).
"""
import argparse, base64, calendar, datetime as dt, email.parser, email.policy, hashlib, io, json, os, re, secrets, shutil
import threading, time, zipfile, zlib
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

HERE = os.path.dirname(os.path.abspath(__file__))
API, JSON, JPEG, APK = "/api/v1/", "application/json; charset=utf-8", "image/jpeg", "application/vnd.android.package-archive"
ROUTES, LOCK = {}, threading.RLock()
ST = CFG = None  # the Store and the settings, set by main()

def route(method, path, public=False):  # a path not under /api/v1 starts with "/"
    def deco(fn):
        ROUTES[(method, path if path.startswith("/") else API + path)] = (fn, public)
        return fn
    return deco

class Fail(Exception):
    """An error answer: HTTP status and the JSON body {success: false, message, ...extra}."""
    def __init__(self, status, message, **extra):
        super().__init__(message)
        self.status, self.body = status, dict(success=False, message=message, **extra)

class Raw:
    """An answer that is not a JSON object of a handler (file bytes, or an error body)."""
    def __init__(self, data, ctype, status=200, headers=None):
        self.data, self.ctype, self.status, self.headers = data, ctype, status, headers or {}

# ── dates ─────────────────────────────────────────────────────────────────────────────────────────────────────────────

def now():
    return dt.datetime.now().astimezone().replace(microsecond=0)

def stamp():  # the server's date-time strings; Mappers.parseDate reads "yyyy-MM-dd HH:mm:ss"
    return now().strftime("%Y-%m-%d %H:%M:%S")

def period():  # the reporting period: the 15th of the current month
    return now().strftime("%Y-%m-15")

def norm(s):  # "yyyy-MM-dd'T'HH:mm:ss" or "yyyy-MM-dd HH:mm:ss" -> comparable text
    return (s or "").replace("T", " ")[:19]

def this_period(s):
    return norm(s)[:7] == now().strftime("%Y-%m")

REL = re.compile(r"@(-?\d+)/(\d+)( \d\d:\d\d:\d\d)?$")

def expand(v):
    """Seed dates "@M/D[ HH:MM:SS]": day D of the month M months from the current one."""
    if isinstance(v, dict):
        return {k: expand(x) for k, x in v.items()}
    m = REL.match(v) if isinstance(v, str) else None
    if not m:
        return v
    y, mo = divmod(now().year * 12 + now().month - 1 + int(m.group(1)), 12)
    day = min(int(m.group(2)), calendar.monthrange(y, mo + 1)[1])
    return "%04d-%02d-%02d%s" % (y, mo + 1, day, m.group(3) or "")

# ── state ─────────────────────────────────────────────────────────────────────────────────────────────────────────────

def safe(name):  # a file name that stays inside its folder and fits in an HTTP header
    return re.sub(r"[^A-Za-z0-9._-]", "_", str(name)).lstrip(".") or "_"

class Store:
    def __init__(self, state_dir, seed_dir, reset):
        self.dir, self.path = state_dir, os.path.join(state_dir, "state.json")
        if reset and os.path.isdir(state_dir):
            shutil.rmtree(state_dir)
        os.makedirs(state_dir, exist_ok=True)
        if os.path.exists(self.path):
            with open(self.path, encoding="utf-8") as f:
                self.s = json.load(f)
        else:
            self.s = self.seed(seed_dir)
            self.save()

    @staticmethod
    def seed(seed_dir):
        load = lambda n: json.load(open(os.path.join(seed_dir, n), encoding="utf-8"))
        acc, wl = load("accounts.json"), load("worklists.json")
        s = {k: acc[k] for k in ("subdivisions", "reasons", "settings")}
        s.update(inspectors={}, devices=[], tokens={}, lists={}, photos=[], dbres={}, chunks={}, heartbeat={},
                 sessions=[])
        for i in acc["inspectors"]:
            code = i["fsbdvcode"]
            s["devices"] += [dict(d, fsbdvcode=code, filed=None) for d in i.pop("devices", [])]
            s["inspectors"][code] = i
            s["lists"][code] = {k: [expand(dict(d, **row)) for row in wl.get(code, {}).get(k, [])]
                                for k, d in wl["defaults"].items()}
        return s

    def save(self):
        with open(self.path + ".tmp", "w", encoding="utf-8") as f:
            json.dump(self.s, f, ensure_ascii=False, indent=1)
        os.replace(self.path + ".tmp", self.path)

    def file(self, *parts):
        p = os.path.join(self.dir, *map(safe, parts))
        os.makedirs(os.path.dirname(p), exist_ok=True)
        return p

def nest(*keys):  # ST.s[k1][k2]... created on first use
    d = ST.s
    for k in keys:
        d = d.setdefault(k, {})
    return d

def read(path):
    with open(path, "rb") as f:
        return f.read()

def write(path, data):
    with open(path, "wb") as f:
        f.write(data)

def zipped(files):  # [(entry name, bytes)] -> ZIP bytes
    buf = io.BytesIO()
    with zipfile.ZipFile(buf, "w", zipfile.ZIP_DEFLATED) as z:
        for name, data in files:
            z.writestr(name, data)
    return buf.getvalue()

class Req:
    def __init__(self, method, path, query, headers, body):
        self.method, self.path, self.q, self.headers, self.body = method, path, query, headers, body
        self.user, self.token = None, ""

    def json(self):
        return json.loads(self.body or b"{}")

    def parts(self):
        """multipart/form-data -> {part name: (file name or None, bytes)}"""
        head = b"Content-Type: " + self.headers.get("Content-Type", "").encode() + b"\r\n\r\n"
        msg = email.parser.BytesParser(policy=email.policy.HTTP).parsebytes(head + self.body)
        if not msg.is_multipart():
            raise Fail(400, "Ожидается multipart/form-data")
        return {p.get_param("name", header="content-disposition"): (p.get_filename(), p.get_payload(decode=True) or b"")
                for p in msg.iter_parts()}

def text(parts, name):
    return parts.get(name, (None, b""))[1].decode("utf-8").strip()

def own(r, code=None):
    """The inspector code a request names (query fsbdvcode unless given) must be the token's own."""
    code = r.q.get("fsbdvcode", r.user) if code is None else code
    if code != r.user:
        raise Fail(403, f"Нет доступа к данным контролёра {code}")
    return code

def crc_match(crc, sent):  # the app's CRC32 may come as hex or as a decimal number
    sent = str(sent or "").strip().lower().removeprefix("0x")
    return sent in ("%08x" % crc, "%x" % crc, str(crc))

# ── auth ──────────────────────────────────────────────────────────────────────────────────────────────────────────────

def user_obj(code):
    i = ST.s["inspectors"][code]
    return {"fsbdvcode": code, "sbdvcode": i["sbdvcode"], "chiefname": i["chiefname"], "reg_date": i.get("reg_date"),
            "period": period(), "imei": i.get("imei", "0")}

def device(code, dev_id, name=None):
    """The device record of an inspector; with a name, an unknown device is filed as a pending request."""
    d = next((d for d in ST.s["devices"] if d["fsbdvcode"] == code and d["deviceId"] == dev_id), None)
    if d is None and name is not None:
        d = {"fsbdvcode": code, "deviceId": dev_id, "deviceName": name, "status": "pending", "filed": stamp()}
        ST.s["devices"].append(d)
    return d

@route("POST", "auth/login", public=True)
def login(r):
    b = r.json()
    code, psw = str(b.get("username", "")).strip(), str(b.get("password", ""))
    insp = ST.s["inspectors"].get(code)
    if not insp or insp["psw"] != psw:
        raise Fail(401, "Неверный код контролёра или пароль", errorCode="INVALID_CREDENTIALS")
    d = device(code, str(b.get("deviceId", "")), str(b.get("deviceName", "")))
    if d["status"] != "approved":
        raise Fail(403, {"pending": "Устройство ожидает подтверждения администратора. Заявка отправлена.",
                         "rejected": "Устройство отклонено администратором",
                         "revoked": "Доступ устройства отозван"}[d["status"]], errorCode="DEVICE_" + d["status"].upper())
    toks = ST.s["tokens"]
    for t in [t for t, v in toks.items() if v["exp"] < time.time()]:
        del toks[t]
    token, exp = secrets.token_urlsafe(32), now() + dt.timedelta(seconds=CFG.token_ttl)
    toks[token] = {"code": code, "exp": exp.timestamp(), "deviceId": d["deviceId"]}
    return {"success": True, "token": token, "expiresAt": exp.isoformat(), "message": "Вход выполнен",
            "user": user_obj(code)}

@route("POST", "auth/register", public=True)
def register(r):
    b = r.json()
    code, psw, dev_id = (str(b.get(k, "")).strip() for k in ("fsbdvcode", "psw", "deviceId"))
    if not code or not psw or not dev_id:
        raise Fail(400, "Укажите код контролёра, пароль и устройство")
    insp = ST.s["inspectors"].get(code)
    if insp and insp["psw"] != psw:
        raise Fail(409, f"Контролёр {code} уже зарегистрирован")
    if not insp:
        ST.s["inspectors"][code] = {"fsbdvcode": code, "sbdvcode": str(b.get("sbdvcode", "")), "psw": psw,
                                    "chiefname": str(b.get("chiefname", "")), "reg_date": now().strftime("%Y-%m-%d"),
                                    "imei": "0"}
    d = device(code, dev_id, str(b.get("deviceName", "")))
    return {"success": True, "message": "Заявка на регистрацию отправлена. Ожидайте подтверждения администратора."
            if d["status"] == "pending" else f"Устройство уже зарегистрировано (статус: {d['status']})"}

@route("POST", "auth/logout")
def logout(r):
    ST.s["tokens"].pop(r.token, None)
    return {"success": True, "message": "Сессия завершена"}

@route("GET", "auth/user-info")
def user_info(r):
    return {"success": True, "data": user_obj(r.user)}

@route("POST", "auth/change-password")
def change_password(r):
    b = r.json()
    insp = ST.s["inspectors"][own(r, str(b.get("username", "")))]
    if insp["psw"] != str(b.get("password", "")):
        raise Fail(400, "Неверный текущий пароль")
    if len(str(b.get("newPassword", "")).strip()) < 4:
        raise Fail(400, "Новый пароль короче 4 символов")
    insp["psw"] = str(b["newPassword"]).strip()
    return {"success": True, "message": "Пароль изменён"}

@route("GET", "auth/subdivisions", public=True)
def subdivisions(r):
    return {"success": True, "data": ST.s["subdivisions"]}

@route("GET", "auth/device/status", public=True)
def device_status(r):
    d = device(r.q.get("fsbdvcode", ""), r.q.get("device_id", ""))
    return {"success": True, "status": d["status"] if d else "none"}

# ── periods, work lists ───────────────────────────────────────────────────────────────────────────────────────────────

@route("GET", "period/current")
@route("GET", "period/prom/current")
def current_period(r):
    return {"success": True, "period": period(), "message": None}

@route("GET", "period/valid-interval")
@route("GET", "period/prom/valid-interval")
def valid_interval(r):
    own(r)
    a, b = ST.s["settings"]["reading_window"]["prom" if "/prom/" in r.path else "peldelix"]
    return {"success": a <= now().day <= b, "message": f"Приём показаний с {a} по {b} число месяца"}

def rows(r, kind):
    code, since = own(r), norm(r.q.get("last_sync"))
    out = [dict(row, fsbdvcode=code) for row in ST.s["lists"].get(code, {}).get(kind, [])
           if not since or norm(row.get("ddata")) >= since]
    if kind in ("pokaz", "prom"):
        for row in out:
            row["period"] = period()
    return {"success": True, "data": out, "message": None}

for _path, _kind in (("neplat/data", "neplat"), ("prom/data", "prom"), ("peldelix/pokaz", "pokaz"),
                     ("peldelix/vedomost", "vedomost"), ("peldelix/proverka", "proverka")):
    for _p in (_path, _path + "/new"):
        route("GET", _p)(lambda r, kind=_kind: rows(r, kind))

@route("GET", "peldelix/reason")
def reasons(r):
    return {"success": True, "data": ST.s["reasons"]}

@route("GET", "peldelix/wcheap")
def wcheap(r):
    return {"success": True, "data": nest("wcheap", "peldelix").get(own(r), [])}

@route("GET", "peldelix/wcheap/temp")
def wcheap_temp(r):
    """The readings intake: every received reading with its outcome; mode=pending_failed keeps the rejected ones,
    full=false only those of the current period."""
    out = [t for t in nest("temp", "peldelix").get(own(r), [])
           if (r.q.get("mode") != "pending_failed" or t["status"] == "failed")
           and (r.q.get("full") == "true" or this_period(t["ddata"]))]
    return {"success": True, "data": out}

@route("POST", "peldelix/pokaz/journal/batch")
def journal(r):
    items, mine = r.json().get("items") or [], nest("journal", r.user)
    ok = [i for i in items if i.get("fsbdvcode") == r.user and i.get("event_type") and "id" in i]
    for i in ok:
        mine[str(i["id"])] = dict(i, received=stamp())
    if items and not ok:
        raise Fail(400, "Нет событий этого контролёра")
    return {"success": True, "acceptedIds": [i["id"] for i in ok]}

# ── readings ──────────────────────────────────────────────────────────────────────────────────────────────────────────

@route("POST", "upload/start")
@route("POST", "upload/prom/start")
def upload_start(r):
    """Checks each reading against the meter's last one; accepted readings update the meter and wcheap, rejected
    ones stay in the intake (wcheap/temp, status failed) with the reason in snote."""
    kind = "prom" if "/prom/" in r.path else "peldelix"
    b = r.json()
    code = own(r, str(b.get("fsbdvcode", "")))
    meters = {m["wcode"]: m for m in ST.s["lists"].get(code, {}).get("prom" if kind == "prom" else "pokaz", [])}
    limit, temp = ST.s["settings"]["max_consumption"][kind], nest("temp", kind).setdefault(code, [])
    ok = bad = 0
    for rec in b.get("records") or []:
        wcode, cnt, m = int(rec["wcode"]), int(rec["currcount"]), meters.get(int(rec["wcode"]))
        row = {"wcode": wcode, "currcount": cnt, "lastdate": rec.get("lastdate") or stamp().replace(" ", "T"),
               "ddata": stamp(), "snote": rec.get("snote") or "", "curruser": rec.get("curruser") or b.get("curruser", "")}
        base = None if m is None else m["pre_currcount"] if this_period(m["max_lastdate"]) else m["max_currcount"]
        why = ("Счётчик не найден у контролёра" if m is None else "Показание не задано" if cnt < 0 else
               f"Показание меньше предыдущего ({base})" if cnt < (base or 0) else
               f"Расход {cnt - (base or 0)} больше допустимого ({limit})" if cnt - (base or 0) > limit else None)
        temp[:] = [t for t in temp if t["wcode"] != wcode]  # the newest outcome of a meter replaces older ones
        temp.append(dict(row, status="failed" if why else "accepted", snote=why or row["snote"]))
        if why:
            bad += 1
            continue
        if not this_period(m["max_lastdate"]):
            m["pre_lastdate"], m["pre_currcount"] = m["max_lastdate"], m["max_currcount"]
        m.update(new_currcount=cnt, new_lastdate=row["lastdate"], max_currcount=cnt, max_lastdate=row["lastdate"],
                 upload=1, nesnyt=0, curruser=row["curruser"], ddata=row["ddata"])
        photo = rec.get("remote_file_photo") or ""
        if any(p["remote"] == photo and p["code"] == code and p["kind"] == kind for p in ST.s["photos"]):
            nest("links", kind, code)[str(wcode)] = photo
            m.update(remote_file_photo=photo, photo_upload=1)
        nest("wcheap", kind).setdefault(code, []).append(row)
        ok += 1
    return {"success": True, "message": f"Принято показаний: {ok}, отклонено: {bad}"}

@route("POST", "upload/end")
def upload_end(r):
    b = r.json()
    ST.s["sessions"].append({"fsbdvcode": own(r, str(b.get("fsbdvcode", ""))), "curruser": b.get("curruser"),
                             "message": b.get("message"), "time": stamp()})
    return {"success": True, "message": "Сеанс отправки закрыт"}

@route("GET", "upload/position")
def upload_position(r):
    c = ST.s["chunks"].get(safe(r.q.get("sessionId", "")))
    return {"success": True, "position": c["pos"] if c and c["code"] == r.user else 0, "message": None}

@route("POST", "upload/chunk")
def upload_chunk(r):
    parts = r.parts()
    sid = safe(text(parts, "sessionId"))
    c = ST.s["chunks"].setdefault(sid, {"code": r.user, "pos": 0, "done": False})
    if c["code"] != r.user or c["done"]:
        raise Fail(409, "Сеанс загрузки чужой или уже завершён")
    data = b"".join(v for k, (_, v) in parts.items() if k not in ("sessionId", "fileCrc"))
    with open(ST.file("chunks", sid + ".part"), "ab") as f:
        f.write(data)
    c["pos"] += len(data)
    return {"success": True, "position": c["pos"], "message": None}

@route("POST", "upload/complete")
def upload_complete(r):
    b = r.json()
    sid = safe(b.get("sessionId", ""))
    c = ST.s["chunks"].get(sid)
    if not c or c["code"] != r.user:
        raise Fail(404, "Сеанс загрузки не найден")
    data = read(ST.file("chunks", sid + ".part"))
    if not crc_match(zlib.crc32(data), b.get("fileCrc")):
        raise Fail(409, "CRC32 файла не совпадает, загрузите заново")
    c["done"] = True
    return {"success": True, "message": f"Файл принят: {len(data)} байт"}

# ── photos ────────────────────────────────────────────────────────────────────────────────────────────────────────────

def photo_kind(r):
    return "prom" if "/prom/" in r.path else "peldelix"

def photo_path(remote):  # "<kind>/<code>/<file>"
    return ST.file("photos", *remote.split("/"))

def put_photo(r, kind, name, data):
    """Stores a JPEG (the same bytes again are not stored twice); returns (record, was it there already)."""
    if data[:2] != b"\xff\xd8":
        raise Fail(400, f"{name}: файл не JPEG")
    crc = zlib.crc32(data)
    p = next((p for p in ST.s["photos"] if (p["kind"], p["code"], p["crc"], p["size"]) == (kind, r.user, crc, len(data))), None)
    if p:
        return p, True
    p = {"kind": kind, "code": r.user, "remote": f"{kind}/{r.user}/{len(ST.s['photos']) + 1:05d}_{safe(name)}",
         "name": name, "crc": crc, "size": len(data), "time": stamp()}
    write(photo_path(p["remote"]), data)
    ST.s["photos"].append(p)
    return p, False

def put_reserve(r, kind, name, data):
    if data[:2] != b"\xff\xd8":
        raise Fail(400, f"{name}: файл не JPEG")
    idx, path = nest("reserve", kind, r.user), ST.file("reserve", kind, r.user, name)
    same = idx.get(safe(name)) == len(data) and read(path) == data
    write(path, data)
    idx[safe(name)] = len(data)
    return f"reserve/{kind}/{r.user}/{safe(name)}", same

@route("GET", "photo/exists")
@route("GET", "photo/prom/exists")
def photo_exists(r):
    name, kind = r.q.get("filename", ""), photo_kind(r)
    hit = any(p["kind"] == kind and p["code"] == r.user and name in (p["name"], p["remote"])
              and crc_match(p["crc"], r.q.get("crc32")) for p in ST.s["photos"])
    return {"success": hit, "message": "Фото уже на сервере" if hit else "Фото на сервере нет"}

@route("POST", "photo/upload")
@route("POST", "photo/prom/upload")
def photo_upload(r):
    parts = r.parts()
    fname, data = parts.get("photo", (None, b""))
    p, _ = put_photo(r, photo_kind(r), text(parts, "filename") or fname or "photo.jpg", data)
    return {"success": True, "remoteFilename": p["remote"], "message": "Фото сохранено"}

@route("POST", "photo/upload/batch")
@route("POST", "photo/prom/upload/batch")
@route("POST", "photo/reserve/batch")
@route("POST", "photo/prom/reserve/batch")
def photo_batch(r):
    """Base64 photos by wcode: uploads are linked to their meter, reserve copies keep "<wcode>_<filename>"."""
    kind, items, results, skipped = photo_kind(r), r.json().get("items") or [], [], 0
    for it in items:
        wcode, name = int(it.get("wcode", 0)), str(it.get("filename", "")) or "photo.jpg"
        try:
            data = base64.b64decode(it.get("data", ""), validate=True)
            if "/reserve/" in r.path:
                path, dup = put_reserve(r, kind, f"{wcode}_{name}", data)
            else:
                p, dup = put_photo(r, kind, name, data)
                path = nest("links", kind, r.user)[str(wcode)] = p["remote"]
            skipped += dup
            results.append({"wcode": wcode, "remotePath": path, "ok": True, "error": None})
        except (Fail, ValueError) as e:
            err = str(e) if isinstance(e, Fail) else "Данные фото не в base64"
            results.append({"wcode": wcode, "remotePath": None, "ok": False, "error": err})
    errors = sum(not x["ok"] for x in results)
    return {"success": True, "message": f"Принято {len(items) - errors} из {len(items)}", "received": len(items),
            "skipped": skipped, "errors": errors, "results": results}

@route("GET", "photo/download")
@route("GET", "photo/prom/download")
def photo_download(r):
    remote = nest("links", photo_kind(r), own(r)).get(r.q.get("wcode", ""))
    if not remote:
        raise Fail(404, "Фото счётчика на сервере нет")
    return Raw(read(photo_path(remote)), JPEG, headers={"X-Remote-Path": remote})

@route("POST", "photo/available")
def photo_available(r):
    links = nest("links", "peldelix", own(r))
    return {"success": True, "data": [w for w in json.loads(r.body or b"[]") if str(w) in links]}

@route("POST", "photo/download/batch")
def photo_download_batch(r):
    links = nest("links", "peldelix", own(r))
    return Raw(zipped([(f"{w}.jpg", read(photo_path(links[str(w)]))) for w in json.loads(r.body or b"[]")
                      if str(w) in links]), "application/zip")

@route("GET", "photo/reserve/manifest")
def reserve_manifest(r):
    code = own(r)
    return {"success": True, "data": {k: nest("reserve", k, code) for k in ("peldelix", "prom")}}

@route("GET", "photo/reserve/download")
def reserve_download(r):
    kind = "prom" if r.q.get("type") == "prom" else "peldelix"
    names = list(nest("reserve", kind, r.user))
    if not names:
        raise Fail(404, "Резерва фото нет")
    return Raw(zipped([(n, read(ST.file("reserve", kind, r.user, n))) for n in names]), "application/zip")

@route("GET", "photo/reserve/file")
def reserve_file(r):  # thumbnails of the reserve sheet (Coil, ServerReserveGridContent)
    kind, name = "prom" if r.q.get("type") == "prom" else "peldelix", safe(r.q.get("name", ""))
    if name not in nest("reserve", kind, r.user):
        raise Fail(404, "Нет такого фото в резерве")
    return Raw(read(ST.file("reserve", kind, r.user, name)), JPEG)

# ── files, database reserve ───────────────────────────────────────────────────────────────────────────────────────────

SQLITE = b"SQLite format 3\x00"

@route("POST", "file/upload")
def file_upload(r):
    parts = r.parts()
    fname, data = parts.get("file", (None, b""))
    name = text(parts, "filename") or fname or "upload.bin"
    write(ST.file("files", r.user, name), data)
    return {"success": True, "message": f"Файл {name} принят ({len(data)} байт)"}

@route("POST", "file/database")
def file_database(r):
    parts = r.parts()
    code, (fname, data) = own(r, text(parts, "fsbdvcode")), parts.get("file", (None, b""))
    try:
        with zipfile.ZipFile(io.BytesIO(data)) as z:
            ok = any(n.endswith(".db") and z.read(n)[:16] == SQLITE for n in z.namelist())
    except zipfile.BadZipFile:
        ok = data[:16] == SQLITE
    if not ok:
        raise Fail(400, "Ожидается файл SQLite или ZIP с файлом .db")
    write(ST.file("dbres", code, "reserve.bin"), data)
    ST.s["dbres"][code] = {"name": fname or "msprn.db.zip", "size": len(data), "modified": int(time.time() * 1000),
                           "datetime": stamp(), "chiefname": text(parts, "chiefname")}
    return {"success": True, "message": "Резервная копия БД сохранена"}

@route("GET", "reserve/db/status")
def reserve_db_status(r):
    d = ST.s["dbres"].get(r.user)
    return {"success": True, "data": {"exists": bool(d), "datetime": d and d["datetime"], "size": d["size"] if d else 0,
                                      "modified": d["modified"] if d else 0}}

@route("GET", "reserve/db/download")
def reserve_db_download(r):
    d = ST.s["dbres"].get(r.user)
    if not d:
        raise Fail(404, "Резервной копии БД нет")
    return Raw(read(ST.file("dbres", r.user, "reserve.bin")), "application/octet-stream",
               headers={"Content-Disposition": f'attachment; filename="{safe(d["name"])}"'})

# ── misc ──────────────────────────────────────────────────────────────────────────────────────────────────────────────

@route("POST", "util/log")
def util_log(r):
    b = r.json()
    with open(ST.file("client.log"), "a", encoding="utf-8") as f:
        f.write(f"{stamp()} {r.user} {b.get('level')} [{b.get('tag')}] {b.get('message')}\n")
    return {"success": True, "message": None}

@route("POST", "heartbeat")
def heartbeat(r):
    b = r.json()
    ST.s["heartbeat"][str(b.get("clientId"))] = {"fsbdvcode": r.user, "battery": b.get("battery"), "net": b.get("net"),
                                                 "time": stamp()}
    return {"success": True}

@route("GET", "util/time")
def util_time(r):
    return {"success": True, "time": now().strftime("%Y-%m-%dT%H:%M:%S")}

def apk_path():
    return CFG.apk or ST.file("app", "update.apk")

@route("GET", "app/check-update", public=True)
def check_update(r):
    u = ST.s["settings"]["update"]
    has = u["versionCode"] > int(r.q.get("version") or 0) and os.path.exists(apk_path())
    # menu (app update): where the APK is served and its SHA-256, as CheckForAppUpdate compares a cached APK
    return {"hasUpdate": has, "version": u["version"], "showVersion": u["showVersion"],
            "downloadUrl": f"http://{r.headers.get('Host', '127.0.0.1')}/api/v1/app/download?variant=1&app=multi" if has else "",
            "checksum": hashlib.sha256(read(apk_path())).hexdigest() if has else ""}

@route("GET", "app/download", public=True)
def app_download(r):
    """The APK; "Range: bytes=a-b" (also "a-" and "-n") gets 206 with Content-Range, as DownloadApkLambda uses it."""
    if not os.path.exists(apk_path()):
        raise Fail(404, "Обновления нет")
    data, hdr = read(apk_path()), {"Accept-Ranges": "bytes", "Content-Disposition": 'attachment; filename="update.apk"'}
    m, total = re.fullmatch(r"bytes=(\d*)-(\d*)", r.headers.get("Range", "").strip()), len(data)
    if not m or not (m.group(1) or m.group(2)):
        return Raw(data, APK, headers=hdr)
    a, b = (int(m.group(1)), min(int(m.group(2) or total - 1), total - 1)) if m.group(1) else (max(0, total - int(m.group(2))), total - 1)
    if a > b:
        return Raw(b"", APK, 416, {"Content-Range": f"bytes */{total}"})
    return Raw(data[a:b + 1], APK, 206, dict(hdr, **{"Content-Range": f"bytes {a}-{b}/{total}"}))

# ── voice ─────────────────────────────────────────────────────────────────────────────────────────────────────────────

@route("GET", "/vosk/models/vosk-model-small-ru-0.22.zip", public=True)
def vosk_model(r):
    """The wake word's Russian model (WakeWordManager.downloadModel): a placeholder with a Vosk model's layout, one
    root folder holding am/ and conf/, and no model in it (the Model stand-in in stubs/android loads no real one)."""
    return Raw(zipped([(f"vosk-model-small-ru-0.22/{n}", "placeholder, no real model\n")
                       for n in ("am/final.mdl", "conf/model.conf", "README")]), "application/zip")

NUMS = dict(zip(("ноль один одна два две три четыре пять шесть семь восемь девять десять одиннадцать двенадцать "
                 "тринадцать четырнадцать пятнадцать шестнадцать семнадцать восемнадцать девятнадцать").split(),
                (0, 1, 1, 2, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19)))
NUMS.update(zip("двадцать тридцать сорок пятьдесят шестьдесят семьдесят восемьдесят девяносто".split(), range(20, 100, 10)))
NUMS.update(zip("сто двести триста четыреста пятьсот шестьсот семьсот восемьсот девятьсот".split(), range(100, 1000, 100)))
TARGETS = [("menu", ("меню",)), ("prom", ("пром", "предприят")), ("svod", ("свод",)), ("neplat", ("должник", "неплат")),
           ("peldelix", ("абонент", "ведомост", "бытов")), ("messaging", ("сообщен", "чат")), ("backup", ("резерв", "бэкап")),
           ("settings", ("настрой",)), ("journal", ("журнал",)), ("dashboard", ("панел", "дашборд", "статистик"))]
PRESETS = [("unsent", ("не отправ",)), ("not_read", ("не снят", "без показан")), ("no_photo", ("без фото",)),
           ("with_photo", ("с фото",))]
SIMPLE = [("save", ("сохран",)), ("cancel", ("отмен",)), ("confirm", ("подтверд", " да ", "верно")), ("back", ("назад",)),
          ("home", ("домой", "главн")), ("exit_app", ("выход", "закрой приложение")), ("next", ("следующ", "дальше")),
          ("prev", ("предыдущ",)), ("first", ("перв", "в начало")), ("last", ("последн", "в конец")),
          ("call", ("позвон", "набери", "звонок")), ("time", ("время", "который час")), ("week", ("недел",)),
          ("show_commands", ("команд",)), ("help", ("помощ", "справк", "помоги")), ("sync", ("синхрон", "скачай", "загрузи")),
          ("send", ("отправ",)), ("photo", ("фото", "сфотограф", "снимок"))]
NUMWORD = lambda w: w in NUMS or w.startswith("тысяч") or w[0].isdigit()

def number(words):
    """The first number of the phrase, in digits or in Russian words ("две тысячи сто пять" -> 2105)."""
    total = cur = 0
    seen = False
    for w in words:
        if NUMWORD(w):
            seen = True
            if w.startswith("тысяч"):
                total, cur = total + (cur or 1) * 1000, 0
            else:
                cur += NUMS[w] if w in NUMS else float(w.replace(",", "."))
        elif seen:
            break
    return float(total + cur) if seen else None

def interpret(phrase, screen):
    t = " " + " ".join(phrase.lower().replace("ё", "е").split()) + " "
    if not t.strip():
        return {}
    has = lambda *ks: any(k in t for k in ks)
    words = re.findall(r"\d+(?:[.,]\d+)?|\w+", t)
    value = number(words)
    target = next((n for n, ks in TARGETS if has(*ks)), None)
    preset = next((n for n, ks in PRESETS if has(*ks)), None)
    cmd = lambda c, **kw: {"command": dict(command=c, **kw)}
    if has("фонар"):
        return cmd("flashlight_off" if has("выключ", "погас") else "flashlight_on")
    if has("фильтр") and has("сбро", "убер", "очист", "сними"):
        return cmd("clear_filter")
    if preset and has("фильтр", "покажи", "отбери", "только"):
        return cmd("filter", preset=preset)
    if value is not None and has("долг", "расход"):
        return cmd("debt_over" if has("долг") else "consumption_over", value=value)
    if has("оплат", "платеж", "заплатил"):
        if has("последн"):
            return cmd("last_payment")
        if has("месяц"):
            return cmd("paid_month_total")
        if has("сегодня"):
            return cmd("paid_today_total" if has("сумм", "сколько", "итог", "всего") else "paid_today_list")
    m = re.search(r"(?:найди|найти|поиск|ищи)\s+(.+)", phrase, re.I)
    if m:
        return cmd("search", query=m.group(1).strip())
    if has("обнови"):
        return cmd("refresh", target=target or screen)
    if target and has("открой", "перейди", "покажи", "зайди", "экран"):
        return cmd("navigate", target=target)
    if value is not None and (has("показан", "введи", "запиши", "поставь") or all(map(NUMWORD, words))):
        return cmd("set_reading", value=value)
    for c, ks in SIMPLE:
        if has(*ks):
            return cmd(c)
    return cmd("unknown", say=f"Не понял команду: {phrase.strip()}")

@route("POST", "voice/interpret")
def voice(r):
    b = r.json()
    return interpret(str(b.get("text", "")), str((b.get("context") or {}).get("screenId", "")))

# ── HTTP ──────────────────────────────────────────────────────────────────────────────────────────────────────────────

def dumps(obj):
    return json.dumps(obj, ensure_ascii=False).encode("utf-8")

class Handler(BaseHTTPRequestHandler):
    protocol_version = "HTTP/1.1"

    def do_GET(self):
        self.answer("GET")

    def do_POST(self):
        self.answer("POST")

    def body(self):
        if self.headers.get("Transfer-Encoding", "").lower() != "chunked":
            return self.rfile.read(int(self.headers.get("Content-Length") or 0))
        out = b""
        while (n := int(self.rfile.readline().split(b";")[0], 16)) > 0:
            out += self.rfile.read(n)
            self.rfile.readline()
        self.rfile.readline()
        return out

    def answer(self, method):
        url = urlsplit(self.path)
        r = Req(method, url.path, {k: v[0] for k, v in parse_qs(url.query).items()}, self.headers, self.body())
        fn, public = ROUTES.get((method, url.path), (None, True))
        with LOCK:
            try:
                if fn is None:
                    raise Fail(404, f"Нет такого метода: {method} {url.path}")
                auth = self.headers.get("Authorization", "")
                r.token = auth[7:].strip() if auth.startswith("Bearer ") else ""
                tok = ST.s["tokens"].get(r.token)
                r.user = tok["code"] if tok and tok["exp"] > time.time() else None
                if r.user is None and not public:
                    raise Fail(401, "Срок действия токена истёк" if tok else "Требуется вход: нет токена")
                out = fn(r)
            except Fail as e:
                out = Raw(dumps(e.body), JSON, e.status)
            except (ValueError, KeyError, TypeError, AttributeError) as e:
                out = Raw(dumps({"success": False, "message": f"Неверный запрос: {e!r}"}), JSON, 400)
            except Exception as e:
                out = Raw(dumps({"success": False, "message": f"Ошибка сервера: {e!r}"}), JSON, 500)
            finally:
                if method == "POST":
                    ST.save()
        out = out if isinstance(out, Raw) else Raw(dumps(out), JSON)
        self.send_response(out.status)
        for k, v in dict(out.headers, **{"Content-Type": out.ctype, "Content-Length": str(len(out.data))}).items():
            self.send_header(k, v)
        self.end_headers()
        self.wfile.write(out.data)

    def log_message(self, fmt, *args):
        if CFG.verbose:
            super().log_message(fmt, *args)

def main():
    global ST, CFG
    env = os.environ.get
    p = argparse.ArgumentParser(description="Stand-in for the app's server (API under /api/v1).")
    p.add_argument("--host", default="127.0.0.1")
    p.add_argument("--port", type=int, default=int(env("STUB_SERVER_PORT", "8089")))
    p.add_argument("--state", default=env("STUB_SERVER_STATE", os.path.join(HERE, "state")), help="state directory")
    p.add_argument("--seed", default=os.path.join(HERE, "seed"), help="seed directory (used when the state is new)")
    p.add_argument("--token-ttl", type=int, default=int(env("STUB_SERVER_TOKEN_TTL", "3600")), help="token lifetime, s")
    p.add_argument("--apk", default=env("STUB_SERVER_APK"), help="APK served by app/download (default: one made at start)")
    p.add_argument("--reset", action="store_true", help="drop the state directory and start again from the seed")
    p.add_argument("--verbose", action="store_true", help="log every request")
    CFG = p.parse_args()
    ST = Store(CFG.state, CFG.seed, CFG.reset)
    if not CFG.apk and not os.path.exists(apk_path()):  # an APK is a ZIP: the update package that app/download serves
        u = ST.s["settings"]["update"]
        write(apk_path(), zipped([("AndroidManifest.xml", f"versionCode={u['versionCode']} versionName={u['version']}"),
                                 ("assets/payload.bin", os.urandom(u.get("apk_kb", 64) * 1024))]))
    srv = ThreadingHTTPServer((CFG.host, CFG.port), Handler)
    print(f"stand-in server on http://{CFG.host}:{CFG.port}/api/v1/ (state: {CFG.state})", flush=True)
    srv.serve_forever()

if __name__ == "__main__":
    main()
