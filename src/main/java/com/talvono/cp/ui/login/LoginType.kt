/*
 * Login methods, each paired with an Int value: PHONE 1, EMAIl 2, ACCOUNT 3.
 */
package com.talvono.cp.ui.login

enum class LoginType(val value: Int) {
    PHONE(1), EMAIl(2), ACCOUNT(3)
}
