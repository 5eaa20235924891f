#!/usr/bin/env python3
# Stand-in for the maker's cloud server (not available): answers the app's POSTed requests from state kept
# here (accounts, sessions, SMS codes, bound devices and their settings, alarm handling); the hardware is
# the seed file stubs/seed.json. SMS codes are printed on this console. Python 3 standard library only.
import argparse
import base64
import datetime
import hashlib
import json
import os
import random
import re
import secrets
import struct
import threading
import time
import xml.etree.ElementTree as ET
import zlib
from email import policy
from email.parser import BytesParser
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

HERE = os.path.dirname(os.path.abspath(__file__))
START = int(time.time() * 1000)  # seed "ago" offsets count back from here
LOCK = threading.Lock()
ERR = 10001
CODE_TTL = 300
CODE_TYPES = {1: "注册", 2: "找回密码", 3: "登录"}
STATES = ["运行中", "电量低", "位移开关弹起", "离线", "设备故障"]  # deviceStatusList numbers, as the app sends them
STORE = {"accounts": {}, "sessions": {}, "codes": {}, "bind": {}, "dev": {}, "hands": {}, "paired": {}, "uid": 0}


class Refuse(Exception):
    def __init__(self, des, ret=ERR):
        super().__init__(des)
        self.des, self.ret = des, ret


class Req:
    def __init__(self, act, env, host, files=None):
        self.act, self.env, self.host, self.files = act, env, host, files or {}
        self.d = env.get("data") if isinstance(env.get("data"), dict) else {}

    def acc(self):
        uid = STORE["sessions"].get(self.env.get("session") or "")
        if uid is None or uid not in STORE["accounts"]:
            raise Refuse("请先登录", 10304)
        return STORE["accounts"][uid]


# ---- helpers --------------------------------------------------------------------------------------------

def need(d, *keys):
    vals = []
    for k in keys:
        v = d.get(k)
        if v is None or (isinstance(v, str) and not v.strip()):
            raise Refuse("参数错误: 缺少" + k)
        vals.append(v)
    return vals[0] if len(vals) == 1 else vals


def phone_ok(p):
    if not re.fullmatch(r"1[3-9]\d{9}", str(p)):
        raise Refuse("手机号码格式不正确")
    return str(p)


def by_phone(phone):
    return next((a for a in STORE["accounts"].values() if a["phone"] == phone), None)


def take_code(phone, typ, code):
    c = STORE["codes"].get("%s:%s" % (phone, typ))
    if not c or c["exp"] < time.time():
        raise Refuse("验证码已失效，请重新获取")
    if str(code) != c["code"]:
        raise Refuse("验证码错误")
    del STORE["codes"]["%s:%s" % (phone, typ)]


def logout_all(uid):
    for s in [s for s, u in STORE["sessions"].items() if u == uid]:
        del STORE["sessions"][s]


def ts(ago):
    return START - int(ago) * 1000


def fmt(ms, pattern="%Y-%m-%d %H:%M:%S"):
    return datetime.datetime.fromtimestamp(ms / 1000).strftime(pattern)


def typeinfo(name):
    return next(t for t in SEED["types"] if t["name"] == name)


def seed_dev(imei):
    return next((d for d in SEED["devices"] if d["imei"] == imei), None)


def links(gw):
    """The gateway's linked devices: its seed link once linked (seed flag or set_pair)."""
    lk = gw.get("link")
    return [lk] if lk and (lk.get("linked") or STORE["paired"].get(gw["imei"])) else []


def my_imeis(acc):
    return [i for i, b in STORE["bind"].items() if b == acc["uid"]]


def owned(acc, imei, top=None):
    """Seed entry of the account's device: top=True a bound one, False a linked one, None either."""
    for i in my_imeis(acc):
        d = seed_dev(i)
        if i == imei and top is not False:
            return d
        if top is not True:
            for lk in links(d):
                if lk["imei"] == imei:
                    return lk
    known = seed_dev(imei) or any(d.get("link", {}).get("imei") == imei for d in SEED["devices"])
    raise Refuse("设备未绑定" if known else "设备不存在")


