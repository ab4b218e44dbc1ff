/*
 * Maps each password kind to the integer held in its value.
 */
package com.talvono.cp.ui.login

enum class PasswordType(val value: Int) {  //密码类型，1=登陆密码，2=支付密码
    LOGIN(1),
    PAY(2)
}
