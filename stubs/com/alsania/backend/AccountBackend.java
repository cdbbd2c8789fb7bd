/*
 * Part of the stand-in backend (see StandInBackend): the account area: visitor, registration and login, with the
 * accounts kept in BackendState.
 */
package com.alsania.backend;

import org.json.JSONException;
import org.json.JSONObject;

final class AccountBackend implements StandInBackend.Area {
    private final BackendState state;

    AccountBackend(BackendState state) {
        this.state = state;
    }

    @Override
    public JSONObject answer(Call call) throws JSONException {
        if (call.is("serv_reg_visitor.php")) {
            return login(state.newUser("", "", "visitor", 0));
        }
        if (call.is("serv_reg_mobile.php")) {
            String account = call.fields.optString("account");
            if (account.isEmpty() || state.userByAccount(account) != null) {
                return Call.fail(-1, "account taken");
            }
            return login(state.newUser(account, call.fields.optString("pass"), call.fields.optString("nickname"),
                    call.fields.optInt("gender")));
        }
        if (call.is("serv_login.php")) {
            JSONObject known = state.userByAccount(call.fields.optString("account"));
            if (known == null || known.optString("account").isEmpty()
                    || !known.optString("password").equals(call.fields.optString("pass"))) {
                return Call.fail(-1, "wrong account or password");
            }
            return login(known);
        }
        return null;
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
        return Call.ok(data);
    }
}