def setting(imei):
    return STORE["dev"].setdefault(imei, {})


def status(d):
    """(deviceStatusList number, text, icon name) by online and weight; an alarming device counts as running."""
    w = d.get("weight", 0)
    if d.get("online", 1) == 0 or 8 <= w < 16:
        return 3, "离线", "offline"
    if w > 32:
        return 0, "报警中", "alarm"
    if 16 <= w <= 32:
        return 4, "设备故障", "fault"
    if 4 <= w < 8:
        return 2, "位移开关弹起", "switch"
    if 2 <= w < 4:
        return 1, "电量低", "lowpower"
    return 0, "正常", "normal"


def icon(r, name):
    return "http://%s/icon/%s.png" % (r.host, name)


def area_chain(code):
    """[province, city, district] (id, name) for an area code, from the app's assets/province.xml."""
    chain = AREAS.get(code or "")
    if chain:
        return chain
    return [(code[:2] + "0000", ""), (code[:4] + "00", ""), (code, "")] if code and len(code) == 6 else []


def load_areas():
    path = os.path.join(HERE, "..", "src", "main", "assets", "province.xml")
    areas = {}
    if os.path.exists(path):
        for p in ET.parse(path).getroot().iter("province"):
            for c in p.iter("city"):
                for d in c.iter("district"):
                    areas[d.get("id")] = [(p.get("id"), p.get("name")), (c.get("id"), c.get("name")),
                                          (d.get("id"), d.get("name"))]
    return areas


def full_address(st):
    names = "".join(n for _, n in area_chain(st.get("areaCode")))
    return names + (st.get("village") or "") + (st.get("address") or "")


def dev_alarms(d):
    """The device's alarms (with its linked devices' for a gateway), newest first."""
    out = []
    for x in [d] + (links(d) if "link" in d else []):
        mine = []
        for i, a in enumerate(x.get("alarms", [])):
            aid = "%s-%d" % (x["imei"], i + 1)
            mine.append({"alarmId": aid, "imei": x["imei"], "title": a["title"], "text": a["text"],
                         "alarmText": a["text"], "timestamp": ts(a["ago"]), "current": False,
                         "status": "处理完成" if aid in STORE["hands"] else "未处理"})
        if mine and x.get("weight", 0) > 32:  # the newest alarm of a device alarming now is its current one
            max(mine, key=lambda a: a["timestamp"])["current"] = True
        out += mine
    return sorted(out, key=lambda a: -a["timestamp"])


def acc_alarms(acc):
    out = [a for i in my_imeis(acc) for a in dev_alarms(seed_dev(i))]
    return sorted(out, key=lambda a: -a["timestamp"])


def public_alarm(a):
    return {k: a[k] for k in ("alarmId", "title", "text", "alarmText", "status", "timestamp")}


def logs(d):
    rows = [{"timestamp": ts(x["ago"]), "text": x["text"], "status": x["status"], "val": x["val"]}
            for x in d.get("logs", [])]
    return sorted(rows, key=lambda x: -x["timestamp"])


def deploy_state(imei):
    return setting(imei).get("deploy", {"deploy": False})


def deploy_text(imei):
    s = deploy_state(imei)
    return "定时布防" if s.get("cycles") else ("已布防" if s.get("deploy") else "已撤防")


