/*
 * Part of the stand-in backend (see StandInBackend): the account area: visitor, registration and login (by password or
 * by SMS code), password reset, phone binding, account removal, juvenile mode and the settings' switches, with the
 * accounts kept in BackendState. The SMS gateway isn't rebuilt: an issued code is kept in table "codes" {phone, code,
 * type, time} and printed as the gateway would send it. Its other tables: "code_logins" {uid, pass} (the "mb"+token+code
 * credentials that a code login gives and serv_login.php then accepts), "reset_tokens" {account, token}, "feedback"
 * {uid, type, note, currver, time}, "act_replies" {uid, aid, fuid, auid, anickname, buid, bnickname, note, time}. A user
 * gets mobile, mobilestatus, newreg (made by a code login, not yet registered), anonymous, chatlimit, spvswitch,
 * spvpassword and deleted.
 */
package com.alsania.backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

final class AccountBackend implements StandInBackend.Area {
    private final BackendState state;
    private JSONArray preloads;

    AccountBackend(BackendState state) {
        this.state = state;
    }

    @Override
    public JSONObject answer(Call call) throws JSONException {
        JSONObject f = call.fields;
        JSONObject me = state.user(call.uid);
        JSONObject data = new JSONObject();
        if (call.is("serv_reg_visitor.php")) {
            return login(state.newUser("", "", "visitor", 0));
        }
        if (call.is("serv_reg_mobile.php")) {
            String account = f.optString("account");
            JSONObject made = state.userByAccount(account);
            // an account that a code login has just made (isnewreg 1) is registered with the credential that it gave
            boolean fresh = made != null && made.optBoolean("newreg") && passwordOf(made, f.optString("pass"));
            if (account.isEmpty() || made != null && !fresh) {
                return Call.fail(-1, "account taken");
            }
            JSONObject user = fresh ? made.put("newreg", false).put("nickname", f.optString("nickname"))
                    .put("gender", f.optInt("gender"))
                    : state.newUser(account, f.optString("pass"), f.optString("nickname"), f.optInt("gender"));
            user.putOpt("birthday", f.opt("birthday")); // seconds, as serv_updateprofile keeps it
            // registered by its phone number, which is then its bound phone
            return login(user.put("mobile", account).put("mobilestatus", 1));
        }
        if (call.is("serv_login.php")) {
            JSONObject known = state.userByAccount(f.optString("account"));
            if (known == null || known.optString("account").isEmpty() || !passwordOf(known, f.optString("pass"))) {
                return Call.fail(-1, "wrong account or password");
            }
            return known.optBoolean("deleted") ? Call.fail(-1, "account deleted") : login(known);
        }
        if (call.is("serv_getcode.php")) {
            JSONObject owner = f.optInt("type") == 2 ? state.userByAccount(f.optString("account")) : null;
            // find password (type 2) sends the code to the phone that the account has bound
            String phone = owner != null ? owner.optString("mobile") : f.optString("mobile", f.optString("account"));
            if (phone.isEmpty() || f.optInt("type") == 2 && owner == null) {
                return Call.fail(-1, "no such phone or account");
            }
            return issueCode(phone, f.optInt("type"));
        }
        if (call.is("serv_loginmobile.php")) {
            String account = f.optString("account");
            if (!takeCode(account, f.optString("pass"))) {
                return Call.fail(-1, "wrong code");
            }
            JSONObject user = state.userByAccount(account);
            if (user == null) {
                user = state.newUser(account, "", account, 0).put("mobile", account).put("mobilestatus", 1)
                        .put("newreg", true);
            } else if (user.optBoolean("deleted")) {
                return Call.fail(-1, "account deleted");
            }
            state.table("code_logins").add(new JSONObject().put("uid", user.getInt("uid"))
                    .put("pass", "mb" + f.optString("token") + f.optString("pass")));
            JSONObject reply = login(user);
            reply.getJSONObject("data").put("isnewreg", user.optBoolean("newreg") ? 1 : 0).put("downroom", 0);
            return reply;
        }
        if (call.is("serv_check_code.php")) {
            JSONObject owner = state.userByAccount(f.optString("account"));
            if (owner == null || !takeCode(owner.optString("mobile"), f.optString("yz"))) {
                return Call.fail(-1, "wrong code");
            }
            String token = UUID.randomUUID().toString().replace("-", "");
            state.table("reset_tokens").add(new JSONObject().put("account", f.optString("account")).put("token", token));
            return Call.ok(data.put("token", token));
        }
        if (call.is("serv_edit_password.php")) {
            JSONObject user = state.userByAccount(f.optString("account"));
            if (user == null || !state.table("reset_tokens").removeIf(row -> row.optString("token")
                    .equals(f.optString("token")) && row.optString("account").equals(f.optString("account")))) {
                return Call.fail(-1, "the code has expired");
            }
            user.put("password", f.optString("password"));
            return Call.ok(data.put("dateline", System.currentTimeMillis() / 1000));
        }
        if (call.is("serv_verifyaccount.php")) {
            String key = f.optString("key");
            for (JSONObject user : state.users()) {
                if (key.equals(user.optString(f.optString("type").equals("nickname") ? "nickname" : "account"))) {
                    return Call.fail(-1, key + " is taken");
                }
            }
            return Call.ok(data);
        }
        if (me == null) {
            return null;
        }
        if (call.is("serv_bindmobile.php")) {
            String mobile = f.optString("mobile");
            if (!takeCode(mobile, f.optString("yz"))) {
                return Call.fail(-1, "wrong code");
            }
            boolean bind = f.optInt("type") != 4;
            me.put("mobile", bind ? mobile : "").put("mobilestatus", bind ? 1 : 0);
            return Call.ok(data);
        }
        if (call.is("serv_logout.php")) {
            state.endSession(f.optString("sessionid"));
            return Call.ok(data);
        }
        if (call.is("serv_syssetup.php") && f.optInt("type") == 1) {
            state.table("feedback").add(new JSONObject().put("uid", call.uid).put("type", 1)
                    .put("note", f.optString("note")).put("currver", f.optString("currver")).put("time", now()));
            return Call.ok(data);
        }
        if (call.is("serv_commentact.php")) {
            JSONObject row = new JSONObject().put("uid", call.uid).put("time", now());
            for (String key : new String[] {"aid", "fuid", "auid", "anickname", "buid", "bnickname", "note"}) {
                row.put(key, f.opt(key));
            }
            state.table("act_replies").add(row);
            return Call.ok(data);
        }
        if (call.is("GET v2/homepage/versionInfo")) {
            JSONObject latest = state.start.getJSONObject("appVersion");
            String current = f.optString("version_str");
            data.put("currentVersion", current).put("latestVersion", latest.getString("latestVersion"));
            data.put("downloadUrl", latest.getString("downloadUrl"));
            return Call.ok(data.put("needUpdate", newer(latest.getString("latestVersion"), current)));
        }
        if (call.is("GET v2/users/{uid}/anonymous") || call.is("GET v2/users/privateMessage/{uid}/status")) {
            JSONObject user = state.user(call.intParam("uid"));
            String flag = call.path.endsWith("anonymous") ? "anonymous" : "chatlimit";
            return user == null ? Call.fail(-1, "no such user") : Call.ok(data.put("success", user.optBoolean(flag)));
        }
        if (call.is("PUT v2/users/{uid}/anonymous/{action}")) {
            me.put("anonymous", call.intParam("action") == 1);
            return Call.ok(data.put("success", true));
        }
        if (call.is("POST v2/users/privateMessage/{uid}/block")) {
            // the status asked goes in the query (the form's status is always "true")
            me.put("chatlimit", call.query.optBoolean("status"));
            return Call.ok(data.put("success", true));
        }
        if (call.is("POST v2/users/usersupervisions/{action}")) {
            String action = call.param("action");
            String password = f.optString("password");
            boolean known = me.has("spvpassword") && me.optString("spvpassword")
                    .equals(action.equals("changePassword") ? f.optString("oldPassword") : password);
            if (action.equals("supervise")) {
                me.put("spvswitch", 1).put("spvpassword", password);
            } else if (action.equals("cancelSupervision") && known) {
                me.put("spvswitch", 0);
            } else if (action.equals("changePassword") && known) {
                me.put("spvpassword", password);
            } else if (!action.equals("authentation") && !action.equals("cancelSupervision")
                    && !action.equals("changePassword")) {
                return null;
            }
            boolean success = action.equals("supervise") || known;
            return Call.fail(0, success ? "" : "wrong password").put("data", data.put("success", success));
        }
        if (call.is("POST v2/users/delete/smsVerify/send")) {
            String phone = f.optString("phone");
            if (!phone.equals(me.optString("mobile"))) {
                return Call.fail(-1, "not the phone of this account");
            }
            return issueCode(phone, f.optInt("type"));
        }
        if (call.is("GET v2/users/delete/{uid}/userWealth")) {
            return Call.ok(data.put("wealth", me.optInt("money")));
        }
        if (call.is("POST v2/users/delete/{uid}/delete")) {
            if (!f.optString("phone").equals(me.optString("mobile")) || !takeCode(f.optString("phone"), f.optString("code"))) {
                return Call.fail(-1, "wrong code");
            }
            me.put("deleted", true);
            state.endSession(f.optString("sessionid"));
            state.endSession(f.optString("accessToken"));
            return Call.ok(data);
        }
        if (call.is("GET v2/users/setting")) {
            return Call.ok(data.put("userResources", preloads()));
        }
        return null;
    }

