/*
 * Writes are suspend methods, each running in its own transaction through CoroutinesRoom.execute.
 * The two lookups are blocking calls that run the same SELECT and share __readFirst to turn the
 * first row into an entity. Inserts replace a stored row with the same id. Deletes match by id, by
 * groupId, by a list of userIds, or clear the whole table. The fixed statements are compiled once
 * and reused through acquire and release.
 */
package com.talvono.cp.dao;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.talvono.cp.dao.entity.GroupMemberEntity;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Room data access object for the GroupMembers_new1 table. id is an auto-increment key, so
 * nothing keeps a (groupId, userId) pair unique; the lookups read the first matching row.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class GroupMemberDao_Impl implements GroupMemberDao {
  private final RoomDatabase __db;

  // Both insert methods use it, binding each entity into one compiled statement.
  private final EntityInsertionAdapter<GroupMemberEntity> __insertionAdapterOfGroupMemberEntity;

  private final EntityDeletionOrUpdateAdapter<GroupMemberEntity> __deletionAdapterOfGroupMemberEntity;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllGroupMembers;

  private final SharedSQLiteStatement __preparedStmtOfDeleteGroupMembersByGroupId;

  public GroupMemberDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfGroupMemberEntity = new EntityInsertionAdapter<GroupMemberEntity>(__db) {
      @Override
      protected String createQuery() {
        // nullif(?, 0) lets an id of 0 take a new rowid; a stored id is replaced in place.
        return "INSERT OR REPLACE INTO `GroupMembers_new1` (`id`,`userId`,`head`,`username`,`groupId`,`groupRemark`,`rank`,`vip`,`userAvatarFrameId`,`isPremiumNumber`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement, final GroupMemberEntity entity) {
        // Placeholders 1 to 10 follow the column list in createQuery; the id bound here is the
        // value nullif compares with 0.
        statement.bindLong(1, entity.getId());
        statement.bindString(2, entity.getUserId());
        statement.bindString(3, entity.getHead());
        statement.bindString(4, entity.getUsername());
        statement.bindString(5, entity.getGroupId());
        // groupRemark and userAvatarFrameId may be null and are then stored as NULL; the other
        // strings are bound directly.
        if (entity.getGroupRemark() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getGroupRemark());
        }
        statement.bindLong(7, entity.getRank());
        statement.bindLong(8, entity.getVip());
        if (entity.getUserAvatarFrameId() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, entity.getUserAvatarFrameId());
        }
        // Stored as 1 or 0; __readFirst reads any nonzero value back as true.
        final int _tmp = entity.isPremiumNumber() ? 1 : 0;
        statement.bindLong(10, _tmp);
      }
    };
    this.__deletionAdapterOfGroupMemberEntity = new EntityDeletionOrUpdateAdapter<GroupMemberEntity>(__db) {
      @Override
      protected String createQuery() {
        return "DELETE FROM `GroupMembers_new1` WHERE `id` = ?";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement, final GroupMemberEntity entity) {
        statement.bindLong(1, entity.getId());
      }
    };
    // Clears the members of every group.
    this.__preparedStmtOfDeleteAllGroupMembers = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM GroupMembers_new1";
        return _query;
      }
    };
    // One bind slot, which deleteGroupMembersByGroupId fills on each call before its transaction
    // starts.
    this.__preparedStmtOfDeleteGroupMembersByGroupId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM GroupMembers_new1 WHERE groupId = ?";
        return _query;
      }
    };
  }

  @Override
  public Object insertGroupMember(final GroupMemberEntity member,
      final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // With REPLACE, a conflicting stored row is removed and this one is inserted, all within
          // the transaction.
          __insertionAdapterOfGroupMemberEntity.insert(member);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object insertGroupMembers(final List<GroupMemberEntity> members,
      final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // All elements go in one transaction, so a failure rolls back the whole list. If two
          // elements share a nonzero id, only the later one stays stored.
          __insertionAdapterOfGroupMemberEntity.insert(members);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  // Matches on id only.
  @Override
  public Object deleteGroupMember(final GroupMemberEntity member,
      final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __deletionAdapterOfGroupMemberEntity.handle(member);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object deleteAllGroupMembers(final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // Released in the outer finally, so the shared statement is returned even if the delete or
        // the commit throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllGroupMembers.acquire();
        try {
          __db.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfDeleteAllGroupMembers.release(_stmt);
        }
      }
    }, continuation);
  }

  @Override
  public Object deleteGroupMembersByGroupId(final String groupId,
      final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // Bound on every acquire, because the same compiled statement is reused across calls with
        // different group ids.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteGroupMembersByGroupId.acquire();
        int _argIndex = 1;
        _stmt.bindString(_argIndex, groupId);
        try {
          __db.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfDeleteGroupMembersByGroupId.release(_stmt);
        }
      }
    }, continuation);
  }

  // The statement has one placeholder per id, so it is built for each call. userId is TEXT; the
  // ids are compared with the column's text affinity.
  @Override
  public Object deleteGroupMembers(final List<Long> userIds,
      final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("DELETE FROM GroupMembers_new1 WHERE userId in (");
        // For example, [5, 7] gives IN (?,?) with 5 and 7 bound in list order. An empty list gives
        // IN () and deletes no rows.
        final int _inputSize = userIds.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        // Compiled fresh on each call rather than shared, because its text depends on the list
        // size.
        final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
        int _argIndex = 1;
        for (Long _item : userIds) {
          // A null element is bound as NULL, which an IN test never matches.
          if (_item == null) {
            _stmt.bindNull(_argIndex);
          } else {
            _stmt.bindLong(_argIndex, _item);
          }
          _argIndex++;
        }
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  // Blocking read; the first row of the pair or null.
  @Override
  public GroupMemberEntity getGroupMember(final String userId, final String groupId) {
    // Both lookups bind groupId first and userId second, whatever their parameter order. Callers
    // must follow each signature: this one takes userId first.
    final String _sql = "SELECT * FROM GroupMembers_new1 WHERE groupId = ? AND userId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindString(_argIndex, groupId);
    _argIndex = 2;
    _statement.bindString(_argIndex, userId);
    return __readFirst(_statement);
  }

  @Override
  public GroupMemberEntity getGroupMemberByGroupIdAndUserId(final String groupId,
      final String userId) {
    final String _sql = "SELECT * FROM GroupMembers_new1 WHERE groupId = ? AND userId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindString(_argIndex, groupId);
    _argIndex = 2;
    _statement.bindString(_argIndex, userId);
    return __readFirst(_statement);
  }

  private GroupMemberEntity __readFirst(final RoomSQLiteQuery _statement) {
    // DBUtil.query runs on the caller's thread, which Room rejects on the main thread unless
    // main-thread queries are allowed.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Looked up by name because the lookups use SELECT *; a missing column throws.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfHead = CursorUtil.getColumnIndexOrThrow(_cursor, "head");
      final int _cursorIndexOfUsername = CursorUtil.getColumnIndexOrThrow(_cursor, "username");
      final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "groupId");
      final int _cursorIndexOfGroupRemark = CursorUtil.getColumnIndexOrThrow(_cursor, "groupRemark");
      final int _cursorIndexOfRank = CursorUtil.getColumnIndexOrThrow(_cursor, "rank");
      final int _cursorIndexOfVip = CursorUtil.getColumnIndexOrThrow(_cursor, "vip");
      final int _cursorIndexOfUserAvatarFrameId = CursorUtil.getColumnIndexOrThrow(_cursor, "userAvatarFrameId");
      final int _cursorIndexOfIsPremiumNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "isPremiumNumber");
      final GroupMemberEntity _result;
      // There is no ORDER BY, so which of several matching rows comes first is up to SQLite.
      if (_cursor.moveToFirst()) {
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final String _tmpUserId;
        _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
        final String _tmpHead;
        _tmpHead = _cursor.getString(_cursorIndexOfHead);
        final String _tmpUsername;
        _tmpUsername = _cursor.getString(_cursorIndexOfUsername);
        final String _tmpGroupId;
        _tmpGroupId = _cursor.getString(_cursorIndexOfGroupId);
        final String _tmpGroupRemark;
        if (_cursor.isNull(_cursorIndexOfGroupRemark)) {
          _tmpGroupRemark = null;
        } else {
          _tmpGroupRemark = _cursor.getString(_cursorIndexOfGroupRemark);
        }
        final int _tmpRank;
        _tmpRank = _cursor.getInt(_cursorIndexOfRank);
        final int _tmpVip;
        _tmpVip = _cursor.getInt(_cursorIndexOfVip);
        final String _tmpUserAvatarFrameId;
        if (_cursor.isNull(_cursorIndexOfUserAvatarFrameId)) {
          _tmpUserAvatarFrameId = null;
        } else {
          _tmpUserAvatarFrameId = _cursor.getString(_cursorIndexOfUserAvatarFrameId);
        }
        final boolean _tmpIsPremiumNumber;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsPremiumNumber);
        _tmpIsPremiumNumber = _tmp != 0;
        _result = new GroupMemberEntity(_tmpId,_tmpUserId,_tmpHead,_tmpUsername,_tmpGroupId,_tmpGroupRemark,_tmpRank,_tmpVip,_tmpUserAvatarFrameId,_tmpIsPremiumNumber);
      } else {
        // Null when the pair has no row.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      // Closes the cursor and returns the query to Room's pool; the query must not be used after
      // this.
      _statement.release();
    }
  }

  // Empty: these queries need no type converters.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
