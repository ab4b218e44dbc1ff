// Stand-in for the Tencent captcha SDK (com.tencent.captchasdk), which no registry serves and which needs
// Tencent's cloud: the user confirms in a dialog and gets a fresh random ticket; only the calls the app makes.
package com.tencent.captchasdk;

public interface CaptchaDialogInterface {

    /** The captcha was closed, after a result or without one. */
    void onDismiss();
}
