/*
 * Saves and looks up read records for messages, each record being an id plus a list of
 * ReadMessageUser stored as one string column. insertReadMessage is a suspend write run in its own
 * transaction, while getReadMessage is a plain blocking call that returns the first row matching
 * the id.
 */
package com.talvono.cp.dao;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.talvono.cp.dao.entity.ReadMessageEntity;
import com.talvono.cp.im.ReadMessageUser;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Room DAO implementation for the read_message1 table. readUserList is stored as JSON through
 * the static Converters methods.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class ReadMessageDao_Impl implements ReadMessageDao {
  private final RoomDatabase __db;

  // Built once in the constructor and reused by every insertReadMessage call.
  private final EntityInsertionAdapter<ReadMessageEntity> __insertionAdapterOfReadMessageEntity;

  public ReadMessageDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfReadMessageEntity = new EntityInsertionAdapter<ReadMessageEntity>(__db) {
      @Override
      protected String createQuery() {
        // Re-inserting a message id replaces its stored read list.
        return "INSERT OR REPLACE INTO `read_message1` (`id`,`readUserList`) VALUES (?,?)";
      }

      // id is bound with no null branch; the user list goes through Converters, and the column
      // gets NULL only when the converter returns null.
      @Override
      protected void bind(final SupportSQLiteStatement statement, final ReadMessageEntity entity) {
        statement.bindString(1, entity.getId());
        final String _tmp = Converters.fromReadMessageUserResult(entity.getReadUserList());
        if (_tmp == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, _tmp);
        }
      }
    };
  }

  @Override
  public Object insertReadMessage(final ReadMessageEntity bean,
      final Continuation<? super Unit> continuation) {
    // Suspend write with the transaction flag set; if the insert throws, setTransactionSuccessful
    // is skipped and nothing is committed.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfReadMessageEntity.insert(bean);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  // Blocking read; null when no read record is stored for the id.
  @Override
  public ReadMessageEntity getReadMessage(final String id) {
    final String _sql = "SELECT * FROM read_message1 WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, id);
    // Room throws here if this blocking call is made inside a suspending transaction on the same
    // database.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfReadUserList = CursorUtil.getColumnIndexOrThrow(_cursor, "readUserList");
      final ReadMessageEntity _result;
      // Only the first row is used; an id with no stored row skips this branch and yields null.
      if (_cursor.moveToFirst()) {
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        final List<ReadMessageUser> _tmpReadUserList;
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfReadUserList)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfReadUserList);
        }
        _tmpReadUserList = Converters.toReadMessageUserResult(_tmp);
        _result = new ReadMessageEntity(_tmpId,_tmpReadUserList);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns an empty list: Converters is called through static methods, so no converter instances
  // are required.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
