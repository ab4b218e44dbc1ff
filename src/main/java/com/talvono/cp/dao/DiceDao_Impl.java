/*
 * Records message ids in the dice_new1 table and looks them up through Room. Inserts run as
 * suspend operations in a write transaction, while lookups block the calling thread and return
 * either the stored entity or null. The entity has a single msgId column, so a row records only
 * that an id was saved.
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

import com.talvono.cp.dao.entity.DiceEntity;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class DiceDao_Impl implements DiceDao {
  private final RoomDatabase db;

  /**
   * Reusable insert statement shared by every insertDice call.
   */
  private final EntityInsertionAdapter<DiceEntity> __insertionAdapterOfDiceEntity;

  public DiceDao_Impl(RoomDatabase __db) {
    this.db = __db;
    this.__insertionAdapterOfDiceEntity = new EntityInsertionAdapter<DiceEntity>(__db) {
      @Override
      protected String createQuery() {
        // OR REPLACE makes a key conflict overwrite the existing row instead of failing the
        // insert.
        return "INSERT OR REPLACE INTO `dice_new1` (`msgId`) VALUES (?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, DiceEntity value) {
        // bindString is called without a null check, so msgId must be non-null when inserting.
        stmt.bindString(1, value.getMsgId());
      }
    };
  }

  @Override
  public Object insertDice(final DiceEntity dice, Continuation<? super Unit> continuation) {
    // The work runs in a write transaction context, and the explicit begin/end makes the single
    // insert commit or roll back as one unit.
    return CoroutinesRoom.execute(db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        db.beginTransaction();
        try {
          __insertionAdapterOfDiceEntity.insert(dice);
          db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public DiceEntity getDice(final String msgId) {
    final String _sql = "SELECT * FROM dice_new1 WHERE msgId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, msgId);
    // Room throws here if the call is made inside a suspending transaction.
    db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(db, _statement, false, null);
    try {
      final int _cursorIndexOfMsgId = CursorUtil.getColumnIndexOrThrow(_cursor, "msgId");
      final DiceEntity _result;
      if(_cursor.moveToFirst()) {
        final String _tmpMsgId;
        if (_cursor.isNull(_cursorIndexOfMsgId)) {
          _tmpMsgId = null;
        } else {
          _tmpMsgId = _cursor.getString(_cursorIndexOfMsgId);
        }
        _result = new DiceEntity(_tmpMsgId);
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
   * No type converters are needed because the only column is a String.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
