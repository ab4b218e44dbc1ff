// Stand-in for the Tencent captcha SDK (com.tencent.captchasdk), which no registry serves and which needs
// Tencent's cloud: the user confirms in a dialog and gets a fresh random ticket; only the calls the app makes.
package com.tencent.captchasdk;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import java.util.UUID;

public class TCaptcha {

    private static final int RET_CLOSED = 2;

    private final Context context;
    private final TCaptchaVerifyListener listener;
    private final CaptchaDialogInterface dialogInterface;
    private boolean darkMode;

    /** view is where the real SDK loads its page; the stand-in asks in a dialog of its own. */
    public TCaptcha(Context context, View view, String appId, TCaptchaVerifyListener listener,
                    CaptchaDialogInterface dialogInterface) {
        this.context = context;
        this.listener = listener;
        this.dialogInterface = dialogInterface;
    }

    public TCaptcha setEnableDarkMode(boolean enable) {
        darkMode = enable;
        return this;
    }

    /** The stand-in has no page to load, so there is no loading animation to show or hide. */
    public TCaptcha setLoadAnimEnable(boolean enable) {
        return this;
    }

    /** The real SDK links its web page to Java here; the stand-in's dialog needs no bridge. */
    public void reflectBridge() {
    }

    /** Asks the user to confirm; OK gives retCode 0 with a new ticket and randstr, Cancel gives retCode 2. */
    public void start() {
        new AlertDialog.Builder(context, darkMode ? android.R.style.Theme_DeviceDefault_Dialog_Alert
                : android.R.style.Theme_DeviceDefault_Light_Dialog_Alert)
                .setTitle("安全验证")
                .setMessage("请确认是本人操作")
                .setPositiveButton(android.R.string.ok, (dialog, which) -> listener.onResultListener(
                        new TCaptchaVerifyResult(0, UUID.randomUUID().toString(), UUID.randomUUID().toString())))
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> listener.onResultListener(
                        new TCaptchaVerifyResult(RET_CLOSED, null, null)))
                .setOnCancelListener(dialog -> listener.onResultListener(new TCaptchaVerifyResult(RET_CLOSED, null, null)))
                .setOnDismissListener(dialog -> dialogInterface.onDismiss())
                .show();
    }
}
