/*
 * Writes entities through the app's DAOs and reads them back, comparing the result with what was
 * written. Each test builds its rows, inserts them with one DAO, then queries through the same or
 * a related DAO. Coroutine DAO calls run inside runBlocking; the account DAO is called directly.
 */
package com.talvono.cp

import com.google.gson.Gson
import com.talvono.cp.dao.AppDatabase
import com.talvono.cp.dao.RedPacket
import com.talvono.cp.dao.entity.GroupEntity
import com.talvono.cp.dao.entity.GroupMemberEntity
import com.talvono.cp.dao.entity.ReadMessageEntity
import com.talvono.cp.dao.entity.SwitchAccountEntity
import com.talvono.cp.im.ReadMessageUser
import com.talvono.cp.result.MyMomentResult
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test

/** The DAOs written for AppDatabase_Impl store and read back through the database the app opens. */
class DaoTest : AppTest() {
    /**
     * A getter, so each use calls AppDatabase.getDatabase(app) again instead of holding one
     * instance in a field.
     */
    private val db get() = AppDatabase.getDatabase(app)

    /**
     * Only userId, groupId and the remark change between members; every other constructor argument
     * is the same fixed value.
     */
    private fun member(userId: String, groupId: String, remark: String?) =
        GroupMemberEntity(0, userId, "head", "name$userId", groupId, remark, 3, 0, null, false)

    @Test
    fun groupReadsBackWithItsMembers() = runBlocking<Unit> {
        val group = GroupEntity("g-with-members", "group", "img", "u1")
        db.groupDao().insertGroup(group)
        db.groupMember().insertGroupMember(member("u2", group.groupId, null))
        assertEquals(group, db.groupDao().getGroupById(group.groupId))
        // With a predicate, single fails on zero or several matches, so the group must come back
        // with its members exactly once.
        val members = db.groupDao().getGroupWithMembers(group.groupId).single { it.group == group }.members
        assertEquals(listOf("u2"), members.map { it.userId })
    }

    @Test
    fun groupMemberIsFoundByGroupAndUserAndRemovedByUser() = runBlocking<Unit> {
        val dao = db.groupMember()
        dao.insertGroupMembers(listOf(member("1001", "g-m", "remark"), member("1002", "g-m", null)))
        assertEquals("remark", dao.getGroupMemberByGroupIdAndUserId("g-m", "1001")?.groupRemark)
        assertEquals("1002", dao.getGroupMember("1002", "g-m")?.userId)
        // Members are removed by a numeric id: 1001L matches the member built with userId "1001".
        dao.deleteGroupMembers(mutableListOf(1001L))
        assertNull(dao.getGroupMember("1001", "g-m"))
    }

    @Test
    fun momentKeepsItsJsonColumns() = runBlocking<Unit> {
        val moment = Gson().fromJson("""{"id":"m1","content":"hi","like":true,"userInfo":{"id":"7","username":"u"},
            "commentList":{"current":1,"pages":1,"total":1,"size":10,"records":[{"comment":"nice","circleId":3}]}}""",
            MyMomentResult::class.java)
        db.momentDao.insertMoments(listOf(moment))
        // The nested userInfo and commentList parsed from the JSON must survive storage, or the
        // whole moment is no longer equal.
        assertEquals(moment, db.momentDao.getAllMoments().single { it.id == "m1" })
    }

    @Test
    fun readMessageIsReplacedById() = runBlocking<Unit> {
        val dao = db.getReadMessageDao()
        dao.insertReadMessage(ReadMessageEntity("msg1", listOf(ReadMessageUser("u1", "a", "img", 1L))))
        val again = ReadMessageEntity("msg1", listOf(ReadMessageUser("u1", "a", "img", 1L), ReadMessageUser("u2", "b", "img", 2L)))
        // A second insert with the same message id: reading back the two-reader list shows the row
        // was replaced, not kept.
        dao.insertReadMessage(again)
        assertEquals(again, dao.getReadMessage("msg1"))
    }

    @Test
    fun redPacketStatusIsReplaced() = runBlocking<Unit> {
        val dao = db.redPacketDao()
        dao.insertRedPacket(RedPacket("rp1", 0, "u1"))
        dao.insertRedPacket(RedPacket("rp1", 2, "u1"))
        assertEquals(2, dao.getRedPacketById("rp1", "u1")?.status)
        // The same packet id with another user finds nothing, so the lookup matches on both id and
        // user.
        assertNull(dao.getRedPacketById("rp1", "u9"))
    }

    @Test
    fun switchAccountKeepsOneLoggedIn() {
        val dao = db.switchAccountDao()
        dao.insert(SwitchAccountEntity(userId = "sa1", token = "t1", phone = "+86 1"))
        dao.insert(SwitchAccountEntity(userId = "sa2", token = "t2"))
        dao.updateLoginStatusByUserId("sa1")
        dao.updateLoginStatusByUserId("sa2")
        // Marking sa2 after sa1 leaves sa2 as the current account, and sa1 is then no longer
        // logged in.
        assertEquals("sa2", dao.getCurrentLoggedInAccount()?.userId)
        val first = dao.getAccountByUserId("sa1")!!
        assertFalse(first.isLogin)
        dao.update(first.copy(token = "t3"))
        // Comparing whole entities shows the update changed only the token and kept the other
        // fields, such as the phone.
        assertEquals(first.copy(token = "t3"), dao.getAccountByUserId("sa1"))
        dao.delete(first)
        assertNull(dao.getAccountByUserId("sa1"))
    }
}
