#!/usr/bin/env python3
"""Stand-in for the app's own server, which cannot be had here.

A small working replacement that answers every endpoint the app posts to (the last path segment,
e.g. /api/challan_details; /api/mob_app.php by its form field "key"), computing each reply from
the request and from in-memory data loaded from a seed file. OTPs are printed to stdout as
"OTP <mobile_no> <otp>", standing in for the SMS.

    python3 stubs/server.py --port 0 --data stubs/seed.json
"""
import argparse
import json
import secrets
import sys
import threading
from datetime import datetime, timezone
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlparse

DB = {}
TOKENS = {}  # access token -> mobile_no
OTPS = {}    # mobile_no -> otp
LOCK = threading.Lock()
TOKEN_TYPE = "Bearer"


def say(line):
    print(line, flush=True)


def user_by_mobile(mobile):
    return next((u for u in DB["users"] if u["mobile_no"] == mobile), None)


def required(form, names):
    return ["The %s field is required." % n.replace("_", " ") for n in names if not form.get(n, "").strip()]


def ddmmyyyy(text):
    try:
        return datetime.strptime(text.strip()[:10], "%d/%m/%Y")
    except ValueError:
        return None


CHALLAN_FIELDS = ["leasee_name", "challan_no", "deed_num", "vehicle_num", "vehicle_type", "mineral_name",
                  "quantity_mineral_carrying", "concession_ps", "dt_time_dispatch", "purchaser_address"]


def type_name(kind, code):
    return next((t["vehicle_type" if kind == "vehicle_types" else "name"]
                 for t in DB[kind] if t["code"] == code and code), code)


# Endpoints without a token. Each takes the form and returns the reply body.

def get_app_version(form):
    return {"app_code": str(DB["app_code"])}


def mobile_user_login(form):
    user = user_by_mobile(form.get("mobile_no", ""))
    if user is None:
        return {"status": 0, "error": required(form, ["mobile_no"]) or ["This mobile number is not registered."]}
    if form.get("imie_no") not in user["devices"]:
        return {"status": 5, "msg": "New device: verify the OTP sent to your mobile."}
    token = secrets.token_hex(20)
    TOKENS[token] = user["mobile_no"]
    return {"status": 1, "access_token": token, "token_type": TOKEN_TYPE}


def send_mobile_otp(form):
    mobile = form.get("mobile_no", "")
    if user_by_mobile(mobile) is None:
        return {"status": 0, "msg": "This mobile number is not registered."}
    OTPS[mobile] = "%06d" % secrets.randbelow(1000000)
    say("OTP %s %s" % (mobile, OTPS[mobile]))
    return {"status": 1, "msg": "OTP sent to " + mobile}


def mobile_otp_verified(form):
    mobile, otp, device = form.get("mobile_no", ""), form.get("mob_otp", ""), form.get("imie_no", "")
    user = user_by_mobile(mobile)
    if user is None or not otp or OTPS.get(mobile) != otp:
        return {"status": 0, "msg": "Invalid OTP."}
    if not device:
        return {"status": 0, "msg": "Device id missing."}
    del OTPS[mobile]
    if device not in user["devices"]:
        user["devices"].append(device)
    return {"status": 1, "msg": "Mobile number verified, this device is registered."}


def user_data_save(form):
    errors = required(form, ["mobile_no", "officer_name", "designation", "office", "district", "password"])
    if form.get("password", "") != form.get("confirm_password", ""):
        errors.append("The password confirmation does not match.")
    if errors:
        return {"status": 0, "msg": " ".join(errors)}
    if user_by_mobile(form["mobile_no"]):
        return {"status": 0, "msg": "This mobile number is already registered."}
    code = "U%d" % (len(DB["users"]) + 1)
    while any(u["user_code"] == code for u in DB["users"]):
        code += "0"
    DB["users"].append({"mobile_no": form["mobile_no"], "password": form["password"], "user_type": "3",
                        "user_code": code, "name": form["officer_name"], "designation": form["designation"],
                        "office": form["office"], "district": form["district"], "devices": []})
    return {"status": 1, "msg": "Registration successful for %s. Sign in with your mobile number." % form["officer_name"]}


def mob_app(form):
    key = form.get("key", "")
    if key == "location_wise_post_search":
        return {"location_wise_post_data": [
            {k: p[k] for k in ("post_name", "posts_code", "lat_coordianates", "long_coordinates")}
            for p in DB["posts"] if p["location_code"] == form.get("location_code")]}
    if key == "post_wise_latlong_update":
        post = next((p for p in DB["posts"] if p["posts_code"] == form.get("posts_code")), None)
        lat, lng = form.get("lat_coordianates", ""), form.get("long_coordinates", "")
        if post is None or not lat or not lng:
            return {"update_result": [{"status": "false", "message": "Unknown post or missing coordinates."}]}
        post["lat_coordianates"], post["long_coordinates"] = lat, lng
        return {"update_result": [{"status": "true", "message": "Location saved for %s." % post["post_name"]}]}
    if key == "security_list_details":
        duty = next((d for d in DB["duties"] if d["duty_code"] == form.get("duty_code")), None)
        staff = [dict(e, message="") for e in DB["employees"] if duty and e["emp_code"] in duty["employees"]]
        return {"security_list": staff or [{"message": "No employees found for this duty."}]}
    if key == "post_wise_duty":
        return {"update_result": [{"message": post_wise_duty(form.get("data", ""))}]}
    return {"status": 0, "message": "Unknown key."}