    /**
     * The preload list: the starting data's userResources, each with its files (name: text) in a zip archive that the
     * server serves under its url, as the app's preload unpacks what it downloads.
     */
    private synchronized JSONArray preloads() throws JSONException {
        if (preloads == null) {
            preloads = new JSONArray(state.start.getJSONArray("userResources").toString());
            for (int i = 0; i < preloads.length(); i++) {
                JSONObject resource = preloads.getJSONObject(i);
                JSONObject files = (JSONObject) resource.remove("files");
                ByteArrayOutputStream zip = new ByteArrayOutputStream();
                try (ZipOutputStream out = new ZipOutputStream(zip)) {
                    for (Iterator<String> names = files.keys(); names.hasNext(); ) {
                        String name = names.next();
                        out.putNextEntry(new ZipEntry(name));
                        out.write(files.getString(name).getBytes(StandardCharsets.UTF_8));
                    }
                } catch (IOException e) {
                    throw new JSONException(e.toString());
                }
                resource.put("url", state.keepFile(resource.getString("code") + ".zip", zip.toByteArray()));
            }
        }
        return preloads;
    }

    /** Whether pass is the user's password or a credential that one of its code logins gave. */
    private boolean passwordOf(JSONObject user, String pass) {
        return !pass.isEmpty() && (pass.equals(user.optString("password")) || state.table("code_logins").stream()
                .anyMatch(row -> row.optInt("uid") == user.optInt("uid") && pass.equals(row.optString("pass"))));
    }