def link_json(r, lk):
    st = setting(lk["imei"])
    _, text, key = status(lk)
    al = dev_alarms(lk)
    alarming = lk.get("weight", 0) > 32
    return {"imei": lk["imei"], "name": st.get("name") or lk["name"], "type": lk["type"],
            "iconUrl": icon(r, typeinfo(lk["type"])["icon"]), "rssi": lk.get("rssi"), "online": lk.get("online", 1),
            "weight": lk.get("weight", 0), "position": st.get("position"),
            "alarmStatus": al[0]["title"] if alarming and al else None,
            "alarmStatusIcon": icon(r, "alarm") if alarming else None,
            "deviceStatus": text, "deviceStatusIcon": icon(r, key), "deployStatus": deploy_text(lk["imei"]),
            "ver": lk.get("ver"), "info": lk.get("ver"),
            "last_alarm_timestamp": al[0]["timestamp"] if al else 0, "log_list": logs(lk)}


def row_json(r, d):
    st = setting(d["imei"])
    _, text, key = status(d)
    return {"imei": d["imei"], "name": st.get("name") or d["name"], "type": d["type"],
            "deviceCode": typeinfo(d["type"])["deviceCode"], "devNum": len(links(d)), "rssi": d.get("rssi", ""),
            "online": d.get("online", 1), "weight": d.get("weight", 0), "deviceStatus": text,
            "alarmStatusIcon": icon(r, "alarm") if d.get("weight", 0) > 32 else None,
            "deviceStatusIcon": icon(r, key), "iconUrl": icon(r, typeinfo(d["type"])["icon"]),
            "areaCode": st.get("areaCode")}


def reading(imei, ch, day):
    """A channel's value for a date: base + a deterministic variation, or its alarm value on alarm days."""
    ago = (datetime.date.today() - day).days
    h = int(hashlib.md5(("%s|%s|%s" % (imei, ch["name"], day.isoformat())).encode()).hexdigest()[:8], 16)
    if ago in ch.get("alarmDays", []):
        return round(ch["alarm"] + (h % 100) / 50.0, 1), True
    return round(ch["base"] + ch["amp"] * (h / 0xffffffff * 2 - 1), 1), False


def electrical(r):
    d = owned(r.acc(), need(r.d, "imei"), True)
    if not d.get("channels"):
        raise Refuse("该设备没有电表数据")
    return d


# ---- acts ---------------------------------------------------------------------------------------------

def get_version(r):
    if not ARGS.version:
        return {"ver": "1", "url": "", "md5": "", "force": False}
    url, md5 = "", ""
    if ARGS.apk:
        url = "http://%s/download/%s" % (r.host, os.path.basename(ARGS.apk))
        with open(ARGS.apk, "rb") as f:
            md5 = hashlib.md5(f.read()).hexdigest()
    return {"ver": str(ARGS.version), "url": url, "md5": md5, "force": bool(ARGS.force)}


def get_code(r):
    phone, typ = phone_ok(need(r.d, "phone")), int(need(r.d, "type"))
    if typ not in CODE_TYPES:
        raise Refuse("验证码类型错误")
    if typ == 1 and by_phone(phone):
        raise Refuse("该手机号已注册")
    if typ != 1 and not by_phone(phone):
        raise Refuse("该手机号未注册")
    code = "%06d" % random.randint(0, 999999)
    STORE["codes"]["%s:%s" % (phone, typ)] = {"code": code, "exp": time.time() + CODE_TTL}
    print("SMS to %s: %s (%s验证码)" % (phone, code, CODE_TYPES[typ]), flush=True)
    return {"phone": phone, "type": typ}


def send_user(r):
    phone, password, code = need(r.d, "phone", "password", "code")
    phone_ok(phone)
    if by_phone(phone):
        raise Refuse("该手机号已注册")
    take_code(phone, 1, code)
    STORE["uid"] += 1
    uid = str(STORE["uid"])
    STORE["accounts"][uid] = {"uid": uid, "phone": phone, "password": password.lower(), "name": None, "id_num": None,
                              "certification": 0, "id_image": None}
    return {"phone": phone}