def post_wise_duty(data):
    try:
        send = json.loads(data)["send_data"]
        codes = send["employe_list"]
        if isinstance(codes, str):
            codes = json.loads(codes)
        codes = [(json.loads(c) if isinstance(c, str) and c.startswith("{") else c) for c in codes]
        codes = [c["emp_code"] if isinstance(c, dict) else c for c in codes]
        duty_code, lat, lng = send["duty_code"], send["lat_coordianates"], send["long_coordinates"]
    except (ValueError, KeyError, TypeError):
        return "Invalid data: send_data needs user_code, duty_code, coordinates, date_time and employe_list."
    if not any(u["user_code"] == send.get("user_code") for u in DB["users"]):
        return "Unknown user %s." % send.get("user_code")
    duty = next((d for d in DB["duties"] if d["duty_code"] == duty_code), None)
    if duty is None:
        return "No duty with code %s." % duty_code
    staff = [c for c in codes if c in duty["employees"]]
    if not staff:
        return "No employee of this duty selected."
    DB["duty_reports"].append({"user_code": send.get("user_code"), "duty_code": duty_code, "lat": lat,
                               "long": lng, "date_time": send.get("date_time"), "employees": staff})
    return "Duty location updated for %d employee(s)." % len(staff)


# Endpoints with a token. Each takes the form and the signed-in user.

def get_login_data(form, user):
    return {"status": 1, "user_type": user["user_type"], "user_code": user["user_code"], "name": user["name"]}


def logout(form, user, token):
    del TOKENS[token]
    return {"status": 1, "msg": "Logged out."}


def change_password(form, user):
    password, confirm = form.get("password", ""), form.get("conPassword", "")
    if not password or password != confirm:
        return {"status": 0, "msg": "Password and confirm password must be given and match."}
    user["password"] = password
    return {"status": 1, "msg": "Password changed, please sign in again."}


def get_vehical_type(form, user):
    return {"vehicltype_list": DB["vehicle_types"]}


def get_fine_type(form, user):
    return {"fine_type_list": DB["fine_types"]}


def challan_details(form, user):
    number = form.get("challan_no", "").strip()
    key = "hologram" if form.get("searchbycode") == "2" else "challan_no"
    challan = next((c for c in DB["challans"] if number and c[key].lower() == number.lower()), None)
    if challan is None:
        return [{"status": 0, "message": "No challan found with %s %s." % (key.replace("_", " "), number)}]
    reply = {k: challan[k] for k in CHALLAN_FIELDS}
    if challan.get("verified_at"):
        reply.update(status=2, message="Challan %s was already verified on %s." % (challan["challan_no"], challan["verified_at"]))
    else:
        reply["status"] = 1
    return [reply]


def challan_details_save(form, user):
    try:
        items = json.loads(form.get("data", ""))["send_data"]
    except (ValueError, KeyError, TypeError):
        return {"update_result": [{"message": "Invalid data."}]}
    result = []
    for item in items:
        challan = next((c for c in DB["challans"] if c["challan_no"] == item.get("challan_no")), None)
        if challan is None:
            result.append({"message": "No challan %s." % item.get("challan_no")})
        elif challan.get("verified_at"):
            result.append({"message": "Challan %s was already verified." % challan["challan_no"]})
        else:
            challan["verified_at"] = item.get("send_date_time") or datetime.now(timezone.utc).strftime("%Y-%m-%d %H:%M:%S")
            challan["verified_by"] = user["user_code"]
            result.append({"message": "Challan %s verified successfully." % challan["challan_no"]})
    return {"update_result": result or [{"message": "Nothing to save."}]}


def challan_details_search(form, user):
    errors = required(form, ["vehicle_num", "from_date", "to_date"])
    start, end = ddmmyyyy(form.get("from_date", "")), ddmmyyyy(form.get("to_date", ""))
    if not errors and (start is None or end is None):
        errors.append("The dates must be in the format dd/mm/yyyy.")
    elif not errors and start > end:
        errors.append("The to date must be a date after or equal to from date.")
    if errors:
        return [{"original": errors}]
    vehicle = form["vehicle_num"].replace(" ", "").lower()
    return [{k: c[k] for k in CHALLAN_FIELDS + ["vill", "dist", "pin"]} for c in DB["challans"]
            if c["vehicle_num"].replace(" ", "").lower() == vehicle and start <= ddmmyyyy(c["dt_time_dispatch"]) <= end]


def get_all_ltml_latlang(form, user):
    return {"latlang": DB["leases"]}


