/*
 * Converts app result objects and lists to JSON strings and back, using a single Gson instance.
 * Each value type has a matching pair of methods, one that serializes and one that parses. A null
 * input returns null in both directions. A TypeToken captures the full generic type, so list and
 * PageList elements are rebuilt as their declared classes and not as untyped maps.
 */
package com.talvono.cp.dao;

import com.talvono.cp.http.parser.PageList;
import com.talvono.cp.im.ReadMessageUser;
import com.talvono.cp.result.CommentAddResult;
import com.talvono.cp.result.PrivateRedPacketDetailResult;
import com.talvono.cp.result.Promotion;
import com.talvono.cp.result.UserInfo;
import com.talvono.cp.result.UserInfoResult;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import javax.annotation.Nullable;

public class Converters {

    /**
     * One Gson instance is shared by every conversion method.
     */
    private static Gson gson = new Gson();

    public static String fromUserInfoResult(UserInfoResult result) {
        if (result == null) {
            return null;
        }
        // For a non-generic class, the token resolves to the class itself. It is kept here so that
        // all the methods follow the same form.
        Type type = new TypeToken<UserInfoResult>() {
        }.getType();
        return gson.toJson(result, type);
    }

    public static UserInfoResult toUserInfoResult(String str) {
        if (str == null) {
            return null;
        }
        Type type = new TypeToken<UserInfoResult>() {
        }.getType();
        // Malformed JSON makes Gson throw JsonSyntaxException, and no catch is done here.
        return gson.fromJson(str, type);
    }

    public static String fromPageListCommentAddResult(PageList<CommentAddResult> commentAddResult) {
        if (commentAddResult == null) {
            return null;
        }
        // The full type PageList<CommentAddResult> is needed because, without it, erasure would
        // leave the page items as Gson's default maps.
        Type type = new TypeToken<PageList<CommentAddResult>>() {
        }.getType();
        return gson.toJson(commentAddResult, type);
    }

    public static PageList<CommentAddResult> toPageListCommentAddResult(String str) {
        if (str == null) {
            return null;
        }
        Type type = new TypeToken<PageList<CommentAddResult>>() {
        }.getType();
        return gson.fromJson(str, type);
    }

    public static String fromLikeUserInfo(List<UserInfo> likeUserInfos) {
        if (likeUserInfos == null) {
            return null;
        }
        // The TypeToken preserves List<UserInfo>. Parsing JSON like [{...},{...}] then yields a
        // list of two UserInfo objects.
        Type type = new TypeToken<List<UserInfo>>() {
        }.getType();
        return gson.toJson(likeUserInfos, type);
    }

    public static List<UserInfo> toLikeUserInfo(String str) {
        if (str == null) {
            return null;
        }
        // Must use the same element type as fromLikeUserInfo so that a stored string can be read
        // back.
        Type type = new TypeToken<List<UserInfo>>() {
        }.getType();
        return gson.fromJson(str, type);
    }

    @Nullable
    public static String fromRewardUserList(List<PrivateRedPacketDetailResult> list) {
        if (list == null) {
            return null;
        }
        // Serializes the list with its declared element type. An empty list becomes "[]", not
        // null.
        Type type = new TypeToken<List<PrivateRedPacketDetailResult>>() {
        }.getType();
        return gson.toJson(list, type);
    }

    @Nullable
    public static List<PrivateRedPacketDetailResult> toRewardUserList(String str) {
        if (str == null) {
            return null;
        }
        Type type = new TypeToken<List<PrivateRedPacketDetailResult>>() {
        }.getType();
        return gson.fromJson(str, type);
    }

    @Nullable
    public static String fromPromotion(Promotion promotion) {
        if (promotion == null) {
            return null;
        }
        Type type = new TypeToken<Promotion>() {
        }.getType();
        return gson.toJson(promotion, type);
    }

    @Nullable
    public static Promotion toPromotion(String str) {
        if (str == null) {
            return null;
        }
        // The token resolves to the Promotion class, so the JSON is parsed directly into a
        // Promotion.
        Type type = new TypeToken<Promotion>() {
        }.getType();
        return gson.fromJson(str, type);
    }

    @Nullable
    public static String fromReadMessageUserResult(List<ReadMessageUser> readMessageUser) {
        if (readMessageUser == null) {
            return null;
        }
        // An empty list becomes "[]" and parses back to an empty list. Only a null input gives
        // null.
        Type type = new TypeToken<List<ReadMessageUser>>() {
        }.getType();
        return gson.toJson(readMessageUser, type);
    }

    @Nullable
    public static List<ReadMessageUser> toReadMessageUserResult(String str) {
        if (str == null) {
            return null;
        }
        Type type = new TypeToken<List<ReadMessageUser>>() {
        }.getType();
        return gson.fromJson(str, type);
    }
}
