/*
 * Wraps a list of string-to-string maps; nothing here fixes their keys or the list size.
 */
package com.talvono.cp.result

data class WalletRechargeMoneyInfo(val list: List<Map<String, String>>)
