/*
 * Stores and reads chat background records in the ChatBg_new1 table through Room. Inserts and bulk
 * deletes are suspend operations that run as coroutines in write transactions. The list read also
 * runs as a coroutine, while the single-record lookup runs synchronously on the caller's thread.
 * Both read paths map cursor rows to ChatBgEntity in the same way, turning the stored 0/1 back
 * into the isGroup flag. Every statement and cursor is released in a finally block, so a failed
 * query does not hold on to pooled statements.
 */
package com.talvono.cp.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.talvono.cp.dao.entity.ChatBgEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Room DAO implementation over ChatBg_new1. Each method opens its own cursor or statement, and the
 * class holds no per-call state beyond the reusable statements built in the constructor.
 */
public final class ChatBgDao_Impl implements ChatBgDao {
  private final RoomDatabase db;

  /**
   * Reusable insert statement shared by every insertChatBg call.
   */
  private final EntityInsertionAdapter<ChatBgEntity> __insertionAdapterOfChatBgEntity;

  /**
   * Pooled DELETE statement that is acquired and released around each deleteAllChatBg call.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllChatBg;

  public ChatBgDao_Impl(RoomDatabase __db) {
    this.db = __db;
    this.__insertionAdapterOfChatBgEntity = new EntityInsertionAdapter<ChatBgEntity>(__db) {
      @Override
      protected String createQuery() {
        // nullif turns a bound id of 0 into NULL, so an entity with id 0 is inserted with a NULL
        // key rather than 0. With id 5, 5 is used, and OR REPLACE overwrites any row that
        // conflicts with it.
        return "INSERT OR REPLACE INTO `ChatBg_new1` (`id`,`conversationId`,`isGroup`,`type`,`value`,`currentUserId`) VALUES (nullif(?, 0),?,?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, ChatBgEntity value) {
        stmt.bindLong(1, value.getId());
        stmt.bindString(2, value.getConversationId());
        // Booleans are stored as 1 or 0, and the read paths decode any nonzero value as true.
        stmt.bindLong(3, value.isGroup() ? 1L : 0L);
        stmt.bindLong(4, value.getType());
        stmt.bindString(5, value.getValue());
        stmt.bindString(6, value.getCurrentUserId());
      }
    };
    this.__preparedStmtOfDeleteAllChatBg = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM ChatBg_new1";
        return _query;
      }
    };
  }

  @Override
  public Object insertChatBg(final ChatBgEntity chatBg, Continuation<? super Unit> continuation) {
    // The true argument runs the callable in a write transaction context. The explicit begin/end
    // wraps the single insert so that it commits or rolls back as one unit.
    return CoroutinesRoom.execute(db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        db.beginTransaction();
        try {
          __insertionAdapterOfChatBgEntity.insert(chatBg);
          db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object deleteAllChatBg(Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The statement is acquired before the transaction begins and released in the outer
        // finally, so it goes back to the pool even when the delete or the commit throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllChatBg.acquire();
        try {
          db.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            db.endTransaction();
          }
        } finally {
          __preparedStmtOfDeleteAllChatBg.release(_stmt);
        }
      }
    }, continuation);
  }

  /**
   * Runs a blocking query on the calling thread and returns only the first matching row, or null
   * when nothing matches. The bind order is isGroup, conversationId, currentUserId, which matches
   * the order of the placeholders in the WHERE clause.
   */
  @Override
  public ChatBgEntity getChatBg(final String conversationId, final boolean isGroup,
      final String currentUserId) {
    final String _sql = "SELECT * FROM ChatBg_new1 WHERE isGroup = ? AND conversationId =? AND currentUserId =?";
    final RoomSQLiteQuery _statement =  RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, isGroup ? 1L : 0L);
    _argIndex = 2;
    _statement.bindString(_argIndex, conversationId);
    _argIndex = 3;
    _statement.bindString(_argIndex, currentUserId);
    // Room throws here if the call is made inside a suspending transaction, which prevents this
    // blocking read from running on a transaction thread.
    db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfConversationId = CursorUtil.getColumnIndexOrThrow(_cursor, "conversationId");
      final int _cursorIndexOfIsGroup = CursorUtil.getColumnIndexOrThrow(_cursor, "isGroup");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "value");
      final int _cursorIndexOfCurrentUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "currentUserId");
      final ChatBgEntity _result;
      // Any further matching rows are ignored, so duplicates for the same conversation, group flag
      // and user yield just the first row the cursor returns.
      if(_cursor.moveToFirst()) {
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final String _tmpConversationId;
        if (_cursor.isNull(_cursorIndexOfConversationId)) {
          _tmpConversationId = null;
        } else {
          _tmpConversationId = _cursor.getString(_cursorIndexOfConversationId);
        }
        final boolean _tmpIsGroup;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsGroup);
        _tmpIsGroup = _tmp != 0;
        final int _tmpType;
        _tmpType = _cursor.getInt(_cursorIndexOfType);
        final String _tmpValue;
        if (_cursor.isNull(_cursorIndexOfValue)) {
          _tmpValue = null;
        } else {
          _tmpValue = _cursor.getString(_cursorIndexOfValue);
        }
        final String _tmpCurrentUserId;
        if (_cursor.isNull(_cursorIndexOfCurrentUserId)) {
          _tmpCurrentUserId = null;
        } else {
          _tmpCurrentUserId = _cursor.getString(_cursorIndexOfCurrentUserId);
        }
        _result = new ChatBgEntity(_tmpId,_tmpConversationId,_tmpIsGroup,_tmpType,_tmpValue,_tmpCurrentUserId);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * The query object is acquired outside the callable but released inside it, after the cursor has
   * been read. An empty table returns an empty list, not null.
   */
  @Override
  public Object getAllChatBg(Continuation<? super List<ChatBgEntity>> continuation) {
    final String _sql = "SELECT * FROM ChatBg_new1";
    final RoomSQLiteQuery _statement =  RoomSQLiteQuery.acquire(_sql, 0);
    // Lets the query be interrupted when the calling coroutine is cancelled.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(db, false, _cancellationSignal,new Callable<List<ChatBgEntity>>() {
      @Override
      public List<ChatBgEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfConversationId = CursorUtil.getColumnIndexOrThrow(_cursor, "conversationId");
          final int _cursorIndexOfIsGroup = CursorUtil.getColumnIndexOrThrow(_cursor, "isGroup");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "value");
          final int _cursorIndexOfCurrentUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "currentUserId");
          // The list is presized to the row count, so 3 rows allocate room for exactly 3 items.
          final List<ChatBgEntity> _result = new ArrayList<ChatBgEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final ChatBgEntity _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpConversationId;
            if (_cursor.isNull(_cursorIndexOfConversationId)) {
              _tmpConversationId = null;
            } else {
              _tmpConversationId = _cursor.getString(_cursorIndexOfConversationId);
            }
            final boolean _tmpIsGroup;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsGroup);
            _tmpIsGroup = _tmp != 0;
            final int _tmpType;
            _tmpType = _cursor.getInt(_cursorIndexOfType);
            final String _tmpValue;
            if (_cursor.isNull(_cursorIndexOfValue)) {
              _tmpValue = null;
            } else {
              _tmpValue = _cursor.getString(_cursorIndexOfValue);
            }
            final String _tmpCurrentUserId;
            if (_cursor.isNull(_cursorIndexOfCurrentUserId)) {
              _tmpCurrentUserId = null;
            } else {
              _tmpCurrentUserId = _cursor.getString(_cursorIndexOfCurrentUserId);
            }
            _item = new ChatBgEntity(_tmpId,_tmpConversationId,_tmpIsGroup,_tmpType,_tmpValue,_tmpCurrentUserId);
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

  /**
   * No type converters are needed because every column maps to a primitive or a String.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
