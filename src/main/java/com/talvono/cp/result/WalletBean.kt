/*
 * Holds a wallet's six money amounts as BigDecimal values, each defaulting to zero, so a bean
 * built without arguments has every amount at zero.
 */
package com.talvono.cp.result

import java.math.BigDecimal
import java.math.BigInteger

data class WalletBean(
    val authUserMoney: BigDecimal = BigDecimal(BigInteger.ZERO),
    val freezeMoney: BigDecimal = BigDecimal(BigInteger.ZERO),
    val money: BigDecimal = BigDecimal(BigInteger.ZERO),
    val profit: BigDecimal = BigDecimal(BigInteger.ZERO),
    val extensionProfit: BigDecimal = BigDecimal(BigInteger.ZERO),
    val serviceProfit: BigDecimal = BigDecimal(BigInteger.ZERO)
)
