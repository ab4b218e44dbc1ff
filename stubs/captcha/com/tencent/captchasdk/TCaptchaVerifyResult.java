// Stand-in for the Tencent captcha SDK (com.tencent.captchasdk), which no registry serves and which needs
// Tencent's cloud: the user confirms in a dialog and gets a fresh random ticket; only the calls the app makes.
package com.tencent.captchasdk;

import org.json.JSONException;
import org.json.JSONObject;

public class TCaptchaVerifyResult {

    /** 0: verified; 2: closed by the user. */
    private final int retCode;
    private final String ticket;
    private final String randstr;

    TCaptchaVerifyResult(int retCode, String ticket, String randstr) {
        this.retCode = retCode;
        this.ticket = ticket;
        this.randstr = randstr;
    }

    public JSONObject toJSONObject() {
        JSONObject json = new JSONObject();
        try {
            json.put("retCode", retCode);
            if (ticket != null) json.put("ticket", ticket);
            if (randstr != null) json.put("randstr", randstr);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json;
    }
}
