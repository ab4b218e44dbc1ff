/*
 * Records and reads a red packet's status for a given user. insertRedPacket writes id, status and
 * currentUserId in a suspend transaction, and getRedPacketById reads synchronously, matching on
 * both id and currentUserId. A lookup returns the first matching row or null.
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

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Room DAO implementation for the red_packets_new1 table. The table's key is id alone, so a
 * packet's status row is shared by every account on the device.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class RedPacketDao_Impl implements RedPacketDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<RedPacket> __insertionAdapterOfRedPacket;

  public RedPacketDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfRedPacket = new EntityInsertionAdapter<RedPacket>(__db) {
      @Override
      protected String createQuery() {
        // OR REPLACE on the id key: a later status for the same packet overwrites the earlier one.
        return "INSERT OR REPLACE INTO `red_packets_new1` (`id`,`status`,`currentUserId`) VALUES (?,?,?)";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement, final RedPacket entity) {
        // All three columns are bound with no null branch, so id and currentUserId are expected to
        // be non-null; status is a primitive int widened to long.
        statement.bindString(1, entity.getId());
        statement.bindLong(2, entity.getStatus());
        statement.bindString(3, entity.getCurrentUserId());
      }
    };
  }

  @Override
  public Object insertRedPacket(final RedPacket redPacket,
      final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // Runs inside the transaction opened just above; if it throws, setTransactionSuccessful
          // is skipped and the write is discarded.
          __insertionAdapterOfRedPacket.insert(redPacket);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  // Blocking read; null when the packet has no stored status for this user.
  @Override
  public RedPacket getRedPacketById(final String id, final String currentUserId) {
    // Both filters must match: a row whose id matches but whose currentUserId differs is not
    // returned for this caller.
    final String _sql = "SELECT * FROM red_packets_new1 WHERE id = ? AND currentUserId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindString(_argIndex, id);
    _argIndex = 2;
    _statement.bindString(_argIndex, currentUserId);
    // Room throws here if this blocking read is called inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfCurrentUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "currentUserId");
      final RedPacket _result;
      if (_cursor.moveToFirst()) {
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        final int _tmpStatus;
        // status is read with no isNull check into a primitive int, matching the bind side, which
        // never stores NULL for it.
        _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
        final String _tmpCurrentUserId;
        _tmpCurrentUserId = _cursor.getString(_cursorIndexOfCurrentUserId);
        _result = new RedPacket(_tmpId,_tmpStatus,_tmpCurrentUserId);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns an empty list: this DAO uses no type converters.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
