/*
 * Holds a single message id string as a data class.
 */
package com.talvono.cp.dao.entity

data class DiceEntity(
    val msgId: String
)
