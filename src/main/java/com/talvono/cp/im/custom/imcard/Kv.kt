/*
 * One nullable key-value string pair; CustomImCardResult lists these as content.
 */
package com.talvono.cp.im.custom.imcard

data class Kv(val k: String?, val v: String?)
