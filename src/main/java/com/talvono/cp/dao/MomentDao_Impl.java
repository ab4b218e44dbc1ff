/*
 * Writes, clears and reads back moment records in a Room table, each call run through
 * CoroutinesRoom so Kotlin code sees these methods as suspend functions. insertMoments binds every
 * MyMomentResult field into 38 positional placeholders. getAllMoments reads every row back, finds
 * columns by name and rebuilds each object through its 38-argument constructor. Boolean fields
 * pass through Integer 1, 0 or null, and object fields pass through static Converters methods to
 * and from strings. The column list, the bind positions and the constructor argument order must
 * stay aligned. deleteAllMoments empties the table with one shared prepared statement.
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

import com.talvono.cp.http.parser.PageList;
import com.talvono.cp.result.CommentAddResult;
import com.talvono.cp.result.MyMomentResult;
import com.talvono.cp.result.PrivateRedPacketDetailResult;
import com.talvono.cp.result.Promotion;
import com.talvono.cp.result.UserInfo;
import com.talvono.cp.result.UserInfoResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Room DAO implementation for the MyMoments_new1 table, the cached first page of the moments
 * feed. The object columns are stored as JSON through the static Converters methods, and the
 * Boolean? columns as 1, 0 or NULL.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class MomentDao_Impl implements MomentDao {
  // Database that every insert, delete and query runs against; the insertion adapter and the
  // shared delete statement are also bound to it.
  private final RoomDatabase __db;

  // Holds the INSERT text and the bind routine; it is created once in the constructor and used by
  // every insertMoments call.
  private final EntityInsertionAdapter<MyMomentResult> __insertionAdapterOfMyMomentResult;

  // Single prepared DELETE reused across calls; each use must acquire it and release it
  // afterwards, as deleteAllMoments does.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllMoments;

  // Builds both statement helpers up front so no later call creates them again; the SQL inside
  // each is fixed text with no caller-supplied parts.
  public MomentDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfMyMomentResult = new EntityInsertionAdapter<MyMomentResult>(__db) {
      @Override
      protected String createQuery() {
        // OR ABORT: a moment id that is already stored fails the insert.
        return "INSERT OR ABORT INTO `MyMoments_new1` (`ad`,`adType`,`address`,`checkFlag`,`city`,`topic`,`commentNum`,`content`,`county`,`createTime`,`createTime2`,`distance`,`follow`,`height`,`id`,`subscribedAccountArticleId`,`img`,`like`,`likeNum`,`lookNum`,`province`,`recommend`,`remark`,`seeType`,`sendTime`,`shareNum`,`thumbnailsImg`,`topFlag`,`type`,`updateTime`,`userId`,`userInfo`,`width`,`expand`,`commentList`,`likeUserList`,`rewardUserList`,`promotion`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Fills the 38 placeholders in exactly the order of the column list above: position 1 is ad,
      // 15 is id and 38 is promotion. Adding or moving a column means changing that list, these
      // positions and the constructor call in getAllMoments together, or values land in the wrong
      // columns.
      @Override
      protected void bind(final SupportSQLiteStatement statement, final MyMomentResult entity) {
        // Each nullable getter follows the same shape: a null value binds SQL NULL, otherwise the
        // value binds as text or integer, so a missing field is stored as NULL rather than as an
        // empty string or 0.
        if (entity.getAd() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getAd());
        }
        if (entity.getAdType() == null) {
          statement.bindNull(2);
        } else {
          // bindLong unboxes the Integer and widens it to long; the null check must come first,
          // because unboxing a null Integer throws NullPointerException.
          statement.bindLong(2, entity.getAdType());
        }
        if (entity.getAddress() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getAddress());
        }
        if (entity.getCheckFlag() == null) {
          statement.bindNull(4);
        } else {
          statement.bindLong(4, entity.getCheckFlag());
        }
        if (entity.getCity() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getCity());
        }
        if (entity.getTopic() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getTopic());
        }
        if (entity.getCommentNum() == null) {
          statement.bindNull(7);
        } else {
          statement.bindLong(7, entity.getCommentNum());
        }
        if (entity.getContent() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.getContent());
        }
        if (entity.getCounty() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, entity.getCounty());
        }
        if (entity.getCreateTime() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, entity.getCreateTime());
        }
        if (entity.getCreateTime2() == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, entity.getCreateTime2());
        }
        if (entity.getDistance() == null) {
          statement.bindNull(12);
        } else {
          statement.bindLong(12, entity.getDistance());
        }
        if (entity.getFollow() == null) {
          statement.bindNull(13);
        } else {
          statement.bindLong(13, entity.getFollow());
        }
        if (entity.getHeight() == null) {
          statement.bindNull(14);
        } else {
          statement.bindString(14, entity.getHeight());
        }
        // id is the only column bound with no null branch, so every entity written here is
        // expected to carry a non-null id; getAllMoments likewise reads it with no isNull check.
        statement.bindString(15, entity.getId());
        if (entity.getSubscribedAccountArticleId() == null) {
          statement.bindNull(16);
        } else {
          statement.bindString(16, entity.getSubscribedAccountArticleId());
        }
        if (entity.getImg() == null) {
          statement.bindNull(17);
        } else {
          statement.bindString(17, entity.getImg());
        }
        // Boolean becomes Integer before binding: true becomes 1, false becomes 0 and null stays
        // null, so a liked moment stores 1 and an unknown like state stores NULL. getAllMoments
        // reverses this mapping.
        final Integer _tmp = entity.getLike() == null ? null : (entity.getLike() ? 1 : 0);
        if (_tmp == null) {
          statement.bindNull(18);
        } else {
          statement.bindLong(18, _tmp);
        }
        if (entity.getLikeNum() == null) {
          statement.bindNull(19);
        } else {
          statement.bindLong(19, entity.getLikeNum());
        }
        if (entity.getLookNum() == null) {
          statement.bindNull(20);
        } else {
          statement.bindLong(20, entity.getLookNum());
        }
        if (entity.getProvince() == null) {
          statement.bindNull(21);
        } else {
          statement.bindString(21, entity.getProvince());
        }
        // Same three-way conversion as for like, here for recommend; topFlag and expand below use
        // it as well.
        final Integer _tmp_1 = entity.getRecommend() == null ? null : (entity.getRecommend() ? 1 : 0);
        if (_tmp_1 == null) {
          statement.bindNull(22);
        } else {
          statement.bindLong(22, _tmp_1);
        }
        if (entity.getRemark() == null) {
          statement.bindNull(23);
        } else {
          statement.bindString(23, entity.getRemark());
        }
        if (entity.getSeeType() == null) {
          statement.bindNull(24);
        } else {
          statement.bindLong(24, entity.getSeeType());
        }
        if (entity.getSendTime() == null) {
          statement.bindNull(25);
        } else {
          statement.bindString(25, entity.getSendTime());
        }
        if (entity.getShareNum() == null) {
          statement.bindNull(26);
        } else {
          statement.bindLong(26, entity.getShareNum());
        }
        if (entity.getThumbnailsImg() == null) {
          statement.bindNull(27);
        } else {
          statement.bindString(27, entity.getThumbnailsImg());
        }
        final Integer _tmp_2 = entity.getTopFlag() == null ? null : (entity.getTopFlag() ? 1 : 0);
        if (_tmp_2 == null) {
          statement.bindNull(28);
        } else {
          statement.bindLong(28, _tmp_2);
        }
        if (entity.getType() == null) {
          statement.bindNull(29);
        } else {
          statement.bindLong(29, entity.getType());
        }
        if (entity.getUpdateTime() == null) {
          statement.bindNull(30);
        } else {
          statement.bindString(30, entity.getUpdateTime());
        }
        if (entity.getUserId() == null) {
          statement.bindNull(31);
        } else {
          statement.bindString(31, entity.getUserId());
        }
        // Object fields go through static Converters methods that turn them into strings; whether
        // the column gets NULL depends on the converter's output, not directly on the getter.
        final String _tmp_3 = Converters.fromUserInfoResult(entity.getUserInfo());
        if (_tmp_3 == null) {
          statement.bindNull(32);
        } else {
          statement.bindString(32, _tmp_3);
        }
        if (entity.getWidth() == null) {
          statement.bindNull(33);
        } else {
          statement.bindString(33, entity.getWidth());
        }
        final Integer _tmp_4 = entity.getExpand() == null ? null : (entity.getExpand() ? 1 : 0);
        if (_tmp_4 == null) {
          statement.bindNull(34);
        } else {
          statement.bindLong(34, _tmp_4);
        }
        // The comment page, the like-user list, the reward-user list and the promotion are each
        // flattened into a single string column the same way.
        final String _tmp_5 = Converters.fromPageListCommentAddResult(entity.getCommentList());
        if (_tmp_5 == null) {
          statement.bindNull(35);
        } else {
          statement.bindString(35, _tmp_5);
        }
        final String _tmp_6 = Converters.fromLikeUserInfo(entity.getLikeUserList());
        if (_tmp_6 == null) {
          statement.bindNull(36);
        } else {
          statement.bindString(36, _tmp_6);
        }
        final String _tmp_7 = Converters.fromRewardUserList(entity.getRewardUserList());
        if (_tmp_7 == null) {
          statement.bindNull(37);
        } else {
          statement.bindString(37, _tmp_7);
        }
        final String _tmp_8 = Converters.fromPromotion(entity.getPromotion());
        if (_tmp_8 == null) {
          statement.bindNull(38);
        } else {
          statement.bindString(38, _tmp_8);
        }
      }
    };
    // Deletes every row: the statement has no WHERE clause and no parameters, so one compiled copy
    // can be shared by all calls.
    this.__preparedStmtOfDeleteAllMoments = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM MyMoments_new1";
        return _query;
      }
    };
  }

  // The whole list is written in one transaction; one failing row rolls back all of them.
  @Override
  public Object insertMoments(final List<MyMomentResult> list,
      final Continuation<? super Unit> continuation) {
    // From Java a suspend function takes a Continuation and returns Object. The true flag tells
    // CoroutinesRoom this is a write that runs with a transaction.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // insert(list) runs the bound INSERT once per element, in list order; an empty list
          // inserts nothing and still commits an empty transaction.
          __insertionAdapterOfMyMomentResult.insert(list);
          // Marks the transaction to commit; this is reached only if every row inserted without
          // throwing.
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          // Runs on both paths, so the transaction is always closed before the callable returns or
          // rethrows.
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object deleteAllMoments(final Continuation<? super Unit> continuation) {
    // Suspend write run with the transaction flag set, like insertMoments.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // Takes the shared DELETE statement before opening the transaction; the outer finally
        // returns it whether or not the delete succeeds, so a failure does not leave it held.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllMoments.acquire();
        try {
          __db.beginTransaction();
          try {
            // executeUpdateDelete returns the number of rows removed, and that count is dropped
            // here; an already empty table deletes zero rows and still commits.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfDeleteAllMoments.release(_stmt);
        }
      }
    }, continuation);
  }

  // Read path: false means no transaction, and the cancellation signal lets a cancelled coroutine
  // stop the running query.
  @Override
  public Object getAllMoments(final Continuation<? super List<MyMomentResult>> continuation) {
    // No ORDER BY, so the order of the returned list is not fixed by this query.
    final String _sql = "SELECT * FROM MyMoments_new1";
    // Taken from Room's query pool with zero bind arguments; it is released in the finally after
    // the cursor closes, on success and on failure alike.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<MyMomentResult>>() {
      @Override
      public List<MyMomentResult> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up by name once, before the loop, instead of being assumed
          // from SELECT *; a missing column throws here instead of reading the wrong one.
          final int _cursorIndexOfAd = CursorUtil.getColumnIndexOrThrow(_cursor, "ad");
          final int _cursorIndexOfAdType = CursorUtil.getColumnIndexOrThrow(_cursor, "adType");
          final int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "address");
          final int _cursorIndexOfCheckFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "checkFlag");
          final int _cursorIndexOfCity = CursorUtil.getColumnIndexOrThrow(_cursor, "city");
          final int _cursorIndexOfTopic = CursorUtil.getColumnIndexOrThrow(_cursor, "topic");
          final int _cursorIndexOfCommentNum = CursorUtil.getColumnIndexOrThrow(_cursor, "commentNum");
          final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
          final int _cursorIndexOfCounty = CursorUtil.getColumnIndexOrThrow(_cursor, "county");
          final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
          final int _cursorIndexOfCreateTime2 = CursorUtil.getColumnIndexOrThrow(_cursor, "createTime2");
          final int _cursorIndexOfDistance = CursorUtil.getColumnIndexOrThrow(_cursor, "distance");
          final int _cursorIndexOfFollow = CursorUtil.getColumnIndexOrThrow(_cursor, "follow");
          final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfSubscribedAccountArticleId = CursorUtil.getColumnIndexOrThrow(_cursor, "subscribedAccountArticleId");
          final int _cursorIndexOfImg = CursorUtil.getColumnIndexOrThrow(_cursor, "img");
          final int _cursorIndexOfLike = CursorUtil.getColumnIndexOrThrow(_cursor, "like");
          final int _cursorIndexOfLikeNum = CursorUtil.getColumnIndexOrThrow(_cursor, "likeNum");
          final int _cursorIndexOfLookNum = CursorUtil.getColumnIndexOrThrow(_cursor, "lookNum");
          final int _cursorIndexOfProvince = CursorUtil.getColumnIndexOrThrow(_cursor, "province");
          final int _cursorIndexOfRecommend = CursorUtil.getColumnIndexOrThrow(_cursor, "recommend");
          final int _cursorIndexOfRemark = CursorUtil.getColumnIndexOrThrow(_cursor, "remark");
          final int _cursorIndexOfSeeType = CursorUtil.getColumnIndexOrThrow(_cursor, "seeType");
          final int _cursorIndexOfSendTime = CursorUtil.getColumnIndexOrThrow(_cursor, "sendTime");
          final int _cursorIndexOfShareNum = CursorUtil.getColumnIndexOrThrow(_cursor, "shareNum");
          final int _cursorIndexOfThumbnailsImg = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnailsImg");
          final int _cursorIndexOfTopFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "topFlag");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "updateTime");
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
          final int _cursorIndexOfUserInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "userInfo");
          final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "width");
          final int _cursorIndexOfExpand = CursorUtil.getColumnIndexOrThrow(_cursor, "expand");
          final int _cursorIndexOfCommentList = CursorUtil.getColumnIndexOrThrow(_cursor, "commentList");
          final int _cursorIndexOfLikeUserList = CursorUtil.getColumnIndexOrThrow(_cursor, "likeUserList");
          final int _cursorIndexOfRewardUserList = CursorUtil.getColumnIndexOrThrow(_cursor, "rewardUserList");
          final int _cursorIndexOfPromotion = CursorUtil.getColumnIndexOrThrow(_cursor, "promotion");
          // Presized to the cursor's row count; an empty table gives an empty list, never null.
          final List<MyMomentResult> _result = new ArrayList<MyMomentResult>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final MyMomentResult _item;
            final String _tmpAd;
            // Cursor.getInt returns 0 for a NULL cell, so the isNull check on each Integer column
            // is what keeps a stored NULL apart from a real 0; text columns use the same shape.
            if (_cursor.isNull(_cursorIndexOfAd)) {
              _tmpAd = null;
            } else {
              _tmpAd = _cursor.getString(_cursorIndexOfAd);
            }
            final Integer _tmpAdType;
            if (_cursor.isNull(_cursorIndexOfAdType)) {
              _tmpAdType = null;
            } else {
              _tmpAdType = _cursor.getInt(_cursorIndexOfAdType);
            }
            final String _tmpAddress;
            if (_cursor.isNull(_cursorIndexOfAddress)) {
              _tmpAddress = null;
            } else {
              _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
            }
            final Integer _tmpCheckFlag;
            if (_cursor.isNull(_cursorIndexOfCheckFlag)) {
              _tmpCheckFlag = null;
            } else {
              _tmpCheckFlag = _cursor.getInt(_cursorIndexOfCheckFlag);
            }
            final String _tmpCity;
            if (_cursor.isNull(_cursorIndexOfCity)) {
              _tmpCity = null;
            } else {
              _tmpCity = _cursor.getString(_cursorIndexOfCity);
            }
            final String _tmpTopic;
            if (_cursor.isNull(_cursorIndexOfTopic)) {
              _tmpTopic = null;
            } else {
              _tmpTopic = _cursor.getString(_cursorIndexOfTopic);
            }
            final Integer _tmpCommentNum;
            if (_cursor.isNull(_cursorIndexOfCommentNum)) {
              _tmpCommentNum = null;
            } else {
              _tmpCommentNum = _cursor.getInt(_cursorIndexOfCommentNum);
            }
            final String _tmpContent;
            if (_cursor.isNull(_cursorIndexOfContent)) {
              _tmpContent = null;
            } else {
              _tmpContent = _cursor.getString(_cursorIndexOfContent);
            }
            final String _tmpCounty;
            if (_cursor.isNull(_cursorIndexOfCounty)) {
              _tmpCounty = null;
            } else {
              _tmpCounty = _cursor.getString(_cursorIndexOfCounty);
            }
            final String _tmpCreateTime;
            if (_cursor.isNull(_cursorIndexOfCreateTime)) {
              _tmpCreateTime = null;
            } else {
              _tmpCreateTime = _cursor.getString(_cursorIndexOfCreateTime);
            }
            final String _tmpCreateTime2;
            if (_cursor.isNull(_cursorIndexOfCreateTime2)) {
              _tmpCreateTime2 = null;
            } else {
              _tmpCreateTime2 = _cursor.getString(_cursorIndexOfCreateTime2);
            }
            final Integer _tmpDistance;
            if (_cursor.isNull(_cursorIndexOfDistance)) {
              _tmpDistance = null;
            } else {
              _tmpDistance = _cursor.getInt(_cursorIndexOfDistance);
            }
            final Integer _tmpFollow;
            if (_cursor.isNull(_cursorIndexOfFollow)) {
              _tmpFollow = null;
            } else {
              _tmpFollow = _cursor.getInt(_cursorIndexOfFollow);
            }
            final String _tmpHeight;
            if (_cursor.isNull(_cursorIndexOfHeight)) {
              _tmpHeight = null;
            } else {
              _tmpHeight = _cursor.getString(_cursorIndexOfHeight);
            }
            final String _tmpId;
            // Read with no isNull check, matching the bind side, where id never binds NULL.
            _tmpId = _cursor.getString(_cursorIndexOfId);
            final String _tmpSubscribedAccountArticleId;
            if (_cursor.isNull(_cursorIndexOfSubscribedAccountArticleId)) {
              _tmpSubscribedAccountArticleId = null;
            } else {
              _tmpSubscribedAccountArticleId = _cursor.getString(_cursorIndexOfSubscribedAccountArticleId);
            }
            final String _tmpImg;
            if (_cursor.isNull(_cursorIndexOfImg)) {
              _tmpImg = null;
            } else {
              _tmpImg = _cursor.getString(_cursorIndexOfImg);
            }
            final Boolean _tmpLike;
            final Integer _tmp;
            if (_cursor.isNull(_cursorIndexOfLike)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(_cursorIndexOfLike);
            }
            // Converts back from Integer to Boolean: NULL gives null, 0 gives false and any other
            // value gives true, so a stored 1, or even a 2, reads as liked.
            _tmpLike = _tmp == null ? null : _tmp != 0;
            final Integer _tmpLikeNum;
            if (_cursor.isNull(_cursorIndexOfLikeNum)) {
              _tmpLikeNum = null;
            } else {
              _tmpLikeNum = _cursor.getInt(_cursorIndexOfLikeNum);
            }
            final Integer _tmpLookNum;
            if (_cursor.isNull(_cursorIndexOfLookNum)) {
              _tmpLookNum = null;
            } else {
              _tmpLookNum = _cursor.getInt(_cursorIndexOfLookNum);
            }
            final String _tmpProvince;
            if (_cursor.isNull(_cursorIndexOfProvince)) {
              _tmpProvince = null;
            } else {
              _tmpProvince = _cursor.getString(_cursorIndexOfProvince);
            }
            final Boolean _tmpRecommend;
            final Integer _tmp_1;
            if (_cursor.isNull(_cursorIndexOfRecommend)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getInt(_cursorIndexOfRecommend);
            }
            _tmpRecommend = _tmp_1 == null ? null : _tmp_1 != 0;
            final String _tmpRemark;
            if (_cursor.isNull(_cursorIndexOfRemark)) {
              _tmpRemark = null;
            } else {
              _tmpRemark = _cursor.getString(_cursorIndexOfRemark);
            }
            final Integer _tmpSeeType;
            if (_cursor.isNull(_cursorIndexOfSeeType)) {
              _tmpSeeType = null;
            } else {
              _tmpSeeType = _cursor.getInt(_cursorIndexOfSeeType);
            }
            final String _tmpSendTime;
            if (_cursor.isNull(_cursorIndexOfSendTime)) {
              _tmpSendTime = null;
            } else {
              _tmpSendTime = _cursor.getString(_cursorIndexOfSendTime);
            }
            final Integer _tmpShareNum;
            if (_cursor.isNull(_cursorIndexOfShareNum)) {
              _tmpShareNum = null;
            } else {
              _tmpShareNum = _cursor.getInt(_cursorIndexOfShareNum);
            }
            final String _tmpThumbnailsImg;
            if (_cursor.isNull(_cursorIndexOfThumbnailsImg)) {
              _tmpThumbnailsImg = null;
            } else {
              _tmpThumbnailsImg = _cursor.getString(_cursorIndexOfThumbnailsImg);
            }
            final Boolean _tmpTopFlag;
            final Integer _tmp_2;
            if (_cursor.isNull(_cursorIndexOfTopFlag)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getInt(_cursorIndexOfTopFlag);
            }
            _tmpTopFlag = _tmp_2 == null ? null : _tmp_2 != 0;
            final Integer _tmpType;
            if (_cursor.isNull(_cursorIndexOfType)) {
              _tmpType = null;
            } else {
              _tmpType = _cursor.getInt(_cursorIndexOfType);
            }
            final String _tmpUpdateTime;
            if (_cursor.isNull(_cursorIndexOfUpdateTime)) {
              _tmpUpdateTime = null;
            } else {
              _tmpUpdateTime = _cursor.getString(_cursorIndexOfUpdateTime);
            }
            final String _tmpUserId;
            if (_cursor.isNull(_cursorIndexOfUserId)) {
              _tmpUserId = null;
            } else {
              _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
            }
            final UserInfoResult _tmpUserInfo;
            final String _tmp_3;
            if (_cursor.isNull(_cursorIndexOfUserInfo)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getString(_cursorIndexOfUserInfo);
            }
            // The stored string, or null for a NULL cell, is handed to Converters to rebuild the
            // object; what a null input produces is decided there.
            _tmpUserInfo = Converters.toUserInfoResult(_tmp_3);
            final String _tmpWidth;
            if (_cursor.isNull(_cursorIndexOfWidth)) {
              _tmpWidth = null;
            } else {
              _tmpWidth = _cursor.getString(_cursorIndexOfWidth);
            }
            final Boolean _tmpExpand;
            final Integer _tmp_4;
            if (_cursor.isNull(_cursorIndexOfExpand)) {
              _tmp_4 = null;
            } else {
              _tmp_4 = _cursor.getInt(_cursorIndexOfExpand);
            }
            _tmpExpand = _tmp_4 == null ? null : _tmp_4 != 0;
            final PageList<CommentAddResult> _tmpCommentList;
            final String _tmp_5;
            if (_cursor.isNull(_cursorIndexOfCommentList)) {
              _tmp_5 = null;
            } else {
              _tmp_5 = _cursor.getString(_cursorIndexOfCommentList);
            }
            _tmpCommentList = Converters.toPageListCommentAddResult(_tmp_5);
            final List<UserInfo> _tmpLikeUserList;
            final String _tmp_6;
            if (_cursor.isNull(_cursorIndexOfLikeUserList)) {
              _tmp_6 = null;
            } else {
              _tmp_6 = _cursor.getString(_cursorIndexOfLikeUserList);
            }
            _tmpLikeUserList = Converters.toLikeUserInfo(_tmp_6);
            final List<PrivateRedPacketDetailResult> _tmpRewardUserList;
            final String _tmp_7;
            if (_cursor.isNull(_cursorIndexOfRewardUserList)) {
              _tmp_7 = null;
            } else {
              _tmp_7 = _cursor.getString(_cursorIndexOfRewardUserList);
            }
            _tmpRewardUserList = Converters.toRewardUserList(_tmp_7);
            final Promotion _tmpPromotion;
            final String _tmp_8;
            if (_cursor.isNull(_cursorIndexOfPromotion)) {
              _tmp_8 = null;
            } else {
              _tmp_8 = _cursor.getString(_cursorIndexOfPromotion);
            }
            _tmpPromotion = Converters.toPromotion(_tmp_8);
            // Arguments run in the same order as the bind positions, ad first and promotion last.
            // Neighbouring parameters such as createTime and createTime2 share a type, so swapping
            // them still compiles and silently exchanges the two fields.
            _item = new MyMomentResult(_tmpAd,_tmpAdType,_tmpAddress,_tmpCheckFlag,_tmpCity,_tmpTopic,_tmpCommentNum,_tmpContent,_tmpCounty,_tmpCreateTime,_tmpCreateTime2,_tmpDistance,_tmpFollow,_tmpHeight,_tmpId,_tmpSubscribedAccountArticleId,_tmpImg,_tmpLike,_tmpLikeNum,_tmpLookNum,_tmpProvince,_tmpRecommend,_tmpRemark,_tmpSeeType,_tmpSendTime,_tmpShareNum,_tmpThumbnailsImg,_tmpTopFlag,_tmpType,_tmpUpdateTime,_tmpUserId,_tmpUserInfo,_tmpWidth,_tmpExpand,_tmpCommentList,_tmpLikeUserList,_tmpRewardUserList,_tmpPromotion);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closing the cursor and releasing the pooled query happen on every path, including when
          // a converter or a column lookup throws.
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  // Returns an empty list: Converters is called through static methods here, so the database
  // supplies no converter instances to this DAO.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
