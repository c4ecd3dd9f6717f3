package com.common.common.login;

import android.content.Context;

import com.google.gson.Gson;

/** The logged-in user, as stored (encrypted JSON) under "login_user_info". */
public class UserInfo {
    public String userId;
    /** A guest (visitor) account, not yet bound to a login channel. */
    public boolean visitorFlag;

    public boolean isVisitorFlag() {
        return visitorFlag;
    }

    /** The user as JSON for the game. */
    public String toString(Context context) {
        return new Gson().toJson(this);
    }
}
