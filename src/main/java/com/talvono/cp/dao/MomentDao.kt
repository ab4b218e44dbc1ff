/*
 * Caches moment rows in one table with no per-user filter; insertMoments aborts on a duplicate
 * key.
 */
package com.talvono.cp.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import com.talvono.cp.result.MyMomentResult

@Dao
interface MomentDao {

    @Insert
    suspend fun insertMoments(list: List<MyMomentResult>)

    @Query("SELECT * FROM my_moment_result")
    suspend fun getAllMoments(): List<MyMomentResult>

    @Query("DELETE FROM my_moment_result")
    suspend fun deleteAllMoments()
}