def send_login(r):
    phone = need(r.d, "phone")
    a = by_phone(phone)
    if not a:
        raise Refuse("该手机号未注册")
    if r.d.get("code"):
        take_code(phone, 3, r.d["code"])
    elif str(need(r.d, "password")).lower() != a["password"]:
        raise Refuse("密码错误")
    session = secrets.token_hex(16)
    STORE["sessions"][session] = a["uid"]
    return {"session": session, "phone": phone, "name": a["name"], "certification": a["certification"]}


def setup_pass(r):
    newpass = str(need(r.d, "newpass")).lower()
    if "password" in r.d:  # change password: logged in, old password must match
        a = r.acc()
        if r.d.get("phone") not in (None, a["phone"]):
            raise Refuse("手机号与当前账号不符")
        if str(r.d["password"]).lower() != a["password"]:
            raise Refuse("原密码错误")
    elif "code" in r.d:  # forgotten password: phone + SMS code of type 2
        phone = need(r.d, "phone")
        a = by_phone(phone)
        if not a:
            raise Refuse("该手机号未注册")
        take_code(phone, 2, r.d["code"])
    else:  # new-password screen: the logged-in account
        a = r.acc()
        if r.d.get("phone") not in (None, a["phone"]):
            raise Refuse("手机号与当前账号不符")
    a["password"] = newpass
    logout_all(a["uid"])
    return {"phone": a["phone"]}


def setup_phone(r):
    a = r.acc()
    phone, code = need(r.d, "phone", "code")
    phone_ok(phone)
    if by_phone(phone):
        raise Refuse("该手机号已注册")
    take_code(phone, 1, code)
    a["phone"] = phone
    logout_all(a["uid"])
    return {"phone": phone}


def personal_center(r):
    a = r.acc()
    devs = [seed_dev(i) for i in my_imeis(a)]
    linked = [lk for d in devs for lk in links(d)]
    kinds = [status(x)[0] for x in devs + linked if status(x)[1] not in ("正常", "报警中")]
    unusual = {3: 1, 4: 2, 2: 3, 1: 4}  # offline, fault, switch up, low battery
    return {"gatewaynum": sum(d["type"] == "个联智能网关" for d in devs), "devnum": len(linked),
            "eleNum": sum(d["type"] not in ("个联智能网关", "烟雾报警器") for d in devs),
            "nbNum": sum(d["type"] == "烟雾报警器" for d in devs),
            "existUnusual": min((unusual[k] for k in kinds), default=0),
            "offlineNum": sum(k == 3 for k in kinds),
            "name": a["name"], "id_num": a["id_num"], "certification": a["certification"],
            "alarmList": [public_alarm(x) for x in acc_alarms(a) if x["current"]]}


def upload_id_image(r):
    a = r.acc()
    data = r.files.get("file")
    if not data:
        raise Refuse("请上传身份证照片")
    a["id_image"] = base64.b64encode(data).decode()
    return {"size": len(data)}


def id_valid(s):
    if re.fullmatch(r"\d{15}", s):
        return True
    if not re.fullmatch(r"\d{17}[\dXx]", s):
        return False
    w = [7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2]
    return "10X98765432"[sum(int(c) * k for c, k in zip(s, w)) % 11] == s[17].upper()


def name_certification(r):
    a = r.acc()
    name, id_num = need(r.d, "name", "id_num")
    if not a["id_image"]:
        raise Refuse("请先上传身份证照片")
    if not id_valid(str(id_num)):
        raise Refuse("身份证号不合法")
    a.update(name=name, id_num=str(id_num).upper(), certification=1)
    return {"name": name, "certification": 1}


