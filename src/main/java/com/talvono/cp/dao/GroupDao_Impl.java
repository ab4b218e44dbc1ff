/*
 * Each write method runs its statement in its own transaction through CoroutinesRoom.execute,
 * which runs the block off the caller and resumes the continuation with the result, so from Kotlin
 * these are suspend functions. Reads bind their arguments into a pooled RoomSQLiteQuery, and
 * finally blocks close the cursor and release the query. getGroupWithMembers reads the group rows
 * first, then fetches all their members with one IN query through the private helper and joins the
 * two in memory by groupId.
 */
package com.talvono.cp.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.RelationUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.talvono.cp.dao.entity.GroupEntity;
import com.talvono.cp.dao.entity.GroupMemberEntity;
import com.talvono.cp.dao.entity.GroupWithMembers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Room data access object for the Groups_new1 table, keyed by groupId. getGroupWithMembers also
 * reads each group's rows of GroupMembers_new1 by groupId.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class GroupDao_Impl implements GroupDao {
  // Shared by every statement here; it supplies transactions, compiled statements and the query
  // executor.
  private final RoomDatabase __db;

  // Compiles the insert once and binds each entity into it; both insert methods use it.
  private final EntityInsertionAdapter<GroupEntity> __insertionAdapterOfGroupEntity;

  // Deletes by groupId only; the other fields of the passed entity play no part.
  private final EntityDeletionOrUpdateAdapter<GroupEntity> __deletionAdapterOfGroupEntity;

  // Compiled once and reused across calls; each acquire must be matched by a release.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllGroups;

  public GroupDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfGroupEntity = new EntityInsertionAdapter<GroupEntity>(__db) {
      @Override
      protected String createQuery() {
        // OR ABORT: inserting a groupId that is already stored fails with a constraint error.
        return "INSERT OR ABORT INTO `Groups_new1` (`groupId`,`groupName`,`groupImage`,`currentUserId`) VALUES (?,?,?,?)";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement, final GroupEntity entity) {
        // Placeholders 1 to 4 follow the column order in createQuery; reordering one without the
        // other stores values in the wrong columns.
        statement.bindString(1, entity.getGroupId());
        statement.bindString(2, entity.getGroupName());
        statement.bindString(3, entity.getGroupImage());
        statement.bindString(4, entity.getCurrentUserId());
      }
    };
    this.__deletionAdapterOfGroupEntity = new EntityDeletionOrUpdateAdapter<GroupEntity>(__db) {
      @Override
      protected String createQuery() {
        return "DELETE FROM `Groups_new1` WHERE `groupId` = ?";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement, final GroupEntity entity) {
        statement.bindString(1, entity.getGroupId());
      }
    };
    // Clears the groups of every account.
    this.__preparedStmtOfDeleteAllGroups = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM Groups_new1";
        return _query;
      }
    };
  }

  @Override
  public Object insertGroup(final GroupEntity group, final Continuation<? super Unit> continuation) {
    // The true flag asks Room to run the block on its transaction executor. The Object return
    // carries either the result or the coroutine's suspended marker.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // endTransaction in finally commits only if setTransactionSuccessful ran. If the insert
        // throws, for example on a groupId that is already stored, the work is rolled back and the
        // exception reaches the caller.
        __db.beginTransaction();
        try {
          __insertionAdapterOfGroupEntity.insert(group);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  // One transaction for the whole list: a failing row rolls back all of them.
  @Override
  public Object insertGroups(final List<GroupEntity> groups,
      final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // The same compiled statement is bound and run once per element; an empty list commits
          // an empty transaction.
          __insertionAdapterOfGroupEntity.insert(groups);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object deleteGroup(final GroupEntity group, final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // A groupId with no stored row deletes nothing and is not an error.
          __deletionAdapterOfGroupEntity.handle(group);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object deleteAllGroups(final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // Acquired before the transaction and released in the outer finally, so the shared
        // statement goes back even when the delete or the commit throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllGroups.acquire();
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
          __preparedStmtOfDeleteAllGroups.release(_stmt);
        }
      }
    }, continuation);
  }

  // Null when no row has this groupId.
  @Override
  public Object getGroupById(final String groupId,
      final Continuation<? super GroupEntity> continuation) {
    final String _sql = "SELECT * FROM Groups_new1 WHERE groupId = ?";
    // One bind slot for groupId. The query object comes from Room's pool and must be released once
    // the cursor has been read, which the finally below does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, groupId);
    // Cancelling the calling coroutine triggers this signal, so a running query can be stopped.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // False: a single plain read with no transaction.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<GroupEntity>() {
      @Override
      public GroupEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Columns are looked up by name because the query is SELECT *; a missing column throws
          // rather than reading the wrong one.
          final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "groupId");
          final int _cursorIndexOfGroupName = CursorUtil.getColumnIndexOrThrow(_cursor, "groupName");
          final int _cursorIndexOfGroupImage = CursorUtil.getColumnIndexOrThrow(_cursor, "groupImage");
          final int _cursorIndexOfCurrentUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "currentUserId");
          final GroupEntity _result;
          // Only the first row is turned into an entity.
          if (_cursor.moveToFirst()) {
            final String _tmpGroupId;
            _tmpGroupId = _cursor.getString(_cursorIndexOfGroupId);
            final String _tmpGroupName;
            _tmpGroupName = _cursor.getString(_cursorIndexOfGroupName);
            final String _tmpGroupImage;
            _tmpGroupImage = _cursor.getString(_cursorIndexOfGroupImage);
            final String _tmpCurrentUserId;
            _tmpCurrentUserId = _cursor.getString(_cursorIndexOfCurrentUserId);
            _result = new GroupEntity(_tmpGroupId,_tmpGroupName,_tmpGroupImage,_tmpCurrentUserId);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  // The query reads every stored group; userId is not part of it.
  @Override
  public Object getMyGroupList(final String userId,
      final Continuation<? super List<GroupEntity>> continuation) {
    final String _sql = "SELECT * FROM Groups_new1";
    // No arguments to bind.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // True: @Transaction runs the read inside a transaction.
    return CoroutinesRoom.execute(__db, true, _cancellationSignal, new Callable<List<GroupEntity>>() {
      @Override
      public List<GroupEntity> call() throws Exception {
        __db.beginTransaction();
        try {
          final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
          try {
            final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "groupId");
            final int _cursorIndexOfGroupName = CursorUtil.getColumnIndexOrThrow(_cursor, "groupName");
            final int _cursorIndexOfGroupImage = CursorUtil.getColumnIndexOrThrow(_cursor, "groupImage");
            final int _cursorIndexOfCurrentUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "currentUserId");
            // Pre-sized from the row count; an empty table yields an empty list, never null.
            final List<GroupEntity> _result = new ArrayList<GroupEntity>(_cursor.getCount());
            while (_cursor.moveToNext()) {
              final GroupEntity _item;
              final String _tmpGroupId;
              _tmpGroupId = _cursor.getString(_cursorIndexOfGroupId);
              final String _tmpGroupName;
              _tmpGroupName = _cursor.getString(_cursorIndexOfGroupName);
              final String _tmpGroupImage;
              _tmpGroupImage = _cursor.getString(_cursorIndexOfGroupImage);
              final String _tmpCurrentUserId;
              _tmpCurrentUserId = _cursor.getString(_cursorIndexOfCurrentUserId);
              _item = new GroupEntity(_tmpGroupId,_tmpGroupName,_tmpGroupImage,_tmpCurrentUserId);
              _result.add(_item);
            }
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            // The cursor is closed and the query released before endTransaction runs in the outer
            // finally.
            _cursor.close();
            _statement.release();
          }
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  // The stored group with this groupId, with its members. The members are read in a second
  // query in the same transaction, so both reads see one state.
  @Override
  public Object getGroupWithMembers(final String groupId,
      final Continuation<? super List<GroupWithMembers>> continuation) {
    final String _sql = "SELECT * FROM Groups_new1 WHERE groupId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, groupId);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, true, _cancellationSignal, new Callable<List<GroupWithMembers>>() {
      @Override
      public List<GroupWithMembers> call() throws Exception {
        __db.beginTransaction();
        try {
          // True lets Room copy the cursor into memory when needed, since it is walked twice
          // around the member query.
          final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
          try {
            final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "groupId");
            final int _cursorIndexOfGroupName = CursorUtil.getColumnIndexOrThrow(_cursor, "groupName");
            final int _cursorIndexOfGroupImage = CursorUtil.getColumnIndexOrThrow(_cursor, "groupImage");
            final int _cursorIndexOfCurrentUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "currentUserId");
            // First pass collects the group ids; the members of all of them are then fetched at
            // once and handed out by key.
            final HashMap<String, ArrayList<GroupMemberEntity>> _collectionMembers = new HashMap<String, ArrayList<GroupMemberEntity>>();
            while (_cursor.moveToNext()) {
              final String _tmpKey;
              _tmpKey = _cursor.getString(_cursorIndexOfGroupId);
              // Duplicate group ids collapse to one key, so each id is sent to the member query
              // only once.
              if (!_collectionMembers.containsKey(_tmpKey)) {
                _collectionMembers.put(_tmpKey, new ArrayList<GroupMemberEntity>());
              }
            }
            // Back to before the first row for the second pass.
            _cursor.moveToPosition(-1);
            // Fills the map's lists in place and returns nothing.
            __fetchRelationshipGroupMembersNew1AscomTalvonoCpDaoEntityGroupMemberEntity(_collectionMembers);
            final List<GroupWithMembers> _result = new ArrayList<GroupWithMembers>(_cursor.getCount());
            while (_cursor.moveToNext()) {
              final GroupWithMembers _item;
              final GroupEntity _tmpGroup;
              final String _tmpGroupId;
              _tmpGroupId = _cursor.getString(_cursorIndexOfGroupId);
              final String _tmpGroupName;
              _tmpGroupName = _cursor.getString(_cursorIndexOfGroupName);
              final String _tmpGroupImage;
              _tmpGroupImage = _cursor.getString(_cursorIndexOfGroupImage);
              final String _tmpCurrentUserId;
              _tmpCurrentUserId = _cursor.getString(_cursorIndexOfCurrentUserId);
              _tmpGroup = new GroupEntity(_tmpGroupId,_tmpGroupName,_tmpGroupImage,_tmpCurrentUserId);
              final ArrayList<GroupMemberEntity> _tmpMembersCollection;
              final String _tmpKey_1;
              _tmpKey_1 = _cursor.getString(_cursorIndexOfGroupId);
              // The first pass gave every id a list, so this is never null. A group with no member
              // rows, for example id "g1", gets GroupWithMembers(group, []).
              _tmpMembersCollection = _collectionMembers.get(_tmpKey_1);
              _item = new GroupWithMembers(_tmpGroup,_tmpMembersCollection);
              _result.add(_item);
            }
            __db.setTransactionSuccessful();
            // An unknown groupId gives an empty list.
            return _result;
          } finally {
            _cursor.close();
            _statement.release();
          }
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  // Empty: these queries need no type converters.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  // Fills each list in the map with the GroupMembers_new1 rows whose groupId is its key. Large
  // key sets are split so no statement exceeds SQLite's 999 bound arguments.
  private void __fetchRelationshipGroupMembersNew1AscomTalvonoCpDaoEntityGroupMemberEntity(
      final HashMap<String, ArrayList<GroupMemberEntity>> _map) {
    final Set<String> __mapKeySet = _map.keySet();
    // No keys means no query, which also avoids building an IN list with no placeholders.
    if (__mapKeySet.isEmpty()) {
      return;
    }
    // For example, 1500 keys become fetches of 999 and 501 keys. Each goes through the normal path
    // below, and the filled lists are merged back into this map.
    if (_map.size() > RoomDatabase.MAX_BIND_PARAMETER_CNT) {
      RelationUtil.recursiveFetchHashMap(_map, true, (map) -> {
        __fetchRelationshipGroupMembersNew1AscomTalvonoCpDaoEntityGroupMemberEntity(map);
        return Unit.INSTANCE;
      });
      return;
    }
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT `id`,`userId`,`head`,`username`,`groupId`,`groupRemark`,`rank`,`vip`,`userAvatarFrameId`,`isPremiumNumber` FROM `GroupMembers_new1` WHERE `groupId` IN (");
    final int _inputSize = __mapKeySet.size();
    // Writes one ? per key, joined by commas; 3 keys give IN (?,?,?).
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Keys are bound in key-set order; the order does not affect an IN match.
    for (String _item : __mapKeySet) {
      _stmt.bindString(_argIndex, _item);
      _argIndex++;
    }
    final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
    try {
      // Unlike the lookups above, a missing groupId column ends the method quietly and leaves
      // every list empty.
      final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "groupId");
      if (_itemKeyIndex == -1) {
        return;
      }
      // Positions 0 to 9 match the explicit column list in the SELECT above; changing that list
      // means changing these.
      final int _cursorIndexOfId = 0;
      final int _cursorIndexOfUserId = 1;
      final int _cursorIndexOfHead = 2;
      final int _cursorIndexOfUsername = 3;
      final int _cursorIndexOfGroupId = 4;
      final int _cursorIndexOfGroupRemark = 5;
      final int _cursorIndexOfRank = 6;
      final int _cursorIndexOfVip = 7;
      final int _cursorIndexOfUserAvatarFrameId = 8;
      final int _cursorIndexOfIsPremiumNumber = 9;
      while (_cursor.moveToNext()) {
        final String _tmpKey;
        _tmpKey = _cursor.getString(_itemKeyIndex);
        // Each row goes to its group's list by the groupId it carries.
        final ArrayList<GroupMemberEntity> _tmpRelation = _map.get(_tmpKey);
        // Rows whose groupId has no list in the map are skipped.
        if (_tmpRelation != null) {
          final GroupMemberEntity _item_1;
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
          // groupRemark and userAvatarFrameId are the nullable columns, so each is checked with
          // isNull before reading.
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
          // Stored as an integer: 0 reads as false and any other value as true.
          _tmpIsPremiumNumber = _tmp != 0;
          _item_1 = new GroupMemberEntity(_tmpId,_tmpUserId,_tmpHead,_tmpUsername,_tmpGroupId,_tmpGroupRemark,_tmpRank,_tmpVip,_tmpUserAvatarFrameId,_tmpIsPremiumNumber);
          _tmpRelation.add(_item_1);
        }
      }
    } finally {
      _cursor.close();
    }
  }
}
