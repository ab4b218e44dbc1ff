/*
 * Room row in read_msg_table mapping a string id to a nullable list of ReadMessageUser, stored in
 * one column.
 */
package com.talvono.cp.dao.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.talvono.cp.im.ReadMessageUser

@Entity(tableName = "read_msg_table")
data class ReadMessageEntity(
    @PrimaryKey
    val id: String,
    @ColumnInfo(name = "readUserList")
    var readUserList: List<ReadMessageUser>?
)