def list_gateway(r):
    a = r.acc()
    d = r.d
    kw = str(d.get("keyWord") or "").strip().lower()
    codes = [c for c in d.get("deviceCodeList") or [] if c]
    states = d.get("deviceStatusList") or []
    area = [d.get(k) for k in ("province", "city", "district")]
    rows = []
    for imei in my_imeis(a):
        dev = seed_dev(imei)
        row = row_json(r, dev)
        if kw and kw not in row["name"].lower() and kw not in imei:
            continue
        if "alarming" in d and (row["weight"] > 32) != bool(d["alarming"]):
            continue
        if codes and row["deviceCode"] not in codes:
            continue
        if states and status(dev)[0] not in states:
            continue
        chain = [c for c, _ in area_chain(row["areaCode"])]
        if any(want and (len(chain) < 3 or chain[i] != want) for i, want in enumerate(area)):
            continue
        rows.append(row)
    page, size = int(d.get("page") or 0), int(d.get("size") or 30)
    return {"list": rows[page * size:(page + 1) * size], "total": len(rows), "page": page, "size": size,
            "deviceTypeList": [{"name": t["name"], "deviceCode": t["deviceCode"]} for t in SEED["types"]]}


def get_info(r):
    a = r.acc()
    imei = need(r.d, "imei")
    owned(a, imei, True)
    st = setting(imei)
    return {"imei": imei, "gl_name": st.get("name") or seed_dev(imei)["name"], "userName": st.get("userName"),
            "phones": st.get("phones", []), "areaCode": st.get("areaCode"), "address": st.get("address"),
            "village": st.get("village"), "position": st.get("position") or "", "latitude": st.get("latitude"),
            "longitude": st.get("longitude"), "corrected": st.get("corrected", False)}


def input_info(r):
    a = r.acc()
    imei = str(need(r.d, "imei")).strip()
    if not seed_dev(imei):
        raise Refuse("设备不存在")
    if STORE["bind"].get(imei) not in (None, a["uid"]):
        raise Refuse("设备已被绑定")
    bound = imei in STORE["bind"]
    STORE["bind"][imei] = a["uid"]
    st = setting(imei)
    keys = {"glName": "name", "userName": "userName", "phones": "phones", "areaCode": "areaCode",
            "address": "address", "village": "village", "position": "position", "latitude": "latitude",
            "longitude": "longitude", "corrected": "corrected"}
    st.update({v: r.d[k] for k, v in keys.items() if k in r.d})
    return {"imei": imei, "bound": not bound}


def gateway_detail(r):
    a = r.acc()
    d = owned(a, need(r.d, "imei"), True)
    st = setting(d["imei"])
    _, text, _ = status(d)
    al = dev_alarms(d)
    alarming = d.get("weight", 0) > 32
    lks = links(d)
    return {"imei": d["imei"], "name": st.get("name") or d["name"], "deviceType": d["type"], "ver": d.get("ver"),
            "online": d.get("online", 1), "weight": d.get("weight", 0), "err": d.get("err", 0),
            "rssi": d.get("rssi"), "deviceStatus": text,
            "alarmStatus": al[0]["title"] if alarming and al else None,
            "fullAddress": full_address(st), "position": st.get("position"), "mute": st.get("mute", False),
            "hasData": bool(d.get("channels")),
            "last_alarm_timestamp": al[0]["timestamp"] if al else 0,
            "alarm_list": [fmt(x["timestamp"]) for x in al if x["current"] and x["status"] == "未处理"],
            "link_device": link_json(r, lks[0]) if lks else None, "devNum": len(lks), "linkDeviceNum": len(lks),
            "log_list": logs(d)}


def gateway_mute(r):
    st = setting(owned(r.acc(), need(r.d, "imei"), True)["imei"])
    st["mute"] = not st.get("mute", False)
    return gateway_detail(r)


def delete_gateway(r):
    a = r.acc()
    imei = owned(a, need(r.d, "imei"), True)["imei"]
    del STORE["bind"][imei]
    for i in [imei] + [lk["imei"] for lk in links(seed_dev(imei))]:
        STORE["dev"].pop(i, None)
    return {"imei": imei}


def list_device(r):
    d = owned(r.acc(), need(r.d, "imei"), True)
    return [link_json(r, lk) for lk in links(d)]


def device_detail(r):
    return link_json(r, owned(r.acc(), need(r.d, "imei"), False))


