/*
 * Status of one red packet as seen by one signed-in user.
 */
package com.talvono.cp.dao

import androidx.room.Entity

@Entity(tableName = "red_packet", primaryKeys = ["id", "currentUserId"])
class RedPacket(
    val id: String,
    var status: Int,
    val currentUserId: String
)
