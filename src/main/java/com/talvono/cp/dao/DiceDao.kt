/*
 * Saves dice results by message id. getDice returns null for an unseen message, and an insert that
 * clashes replaces the stored row.
 */
package com.talvono.cp.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.talvono.cp.dao.entity.DiceEntity

@Dao
interface DiceDao {
    @Query("SELECT * FROM dice_new1 WHERE msgId = :msgId")
    fun getDice(msgId: String): DiceEntity?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertDice(dice: DiceEntity)
}