def set_device(r):
    imei, name = need(r.d, "imei", "name")
    owned(r.acc(), imei)
    setting(imei)["name"] = name.strip()
    return {"imei": imei, "name": name.strip()}


def set_pair(r):
    d = owned(r.acc(), need(r.d, "imei"), True)
    if d["type"] != "个联智能网关":
        raise Refuse("该设备不是网关")
    if d.get("online", 1) == 0:
        raise Refuse("网关不在线")
    lk = d.get("link")
    if not lk or links(d):
        raise Refuse("未发现新的报警设备")
    STORE["paired"][d["imei"]] = True
    return link_json(r, lk)


def modify_position(r):
    imei, position = need(r.d, "imei", "position")
    owned(r.acc(), imei)
    setting(imei)["position"] = position
    return {"imei": imei, "position": position}


def list_log(r):
    return logs(owned(r.acc(), need(r.d, "imei")))


def ammeter_data(r):
    d = electrical(r)
    today = datetime.date.today()
    out = []
    for ch in d["channels"]:
        v, alarm = reading(d["imei"], ch, today)
        out.append({"name": ch["name"], "config": ch["config"], "unit": ch["unit"], "data": v,
                    "status": "报警" if alarm else "正常"})
    return out


def ammeter_his_data(r):
    d = electrical(r)
    name, days = need(r.d, "name", "days")
    ch = next((c for c in d["channels"] if c["name"] == name), None)
    if not ch:
        raise Refuse("没有该电表数据")
    if int(days) not in (7, 15, 30):
        raise Refuse("参数错误: days")
    today = datetime.date.today()
    out = []
    for i in range(int(days) - 1, -1, -1):
        day = today - datetime.timedelta(days=i)
        v, alarm = reading(d["imei"], ch, day)
        out.append({"date": day.strftime("%Y%m%d"), "data": v, "hasAlarm": alarm})
    return {"name": name, "type": ch["unit"], "list": out}


def day_alarm(r):
    d = electrical(r)
    try:
        day = datetime.datetime.strptime(str(need(r.d, "date")), "%Y%m%d").date()
    except ValueError:
        raise Refuse("日期格式错误")
    ago = (datetime.date.today() - day).days
    out = [{"time": day.strftime("%Y年%m月%d日 ") + e["time"], "type": e["type"], "name": ch["name"]}
           for ch in d["channels"] if ago in ch.get("alarmDays", []) for e in ch.get("events", [])]
    return sorted(out, key=lambda e: e["time"])


def get_deploy(r):
    return dict(deploy_state(owned(r.acc(), need(r.d, "imei"))["imei"]))


def set_deploy(r):
    imei = owned(r.acc(), need(r.d, "imei"))["imei"]
    if r.d.get("cycles"):
        cycles = r.d["cycles"]
        if len(cycles) > 3:
            raise Refuse("最多能设置三条布防时间")
        for c in cycles:
            if not all(re.fullmatch(r"\d{1,2}:\d{2}", str(c.get(k, ""))) for k in ("on", "off")):
                raise Refuse("布防时间格式错误")
        state = {"cycles": [{"days": c.get("days", []), "extras": c.get("extras", ""), "on": c["on"],
                             "off": c["off"], "next": bool(c.get("next"))} for c in cycles]}
    elif "deploy" in r.d:
        state = {"deploy": bool(r.d["deploy"])}
    else:
        raise Refuse("请选择布防方式")
    # a gateway's arming covers its linked devices (the gateway's arming screen says so)
    for i in [imei] + [lk["imei"] for lk in links(seed_dev(imei) or {})]:
        setting(i)["deploy"] = state
    return dict(state, imei=imei)


def alarm_record(r):
    al = acc_alarms(r.acc())
    page, size = int(r.d.get("page") or 0), int(r.d.get("size") or 10)
    return {"alarmList": [public_alarm(x) for x in al[page * size:(page + 1) * size]], "total": len(al),
            "page": page, "size": size}


