/*
 * Room row in switch_account_table storing one account's tokens, profile fields and login state.
 */
package com.talvono.cp.dao.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * An id of 0 tells Room to generate the key on insert; only userId has no default.
 */
@Entity(tableName = "switch_account_table")
data class SwitchAccountEntity(
    @PrimaryKey(autoGenerate = true)
    var id: Long = 0L,
    var userId: String,
    var token: String = "",
    var imToken: String = "",
    var account: String? = null,
    var userHead: String = "",
    var userName: String = "",
    var isLogin: Boolean = false,
    //用户No
    var no: String = "",
    var phone: String? = null,
    var email: String? = null,
    var loginType: Int = 1
)
