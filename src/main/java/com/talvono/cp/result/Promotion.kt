/*
 * Records whether a promotion applies and, optionally, when it ends.
 */
package com.talvono.cp.result

data class Promotion(
    val isPromotion: Boolean,
    val promotionEndTime: String?
)