def my_alarm(r):
    aid = need(r.d, "alarmId")
    if not any(x["alarmId"] == aid for x in acc_alarms(r.acc())):
        raise Refuse("报警记录不存在")
    return aid


def feedback_hand(r):
    aid = my_alarm(r)
    if aid in STORE["hands"]:
        raise Refuse("该报警已处理")
    extras, handMan = need(r.d, "extras", "handMan")
    STORE["hands"][aid] = {"alarmId": aid, "hand": bool(r.d.get("hand")), "extras": extras, "handMan": handMan,
                           "timestamp": int(time.time() * 1000)}
    return STORE["hands"][aid]


def get_hand(r):
    aid = my_alarm(r)
    if aid not in STORE["hands"]:
        raise Refuse("该报警尚未处理")
    return STORE["hands"][aid]


POSTCODES = {"深圳市": ("广东省深圳市南山区", "518000"), "广州市": ("广东省广州市天河区", "510000"),
             "杭州市": ("浙江省杭州市西湖区", "310000")}
PLACES = [("科技园", 22.5405, 113.9344), ("深南大道", 22.5400, 113.9500), ("福田", 22.5431, 114.0579),
          ("天河", 23.1291, 113.2644), ("西湖", 30.2590, 120.1300)]


def post_code(r):
    city = need(r.d, "city")
    if city not in POSTCODES:
        raise Refuse("未找到该城市")
    address, code = POSTCODES[city]
    return {"showapi_res_body": {"address": address, "postcode": code}}


def acquire_address(r):
    address = need(r.d, "address")
    hit = next((p for p in PLACES if p[0] in address), None)
    if not hit:
        raise Refuse("未找到该地址")
    return {"result": {"location": {"lat": hit[1], "lng": hit[2]}}}


ACTS = {f.__name__: f for f in [
    get_version, get_code, send_user, send_login, personal_center, setup_pass, setup_phone, upload_id_image,
    name_certification, list_gateway, get_info, input_info, gateway_detail, gateway_mute, delete_gateway,
    list_device, device_detail, set_device, set_pair, modify_position, list_log, ammeter_data, ammeter_his_data,
    day_alarm, get_deploy, set_deploy, alarm_record, feedback_hand, get_hand, post_code, acquire_address]}
PUBLIC = {"get_version", "get_code", "send_user", "send_login", "setup_pass", "post_code", "acquire_address"}
TOP_LEVEL = {"post_code", "acquire_address"}  # the callbacks read these replies' keys at the top


def answer(r):
    with LOCK:
        try:
            fn = ACTS.get(r.act)
            if not fn:
                raise Refuse("未知请求: %s" % r.act)
            if r.act not in PUBLIC:
                r.acc()
            data = fn(r)
            reply = {"ret": 0, "act": r.act, "data": data}
            if r.act in TOP_LEVEL:
                reply.update(data)
        except Refuse as e:
            reply = {"ret": e.ret, "des": e.des}
        except (TypeError, ValueError, AttributeError, KeyError) as e:
            reply = {"ret": ERR, "des": "参数错误: %s" % e}
        if ARGS.state:
            with open(ARGS.state, "w", encoding="utf-8") as f:
                json.dump(STORE, f, ensure_ascii=False)
    print("%s ret=%s%s" % (r.act, reply["ret"], "" if reply["ret"] == 0 else " des=" + reply["des"]), flush=True)
    return reply


# ---- HTTP ---------------------------------------------------------------------------------------------

def png(rgb, size=48):
    """A filled circle of one colour, as the icons the real server hosts."""
    c, rows = size / 2.0, b""
    for y in range(size):
        row = b"\x00"
        for x in range(size):
            inside = (x + 0.5 - c) ** 2 + (y + 0.5 - c) ** 2 <= (c - 1) ** 2
            row += bytes(rgb) + (b"\xff" if inside else b"\x00")
        rows += row

    def chunk(kind, body):
        return struct.pack(">I", len(body)) + kind + body + struct.pack(">I", zlib.crc32(kind + body))
    return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", size, size, 8, 6, 0, 0, 0))
            + chunk(b"IDAT", zlib.compress(rows)) + chunk(b"IEND", b""))


