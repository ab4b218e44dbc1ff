/*
 * Records which messages were read, by id. getReadMessage runs on the caller's thread and returns
 * null for an id with no row.
 */
package com.talvono.cp.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.talvono.cp.dao.entity.ReadMessageEntity

@Dao
interface ReadMessageDao {

    @Query("SELECT * FROM read_message where id=:id")
    fun getReadMessage(id: String): ReadMessageEntity?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertReadMessage(bean: ReadMessageEntity)

}
