/*
 * Declares the Room database over the app's entity tables and hands out one DAO per table group,
 * plus property aliases for four of them. getDatabase builds a single shared instance on its first
 * call. MyApplication calls it at startup, so later callers get the same object.
 */
package com.talvono.cp.dao

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.talvono.cp.dao.entity.ChatBgEntity
import com.talvono.cp.dao.entity.ConversationEntity
import com.talvono.cp.dao.entity.DiceEntity
import com.talvono.cp.dao.entity.GroupEntity
import com.talvono.cp.dao.entity.GroupMemberEntity
import com.talvono.cp.dao.entity.ReadMessageEntity
import com.talvono.cp.dao.entity.SwitchAccountEntity
import com.talvono.cp.result.MyFriendResult
import com.talvono.cp.result.MyMomentResult

/**
 * Any change to these entities' columns needs the version raised. exportSchema = false means Room
 * writes no schema file.
 */
@Database(entities = [MyFriendResult::class, MyMomentResult::class, ConversationEntity::class, GroupEntity::class
                      ,GroupMemberEntity::class, ChatBgEntity::class, SwitchAccountEntity::class, ReadMessageEntity::class
                      ,DiceEntity::class, RedPacket::class]
, version = 21, exportSchema = false
)
abstract class AppDatabase : RoomDatabase() {
    abstract fun getFriendDao(): FriendDao
    abstract fun getMomentDao(): MomentDao
    abstract fun getDiceDao(): DiceDao
    abstract fun getConversationDao(): ConversationDao
    abstract fun groupDao(): GroupDao
    abstract fun groupMember(): GroupMemberDao
    abstract fun getChatBgDao(): ChatBgDao
    abstract fun redPacketDao(): RedPacketDao
    abstract fun getReadMessageDao(): ReadMessageDao
    abstract fun switchAccountDao(): SwitchAccountDao
    /**
     * The JvmName gives Java callers friendDao() rather than getFriendDao(), a name the abstract
     * method already uses.
     */
    val friendDao: FriendDao @JvmName("friendDao") get() = getFriendDao()
    val conversationDao: ConversationDao @JvmName("conversationDao") get() = getConversationDao()
    val chatBgDao: ChatBgDao @JvmName("chatBgDao") get() = getChatBgDao()
    val momentDao: MomentDao @JvmName("momentDao") get() = getMomentDao()

    companion object {
        @Volatile
        private var INSTANCE: AppDatabase? = null

        fun getDatabase(context: Context): AppDatabase {
            // The unlocked volatile read is the fast path. The second check inside the lock stops
            // two racing threads from both building a database.
            return INSTANCE ?: synchronized(this) {
                INSTANCE?.let { return it }
                // The application context keeps the singleton from holding an activity.
                // allowMainThreadQueries lets non-suspend queries such as getChatBg run on the
                // main thread.
                val instance = Room.databaseBuilder(
                    context.applicationContext,
                    AppDatabase::class.java,
                    "app_database_cnm"
                ).allowMainThreadQueries().build()
                INSTANCE = instance
                instance
            }
        }
    }

}
