/*
 * Stores, removes and reads per-user conversation rows in the Conversation_new1 table through
 * Room. Writes and the two list reads run as suspending calls through CoroutinesRoom.execute, and
 * each write wraps its statement in its own transaction. The two single-row reads block the
 * calling thread. Rows fall into two sets by whether oldId begins with "SAS": the plain list and
 * plain delete-all use rows without that prefix, and the shopping variants use rows with it. Every
 * query other than the entity-based insert and delete is limited by currentUserId, so rows stored
 * under other user ids are never read or removed by those calls.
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
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.talvono.cp.dao.entity.ConversationEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Implements ConversationDao over a single RoomDatabase. All adapters and shared statements are
 * created once in the constructor and reused by every call on this instance.
 */
public final class ConversationDao_Impl implements ConversationDao {
  /**
   * Every statement is compiled against this database, and every transaction begins and ends on
   * it.
   */
  private final RoomDatabase __db;

  /**
   * Compiled once and reused by both insertConversation and insertConversations. It binds all 18
   * columns of an entity per row.
   */
  private final EntityInsertionAdapter<ConversationEntity> __insertionAdapterOfConversationEntity;

  /**
   * Used for deletes by entity. Only the entity's id takes part, so its other fields may be stale
   * without changing which row is removed.
   */
  private final EntityDeletionOrUpdateAdapter<ConversationEntity> __deletionAdapterOfConversationEntity;

