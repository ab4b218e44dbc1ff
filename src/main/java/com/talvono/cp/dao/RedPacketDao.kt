/*
 * Saves and looks up red packet status per packet and user; inserting the same pair again
 * overwrites its status.
 */
package com.talvono.cp.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface RedPacketDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertRedPacket(redPacket: RedPacket)


    @Query("SELECT * FROM red_packet where id=:id and currentUserId=:currentUserId")
    fun getRedPacketById(id: String, currentUserId: String): RedPacket?
}
