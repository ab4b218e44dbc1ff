/*
 * Maps friend records held in the SQLite table Friend_new1 to and from MyFriendResult objects,
 * scoping rows by the owning currentUserId. Writes and deletes are suspend-style methods that hand
 * a Callable to CoroutinesRoom.execute and wrap the SQL in an explicit begin/mark-successful/end
 * transaction. Single-row lookup by userId and currentUserId runs blocking on the caller's thread,
 * while the full list per currentUserId runs through CoroutinesRoom with a cancellation signal.
 * Every SQL object is built once in the constructor or acquired per call, and each call releases
 * what it acquired in a finally block.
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
import androidx.sqlite.db.SupportSQLiteStatement;

import com.talvono.cp.result.MyFriendResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Room DAO implementation backed by one RoomDatabase; the adapters and shared statements it holds
 * are created once and reused by every call.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class FriendDao_Impl implements FriendDao {
  // Database that owns every adapter and statement below; every transaction and query in this
  // class goes through it.
  private final RoomDatabase __db;

  // Builds and binds the 17-column INSERT OR REPLACE used by both insertFriend and insertFriends.
  private final EntityInsertionAdapter<MyFriendResult> __insertionAdapterOfMyFriendResult;

  // Deletes rows matching the entity's userId; the entity's other fields, currentUserId included,
  // play no part.
  private final EntityDeletionOrUpdateAdapter<MyFriendResult> __deletionAdapterOfMyFriendResult;

  // Reusable DELETE filtered by currentUserId; callers must acquire it, bind, execute and then
  // release it.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllFriends;

  // Reusable DELETE filtered by userId alone, following the same acquire/release pattern as the
  // statement above.
  private final SharedSQLiteStatement __preparedStmtOfDeleteFriendById;

  // Only stores the database and defines the SQL; statements are compiled lazily by the adapters
  // when first used.
  public FriendDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfMyFriendResult = new EntityInsertionAdapter<MyFriendResult>(__db) {
      @Override
      protected String createQuery() {
        // The column order here fixes the bind indexes 1 to 17 in bind below, so adding or
        // reordering a column means changing both together. OR REPLACE makes a row that conflicts
        // with an existing key overwrite it instead of failing.
        return "INSERT OR REPLACE INTO `Friend_new1` (`head`,`no`,`offlineTime`,`offlineTime2`,`onlineStatus`,`remark`,`sex`,`signature`,`source`,`userId`,`username`,`vip`,`isSelect`,`currentUserId`,`friendCreateTime`,`convHeadFrameId`,`noBeautiful`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement, final MyFriendResult entity) {
        // Each nullable property is bound as SQL NULL when absent, so a null head stores NULL
        // rather than an empty string.
        if (entity.getHead() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getHead());
        }
        if (entity.getNo() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getNo());
        }
        if (entity.getOfflineTime() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getOfflineTime());
        }
        if (entity.getOfflineTime2() == null) {
          statement.bindNull(4);
        } else {
          // Integer properties are bound with bindLong; an Integer value widens to long without
          // loss.
          statement.bindLong(4, entity.getOfflineTime2());
        }
        if (entity.getOnlineStatus() == null) {
          statement.bindNull(5);
        } else {
          statement.bindLong(5, entity.getOnlineStatus());
        }
        if (entity.getRemark() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getRemark());
        }
        if (entity.getSex() == null) {
          statement.bindNull(7);
        } else {
          statement.bindLong(7, entity.getSex());
        }
        if (entity.getSignature() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.getSignature());
        }
        if (entity.getSource() == null) {
          statement.bindNull(9);
        } else {
          statement.bindLong(9, entity.getSource());
        }
        // userId and username are bound without a null check, so both must be non-null when
        // inserted; bindString on Android rejects null.
        statement.bindString(10, entity.getUserId());
        statement.bindString(11, entity.getUsername());
        if (entity.getVip() == null) {
          statement.bindNull(12);
        } else {
          statement.bindLong(12, entity.getVip());
        }
        // SQLite has no boolean type, so isSelect is stored as 1 for true and 0 for false.
        final int _tmp = entity.isSelect() ? 1 : 0;
        statement.bindLong(13, _tmp);
        // currentUserId is the owner key that deleteAllFriends, getFriend and getAllFriends filter
        // on, and it too must be non-null.
        statement.bindString(14, entity.getCurrentUserId());
        if (entity.getFriendCreateTime() == null) {
          statement.bindNull(15);
        } else {
          statement.bindString(15, entity.getFriendCreateTime());
        }
        if (entity.getConvHeadFrameId() == null) {
          statement.bindNull(16);
        } else {
          statement.bindString(16, entity.getConvHeadFrameId());
        }
        // noBeautiful follows the same 1/0 encoding as isSelect; getFriend and getAllFriends turn
        // any non-zero value back into true.
        final int _tmp_1 = entity.getNoBeautiful() ? 1 : 0;
        statement.bindLong(17, _tmp_1);
      }
    };
    this.__deletionAdapterOfMyFriendResult = new EntityDeletionOrUpdateAdapter<MyFriendResult>(__db) {
      @Override
      protected String createQuery() {
        // Because only userId is matched, deleting a friend removes that userId's rows for every
        // currentUserId that has one.
        return "DELETE FROM `Friend_new1` WHERE `userId` = ?";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement, final MyFriendResult entity) {
        // The single placeholder takes the entity's userId, which is expected to be non-null like
        // in the insert bind.
        statement.bindString(1, entity.getUserId());
      }
    };
    this.__preparedStmtOfDeleteAllFriends = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Deletes every friend row owned by one current user; rows owned by other users stay.
        final String _query = "DELETE FROM Friend_new1 WHERE currentUserId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteFriendById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Same filter as the deletion adapter, but keyed by a plain id instead of a whole entity.
        final String _query = "DELETE FROM Friend_new1 WHERE userId = ?";
        return _query;
      }
    };
  }

  // Suspend-style insert of one entity; the Object return carries either Unit or the coroutine
  // suspension marker, as the Continuation parameter implies.
  @Override
  public Object insertFriend(final MyFriendResult friendEntity, final Continuation<? super Unit> continuation) {
    // Passing true marks this as a write that should run in a transaction context, so the callable
    // runs off the caller's thread.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The transaction is opened before the insert and closed in finally, so an exception ends
        // it without the success mark and the insert is rolled back.
        __db.beginTransaction();
        try {
          __insertionAdapterOfMyFriendResult.insert(friendEntity);
          // Must come after the insert and before endTransaction; without it endTransaction
          // discards the write.
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  // Inserts a whole list inside one transaction, so either every row is written or, on an
  // exception, none are. An empty list runs an empty transaction and changes nothing.
  @Override
  public Object insertFriends(final List<MyFriendResult> friendEntity,
      final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfMyFriendResult.insert(friendEntity);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  // Suspend-style delete of the row identified by friendEntity's userId.
  @Override
  public Object deleteFriend(final MyFriendResult friendEntity,
      final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // handle binds the userId and runs the DELETE; the count of deleted rows it returns is
          // ignored, so deleting an absent friend completes normally.
          __deletionAdapterOfMyFriendResult.handle(friendEntity);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  // Removes all friends owned by currentUserId in one transaction; with no matching rows the
  // DELETE simply affects zero rows.
  @Override
  public Object deleteAllFriends(final String currentUserId,
      final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The shared statement is taken from its pool before the transaction and bound to the
        // owner id at index 1.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllFriends.acquire();
        int _argIndex = 1;
        _stmt.bindString(_argIndex, currentUserId);
        try {
          __db.beginTransaction();
          try {
            // The affected-row count returned here is discarded; callers get Unit either way.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          // Released in the outer finally so the pooled statement is returned even when the DELETE
          // or transaction throws.
          __preparedStmtOfDeleteAllFriends.release(_stmt);
        }
      }
    }, continuation);
  }

  // Deletes by userId across all owners, with the same acquire, bind, transact and release order
  // as deleteAllFriends.
  @Override
  public Object deleteFriendById(final String userId, final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteFriendById.acquire();
        int _argIndex = 1;
        _stmt.bindString(_argIndex, userId);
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
          __preparedStmtOfDeleteFriendById.release(_stmt);
        }
      }
    }, continuation);
  }

  // Blocking lookup of one friend row owned by currentUserId; returns null when no row matches. It
  // must not be called on a thread where blocking the database is a problem.
  @Override
  public MyFriendResult getFriend(final String userId, final String currentUserId) {
    final String _sql = "SELECT * FROM Friend_new1 WHERE userId = ? AND currentUserId = ?";
    // Acquires a pooled query with room for two arguments, bound in the order the placeholders
    // appear: userId first, then currentUserId.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindString(_argIndex, userId);
    _argIndex = 2;
    _statement.bindString(_argIndex, currentUserId);
    // Throws if called from a thread inside a suspending Room transaction, where a blocking query
    // here could deadlock.
    __db.assertNotSuspendingTransaction();
    // Runs the query directly on the calling thread; the false means no cancellation signal is
    // attached.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are looked up by name once per query, and a missing column throws instead of
      // reading a wrong index.
      final int _cursorIndexOfHead = CursorUtil.getColumnIndexOrThrow(_cursor, "head");
      final int _cursorIndexOfNo = CursorUtil.getColumnIndexOrThrow(_cursor, "no");
      final int _cursorIndexOfOfflineTime = CursorUtil.getColumnIndexOrThrow(_cursor, "offlineTime");
      final int _cursorIndexOfOfflineTime2 = CursorUtil.getColumnIndexOrThrow(_cursor, "offlineTime2");
      final int _cursorIndexOfOnlineStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "onlineStatus");
      final int _cursorIndexOfRemark = CursorUtil.getColumnIndexOrThrow(_cursor, "remark");
      final int _cursorIndexOfSex = CursorUtil.getColumnIndexOrThrow(_cursor, "sex");
      final int _cursorIndexOfSignature = CursorUtil.getColumnIndexOrThrow(_cursor, "signature");
      final int _cursorIndexOfSource = CursorUtil.getColumnIndexOrThrow(_cursor, "source");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfUsername = CursorUtil.getColumnIndexOrThrow(_cursor, "username");
      final int _cursorIndexOfVip = CursorUtil.getColumnIndexOrThrow(_cursor, "vip");
      final int _cursorIndexOfSelect = CursorUtil.getColumnIndexOrThrow(_cursor, "isSelect");
      final int _cursorIndexOfCurrentUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "currentUserId");
      final int _cursorIndexOfFriendCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "friendCreateTime");
      final int _cursorIndexOfConvHeadFrameId = CursorUtil.getColumnIndexOrThrow(_cursor, "convHeadFrameId");
      final int _cursorIndexOfNoBeautiful = CursorUtil.getColumnIndexOrThrow(_cursor, "noBeautiful");
      final MyFriendResult _result;
      // Only the first row is mapped; if more than one row matched, the rest are ignored.
      if (_cursor.moveToFirst()) {
        final String _tmpHead;
        // A NULL column becomes a null property, mirroring the bindNull calls on insert.
        if (_cursor.isNull(_cursorIndexOfHead)) {
          _tmpHead = null;
        } else {
          _tmpHead = _cursor.getString(_cursorIndexOfHead);
        }
        final String _tmpNo;
        if (_cursor.isNull(_cursorIndexOfNo)) {
          _tmpNo = null;
        } else {
          _tmpNo = _cursor.getString(_cursorIndexOfNo);
        }
        final String _tmpOfflineTime;
        if (_cursor.isNull(_cursorIndexOfOfflineTime)) {
          _tmpOfflineTime = null;
        } else {
          _tmpOfflineTime = _cursor.getString(_cursorIndexOfOfflineTime);
        }
        final Integer _tmpOfflineTime2;
        if (_cursor.isNull(_cursorIndexOfOfflineTime2)) {
          _tmpOfflineTime2 = null;
        } else {
          // Integer columns written with bindLong are read back with getInt and boxed, or left
          // null when the column is NULL.
          _tmpOfflineTime2 = _cursor.getInt(_cursorIndexOfOfflineTime2);
        }
        final Integer _tmpOnlineStatus;
        if (_cursor.isNull(_cursorIndexOfOnlineStatus)) {
          _tmpOnlineStatus = null;
        } else {
          _tmpOnlineStatus = _cursor.getInt(_cursorIndexOfOnlineStatus);
        }
        final String _tmpRemark;
        if (_cursor.isNull(_cursorIndexOfRemark)) {
          _tmpRemark = null;
        } else {
          _tmpRemark = _cursor.getString(_cursorIndexOfRemark);
        }
        final Integer _tmpSex;
        if (_cursor.isNull(_cursorIndexOfSex)) {
          _tmpSex = null;
        } else {
          _tmpSex = _cursor.getInt(_cursorIndexOfSex);
        }
        final String _tmpSignature;
        if (_cursor.isNull(_cursorIndexOfSignature)) {
          _tmpSignature = null;
        } else {
          _tmpSignature = _cursor.getString(_cursorIndexOfSignature);
        }
        final Integer _tmpSource;
        if (_cursor.isNull(_cursorIndexOfSource)) {
          _tmpSource = null;
        } else {
          _tmpSource = _cursor.getInt(_cursorIndexOfSource);
        }
        final String _tmpUserId;
        // userId, username and currentUserId are read without a NULL check, matching the non-null
        // binds on insert.
        _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
        final String _tmpUsername;
        _tmpUsername = _cursor.getString(_cursorIndexOfUsername);
        final Integer _tmpVip;
        if (_cursor.isNull(_cursorIndexOfVip)) {
          _tmpVip = null;
        } else {
          _tmpVip = _cursor.getInt(_cursorIndexOfVip);
        }
        final boolean _tmpIsSelect;
        final int _tmp;
        // Decodes the 1/0 flag: 0 gives false and any other value, such as 1, gives true.
        _tmp = _cursor.getInt(_cursorIndexOfSelect);
        _tmpIsSelect = _tmp != 0;
        final String _tmpCurrentUserId;
        _tmpCurrentUserId = _cursor.getString(_cursorIndexOfCurrentUserId);
        final String _tmpFriendCreateTime;
        if (_cursor.isNull(_cursorIndexOfFriendCreateTime)) {
          _tmpFriendCreateTime = null;
        } else {
          _tmpFriendCreateTime = _cursor.getString(_cursorIndexOfFriendCreateTime);
        }
        final String _tmpConvHeadFrameId;
        if (_cursor.isNull(_cursorIndexOfConvHeadFrameId)) {
          _tmpConvHeadFrameId = null;
        } else {
          _tmpConvHeadFrameId = _cursor.getString(_cursorIndexOfConvHeadFrameId);
        }
        final boolean _tmpNoBeautiful;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfNoBeautiful);
        _tmpNoBeautiful = _tmp_1 != 0;
        // Constructor arguments follow the same 17-column order as the INSERT statement.
        _result = new MyFriendResult(_tmpHead,_tmpNo,_tmpOfflineTime,_tmpOfflineTime2,_tmpOnlineStatus,_tmpRemark,_tmpSex,_tmpSignature,_tmpSource,_tmpUserId,_tmpUsername,_tmpVip,_tmpIsSelect,_tmpCurrentUserId,_tmpFriendCreateTime,_tmpConvHeadFrameId,_tmpNoBeautiful);
      } else {
        // No matching row leaves the result null rather than throwing.
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed before the query is returned to its pool, on both the normal and the
      // exception path.
      _cursor.close();
      _statement.release();
    }
  }

  // Loads every friend owned by currentUserId; the result is an empty list, never null, when the
  // owner has none.
  @Override
  public Object getAllFriends(final String currentUserId,
      final Continuation<? super List<MyFriendResult>> continuation) {
    final String _sql = "SELECT * FROM Friend_new1 WHERE currentUserId = ?";
    // The query is acquired and bound before execute, and the callable releases it, so it lives
    // exactly as long as the query work.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, currentUserId);
    // The signal lets coroutine cancellation cancel the running SQLite query.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // false means a plain read with no transaction, passing the cancellation signal along with the
    // callable.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<MyFriendResult>>() {
      @Override
      public List<MyFriendResult> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfHead = CursorUtil.getColumnIndexOrThrow(_cursor, "head");
          final int _cursorIndexOfNo = CursorUtil.getColumnIndexOrThrow(_cursor, "no");
          final int _cursorIndexOfOfflineTime = CursorUtil.getColumnIndexOrThrow(_cursor, "offlineTime");
          final int _cursorIndexOfOfflineTime2 = CursorUtil.getColumnIndexOrThrow(_cursor, "offlineTime2");
          final int _cursorIndexOfOnlineStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "onlineStatus");
          final int _cursorIndexOfRemark = CursorUtil.getColumnIndexOrThrow(_cursor, "remark");
          final int _cursorIndexOfSex = CursorUtil.getColumnIndexOrThrow(_cursor, "sex");
          final int _cursorIndexOfSignature = CursorUtil.getColumnIndexOrThrow(_cursor, "signature");
          final int _cursorIndexOfSource = CursorUtil.getColumnIndexOrThrow(_cursor, "source");
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
          final int _cursorIndexOfUsername = CursorUtil.getColumnIndexOrThrow(_cursor, "username");
          final int _cursorIndexOfVip = CursorUtil.getColumnIndexOrThrow(_cursor, "vip");
          final int _cursorIndexOfSelect = CursorUtil.getColumnIndexOrThrow(_cursor, "isSelect");
          final int _cursorIndexOfCurrentUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "currentUserId");
          final int _cursorIndexOfFriendCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "friendCreateTime");
          final int _cursorIndexOfConvHeadFrameId = CursorUtil.getColumnIndexOrThrow(_cursor, "convHeadFrameId");
          final int _cursorIndexOfNoBeautiful = CursorUtil.getColumnIndexOrThrow(_cursor, "noBeautiful");
          // Sized to the cursor's row count; with zero rows this yields an empty list.
          final List<MyFriendResult> _result = new ArrayList<MyFriendResult>(_cursor.getCount());
          // The cursor starts before the first row, so moveToNext visits every row, in the order
          // SQLite returns them.
          while (_cursor.moveToNext()) {
            final MyFriendResult _item;
            final String _tmpHead;
            if (_cursor.isNull(_cursorIndexOfHead)) {
              _tmpHead = null;
            } else {
              _tmpHead = _cursor.getString(_cursorIndexOfHead);
            }
            final String _tmpNo;
            if (_cursor.isNull(_cursorIndexOfNo)) {
              _tmpNo = null;
            } else {
              _tmpNo = _cursor.getString(_cursorIndexOfNo);
            }
            final String _tmpOfflineTime;
            if (_cursor.isNull(_cursorIndexOfOfflineTime)) {
              _tmpOfflineTime = null;
            } else {
              _tmpOfflineTime = _cursor.getString(_cursorIndexOfOfflineTime);
            }
            final Integer _tmpOfflineTime2;
            if (_cursor.isNull(_cursorIndexOfOfflineTime2)) {
              _tmpOfflineTime2 = null;
            } else {
              _tmpOfflineTime2 = _cursor.getInt(_cursorIndexOfOfflineTime2);
            }
            final Integer _tmpOnlineStatus;
            if (_cursor.isNull(_cursorIndexOfOnlineStatus)) {
              _tmpOnlineStatus = null;
            } else {
              _tmpOnlineStatus = _cursor.getInt(_cursorIndexOfOnlineStatus);
            }
            final String _tmpRemark;
            if (_cursor.isNull(_cursorIndexOfRemark)) {
              _tmpRemark = null;
            } else {
              _tmpRemark = _cursor.getString(_cursorIndexOfRemark);
            }
            final Integer _tmpSex;
            if (_cursor.isNull(_cursorIndexOfSex)) {
              _tmpSex = null;
            } else {
              _tmpSex = _cursor.getInt(_cursorIndexOfSex);
            }
            final String _tmpSignature;
            if (_cursor.isNull(_cursorIndexOfSignature)) {
              _tmpSignature = null;
            } else {
              _tmpSignature = _cursor.getString(_cursorIndexOfSignature);
            }
            final Integer _tmpSource;
            if (_cursor.isNull(_cursorIndexOfSource)) {
              _tmpSource = null;
            } else {
              _tmpSource = _cursor.getInt(_cursorIndexOfSource);
            }
            final String _tmpUserId;
            _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
            final String _tmpUsername;
            _tmpUsername = _cursor.getString(_cursorIndexOfUsername);
            final Integer _tmpVip;
            if (_cursor.isNull(_cursorIndexOfVip)) {
              _tmpVip = null;
            } else {
              _tmpVip = _cursor.getInt(_cursorIndexOfVip);
            }
            final boolean _tmpIsSelect;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfSelect);
            _tmpIsSelect = _tmp != 0;
            final String _tmpCurrentUserId;
            _tmpCurrentUserId = _cursor.getString(_cursorIndexOfCurrentUserId);
            final String _tmpFriendCreateTime;
            if (_cursor.isNull(_cursorIndexOfFriendCreateTime)) {
              _tmpFriendCreateTime = null;
            } else {
              _tmpFriendCreateTime = _cursor.getString(_cursorIndexOfFriendCreateTime);
            }
            final String _tmpConvHeadFrameId;
            if (_cursor.isNull(_cursorIndexOfConvHeadFrameId)) {
              _tmpConvHeadFrameId = null;
            } else {
              _tmpConvHeadFrameId = _cursor.getString(_cursorIndexOfConvHeadFrameId);
            }
            final boolean _tmpNoBeautiful;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfNoBeautiful);
            _tmpNoBeautiful = _tmp_1 != 0;
            // Each row is mapped with the same null and 1/0 rules as in getFriend.
            _item = new MyFriendResult(_tmpHead,_tmpNo,_tmpOfflineTime,_tmpOfflineTime2,_tmpOnlineStatus,_tmpRemark,_tmpSex,_tmpSignature,_tmpSource,_tmpUserId,_tmpUsername,_tmpVip,_tmpIsSelect,_tmpCurrentUserId,_tmpFriendCreateTime,_tmpConvHeadFrameId,_tmpNoBeautiful);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closing the cursor and releasing the query in finally frees them even if mapping a row
          // throws.
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  // Reports the type converters this DAO needs; it needs none, so the list is empty.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
