/*
 * Stores the accounts the user can switch between and marks which one is logged in with the
 * is_login flag. Insert and update both bind columns through __bindEntity, so the column order
 * lives in one place. Every read goes through __query, which turns cursor rows into
 * SwitchAccountEntity objects and can stop after the first row. The two shared statements are
 * acquired before use and released afterwards, so their compiled form is reused.
 * updateLoginStatusByUserId nests the reset and the set inside one outer transaction.
 */
package com.talvono.cp.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.talvono.cp.dao.entity.SwitchAccountEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Room DAO implementation for the switch_account_new1 table. Every call blocks the calling
 * thread; user_id carries a unique index, so a second row for the same user cannot be inserted.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class SwitchAccountDao_Impl implements SwitchAccountDao {
  // The database that runs every statement. Each write below is wrapped in
  // beginTransaction/endTransaction on it.
  private final RoomDatabase __db;

  // INSERT OR ABORT: if a row breaks a constraint, the statement fails and the call throws. It
  // does not replace the existing row.
  private final EntityInsertionAdapter<SwitchAccountEntity> __insertionAdapterOfSwitchAccountEntity;

  private final EntityDeletionOrUpdateAdapter<SwitchAccountEntity> __deletionAdapterOfSwitchAccountEntity;

  private final EntityDeletionOrUpdateAdapter<SwitchAccountEntity> __updateAdapterOfSwitchAccountEntity;

  private final SharedSQLiteStatement __preparedStmtOfResetAllLoginStatus;

  private final SharedSQLiteStatement __preparedStmtOfSetLoginStatusByUserId;

  public SwitchAccountDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSwitchAccountEntity = new EntityInsertionAdapter<SwitchAccountEntity>(__db) {
      @Override
      protected String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, which lets SQLite assign the key. Any other id,
        // for example 7, is stored as given.
        return "INSERT OR ABORT INTO `switch_account_new1` (`id`,`user_id`,`token`,`im_token`,`account`,`user_head`,`user_name`,`is_login`,`no`,`phone`,`email`,`loginType`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement, final SwitchAccountEntity entity) {
        __bindEntity(statement, entity);
      }
    };
    this.__deletionAdapterOfSwitchAccountEntity = new EntityDeletionOrUpdateAdapter<SwitchAccountEntity>(__db) {
      @Override
      protected String createQuery() {
        // Only the id is bound, so the other fields of the entity passed in do not affect which
        // row is removed.
        return "DELETE FROM `switch_account_new1` WHERE `id` = ?";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement, final SwitchAccountEntity entity) {
        statement.bindLong(1, entity.getId());
      }
    };
    this.__updateAdapterOfSwitchAccountEntity = new EntityDeletionOrUpdateAdapter<SwitchAccountEntity>(__db) {
      @Override
      protected String createQuery() {
        // SET takes the twelve values bound by __bindEntity. The thirteenth placeholder is the
        // WHERE id, so `id` is rewritten with the value it already has.
        return "UPDATE OR ABORT `switch_account_new1` SET `id` = ?,`user_id` = ?,`token` = ?,`im_token` = ?,`account` = ?,`user_head` = ?,`user_name` = ?,`is_login` = ?,`no` = ?,`phone` = ?,`email` = ?,`loginType` = ? WHERE `id` = ?";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement, final SwitchAccountEntity entity) {
        __bindEntity(statement, entity);
        // Placeholder 13 comes after the twelve SET values. A different index would match on the
        // wrong value.
        statement.bindLong(13, entity.getId());
      }
    };
    // Clears the flag on every row.
    this.__preparedStmtOfResetAllLoginStatus = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // This statement has no WHERE clause. It runs just before setLoginStatusByUserId, so that
        // at most the chosen user's rows end up with the flag set.
        final String _query = "UPDATE switch_account_new1 SET is_login = 0";
        return _query;
      }
    };
    this.__preparedStmtOfSetLoginStatusByUserId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // If no row has this user_id, the statement changes nothing and every row keeps is_login =
        // 0 after a reset.
        final String _query = "UPDATE switch_account_new1 SET is_login = 1 WHERE user_id = ?";
        return _query;
      }
    };
  }

  // Binds the twelve columns in the order of the insert and update statements above.
  private static void __bindEntity(final SupportSQLiteStatement statement,
      final SwitchAccountEntity entity) {
    // Only account (5), phone (10) and email (11) are checked for null. The other strings are
    // bound as given.
    statement.bindLong(1, entity.getId());
    statement.bindString(2, entity.getUserId());
    statement.bindString(3, entity.getToken());
    statement.bindString(4, entity.getImToken());
    if (entity.getAccount() == null) {
      statement.bindNull(5);
    } else {
      statement.bindString(5, entity.getAccount());
    }
    statement.bindString(6, entity.getUserHead());
    statement.bindString(7, entity.getUserName());
    // The boolean is stored as 1 or 0. __query reads any nonzero value back as true.
    final int _tmp = entity.isLogin() ? 1 : 0;
    statement.bindLong(8, _tmp);
    statement.bindString(9, entity.getNo());
    if (entity.getPhone() == null) {
      statement.bindNull(10);
    } else {
      statement.bindString(10, entity.getPhone());
    }
    if (entity.getEmail() == null) {
      statement.bindNull(11);
    } else {
      statement.bindString(11, entity.getEmail());
    }
    statement.bindLong(12, entity.getLoginType());
  }

  @Override
  public void insert(final SwitchAccountEntity switchAccount) {
    // Room throws here when the call is made inside a coroutine (suspending) transaction, because
    // this blocking path cannot join it.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // If the insert throws, setTransactionSuccessful is skipped, and endTransaction in the
      // finally block rolls the transaction back.
      __insertionAdapterOfSwitchAccountEntity.insert(switchAccount);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Matches on id only.
  @Override
  public void delete(final SwitchAccountEntity switchAccount) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Uses the statement's id binding. An id with no matching row deletes nothing and does not
      // throw.
      __deletionAdapterOfSwitchAccountEntity.handle(switchAccount);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Writes every column of the row with the entity's id.
  @Override
  public void update(final SwitchAccountEntity switchAccount) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // A row is found only by the entity's id. If that id is not stored, nothing is written.
      __updateAdapterOfSwitchAccountEntity.handle(switchAccount);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Runs the interface's default body (reset, then set) in one transaction.
  @Override
  public void updateLoginStatusByUserId(final String userId) {
    // The reset and set calls start their own transactions, which nest inside this one. Both
    // commit together when this outer transaction ends successfully, or both roll back if either
    // one throws.
    __db.beginTransaction();
    try {
      SwitchAccountDao.super.updateLoginStatusByUserId(userId);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void resetAllLoginStatus() {
    __db.assertNotSuspendingTransaction();
    // acquire hands out the shared compiled statement. It must be released in the finally block
    // even when the update throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfResetAllLoginStatus.acquire();
    try {
      __db.beginTransaction();
      try {
        // The number of rows changed is ignored, so an empty table is not an error.
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      // Release returns the statement for the next call. Without it, later calls would compile a
      // new statement each time.
      __preparedStmtOfResetAllLoginStatus.release(_stmt);
    }
  }

  @Override
  public void setLoginStatusByUserId(final String userId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfSetLoginStatusByUserId.acquire();
    int _argIndex = 1;
    // A null userId binds NULL, and "user_id = NULL" matches no row in SQL, so nothing is set.
    if (userId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, userId);
    }
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfSetLoginStatusByUserId.release(_stmt);
    }
  }

  @Override
  public List<SwitchAccountEntity> getAllAccounts() {
    final String _sql = "SELECT * FROM switch_account_new1";
    // The second argument is the placeholder count, here 0, because the query has no parameters.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // firstOnly is false, so every row comes back. An empty table gives an empty list, not null.
    return __query(_statement, false);
  }

  @Override
  public SwitchAccountEntity getAccountByUserId(final String userId) {
    final String _sql = "SELECT * FROM switch_account_new1 WHERE user_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // As with setLoginStatusByUserId, a null userId matches nothing, so the method returns null.
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    // Only the first row is kept even if several share the user_id. An empty result gives null on
    // the next line.
    final List<SwitchAccountEntity> _rows = __query(_statement, true);
    return _rows.isEmpty() ? null : _rows.get(0);
  }

  @Override
  public SwitchAccountEntity getCurrentLoggedInAccount() {
    // If no row has is_login = 1, the list is empty and the method returns null.
    final String _sql = "SELECT * FROM switch_account_new1 WHERE is_login = 1 LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final List<SwitchAccountEntity> _rows = __query(_statement, true);
    return _rows.isEmpty() ? null : _rows.get(0);
  }

  // Reads all rows, or only the first when firstOnly is set; releases the query either way.
  private List<SwitchAccountEntity> __query(final RoomSQLiteQuery _statement,
      final boolean firstOnly) {
    __db.assertNotSuspendingTransaction();
    // The `false` argument asks for the plain cursor, with no cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are looked up by name, not position, so a table whose column order differs still
      // maps. A missing column throws.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
      final int _cursorIndexOfToken = CursorUtil.getColumnIndexOrThrow(_cursor, "token");
      final int _cursorIndexOfImToken = CursorUtil.getColumnIndexOrThrow(_cursor, "im_token");
      final int _cursorIndexOfAccount = CursorUtil.getColumnIndexOrThrow(_cursor, "account");
      final int _cursorIndexOfUserHead = CursorUtil.getColumnIndexOrThrow(_cursor, "user_head");
      final int _cursorIndexOfUserName = CursorUtil.getColumnIndexOrThrow(_cursor, "user_name");
      final int _cursorIndexOfIsLogin = CursorUtil.getColumnIndexOrThrow(_cursor, "is_login");
      final int _cursorIndexOfNo = CursorUtil.getColumnIndexOrThrow(_cursor, "no");
      final int _cursorIndexOfPhone = CursorUtil.getColumnIndexOrThrow(_cursor, "phone");
      final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
      final int _cursorIndexOfLoginType = CursorUtil.getColumnIndexOrThrow(_cursor, "loginType");
      // The list is sized from the cursor's count. When firstOnly is set, it still holds at most
      // one item.
      final List<SwitchAccountEntity> _result = new ArrayList<SwitchAccountEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final SwitchAccountEntity _item;
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final String _tmpUserId;
        _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
        final String _tmpToken;
        _tmpToken = _cursor.getString(_cursorIndexOfToken);
        final String _tmpImToken;
        _tmpImToken = _cursor.getString(_cursorIndexOfImToken);
        final String _tmpAccount;
        // account, phone and email are the only nullable columns read here, matching the null
        // checks in __bindEntity.
        if (_cursor.isNull(_cursorIndexOfAccount)) {
          _tmpAccount = null;
        } else {
          _tmpAccount = _cursor.getString(_cursorIndexOfAccount);
        }
        final String _tmpUserHead;
        _tmpUserHead = _cursor.getString(_cursorIndexOfUserHead);
        final String _tmpUserName;
        _tmpUserName = _cursor.getString(_cursorIndexOfUserName);
        final boolean _tmpIsLogin;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsLogin);
        // For example, a stored 1 gives true and 0 gives false.
        _tmpIsLogin = _tmp != 0;
        final String _tmpNo;
        _tmpNo = _cursor.getString(_cursorIndexOfNo);
        final String _tmpPhone;
        if (_cursor.isNull(_cursorIndexOfPhone)) {
          _tmpPhone = null;
        } else {
          _tmpPhone = _cursor.getString(_cursorIndexOfPhone);
        }
        final String _tmpEmail;
        if (_cursor.isNull(_cursorIndexOfEmail)) {
          _tmpEmail = null;
        } else {
          _tmpEmail = _cursor.getString(_cursorIndexOfEmail);
        }
        final int _tmpLoginType;
        _tmpLoginType = _cursor.getInt(_cursorIndexOfLoginType);
        _item = new SwitchAccountEntity(_tmpId,_tmpUserId,_tmpToken,_tmpImToken,_tmpAccount,_tmpUserHead,_tmpUserName,_tmpIsLogin,_tmpNo,_tmpPhone,_tmpEmail,_tmpLoginType);
        _result.add(_item);
        // Stops after building one entity, so single-row lookups do not build objects for the
        // remaining rows.
        if (firstOnly) {
          break;
        }
      }
      return _result;
    } finally {
      // The cursor is closed and the query released even if mapping throws. The RoomSQLiteQuery
      // must not be used after release.
      _cursor.close();
      _statement.release();
    }
  }

  // The entity needs no type converters, so the list is empty.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