  /**
   * Shared statement behind deleteAllConversations. Callers must acquire it, bind it and release
   * it, so concurrent callers do not bind into the same compiled statement at once.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllConversations;

  /**
   * Same acquire/bind/release contract as the field above, for the SAS-prefixed rows.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllShoppingConversations;

  public ConversationDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfConversationEntity = new EntityInsertionAdapter<ConversationEntity>(__db) {
      @Override
      protected String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL. For an integer primary key column, SQLite then
        // assigns a fresh rowid. OR REPLACE removes any existing row that conflicts on a
        // uniqueness constraint before inserting. For example, id 0 adds a new row, while id 7
        // overwrites the row already stored with id 7.
        return "INSERT OR REPLACE INTO `Conversation_new1` (`id`,`currentUserId`,`image`,`name`,`remark`,`userAvatarFrameId`,`vip`,`isGroup`,`realId`,`oldId`,`lastMessage`,`lastTime`,`unreadNum`,`isMute`,`isTop`,`isPremiumNumber`,`topTime`,`sortTime`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, ConversationEntity value) {
        // Bind indexes must follow the column list in createQuery exactly: id is 1 and sortTime is
        // 18. Adding a column means updating both the SQL and these indexes together.
        stmt.bindLong(1, value.getId());
        // Only userAvatarFrameId is null-checked below. The other string columns go straight to
        // bindString, which rejects null, so the entity must carry non-null values for them.
        stmt.bindString(2, value.getCurrentUserId());
        stmt.bindString(3, value.getImage());
        stmt.bindString(4, value.getName());
        stmt.bindString(5, value.getRemark());
        // A missing avatar frame is stored as SQL NULL, not as text. The readers below check for
        // NULL on this column specifically and map it back to null.
        if (value.getUserAvatarFrameId() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getUserAvatarFrameId());
        }
        stmt.bindLong(7, value.getVip());
        final int _tmp;
        // Booleans are stored as integers 1 or 0. Each reader turns them back with "!= 0", so any
        // non-zero stored value reads as true.
        _tmp = value.isGroup() ? 1 : 0;
        stmt.bindLong(8, _tmp);
        stmt.bindString(9, value.getRealId());
        stmt.bindString(10, value.getOldId());
        stmt.bindString(11, value.getLastMessage());
        stmt.bindLong(12, value.getLastTime());
        stmt.bindLong(13, value.getUnreadNum());
        final int _tmp_1;
        _tmp_1 = value.isMute() ? 1 : 0;
        stmt.bindLong(14, _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.isTop() ? 1 : 0;
        stmt.bindLong(15, _tmp_2);
        final int _tmp_3;
        _tmp_3 = value.isPremiumNumber() ? 1 : 0;
        stmt.bindLong(16, _tmp_3);
        stmt.bindLong(17, value.getTopTime());
        stmt.bindLong(18, value.getSortTime());
      }
    };
    this.__deletionAdapterOfConversationEntity = new EntityDeletionOrUpdateAdapter<ConversationEntity>(__db) {
      @Override
      protected String createQuery() {
        // Matching uses id alone. An entity whose id is not in the table deletes nothing and
        // raises no error.
        return "DELETE FROM `Conversation_new1` WHERE `id` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, ConversationEntity value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__preparedStmtOfDeleteAllConversations = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Keeps every row whose oldId starts with "SAS" and removes all other rows for this user.
        // In SQLite, LIKE is case-insensitive for ASCII letters by default, so "sas1" counts as a
        // SAS row too.
        final String _query = "DELETE FROM Conversation_new1 WHERE currentUserId =? AND oldId NOT LIKE 'SAS%'";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAllShoppingConversations = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The exact complement of the delete-all statement above. Together the two statements
        // split one user's rows on the same "SAS" prefix test used by the list queries.
        final String _query = "DELETE FROM Conversation_new1 WHERE currentUserId =? AND oldId LIKE 'SAS%'";
        return _query;
      }
    };
  }

  @Override
  public Object insertConversation(final ConversationEntity conversationEntity,
      final Continuation<? super Unit> continuation) {
    // Passing true runs the callable through Room's transaction path. The Object return is the
    // Kotlin suspend-function result seen from Java: either Unit or a suspension marker, with the
    // value delivered to the continuation.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // If insert throws, setTransactionSuccessful is skipped and endTransaction in the finally
        // rolls the change back. The caller then sees the exception through the continuation.
        __db.beginTransaction();
        try {
          __insertionAdapterOfConversationEntity.insert(conversationEntity);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object insertConversations(final List<ConversationEntity> conversationEntity,
      final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // The whole list is inserted in one transaction. A failure on any element rolls back the
          // elements already written, and an empty list commits nothing.
          __insertionAdapterOfConversationEntity.insert(conversationEntity);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object deleteConversation(final ConversationEntity conversationEntity,
      final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // handle returns the number of rows removed, and that count is dropped here. Callers
          // cannot tell whether a row existed.
          __deletionAdapterOfConversationEntity.handle(conversationEntity);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object deleteConversations(final List<ConversationEntity> conversationEntity,
      final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // Runs one delete per entity inside a single transaction. An exception on any element
          // undoes the earlier deletes in the same call.
          __deletionAdapterOfConversationEntity.handleMultiple(conversationEntity);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  // One placeholder per id, so the statement is built for each call. The row's IM conversation id
  // is its oldId behind the "group_" or "c2c_" prefix.
  @Override
  public Object deleteConversationList(final List<String> ids, final String currentUserId,
      final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The SQL text is assembled here because its length depends on the number of ids. With
        // three ids, the tail becomes "IN (?,?,?)".
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        // The left side builds a string per row. A group row with oldId "42" yields "group_42",
        // and a non-group row with oldId "7" yields "c2c_7". So ids ["group_42", "c2c_7"] select
        // both rows. With an empty list, SQLite accepts "IN ()" and matches nothing, so no row is
        // deleted.
        _stringBuilder.append("DELETE FROM Conversation_new1 WHERE currentUserId = ? AND (CASE WHEN isGroup THEN 'group_' ELSE 'c2c_' END || oldId) IN (");
        final int _inputSize = ids.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        // The statement is compiled fresh for each call and is not shared, so no acquire or
        // release is needed. Compiling happens before the transaction begins.
        final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
        int _argIndex = 1;
        // Parameter 1 is the user id. The ids take parameters 2 through n+1 in list order,
        // matching the placeholder positions appended above.
        _stmt.bindString(_argIndex, currentUserId);
        _argIndex = 2;
        for (String _item : ids) {
          // Each id is bound as text. A null element would be rejected by bindString, and that
          // exception reaches the caller through the continuation.
          _stmt.bindString(_argIndex, _item);
          _argIndex++;
        }
        __db.beginTransaction();
        try {
          // The affected row count is discarded.
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object deleteAllConversations(final String currentUserId,
      final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // acquire hands out the shared compiled statement when it is free, otherwise a new one.
        // The outer finally returns it with release, so later calls can reuse it.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllConversations.acquire();
        int _argIndex = 1;
        _stmt.bindString(_argIndex, currentUserId);
        try {
          __db.beginTransaction();
          try {
            // Deletes every non-SAS row for the user in one statement, committed only if it
            // completes.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          // Release must follow every acquire, including when the delete throws. Otherwise the
          // shared statement stays marked as in use.
          __preparedStmtOfDeleteAllConversations.release(_stmt);
        }
      }
    }, continuation);
  }

  @Override
  public Object deleteAllShoppingConversations(final String currentUserId,
      final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // Same acquire/bind/execute/release sequence as deleteAllConversations, but using the
        // SAS-only statement.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllShoppingConversations.acquire();
        int _argIndex = 1;
        _stmt.bindString(_argIndex, currentUserId);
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
          // Returns the shared statement even on failure.
          __preparedStmtOfDeleteAllShoppingConversations.release(_stmt);
        }
      }
    }, continuation);
  }

  @Override
  public ConversationEntity getConversation(final String id, final boolean isGroup,
      final String currentUserId) {
    // Looks the row up by realId. getShoppingConversation takes the same parameters but matches on
    // oldId.
    final String _sql = "SELECT * FROM Conversation_new1 WHERE isGroup = ? AND realId =? AND currentUserId =?";
    // Takes a pooled query object sized for 3 bind arguments. The finally block below returns it
    // with release.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    final int _tmp;
    // The flag is bound as 1 or 0 to match the integers the insert adapter stores.
    _tmp = isGroup ? 1 : 0;
    _statement.bindLong(_argIndex, _tmp);
    _argIndex = 2;
    _statement.bindString(_argIndex, id);
    _argIndex = 3;
    _statement.bindString(_argIndex, currentUserId);
    // This read is blocking and runs on the caller's thread. Room's assertion throws when a
    // suspending transaction is active but this thread is not part of it.
    __db.assertNotSuspendingTransaction();
    // No cancellation signal is passed, so this query cannot be interrupted once started.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Each lookup throws IllegalArgumentException if the column is absent, so the table must
      // expose all 18 columns read below.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfCurrentUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "currentUserId");
      final int _cursorIndexOfImage = CursorUtil.getColumnIndexOrThrow(_cursor, "image");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfRemark = CursorUtil.getColumnIndexOrThrow(_cursor, "remark");
      final int _cursorIndexOfUserAvatarFrameId = CursorUtil.getColumnIndexOrThrow(_cursor, "userAvatarFrameId");
      final int _cursorIndexOfVip = CursorUtil.getColumnIndexOrThrow(_cursor, "vip");
      final int _cursorIndexOfIsGroup = CursorUtil.getColumnIndexOrThrow(_cursor, "isGroup");
      final int _cursorIndexOfRealId = CursorUtil.getColumnIndexOrThrow(_cursor, "realId");
      final int _cursorIndexOfOldId = CursorUtil.getColumnIndexOrThrow(_cursor, "oldId");
      final int _cursorIndexOfLastMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "lastMessage");
      final int _cursorIndexOfLastTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastTime");
      final int _cursorIndexOfUnreadNum = CursorUtil.getColumnIndexOrThrow(_cursor, "unreadNum");
      final int _cursorIndexOfIsMute = CursorUtil.getColumnIndexOrThrow(_cursor, "isMute");
      final int _cursorIndexOfIsTop = CursorUtil.getColumnIndexOrThrow(_cursor, "isTop");
      final int _cursorIndexOfIsPremiumNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "isPremiumNumber");
      final int _cursorIndexOfTopTime = CursorUtil.getColumnIndexOrThrow(_cursor, "topTime");
      final int _cursorIndexOfSortTime = CursorUtil.getColumnIndexOrThrow(_cursor, "sortTime");
      final ConversationEntity _result;
      // Only the first row is used. The query has no ORDER BY, so if several rows match, which one
      // comes back is left to SQLite. With no match, the method returns null.
      if (_cursor.moveToFirst()) {
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final String _tmpCurrentUserId;
        _tmpCurrentUserId = _cursor.getString(_cursorIndexOfCurrentUserId);
        final String _tmpImage;
        _tmpImage = _cursor.getString(_cursorIndexOfImage);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final String _tmpRemark;
        _tmpRemark = _cursor.getString(_cursorIndexOfRemark);
        final String _tmpUserAvatarFrameId;
        // A NULL avatar frame is mapped explicitly to null; the other columns are read directly.
        if (_cursor.isNull(_cursorIndexOfUserAvatarFrameId)) {
          _tmpUserAvatarFrameId = null;
        } else {
          _tmpUserAvatarFrameId = _cursor.getString(_cursorIndexOfUserAvatarFrameId);
        }
        final int _tmpVip;
        _tmpVip = _cursor.getInt(_cursorIndexOfVip);
        final boolean _tmpIsGroup;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsGroup);
        // Any non-zero stored value counts as true; for example, 2 reads as true.
        _tmpIsGroup = _tmp_1 != 0;
        final String _tmpRealId;
        _tmpRealId = _cursor.getString(_cursorIndexOfRealId);
        final String _tmpOldId;
        _tmpOldId = _cursor.getString(_cursorIndexOfOldId);
        final String _tmpLastMessage;
        _tmpLastMessage = _cursor.getString(_cursorIndexOfLastMessage);
        final long _tmpLastTime;
        _tmpLastTime = _cursor.getLong(_cursorIndexOfLastTime);
        final int _tmpUnreadNum;
        _tmpUnreadNum = _cursor.getInt(_cursorIndexOfUnreadNum);
        final boolean _tmpIsMute;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfIsMute);
        _tmpIsMute = _tmp_2 != 0;
        final boolean _tmpIsTop;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfIsTop);
        _tmpIsTop = _tmp_3 != 0;
        final boolean _tmpIsPremiumNumber;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfIsPremiumNumber);
        _tmpIsPremiumNumber = _tmp_4 != 0;
        final long _tmpTopTime;
        _tmpTopTime = _cursor.getLong(_cursorIndexOfTopTime);
        final long _tmpSortTime;
        _tmpSortTime = _cursor.getLong(_cursorIndexOfSortTime);
        // The constructor arguments follow the same column order as the insert statement.
        // Reordering one side without the other would swap fields silently.
        _result = new ConversationEntity(_tmpId,_tmpCurrentUserId,_tmpImage,_tmpName,_tmpRemark,_tmpUserAvatarFrameId,_tmpVip,_tmpIsGroup,_tmpRealId,_tmpOldId,_tmpLastMessage,_tmpLastTime,_tmpUnreadNum,_tmpIsMute,_tmpIsTop,_tmpIsPremiumNumber,_tmpTopTime,_tmpSortTime);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed before the query object goes back to the pool. Both steps run even if
      // reading a column throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Object getAllConversationList(final String currentUserId,
      final Continuation<? super List<ConversationEntity>> continuation) {
    // Sorts pinned rows first because isTop 1 comes before 0. Within each group, rows are ordered
    // by larger topTime, then larger sortTime. For example, take pinned A (topTime 5) and B
    // (topTime 9), plus unpinned C (sortTime 100) and D (sortTime 200), with C and D having equal
    // topTime. The order is B, A, D, C.
    final String _sql = "SELECT * FROM Conversation_new1 WHERE currentUserId =? AND oldId NOT LIKE 'SAS%' ORDER BY isTop DESC,topTime DESC, sortTime DESC";
    // The statement is bound here, before the coroutine runs. The callable releases it in its own
    // finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, currentUserId);
    // Lets cancelling the calling coroutine abort the query while it is running.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // Passing false means the read runs without a transaction.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<ConversationEntity>>() {
      @Override
      public List<ConversationEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfCurrentUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "currentUserId");
          final int _cursorIndexOfImage = CursorUtil.getColumnIndexOrThrow(_cursor, "image");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfRemark = CursorUtil.getColumnIndexOrThrow(_cursor, "remark");
          final int _cursorIndexOfUserAvatarFrameId = CursorUtil.getColumnIndexOrThrow(_cursor, "userAvatarFrameId");
          final int _cursorIndexOfVip = CursorUtil.getColumnIndexOrThrow(_cursor, "vip");
          final int _cursorIndexOfIsGroup = CursorUtil.getColumnIndexOrThrow(_cursor, "isGroup");
          final int _cursorIndexOfRealId = CursorUtil.getColumnIndexOrThrow(_cursor, "realId");
          final int _cursorIndexOfOldId = CursorUtil.getColumnIndexOrThrow(_cursor, "oldId");
          final int _cursorIndexOfLastMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "lastMessage");
          final int _cursorIndexOfLastTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastTime");
          final int _cursorIndexOfUnreadNum = CursorUtil.getColumnIndexOrThrow(_cursor, "unreadNum");
          final int _cursorIndexOfIsMute = CursorUtil.getColumnIndexOrThrow(_cursor, "isMute");
          final int _cursorIndexOfIsTop = CursorUtil.getColumnIndexOrThrow(_cursor, "isTop");
          final int _cursorIndexOfIsPremiumNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "isPremiumNumber");
          final int _cursorIndexOfTopTime = CursorUtil.getColumnIndexOrThrow(_cursor, "topTime");
          final int _cursorIndexOfSortTime = CursorUtil.getColumnIndexOrThrow(_cursor, "sortTime");
          // The list is presized from the row count. No matching rows gives an empty list, never
          // null.
          final List<ConversationEntity> _result = new ArrayList<ConversationEntity>(_cursor.getCount());
          // Each row is converted the same way as in getConversation, and rows are appended in the
          // ORDER BY sequence.
          while (_cursor.moveToNext()) {
            final ConversationEntity _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpCurrentUserId;
            _tmpCurrentUserId = _cursor.getString(_cursorIndexOfCurrentUserId);
            final String _tmpImage;
            _tmpImage = _cursor.getString(_cursorIndexOfImage);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final String _tmpRemark;
            _tmpRemark = _cursor.getString(_cursorIndexOfRemark);
            final String _tmpUserAvatarFrameId;
            if (_cursor.isNull(_cursorIndexOfUserAvatarFrameId)) {
              _tmpUserAvatarFrameId = null;
            } else {
              _tmpUserAvatarFrameId = _cursor.getString(_cursorIndexOfUserAvatarFrameId);
            }
            final int _tmpVip;
            _tmpVip = _cursor.getInt(_cursorIndexOfVip);
            final boolean _tmpIsGroup;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsGroup);
            _tmpIsGroup = _tmp != 0;
            final String _tmpRealId;
            _tmpRealId = _cursor.getString(_cursorIndexOfRealId);
            final String _tmpOldId;
            _tmpOldId = _cursor.getString(_cursorIndexOfOldId);
            final String _tmpLastMessage;
            _tmpLastMessage = _cursor.getString(_cursorIndexOfLastMessage);
            final long _tmpLastTime;
            _tmpLastTime = _cursor.getLong(_cursorIndexOfLastTime);
            final int _tmpUnreadNum;
            _tmpUnreadNum = _cursor.getInt(_cursorIndexOfUnreadNum);
            final boolean _tmpIsMute;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsMute);
            _tmpIsMute = _tmp_1 != 0;
            final boolean _tmpIsTop;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfIsTop);
            _tmpIsTop = _tmp_2 != 0;
            final boolean _tmpIsPremiumNumber;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfIsPremiumNumber);
            _tmpIsPremiumNumber = _tmp_3 != 0;
            final long _tmpTopTime;
            _tmpTopTime = _cursor.getLong(_cursorIndexOfTopTime);
            final long _tmpSortTime;
            _tmpSortTime = _cursor.getLong(_cursorIndexOfSortTime);
            _item = new ConversationEntity(_tmpId,_tmpCurrentUserId,_tmpImage,_tmpName,_tmpRemark,_tmpUserAvatarFrameId,_tmpVip,_tmpIsGroup,_tmpRealId,_tmpOldId,_tmpLastMessage,_tmpLastTime,_tmpUnreadNum,_tmpIsMute,_tmpIsTop,_tmpIsPremiumNumber,_tmpTopTime,_tmpSortTime);
            // The result keeps the query's order, so the pinned-first sort reaches callers
            // unchanged.
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  @Override
  public Object getAllShoppingConversationList(final String currentUserId,
      final Continuation<? super List<ConversationEntity>> continuation) {
    // Same ordering as getAllConversationList, but it keeps only rows whose oldId starts with
    // "SAS", the same rows the shopping delete-all removes.
    final String _sql = "SELECT * FROM Conversation_new1 WHERE currentUserId =? AND oldId LIKE 'SAS%' ORDER BY isTop DESC,topTime DESC, sortTime DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, currentUserId);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<ConversationEntity>>() {
      @Override
      public List<ConversationEntity> call() throws Exception {
        // The statement bound outside the callable is consumed here and released in the finally
        // below.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfCurrentUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "currentUserId");
          final int _cursorIndexOfImage = CursorUtil.getColumnIndexOrThrow(_cursor, "image");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfRemark = CursorUtil.getColumnIndexOrThrow(_cursor, "remark");
          final int _cursorIndexOfUserAvatarFrameId = CursorUtil.getColumnIndexOrThrow(_cursor, "userAvatarFrameId");
          final int _cursorIndexOfVip = CursorUtil.getColumnIndexOrThrow(_cursor, "vip");
          final int _cursorIndexOfIsGroup = CursorUtil.getColumnIndexOrThrow(_cursor, "isGroup");
          final int _cursorIndexOfRealId = CursorUtil.getColumnIndexOrThrow(_cursor, "realId");
          final int _cursorIndexOfOldId = CursorUtil.getColumnIndexOrThrow(_cursor, "oldId");
          final int _cursorIndexOfLastMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "lastMessage");
          final int _cursorIndexOfLastTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastTime");
          final int _cursorIndexOfUnreadNum = CursorUtil.getColumnIndexOrThrow(_cursor, "unreadNum");
          final int _cursorIndexOfIsMute = CursorUtil.getColumnIndexOrThrow(_cursor, "isMute");
          final int _cursorIndexOfIsTop = CursorUtil.getColumnIndexOrThrow(_cursor, "isTop");
          final int _cursorIndexOfIsPremiumNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "isPremiumNumber");
          final int _cursorIndexOfTopTime = CursorUtil.getColumnIndexOrThrow(_cursor, "topTime");
          final int _cursorIndexOfSortTime = CursorUtil.getColumnIndexOrThrow(_cursor, "sortTime");
          // An empty result set gives an empty list.
          final List<ConversationEntity> _result = new ArrayList<ConversationEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final ConversationEntity _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpCurrentUserId;
            _tmpCurrentUserId = _cursor.getString(_cursorIndexOfCurrentUserId);
            final String _tmpImage;
            _tmpImage = _cursor.getString(_cursorIndexOfImage);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final String _tmpRemark;
            _tmpRemark = _cursor.getString(_cursorIndexOfRemark);
            final String _tmpUserAvatarFrameId;
            if (_cursor.isNull(_cursorIndexOfUserAvatarFrameId)) {
              _tmpUserAvatarFrameId = null;
            } else {
              _tmpUserAvatarFrameId = _cursor.getString(_cursorIndexOfUserAvatarFrameId);
            }
            final int _tmpVip;
            _tmpVip = _cursor.getInt(_cursorIndexOfVip);
            final boolean _tmpIsGroup;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsGroup);
            _tmpIsGroup = _tmp != 0;
            final String _tmpRealId;
            _tmpRealId = _cursor.getString(_cursorIndexOfRealId);
            final String _tmpOldId;
            _tmpOldId = _cursor.getString(_cursorIndexOfOldId);
            final String _tmpLastMessage;
            _tmpLastMessage = _cursor.getString(_cursorIndexOfLastMessage);
            final long _tmpLastTime;
            _tmpLastTime = _cursor.getLong(_cursorIndexOfLastTime);
            final int _tmpUnreadNum;
            _tmpUnreadNum = _cursor.getInt(_cursorIndexOfUnreadNum);
            final boolean _tmpIsMute;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsMute);
            _tmpIsMute = _tmp_1 != 0;
            final boolean _tmpIsTop;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfIsTop);
            _tmpIsTop = _tmp_2 != 0;
            final boolean _tmpIsPremiumNumber;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfIsPremiumNumber);
            _tmpIsPremiumNumber = _tmp_3 != 0;
            final long _tmpTopTime;
            _tmpTopTime = _cursor.getLong(_cursorIndexOfTopTime);
            final long _tmpSortTime;
            _tmpSortTime = _cursor.getLong(_cursorIndexOfSortTime);
            _item = new ConversationEntity(_tmpId,_tmpCurrentUserId,_tmpImage,_tmpName,_tmpRemark,_tmpUserAvatarFrameId,_tmpVip,_tmpIsGroup,_tmpRealId,_tmpOldId,_tmpLastMessage,_tmpLastTime,_tmpUnreadNum,_tmpIsMute,_tmpIsTop,_tmpIsPremiumNumber,_tmpTopTime,_tmpSortTime);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  @Override
  public ConversationEntity getShoppingConversation(final String id, final boolean isGroup,
      final String currentUserId) {
    // The id argument is compared against oldId, not realId. The same string therefore finds
    // different rows here and in getConversation.
    final String _sql = "SELECT * FROM Conversation_new1 WHERE isGroup = ? AND oldId =? AND currentUserId =?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    final int _tmp;
    _tmp = isGroup ? 1 : 0;
    _statement.bindLong(_argIndex, _tmp);
    _argIndex = 2;
    _statement.bindString(_argIndex, id);
    _argIndex = 3;
    _statement.bindString(_argIndex, currentUserId);
    // A blocking read with the same assertion as getConversation, so calling it inside a
    // suspending transaction from another thread throws.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfCurrentUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "currentUserId");
      final int _cursorIndexOfImage = CursorUtil.getColumnIndexOrThrow(_cursor, "image");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfRemark = CursorUtil.getColumnIndexOrThrow(_cursor, "remark");
      final int _cursorIndexOfUserAvatarFrameId = CursorUtil.getColumnIndexOrThrow(_cursor, "userAvatarFrameId");
      final int _cursorIndexOfVip = CursorUtil.getColumnIndexOrThrow(_cursor, "vip");
      final int _cursorIndexOfIsGroup = CursorUtil.getColumnIndexOrThrow(_cursor, "isGroup");
      final int _cursorIndexOfRealId = CursorUtil.getColumnIndexOrThrow(_cursor, "realId");
      final int _cursorIndexOfOldId = CursorUtil.getColumnIndexOrThrow(_cursor, "oldId");
      final int _cursorIndexOfLastMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "lastMessage");
      final int _cursorIndexOfLastTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastTime");
      final int _cursorIndexOfUnreadNum = CursorUtil.getColumnIndexOrThrow(_cursor, "unreadNum");
      final int _cursorIndexOfIsMute = CursorUtil.getColumnIndexOrThrow(_cursor, "isMute");
      final int _cursorIndexOfIsTop = CursorUtil.getColumnIndexOrThrow(_cursor, "isTop");
      final int _cursorIndexOfIsPremiumNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "isPremiumNumber");
      final int _cursorIndexOfTopTime = CursorUtil.getColumnIndexOrThrow(_cursor, "topTime");
      final int _cursorIndexOfSortTime = CursorUtil.getColumnIndexOrThrow(_cursor, "sortTime");
      final ConversationEntity _result;
      // Only the first matching row is returned, and null is returned when none match. There is no
      // ORDER BY, so SQLite picks among duplicates.
      if (_cursor.moveToFirst()) {
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final String _tmpCurrentUserId;
        _tmpCurrentUserId = _cursor.getString(_cursorIndexOfCurrentUserId);
        final String _tmpImage;
        _tmpImage = _cursor.getString(_cursorIndexOfImage);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final String _tmpRemark;
        _tmpRemark = _cursor.getString(_cursorIndexOfRemark);
        final String _tmpUserAvatarFrameId;
        if (_cursor.isNull(_cursorIndexOfUserAvatarFrameId)) {
          _tmpUserAvatarFrameId = null;
        } else {
          _tmpUserAvatarFrameId = _cursor.getString(_cursorIndexOfUserAvatarFrameId);
        }
        final int _tmpVip;
        _tmpVip = _cursor.getInt(_cursorIndexOfVip);
        final boolean _tmpIsGroup;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsGroup);
        _tmpIsGroup = _tmp_1 != 0;
        final String _tmpRealId;
        _tmpRealId = _cursor.getString(_cursorIndexOfRealId);
        final String _tmpOldId;
        _tmpOldId = _cursor.getString(_cursorIndexOfOldId);
        final String _tmpLastMessage;
        _tmpLastMessage = _cursor.getString(_cursorIndexOfLastMessage);
        final long _tmpLastTime;
        _tmpLastTime = _cursor.getLong(_cursorIndexOfLastTime);
        final int _tmpUnreadNum;
        _tmpUnreadNum = _cursor.getInt(_cursorIndexOfUnreadNum);
        final boolean _tmpIsMute;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfIsMute);
        _tmpIsMute = _tmp_2 != 0;
        final boolean _tmpIsTop;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfIsTop);
        _tmpIsTop = _tmp_3 != 0;
        final boolean _tmpIsPremiumNumber;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfIsPremiumNumber);
        _tmpIsPremiumNumber = _tmp_4 != 0;
        final long _tmpTopTime;
        _tmpTopTime = _cursor.getLong(_cursorIndexOfTopTime);
        final long _tmpSortTime;
        _tmpSortTime = _cursor.getLong(_cursorIndexOfSortTime);
        // The field order matches the insert binding order exactly.
        _result = new ConversationEntity(_tmpId,_tmpCurrentUserId,_tmpImage,_tmpName,_tmpRemark,_tmpUserAvatarFrameId,_tmpVip,_tmpIsGroup,_tmpRealId,_tmpOldId,_tmpLastMessage,_tmpLastTime,_tmpUnreadNum,_tmpIsMute,_tmpIsTop,_tmpIsPremiumNumber,_tmpTopTime,_tmpSortTime);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor and the pooled query are always freed, whether a row was found or not.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns an empty list because every column maps directly to a primitive, boolean or String
   * field, so no type converter is needed.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
