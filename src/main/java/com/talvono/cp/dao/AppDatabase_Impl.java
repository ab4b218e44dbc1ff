/*
 * Implements the Room database declared by AppDatabase: a version-1 schema of ten tables, the
 * SQLite open helper that creates, validates and drops them, and one lazily built DAO per data
 * area. When the file is opened, RoomOpenHelper drives the delegate below: createAllTables on a
 * fresh file, onValidateSchema to compare the file with the expected layout, then onOpen to bind
 * the connection and start change tracking. Table names must agree across createAllTables,
 * dropAllTables, onValidateSchema, createInvalidationTracker and clearAllTables, so adding or
 * renaming a table means editing all five. The DAO fields are shared between threads and each is
 * filled at most once under the instance lock.
 */
package com.talvono.cp.dao;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Unchecked and deprecation warnings are silenced for the whole class, so new unchecked casts or
 * deprecated calls added here will not be flagged either.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
  // Cached DAO, null until the first getDiceDao call; volatile so a thread that reads it non-null
  // without taking the lock also sees a fully constructed object.
  private volatile DiceDao _diceDao;

  // Cached DAO for redPacketDao, filled once under the instance lock; the same volatile rule
  // applies to every DAO field below.
  private volatile RedPacketDao _redPacketDao;

  // Cached DAO for switchAccountDao, null until first requested.
  private volatile SwitchAccountDao _switchAccountDao;

  // Cached DAO for groupDao, null until first requested.
  private volatile GroupDao _groupDao;

  // Cached DAO for groupMember, null until first requested.
  private volatile GroupMemberDao _groupMemberDao;

  // Cached DAO for getFriendDao, null until first requested.
  private volatile FriendDao _friendDao;

  // Cached DAO for getMomentDao, null until first requested.
  private volatile MomentDao _momentDao;

  // Cached DAO for getConversationDao, null until first requested.
  private volatile ConversationDao _conversationDao;

  // Cached DAO for getChatBgDao, null until first requested.
  private volatile ChatBgDao _chatBgDao;

  // Cached DAO for getReadMessageDao, null until first requested.
  private volatile ReadMessageDao _readMessageDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
    // The delegate is built for schema version 1, which RoomOpenHelper compares with the version
    // stored in the file to choose between creating, migrating or simply opening. The two strings
    // passed after the delegate are identity hashes checked against room_master_table on open; the
    // first must stay identical to the value inserted in createAllTables, or an opened file will
    // be rejected.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Runs only when the file has no schema yet; IF NOT EXISTS keeps each statement harmless
        // if a table is already present. Every column type and NOT NULL flag here must match the
        // TableInfo built in onValidateSchema, or the next open fails validation.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `red_packets_new1` (`id` TEXT NOT NULL, `status` INTEGER NOT NULL, `currentUserId` TEXT NOT NULL, PRIMARY KEY(`id`))");
        // id is an AUTOINCREMENT surrogate key, so rows are told apart by id; only account, phone
        // and email may hold NULL.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `switch_account_new1` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `user_id` TEXT NOT NULL, `token` TEXT NOT NULL, `im_token` TEXT NOT NULL, `account` TEXT, `user_head` TEXT NOT NULL, `user_name` TEXT NOT NULL, `is_login` INTEGER NOT NULL, `no` TEXT NOT NULL, `phone` TEXT, `email` TEXT, `loginType` INTEGER NOT NULL)");
        // The unique index makes an insert that repeats an existing user_id fail unless the
        // statement asks for a conflict strategy; validation expects this exact index name, column
        // and ascending order.
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_switch_account_new1_user_id` ON `switch_account_new1` (`user_id`)");
        // groupId alone is the primary key, so a group row is unique by groupId whatever its
        // currentUserId.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Groups_new1` (`groupId` TEXT NOT NULL, `groupName` TEXT NOT NULL, `groupImage` TEXT NOT NULL, `currentUserId` TEXT NOT NULL, PRIMARY KEY(`groupId`))");
        // userId alone is the primary key, so one row per userId can exist regardless of
        // currentUserId; most columns are nullable, only userId, username, isSelect, currentUserId
        // and noBeautiful are NOT NULL.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Friend_new1` (`head` TEXT, `no` TEXT, `offlineTime` TEXT, `offlineTime2` INTEGER, `onlineStatus` INTEGER, `remark` TEXT, `sex` INTEGER, `signature` TEXT, `source` INTEGER, `userId` TEXT NOT NULL, `username` TEXT NOT NULL, `vip` INTEGER, `isSelect` INTEGER NOT NULL, `currentUserId` TEXT NOT NULL, `friendCreateTime` TEXT, `convHeadFrameId` TEXT, `noBeautiful` INTEGER NOT NULL, PRIMARY KEY(`userId`))");
        // Keyed by an autoincrement id with no uniqueness on userId or groupId, so the same member
        // can be stored twice for one group.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `GroupMembers_new1` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `userId` TEXT NOT NULL, `head` TEXT NOT NULL, `username` TEXT NOT NULL, `groupId` TEXT NOT NULL, `groupRemark` TEXT, `rank` INTEGER NOT NULL, `vip` INTEGER NOT NULL, `userAvatarFrameId` TEXT, `isPremiumNumber` INTEGER NOT NULL)");
        // Also keyed by an autoincrement id; nothing here prevents two rows with the same realId
        // for one currentUserId.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Conversation_new1` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `currentUserId` TEXT NOT NULL, `image` TEXT NOT NULL, `name` TEXT NOT NULL, `remark` TEXT NOT NULL, `userAvatarFrameId` TEXT, `vip` INTEGER NOT NULL, `isGroup` INTEGER NOT NULL, `realId` TEXT NOT NULL, `oldId` TEXT NOT NULL, `lastMessage` TEXT NOT NULL, `lastTime` INTEGER NOT NULL, `unreadNum` INTEGER NOT NULL, `isMute` INTEGER NOT NULL, `isTop` INTEGER NOT NULL, `isPremiumNumber` INTEGER NOT NULL, `topTime` INTEGER NOT NULL, `sortTime` INTEGER NOT NULL)");
        // A one-column table whose rows only record that a msgId is present.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `dice_new1` (`msgId` TEXT NOT NULL, PRIMARY KEY(`msgId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ChatBg_new1` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `conversationId` TEXT NOT NULL, `isGroup` INTEGER NOT NULL, `type` INTEGER NOT NULL, `value` TEXT NOT NULL, `currentUserId` TEXT NOT NULL)");
        // Keyed by a text id; readUserList is the only other column and may be NULL.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `read_message1` (`id` TEXT NOT NULL, `readUserList` TEXT, PRIMARY KEY(`id`))");
        // Of 38 columns only the text id is NOT NULL. Names such as `like` are SQL keywords and
        // stay valid only because every identifier is backtick-quoted.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `MyMoments_new1` (`ad` TEXT, `adType` INTEGER, `address` TEXT, `checkFlag` INTEGER, `city` TEXT, `topic` TEXT, `commentNum` INTEGER, `content` TEXT, `county` TEXT, `createTime` TEXT, `createTime2` TEXT, `distance` INTEGER, `follow` INTEGER, `height` TEXT, `id` TEXT NOT NULL, `subscribedAccountArticleId` TEXT, `img` TEXT, `like` INTEGER, `likeNum` INTEGER, `lookNum` INTEGER, `province` TEXT, `recommend` INTEGER, `remark` TEXT, `seeType` INTEGER, `sendTime` TEXT, `shareNum` INTEGER, `thumbnailsImg` TEXT, `topFlag` INTEGER, `type` INTEGER, `updateTime` TEXT, `userId` TEXT, `userInfo` TEXT, `width` TEXT, `expand` INTEGER, `commentList` TEXT, `likeUserList` TEXT, `rewardUserList` TEXT, `promotion` TEXT, PRIMARY KEY(`id`))");
        // Room's bookkeeping table holding the schema identity; it is created here but never
        // dropped by dropAllTables.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE on the fixed key 42 keeps exactly one identity row, so recreating
        // tables overwrites the hash instead of adding a second row.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'd58b6cc50b3d61378050d235e70cd2c4')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Used when Room rebuilds the schema destructively: the ten data tables and their rows are
        // dropped, after which createAllTables recreates them and rewrites the identity row.
        _db.execSQL("DROP TABLE IF EXISTS `red_packets_new1`");
        _db.execSQL("DROP TABLE IF EXISTS `switch_account_new1`");
        _db.execSQL("DROP TABLE IF EXISTS `Groups_new1`");
        _db.execSQL("DROP TABLE IF EXISTS `Friend_new1`");
        _db.execSQL("DROP TABLE IF EXISTS `GroupMembers_new1`");
        _db.execSQL("DROP TABLE IF EXISTS `Conversation_new1`");
        _db.execSQL("DROP TABLE IF EXISTS `dice_new1`");
        _db.execSQL("DROP TABLE IF EXISTS `ChatBg_new1`");
        _db.execSQL("DROP TABLE IF EXISTS `read_message1`");
        _db.execSQL("DROP TABLE IF EXISTS `MyMoments_new1`");
        // mCallbacks is null when no callbacks were registered; listeners hear of the destructive
        // migration only after every drop has run.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        // Called after createAllTables on a brand-new file, letting registered callbacks seed data
        // into tables that now exist.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The connection is stored before the invalidation tracker is set up on it, and both
        // happen before user callbacks run, so a callback that queries through a DAO finds a
        // usable database and working change tracking.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Removes Room's FTS content-sync triggers before any migration step runs; the schema
        // shown declares no FTS tables.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      // Nothing to restore after migration, since no FTS sync triggers need recreating for these
      // tables.
      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Checks the tables in a fixed order and returns at the first mismatch, so the message
        // names one table even if several differ. Each Column gives name, SQL type, not-null flag,
        // primary key position (1 for the sole key column, 0 otherwise), default value and origin;
        // each map's initial capacity equals that table's column count, here 3.
        final HashMap<String, TableInfo.Column> _columnsRedPackets = new HashMap<String, TableInfo.Column>(3);
        _columnsRedPackets.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRedPackets.put("status", new TableInfo.Column("status", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRedPackets.put("currentUserId", new TableInfo.Column("currentUserId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRedPackets = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesRedPackets = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoRedPackets = new TableInfo("red_packets_new1", _columnsRedPackets, _foreignKeysRedPackets, _indicesRedPackets);
        final TableInfo _existingRedPackets = TableInfo.read(_db, "red_packets_new1");
        // The message prints both layouts side by side; RoomOpenHelper reports a false result as
        // an error carrying this text, so the app fails on open instead of working against a wrong
        // schema.
        if (!_infoRedPackets.equals(_existingRedPackets)) {
          return new RoomOpenHelper.ValidationResult(false, "red_packets_new1(com.talvono.cp.dao.RedPacket).\n"
                  + " Expected:\n" + _infoRedPackets + "\n"
                  + " Found:\n" + _existingRedPackets);
        }
        // Twelve columns; account, phone and email are the only nullable ones, matching the CREATE
        // statement.
        final HashMap<String, TableInfo.Column> _columnsSwitchAccountNew1 = new HashMap<String, TableInfo.Column>(12);
        _columnsSwitchAccountNew1.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSwitchAccountNew1.put("user_id", new TableInfo.Column("user_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSwitchAccountNew1.put("token", new TableInfo.Column("token", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSwitchAccountNew1.put("im_token", new TableInfo.Column("im_token", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSwitchAccountNew1.put("account", new TableInfo.Column("account", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSwitchAccountNew1.put("user_head", new TableInfo.Column("user_head", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSwitchAccountNew1.put("user_name", new TableInfo.Column("user_name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSwitchAccountNew1.put("is_login", new TableInfo.Column("is_login", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSwitchAccountNew1.put("no", new TableInfo.Column("no", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSwitchAccountNew1.put("phone", new TableInfo.Column("phone", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSwitchAccountNew1.put("email", new TableInfo.Column("email", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSwitchAccountNew1.put("loginType", new TableInfo.Column("loginType", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSwitchAccountNew1 = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSwitchAccountNew1 = new HashSet<TableInfo.Index>(1);
        // Validation also compares indices, so this unique ascending index on user_id must exist
        // in the file under exactly this name.
        _indicesSwitchAccountNew1.add(new TableInfo.Index("index_switch_account_new1_user_id", true, Arrays.asList("user_id"), Arrays.asList("ASC")));
        final TableInfo _infoSwitchAccountNew1 = new TableInfo("switch_account_new1", _columnsSwitchAccountNew1, _foreignKeysSwitchAccountNew1, _indicesSwitchAccountNew1);
        final TableInfo _existingSwitchAccountNew1 = TableInfo.read(_db, "switch_account_new1");
        if (!_infoSwitchAccountNew1.equals(_existingSwitchAccountNew1)) {
          return new RoomOpenHelper.ValidationResult(false, "switch_account_new1(com.talvono.cp.dao.entity.SwitchAccountEntity).\n"
                  + " Expected:\n" + _infoSwitchAccountNew1 + "\n"
                  + " Found:\n" + _existingSwitchAccountNew1);
        }
        // Four NOT NULL text columns with groupId as primary key position 1.
        final HashMap<String, TableInfo.Column> _columnsGroupsNew1 = new HashMap<String, TableInfo.Column>(4);
        _columnsGroupsNew1.put("groupId", new TableInfo.Column("groupId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroupsNew1.put("groupName", new TableInfo.Column("groupName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroupsNew1.put("groupImage", new TableInfo.Column("groupImage", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroupsNew1.put("currentUserId", new TableInfo.Column("currentUserId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysGroupsNew1 = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesGroupsNew1 = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoGroupsNew1 = new TableInfo("Groups_new1", _columnsGroupsNew1, _foreignKeysGroupsNew1, _indicesGroupsNew1);
        final TableInfo _existingGroupsNew1 = TableInfo.read(_db, "Groups_new1");
        if (!_infoGroupsNew1.equals(_existingGroupsNew1)) {
          return new RoomOpenHelper.ValidationResult(false, "Groups_new1(com.talvono.cp.dao.entity.GroupEntity).\n"
                  + " Expected:\n" + _infoGroupsNew1 + "\n"
                  + " Found:\n" + _existingGroupsNew1);
        }
        // Seventeen columns, five of them NOT NULL; changing a Java field's nullability changes
        // the flag expected here and breaks validation of existing files.
        final HashMap<String, TableInfo.Column> _columnsFriendNew1 = new HashMap<String, TableInfo.Column>(17);
        _columnsFriendNew1.put("head", new TableInfo.Column("head", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFriendNew1.put("no", new TableInfo.Column("no", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFriendNew1.put("offlineTime", new TableInfo.Column("offlineTime", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFriendNew1.put("offlineTime2", new TableInfo.Column("offlineTime2", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFriendNew1.put("onlineStatus", new TableInfo.Column("onlineStatus", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFriendNew1.put("remark", new TableInfo.Column("remark", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFriendNew1.put("sex", new TableInfo.Column("sex", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFriendNew1.put("signature", new TableInfo.Column("signature", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFriendNew1.put("source", new TableInfo.Column("source", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFriendNew1.put("userId", new TableInfo.Column("userId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFriendNew1.put("username", new TableInfo.Column("username", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFriendNew1.put("vip", new TableInfo.Column("vip", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFriendNew1.put("isSelect", new TableInfo.Column("isSelect", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFriendNew1.put("currentUserId", new TableInfo.Column("currentUserId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFriendNew1.put("friendCreateTime", new TableInfo.Column("friendCreateTime", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFriendNew1.put("convHeadFrameId", new TableInfo.Column("convHeadFrameId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFriendNew1.put("noBeautiful", new TableInfo.Column("noBeautiful", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysFriendNew1 = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesFriendNew1 = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoFriendNew1 = new TableInfo("Friend_new1", _columnsFriendNew1, _foreignKeysFriendNew1, _indicesFriendNew1);
        final TableInfo _existingFriendNew1 = TableInfo.read(_db, "Friend_new1");
        if (!_infoFriendNew1.equals(_existingFriendNew1)) {
          return new RoomOpenHelper.ValidationResult(false, "Friend_new1(com.talvono.cp.result.MyFriendResult).\n"
                  + " Expected:\n" + _infoFriendNew1 + "\n"
                  + " Found:\n" + _existingFriendNew1);
        }
        // Ten columns with the integer id at primary key position 1; groupRemark and
        // userAvatarFrameId are the nullable ones.
        final HashMap<String, TableInfo.Column> _columnsGroupMembersNew1 = new HashMap<String, TableInfo.Column>(10);
        _columnsGroupMembersNew1.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroupMembersNew1.put("userId", new TableInfo.Column("userId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroupMembersNew1.put("head", new TableInfo.Column("head", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroupMembersNew1.put("username", new TableInfo.Column("username", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroupMembersNew1.put("groupId", new TableInfo.Column("groupId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroupMembersNew1.put("groupRemark", new TableInfo.Column("groupRemark", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroupMembersNew1.put("rank", new TableInfo.Column("rank", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroupMembersNew1.put("vip", new TableInfo.Column("vip", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroupMembersNew1.put("userAvatarFrameId", new TableInfo.Column("userAvatarFrameId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroupMembersNew1.put("isPremiumNumber", new TableInfo.Column("isPremiumNumber", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysGroupMembersNew1 = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesGroupMembersNew1 = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoGroupMembersNew1 = new TableInfo("GroupMembers_new1", _columnsGroupMembersNew1, _foreignKeysGroupMembersNew1, _indicesGroupMembersNew1);
        final TableInfo _existingGroupMembersNew1 = TableInfo.read(_db, "GroupMembers_new1");
        if (!_infoGroupMembersNew1.equals(_existingGroupMembersNew1)) {
          return new RoomOpenHelper.ValidationResult(false, "GroupMembers_new1(com.talvono.cp.dao.entity.GroupMemberEntity).\n"
                  + " Expected:\n" + _infoGroupMembersNew1 + "\n"
                  + " Found:\n" + _existingGroupMembersNew1);
        }
        // Eighteen columns, all NOT NULL except userAvatarFrameId.
        final HashMap<String, TableInfo.Column> _columnsConversationNew1 = new HashMap<String, TableInfo.Column>(18);
        _columnsConversationNew1.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConversationNew1.put("currentUserId", new TableInfo.Column("currentUserId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConversationNew1.put("image", new TableInfo.Column("image", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConversationNew1.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConversationNew1.put("remark", new TableInfo.Column("remark", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConversationNew1.put("userAvatarFrameId", new TableInfo.Column("userAvatarFrameId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConversationNew1.put("vip", new TableInfo.Column("vip", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConversationNew1.put("isGroup", new TableInfo.Column("isGroup", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConversationNew1.put("realId", new TableInfo.Column("realId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConversationNew1.put("oldId", new TableInfo.Column("oldId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConversationNew1.put("lastMessage", new TableInfo.Column("lastMessage", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConversationNew1.put("lastTime", new TableInfo.Column("lastTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConversationNew1.put("unreadNum", new TableInfo.Column("unreadNum", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConversationNew1.put("isMute", new TableInfo.Column("isMute", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConversationNew1.put("isTop", new TableInfo.Column("isTop", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConversationNew1.put("isPremiumNumber", new TableInfo.Column("isPremiumNumber", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConversationNew1.put("topTime", new TableInfo.Column("topTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConversationNew1.put("sortTime", new TableInfo.Column("sortTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysConversationNew1 = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesConversationNew1 = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoConversationNew1 = new TableInfo("Conversation_new1", _columnsConversationNew1, _foreignKeysConversationNew1, _indicesConversationNew1);
        final TableInfo _existingConversationNew1 = TableInfo.read(_db, "Conversation_new1");
        if (!_infoConversationNew1.equals(_existingConversationNew1)) {
          return new RoomOpenHelper.ValidationResult(false, "Conversation_new1(com.talvono.cp.dao.entity.ConversationEntity).\n"
                  + " Expected:\n" + _infoConversationNew1 + "\n"
                  + " Found:\n" + _existingConversationNew1);
        }
        // A single text column that is also the primary key.
        final HashMap<String, TableInfo.Column> _columnsDiceNew1 = new HashMap<String, TableInfo.Column>(1);
        _columnsDiceNew1.put("msgId", new TableInfo.Column("msgId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDiceNew1 = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDiceNew1 = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDiceNew1 = new TableInfo("dice_new1", _columnsDiceNew1, _foreignKeysDiceNew1, _indicesDiceNew1);
        final TableInfo _existingDiceNew1 = TableInfo.read(_db, "dice_new1");
        if (!_infoDiceNew1.equals(_existingDiceNew1)) {
          return new RoomOpenHelper.ValidationResult(false, "dice_new1(com.talvono.cp.dao.entity.DiceEntity).\n"
                  + " Expected:\n" + _infoDiceNew1 + "\n"
                  + " Found:\n" + _existingDiceNew1);
        }
        // Six NOT NULL columns with an integer surrogate key.
        final HashMap<String, TableInfo.Column> _columnsChatBgNew1 = new HashMap<String, TableInfo.Column>(6);
        _columnsChatBgNew1.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatBgNew1.put("conversationId", new TableInfo.Column("conversationId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatBgNew1.put("isGroup", new TableInfo.Column("isGroup", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatBgNew1.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatBgNew1.put("value", new TableInfo.Column("value", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatBgNew1.put("currentUserId", new TableInfo.Column("currentUserId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysChatBgNew1 = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesChatBgNew1 = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoChatBgNew1 = new TableInfo("ChatBg_new1", _columnsChatBgNew1, _foreignKeysChatBgNew1, _indicesChatBgNew1);
        final TableInfo _existingChatBgNew1 = TableInfo.read(_db, "ChatBg_new1");
        if (!_infoChatBgNew1.equals(_existingChatBgNew1)) {
          return new RoomOpenHelper.ValidationResult(false, "ChatBg_new1(com.talvono.cp.dao.entity.ChatBgEntity).\n"
                  + " Expected:\n" + _infoChatBgNew1 + "\n"
                  + " Found:\n" + _existingChatBgNew1);
        }
        // Two columns: the text key and a nullable readUserList.
        final HashMap<String, TableInfo.Column> _columnsReadMessageNew1 = new HashMap<String, TableInfo.Column>(2);
        _columnsReadMessageNew1.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReadMessageNew1.put("readUserList", new TableInfo.Column("readUserList", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysReadMessageNew1 = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesReadMessageNew1 = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoReadMessageNew1 = new TableInfo("read_message1", _columnsReadMessageNew1, _foreignKeysReadMessageNew1, _indicesReadMessageNew1);
        final TableInfo _existingReadMessageNew1 = TableInfo.read(_db, "read_message1");
        if (!_infoReadMessageNew1.equals(_existingReadMessageNew1)) {
          return new RoomOpenHelper.ValidationResult(false, "read_message1(com.talvono.cp.dao.entity.ReadMessageEntity).\n"
                  + " Expected:\n" + _infoReadMessageNew1 + "\n"
                  + " Found:\n" + _existingReadMessageNew1);
        }
        // Thirty-eight columns, every one nullable except id at primary key position 1; the
        // capacity 38 mirrors that count.
        final HashMap<String, TableInfo.Column> _columnsMyMomentsNew1 = new HashMap<String, TableInfo.Column>(38);
        _columnsMyMomentsNew1.put("ad", new TableInfo.Column("ad", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMyMomentsNew1.put("adType", new TableInfo.Column("adType", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMyMomentsNew1.put("address", new TableInfo.Column("address", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMyMomentsNew1.put("checkFlag", new TableInfo.Column("checkFlag", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMyMomentsNew1.put("city", new TableInfo.Column("city", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMyMomentsNew1.put("topic", new TableInfo.Column("topic", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMyMomentsNew1.put("commentNum", new TableInfo.Column("commentNum", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMyMomentsNew1.put("content", new TableInfo.Column("content", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMyMomentsNew1.put("county", new TableInfo.Column("county", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMyMomentsNew1.put("createTime", new TableInfo.Column("createTime", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMyMomentsNew1.put("createTime2", new TableInfo.Column("createTime2", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMyMomentsNew1.put("distance", new TableInfo.Column("distance", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMyMomentsNew1.put("follow", new TableInfo.Column("follow", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMyMomentsNew1.put("height", new TableInfo.Column("height", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMyMomentsNew1.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMyMomentsNew1.put("subscribedAccountArticleId", new TableInfo.Column("subscribedAccountArticleId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMyMomentsNew1.put("img", new TableInfo.Column("img", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMyMomentsNew1.put("like", new TableInfo.Column("like", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMyMomentsNew1.put("likeNum", new TableInfo.Column("likeNum", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMyMomentsNew1.put("lookNum", new TableInfo.Column("lookNum", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMyMomentsNew1.put("province", new TableInfo.Column("province", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMyMomentsNew1.put("recommend", new TableInfo.Column("recommend", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMyMomentsNew1.put("remark", new TableInfo.Column("remark", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMyMomentsNew1.put("seeType", new TableInfo.Column("seeType", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMyMomentsNew1.put("sendTime", new TableInfo.Column("sendTime", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMyMomentsNew1.put("shareNum", new TableInfo.Column("shareNum", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMyMomentsNew1.put("thumbnailsImg", new TableInfo.Column("thumbnailsImg", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMyMomentsNew1.put("topFlag", new TableInfo.Column("topFlag", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMyMomentsNew1.put("type", new TableInfo.Column("type", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMyMomentsNew1.put("updateTime", new TableInfo.Column("updateTime", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMyMomentsNew1.put("userId", new TableInfo.Column("userId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMyMomentsNew1.put("userInfo", new TableInfo.Column("userInfo", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMyMomentsNew1.put("width", new TableInfo.Column("width", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMyMomentsNew1.put("expand", new TableInfo.Column("expand", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMyMomentsNew1.put("commentList", new TableInfo.Column("commentList", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMyMomentsNew1.put("likeUserList", new TableInfo.Column("likeUserList", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMyMomentsNew1.put("rewardUserList", new TableInfo.Column("rewardUserList", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMyMomentsNew1.put("promotion", new TableInfo.Column("promotion", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMyMomentsNew1 = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMyMomentsNew1 = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMyMomentsNew1 = new TableInfo("MyMoments_new1", _columnsMyMomentsNew1, _foreignKeysMyMomentsNew1, _indicesMyMomentsNew1);
        final TableInfo _existingMyMomentsNew1 = TableInfo.read(_db, "MyMoments_new1");
        if (!_infoMyMomentsNew1.equals(_existingMyMomentsNew1)) {
          return new RoomOpenHelper.ValidationResult(false, "MyMoments_new1(com.talvono.cp.result.MyMomentResult).\n"
                  + " Expected:\n" + _infoMyMomentsNew1 + "\n"
                  + " Found:\n" + _existingMyMomentsNew1);
        }
        // Reached only when all ten tables matched; a null message means no error.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "d58b6cc50b3d61378050d235e70cd2c4", "c811addeca061e1d481d59bb9627890e");
    // The file name comes from the Room configuration; for SupportSQLiteOpenHelper a null name
    // means an in-memory database. The RoomOpenHelper built above is attached as the callback that
    // receives create, upgrade and open events.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    // The factory supplied in the configuration decides which SQLite implementation backs the
    // helper.
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Both maps are empty because the schema has no FTS shadow tables and no views.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Only the tables listed here can notify observers of changes; a table missing from this list
    // would leave observable queries on it stale after writes.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "red_packets_new1","switch_account_new1","Groups_new1","Friend_new1","GroupMembers_new1","Conversation_new1","dice_new1","ChatBg_new1","read_message1","MyMoments_new1");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread unless main-thread queries were allowed in the
    // builder.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All deletes share one transaction: if any statement throws, setTransactionSuccessful is
      // skipped and endTransaction rolls every table back.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `red_packets_new1`");
      _db.execSQL("DELETE FROM `switch_account_new1`");
      _db.execSQL("DELETE FROM `Groups_new1`");
      _db.execSQL("DELETE FROM `Friend_new1`");
      _db.execSQL("DELETE FROM `GroupMembers_new1`");
      _db.execSQL("DELETE FROM `Conversation_new1`");
      _db.execSQL("DELETE FROM `dice_new1`");
      _db.execSQL("DELETE FROM `ChatBg_new1`");
      _db.execSQL("DELETE FROM `read_message1`");
      _db.execSQL("DELETE FROM `MyMoments_new1`");
      super.setTransactionSuccessful();
    } finally {
      // Runs on success and failure alike, so the transaction is always closed before the cleanup
      // steps below.
      super.endTransaction();
      // A FULL write-ahead-log checkpoint copies logged pages back into the main file so VACUUM
      // can compact it; the cursor is closed at once because only the side effect is wanted.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite refuses VACUUM inside a transaction, so when the caller still holds an outer
      // transaction the space is not reclaimed and the rows are merely deleted.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // Maps each DAO interface to the converter classes it needs; Room checks this against
    // converters supplied to the builder when the database is initialised.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(DiceDao.class, DiceDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(RedPacketDao.class, RedPacketDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(SwitchAccountDao.class, SwitchAccountDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(GroupDao.class, GroupDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(GroupMemberDao.class, GroupMemberDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(FriendDao.class, FriendDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(MomentDao.class, MomentDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ConversationDao.class, ConversationDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ChatBgDao.class, ChatBgDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ReadMessageDao.class, ReadMessageDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // Empty: the schema declares no auto-migration specs.
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public List<Migration> getAutoMigrations(
      Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecsMap) {
    // No auto-migrations exist, so any upgrade from version 1 must come from migrations or
    // fallback settings given to the Room builder.
    return new ArrayList<Migration>();
  }

  @Override
  public DiceDao getDiceDao() {
    // Double-checked locking: the volatile read lets callers skip the lock once the DAO exists,
    // and the second null check inside the lock stops two racing threads from each building one.
    if (_diceDao != null) {
      return _diceDao;
    } else {
      // Every DAO getter locks on this database object, so first creations of different DAOs wait
      // on each other briefly.
      synchronized(this) {
        if(_diceDao == null) {
          _diceDao = new DiceDao_Impl(this);
        }
        return _diceDao;
      }
    }
  }

  @Override
  public RedPacketDao redPacketDao() {
    // Same lazy single-instance pattern as getDiceDao; later calls return the cached object
    // without locking.
    if (_redPacketDao != null) {
      return _redPacketDao;
    } else {
      // The check is repeated under the lock because another thread may have filled the field
      // after the first read.
      synchronized(this) {
        if(_redPacketDao == null) {
          _redPacketDao = new RedPacketDao_Impl(this);
        }
        return _redPacketDao;
      }
    }
  }

  @Override
  public SwitchAccountDao switchAccountDao() {
    // Returns the cached account DAO when present; otherwise creates it once under the instance
    // lock.
    if (_switchAccountDao != null) {
      return _switchAccountDao;
    } else {
      // The second null check prevents a duplicate instance when two threads miss the fast path
      // together.
      synchronized(this) {
        if(_switchAccountDao == null) {
          _switchAccountDao = new SwitchAccountDao_Impl(this);
        }
        return _switchAccountDao;
      }
    }
  }

  @Override
  public GroupDao groupDao() {
    // Same lazy pattern; the first caller builds the DAO bound to this database.
    if (_groupDao != null) {
      return _groupDao;
    } else {
      // Locked creation path, taken only until the field is set.
      synchronized(this) {
        if(_groupDao == null) {
          _groupDao = new GroupDao_Impl(this);
        }
        return _groupDao;
      }
    }
  }

  @Override
  public GroupMemberDao groupMember() {
    // Same lazy pattern for the member DAO; every caller receives the same instance.
    if (_groupMemberDao != null) {
      return _groupMemberDao;
    } else {
      // Locked creation path, re-checking the field before building.
      synchronized(this) {
        if(_groupMemberDao == null) {
          _groupMemberDao = new GroupMemberDao_Impl(this);
        }
        return _groupMemberDao;
      }
    }
  }

  @Override
  public FriendDao getFriendDao() {
    // Same lazy pattern; after creation no lock is taken.
    if (_friendDao != null) {
      return _friendDao;
    } else {
      // Locked creation path, re-checking the field before building.
      synchronized(this) {
        if(_friendDao == null) {
          _friendDao = new FriendDao_Impl(this);
        }
        return _friendDao;
      }
    }
  }

  @Override
  public MomentDao getMomentDao() {
    // Same lazy pattern for the moment DAO.
    if (_momentDao != null) {
      return _momentDao;
    } else {
      // Locked creation path, re-checking the field before building.
      synchronized(this) {
        if(_momentDao == null) {
          _momentDao = new MomentDao_Impl(this);
        }
        return _momentDao;
      }
    }
  }

  @Override
  public ConversationDao getConversationDao() {
    // Same lazy pattern for the conversation DAO.
    if (_conversationDao != null) {
      return _conversationDao;
    } else {
      // Locked creation path, re-checking the field before building.
      synchronized(this) {
        if(_conversationDao == null) {
          _conversationDao = new ConversationDao_Impl(this);
        }
        return _conversationDao;
      }
    }
  }

  @Override
  public ChatBgDao getChatBgDao() {
    // Same lazy pattern for the chat background DAO.
    if (_chatBgDao != null) {
      return _chatBgDao;
    } else {
      // Locked creation path, re-checking the field before building.
      synchronized(this) {
        if(_chatBgDao == null) {
          _chatBgDao = new ChatBgDao_Impl(this);
        }
        return _chatBgDao;
      }
    }
  }

  @Override
  public ReadMessageDao getReadMessageDao() {
    // Same lazy pattern for the read-message DAO, the last of the ten.
    if (_readMessageDao != null) {
      return _readMessageDao;
    } else {
      // Locked creation path, re-checking the field before building.
      synchronized(this) {
        if(_readMessageDao == null) {
          _readMessageDao = new ReadMessageDao_Impl(this);
        }
        return _readMessageDao;
      }
    }
  }
}