def get_all_latlang_ltml(form, user):
    rows = []
    for lease in DB["leases"]:
        points = lease["lat_long"] or [{"lat": "0", "long": "0"}]
        row = {k: lease[k] for k in ("leasee_name", "ltml_starting_dt", "ltml_expiry_dt", "deed_num", "min_block")}
        row["latitude"] = "%.6f" % (sum(float(p["lat"]) for p in points) / len(points))
        row["longitude"] = "%.6f" % (sum(float(p["long"]) for p in points) / len(points))
        rows.append(row)
    return {"latlang": rows}


FINE_FIELDS = ["challan_no", "challan_date", "fine_type", "vehical_type", "vehical_no", "fine_amt", "remark"]


def road_fine_save(form, user):
    errors = required(form, FINE_FIELDS)
    if form.get("fine_type") and not any(t["code"] == form["fine_type"] for t in DB["fine_types"] if t["code"]):
        errors.append("The selected fine type is invalid.")
    if form.get("vehical_type") and not any(t["code"] == form["vehical_type"] for t in DB["vehicle_types"]):
        errors.append("The selected vehical type is invalid.")
    if errors:
        return {"original": errors}
    DB["fines"].append(dict({k: form[k] for k in FINE_FIELDS}, user_code=user["user_code"]))
    return {"status": 1, "msg": "Fine saved for challan %s." % form["challan_no"]}


def show_fine_details(form, user):
    return {"fine_dtl": [{"challan_no": f["challan_no"], "challan_date": f["challan_date"],
                          "fine_type": type_name("fine_types", f["fine_type"]),
                          "vehicle_type": type_name("vehicle_types", f["vehical_type"]),
                          "vehical_no": f["vehical_no"], "fine_amt": f["fine_amt"], "remark": f["remark"]}
                         for f in DB["fines"] if f["user_code"] == user["user_code"]]}


def latlong_update(form, user):
    errors = required(form, ["code", "hologram", "stat", "area_lat", "area_lang"])
    if errors:
        return {"status": 0, "msg": " ".join(errors)}
    lease = next((l for l in DB["leases"] if l["ltml_code"].lower() == form["code"].lower()), None)
    if lease is None:
        return {"status": 0, "msg": "No lease with code %s." % form["code"]}
    DB["reports"].append(dict(form, mobile_user_code=form.get("mobile_user_code") or user["user_code"]))
    return {"status": 1, "msg": "Location %s, %s recorded for lease %s (hologram %s)." % (
        form["area_lat"], form["area_lang"], lease["deed_num"], form["hologram"])}


OPEN = {f.__name__: f for f in (get_app_version, mobile_user_login, send_mobile_otp, mobile_otp_verified,
                                user_data_save)}
OPEN["mob_app.php"] = mob_app
SIGNED = {f.__name__: f for f in (get_login_data, change_password, get_vehical_type, get_fine_type,
                                  challan_details, challan_details_save, challan_details_search,
                                  get_all_ltml_latlang, get_all_latlang_ltml, road_fine_save,
                                  show_fine_details, latlong_update)}


class Handler(BaseHTTPRequestHandler):
    def reply(self, code, body):
        data = json.dumps(body).encode()
        self.send_response(code)
        self.send_header("Content-Type", "application/json")
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def do_POST(self):
        url = urlparse(self.path)
        raw = self.rfile.read(int(self.headers.get("Content-Length") or 0)).decode("utf-8", "replace")
        form = {k: v[0] for k, v in parse_qs(raw + "&" + url.query, keep_blank_values=True).items()}
        name = url.path.rstrip("/").rsplit("/", 1)[-1]
        with LOCK:
            if name in OPEN:
                return self.reply(200, OPEN[name](form))
            if name not in SIGNED and name != "logout":
                return self.reply(404, {"message": "No endpoint " + name})
            parts = (self.headers.get("Authorization") or "").split(" ", 1)
            token = parts[1].strip() if len(parts) == 2 and parts[0] == TOKEN_TYPE else ""
            user = user_by_mobile(TOKENS.get(token, ""))
            if user is None:
                return self.reply(404, {"status": 404, "message": "Unauthenticated: unknown or missing token."})
            self.reply(200, logout(form, user, token) if name == "logout" else SIGNED[name](form, user))

    do_GET = do_POST

    def log_message(self, *args):
        pass


def main():
    parser = argparse.ArgumentParser(description="Stand-in for the app's server.")
    parser.add_argument("--port", type=int, default=8765)
    parser.add_argument("--data", required=True, help="seed data file (JSON)")
    args = parser.parse_args()
    with open(args.data, encoding="utf-8") as f:
        DB.update(json.load(f))
    for key in ("fines", "reports", "duty_reports"):
        DB.setdefault(key, [])
    server = ThreadingHTTPServer(("127.0.0.1", args.port), Handler)
    say("listening on http://127.0.0.1:%d" % server.server_address[1])
    try:
        server.serve_forever()
    except KeyboardInterrupt:
        pass


if __name__ == "__main__":
    sys.exit(main())