    /** Keeps a new six-digit code for the phone and sends it, as the SMS gateway would. */
    private JSONObject issueCode(String phone, int type) throws JSONException {
        String code = String.valueOf(100000 + new java.util.Random().nextInt(900000));
        state.table("codes").removeIf(row -> row.optString("phone").equals(phone));
        state.table("codes").add(new JSONObject().put("phone", phone).put("code", code).put("type", type).put("time", now()));
        System.out.println("StandInBackend: SMS to " + phone + ": your code is " + code);
        return Call.fail(0, "code sent");
    }

    /** Whether code is the one last issued for the phone; a code serves once. */
    private boolean takeCode(String phone, String code) {
        return !code.isEmpty() && state.table("codes").removeIf(row -> row.optString("phone").equals(phone)
                && row.optString("code").equals(code));
    }

    /** Whether version a is newer than version b, by their dotted numbers. */
    private static boolean newer(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = (i < x.length ? Integer.parseInt(x[i]) : 0) - (i < y.length ? Integer.parseInt(y[i]) : 0);
            if (d != 0) {
                return d > 0;
            }
        }
        return false;
    }

    private static long now() {
        return System.currentTimeMillis();
    }

    /** The login reply that LoginResultInfo reads, with a new session. */
    private JSONObject login(JSONObject user) throws JSONException {
        JSONObject data = new JSONObject();
        int uid = user.getInt("uid");
        data.put("uid", uid);
        data.put("sessionid", state.openSession(uid));
        data.put("nickname", user.optString("nickname"));
        data.put("gender", user.optInt("gender"));
        data.put("showid", user.optInt("showid", uid));
        data.put("avatar", user.optString("avatar"));
        data.put("intro", user.optString("intro"));
        data.put("mobile", user.optString("mobile"));
        data.put("mobilestatus", user.optInt("mobilestatus"));
        data.put("spvswitch", user.optInt("spvswitch"));
        data.put("xmpp_server", ChatServer.HOST);
        data.put("xmpp_port", state.chatPort);
        // the room's fly-screen limit (InputFragment reads it from the login)
        data.put("fly_screen_words", state.start.getJSONObject("room").getInt("flyScreenWords"));
        data.put("fly_screen_alertmessage", state.start.getJSONObject("room").getString("flyScreenAlert"));
        return Call.ok(data);
    }
}