ICONS = {"gateway": (47, 128, 237), "smoke": (255, 152, 0), "meter": (126, 87, 194), "fire": (229, 57, 53),
         "normal": (76, 175, 80), "offline": (158, 158, 158), "fault": (255, 112, 67), "switch": (244, 67, 54),
         "lowpower": (255, 193, 7), "alarm": (255, 114, 71)}


class Handler(BaseHTTPRequestHandler):
    def log_message(self, *args):
        pass

    def send(self, code, body, ctype):
        self.send_response(code)
        self.send_header("Content-Type", ctype)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def do_GET(self):
        m = re.fullmatch(r"/icon/(\w+)\.png", self.path)
        if m and m.group(1) in ICONS:
            return self.send(200, png(ICONS[m.group(1)]), "image/png")
        if ARGS.apk and self.path == "/download/" + os.path.basename(ARGS.apk):
            with open(ARGS.apk, "rb") as f:
                print("download %s" % self.path, flush=True)
                return self.send(200, f.read(), "application/vnd.android.package-archive")
        self.send(404, b"not found", "text/plain")

    def do_POST(self):
        body = self.rfile.read(int(self.headers.get("Content-Length") or 0))
        ctype = self.headers.get("Content-Type", "")
        host = self.headers.get("Host") or "127.0.0.1:%d" % ARGS.port
        try:
            if ctype.startswith("multipart/form-data"):
                msg = BytesParser(policy=policy.HTTP).parsebytes(
                    b"Content-Type: " + ctype.encode() + b"\r\n\r\n" + body)
                env, files = {}, {}
                for part in msg.iter_parts():
                    name = part.get_param("name", header="content-disposition")
                    if part.get_filename() is not None:
                        files[name] = part.get_payload(decode=True)
                    else:
                        env[name] = part.get_content().strip()
                req = Req(env.get("act", ""), env, host, files)
            else:
                env = json.loads(body.decode("utf-8") or "{}")
                req = Req(env.get("act", ""), env, host)
            reply = answer(req)
        except (ValueError, AttributeError) as e:
            reply = {"ret": ERR, "des": "请求格式错误: %s" % e}
            print("? ret=%s des=%s" % (ERR, reply["des"]), flush=True)
        self.send(200, json.dumps(reply, ensure_ascii=False).encode("utf-8"), "application/json; charset=utf-8")


def main():
    global ARGS, SEED, AREAS
    p = argparse.ArgumentParser(description="Stand-in cloud server for the gateway app")
    p.add_argument("--port", type=int, default=18423)
    p.add_argument("--version", help="version code newer than the app's 1 offered by get_version, e.g. 2")
    p.add_argument("--apk", help="file served at /download/<name> for the update")
    p.add_argument("--force", action="store_true", help="the update is forced")
    p.add_argument("--seed", default=os.path.join(HERE, "seed.json"))
    p.add_argument("--state", help="JSON file the state is loaded from and saved to")
    ARGS = p.parse_args()
    with open(ARGS.seed, encoding="utf-8") as f:
        SEED = json.load(f)
    AREAS = load_areas()
    if ARGS.state and os.path.exists(ARGS.state):
        with open(ARGS.state, encoding="utf-8") as f:
            STORE.update(json.load(f))
    server = ThreadingHTTPServer(("127.0.0.1", ARGS.port), Handler)
    print("server on http://127.0.0.1:%d/ (seed %s, %d devices)" % (ARGS.port, ARGS.seed, len(SEED["devices"])),
          flush=True)
    server.serve_forever()


if __name__ == "__main__":
    main()
