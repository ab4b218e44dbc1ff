/*
 * Keeps the accounts saved on the device for switching, with isLogin marking the active one. All
 * calls are blocking.
 */
package com.talvono.cp.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Update
import com.talvono.cp.dao.entity.SwitchAccountEntity

@Dao
interface SwitchAccountDao {
    @Query("SELECT * FROM switch_account")
    fun getAllAccounts(): List<SwitchAccountEntity>?

    @Query("SELECT * FROM switch_account WHERE userId = :userId")
    fun getAccountByUserId(userId: String?): SwitchAccountEntity?

    @Query("SELECT * FROM switch_account WHERE isLogin = 1 LIMIT 1")
    fun getCurrentLoggedInAccount(): SwitchAccountEntity?

    @Insert
    fun insert(switchAccount: SwitchAccountEntity)

    @Update
    fun update(switchAccount: SwitchAccountEntity)

    @Delete
    fun delete(switchAccount: SwitchAccountEntity)

    /**
     * Clears the flag on every row, with no filter.
     */
    @Query("UPDATE switch_account SET isLogin = 0")
    fun resetAllLoginStatus()

    @Query("UPDATE switch_account SET isLogin = 1 WHERE userId = :userId")
    fun setLoginStatusByUserId(userId: String?)

    // Leaves only the given account marked as logged in
    @Transaction
    fun updateLoginStatusByUserId(userId: String) {
        // Reset must come first; in the other order it would clear the flag just set. @Transaction
        // commits both updates together.
        resetAllLoginStatus()
        setLoginStatusByUserId(userId)
    }
}
