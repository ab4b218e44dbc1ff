package com.talvono.cp.http

/**
 * As a Kotlin object, Api has one instance, created on first access. The const val members are
 * compile-time constants that are copied into the code using them, so a changed path takes effect
 * only after every caller is rebuilt.
 */
object Api {

    var BASE_URL = "https://api.app.example"

    /*邮箱登录通过密码*/
    const val LOGIN_BY_EMAIL_PASSWORD = "/user/login/email/login/password"

    /*发送邮箱验证码*/
    const val SEND_VERIFY_CODE_EMAIL = "/user/login/email/code/send"

    /*邮箱登录通过验证码*/
    const val EMAIL_LOGIN_BY_CODE = "/user/login/email/login/code"

    /*邮箱注册*/
    const val REGISTER_EMAIL = "/user/login/email/register/complete"

    /*重置密码通过邮箱*/
    const val UPDATE_PASSWORD_BY_EMAIL = "/user/login/email/update/password"

    /*手机发送验证码*/
    const val SEND_VERIFY_CODE = "/user/login/p1/register"

    /*手机注册*/
    const val PHONE_REGISTER = "/user/login/p1/register/complete"

    /*重置密码通过旧密码*/
    const val UPDATE_PASSWORD2 = "/user/login/p1/updatePasswordUseOld"
    
    /*发送群红包*/
    const val IM_GROUP_REDPACKET_SEND = "/im/group/redPacket/send"
    
    /*获取发红包费用*/
    const val IM_RED_PACKET_FEE_GROUP = "/im/group/redPacket/fee"
    /**
     * The one-to-one fee sits in the /im/user/flower family, as do RANDOM_MONEY,
     * IM_USER_FLOWER_SEND and IM_PRIVATE_RED_PACKET_RETURN. The group fee above uses
     * /im/group/redPacket instead.
     */
    const val IM_RED_PACKET_FEE_USER = "/im/user/flower/fee"
    
    /*关注*/
    const val SUBSCRIBED_ACCOUNT_FOLLOW_ADD = "/subscribed/account/follow/add"
    
    /*取消关注*/
    const val SUBSCRIBED_ACCOUNT_FOLLOW_CANCEL = "/subscribed/account/follow/cancel"
    
    /*分享好友*/
    const val IM_USER_FRIEND_SHARE = "/im/user/friend/share"
    
    // 订单数量统计
    const val SUBSCRIBED_ACCOUNT_GOODS_ORDER_MY_STATISTICS =
        "/subscribed/account/goods/order/my/statistics"
    
    /**
     * WITHDRAW_SUPPORT2 on the next line does not extend this path. It points at
     * /wallet/bind/account/list, the listing side of ADD_ZFB_ACCOUNT's /wallet/bind/account/add.
     */
    const val WITHDRAW_SUPPORT = "/wallet/withdraw/support"
    const val WITHDRAW_SUPPORT2 = "/wallet/bind/account/list"
    const val RANDOM_MONEY = "/im/user/flower/random"
    /**
     * Uses the phone segment, not the p1 segment used by PHONE_REGISTER and SEND_VERIFY_CODE. It
     * holds the same string as REGISTER_PHONE, and each copy must be edited on its own.
     */
    const val NEW_PHONE_REGISTER = "/user/login/phone/register/complete"
    
    // 邮箱注册
    const val NEW_EMAIL_REGISTER = "/user/login/email/register/complete"
    /**
     * Account registration uses the qa segment, which it shares with CHECK_REGISTER_ACCOUNT,
     * ACCOUNT_LOGIN, CHECK_SECURITY, UPDATE_PASSWORD_BY_ACCOUNT and LOGOUT_ACCOUNT.
     */
    const val NEW_ACCOUNT_REGISTER = "/user/login/qa/register/complete"  // 账号注册
    /**
     * Withdrawal paths follow the pattern /wallet/withdraw/apply/<channel>/<method>; here the
     * channel is pylo and the method is usdt. APPLY_WITHDRAW is the bare prefix, and ANT_USDT and
     * GREAT_WALLET extend it in the same way.
     */
    const val PYLO_USDT = "/wallet/withdraw/apply/pylo/usdt"   // 提现usdt
    const val PYLO_BANKCARD = "/wallet/withdraw/apply/pylo/bankCard"   // 提现银行卡
    const val FOUR_GREAT_APPLY = "/wallet/withdraw/apply/great/alipay"   // 四方提现支付宝
    const val FOUR_I20_APPLY = "/wallet/withdraw/apply/i20/alipay"   // 四方提现i20
    const val FOUR_GREAT_TY_APPLY = "/wallet/withdraw/apply/great/ty"   // 四方提现支付宝和银行卡
    /**
     * The channel segment here is payNow, not great, so the channel word in a constant's name can
     * differ from the one in its path.
     */
    const val FOUR_GREAT_PAY_NOW_APPLY = "/wallet/withdraw/apply/payNow/usdt"   // 四方提现usdt
    const val FOUR_WPC_APPLY = "/wallet/withdraw/apply/wePay/wpc"   // 四方提现wpc
    const val GET_SECURITY_QUESTION = "/user/login/qa/question"   // 安全问题
    /**
     * Version segments vary within the login family: v2 here, v3 for UPDATE_PASSWORD and
     * SECURITY_QUESTION_LIST, and none elsewhere. The version is part of this string alone.
     */
    const val RANDOM_USERNAME = "/user/login/v2/randomUsername"   // 随机用户名
    const val CHECK_REGISTER_ACCOUNT = "/user/login/qa/register/check"   // 账号注册前置检测
    /**
     * This is /user/info/get. USER_INFO further down is the distinct /user/info/info, even though
     * both carry the same description.
     */
    const val USER_INFO_GET = "/user/info/get"   // 获取用户信息
    const val REFRESH_IM_TOKEN = "/user/info/refreshImToken"   // 刷新IM token
    /**
     * This differs from SET_PAY_PASSWORD only in the last segment, checkPayPassword versus
     * setPayPassword, both directly under /wallet.
     */
    const val CHECK_PAY_PASSWORD = "/wallet/checkPayPassword"   // 验证支付密码
    const val IM_USER_FLOWER_SEND = "/im/user/flower/send"   //发送私聊红包
    const val IM_GROUP_CREATE = "/im/group/create"   //创建群
    const val IM_GROUP_GET = "/im/group/get"   //获取群信息
    const val IM_GROUP_LIST_MY = "/im/group/list/my"   //我的群列表
    const val IM_GROUP_LIST_SUBSCRIBED_ACCOUNT = "/im/group/list/subscribedAccount"   //公众号群列表
    const val IM_GROUP_USER_GET = "/im/group/user/get"   //获取我在群里的信息
    const val IM_GROUP_QUIT = "/im/group/quit"   //退出群
    const val IM_GROUP_REMOVE = "/im/group/remove"   //解散群
    const val IM_GROUP_TRANSFER = "/im/group/transfer"   //群转帐
    const val IM_GROUP_UPDATE = "/im/group/update"   //修改群信息
    const val IM_GROUP_UPLOAD_HEAD = "/im/group/uploadHead"   //上传头像
    const val IM_GROUP_USER_LIST = "/im/group/user/list"   //获取群用户列表
    const val IM_GROUP_USER_BLACK_ADD = "/im/group/user/black/add"   //拉黑群成员
    const val IM_GROUP_USER_BLACK_LIST = "/im/group/user/black/list"   //拉黑群成员列表
    const val IM_GROUP_USER_BLACK_REMOVE = "/im/group/user/black/remove"   // 移除黑名单
    const val IM_GROUP_USER_KILL = "/im/group/user/kill"   // 踢人
    const val IM_GROUP_USER_MANAGE_ADD = "/im/group/user/manage/add"   // 设置管理员
    const val IM_GROUP_USER_MANAGE_CANCEL = "/im/group/user/manage/cancel"   // 取消设置管理员
    /**
     * Per-member mute paths live under /im/group/user/banned. IM_GROUP_ENABLE_BANNED and
     * IM_GROUP_DISABLE_BANNED act on the group path itself. IM_GROUP_DISABLE_BANNED2 and
     * IM_GROUP_ENABLE_BANNED2 further down hold these same per-member strings, not the group-wide
     * ones.
     */
    const val IM_GROUP_USER_BANNED_DISABLE = "/im/group/user/banned/disable"  // 解除用户禁言
    const val IM_GROUP_USER_BANNED_ENABLE = "/im/group/user/banned/enable"    // 用户禁言
    const val IM_GROUP_ENABLE_BANNED = "/im/group/enableBanned"    // 开启禁言
    const val IM_GROUP_DISABLE_BANNED = "/im/group/disableBanned"    // 取消禁言
    const val IM_GROUP_USER_ROB_ENABLE = "/im/group/user/rob/enable"    // 用户开启抢红包
    const val IM_GROUP_USER_ROB_DISABLE = "/im/group/user/rob/disable"    // 用户关闭抢红包
    const val IM_GROUP_QR_GET = "/im/group/qr/get"    // 获取群二维码
    /**
     * Join handling is split by who acts: manage/agree and manage/reject for administrators,
     * user/agree and user/reject for the invited user. GROUP_JOIN_APPLY_QR adds a QR-based apply
     * path.
     */
    const val IM_GROUP_JOIN_INVITE = "/im/group/join/invite"  // 邀请加入
    const val IM_GROUP_JOIN_MANAGE_AGREE = "/im/group/join/manage/agree"   // 管理员同意进群
    const val IM_GROUP_JOIN_MANAGE_REJECT = "/im/group/join/manage/reject"   //  管理员拒绝加群
    const val IM_GROUP_JOIN_USER_AGREE = "/im/group/join/user/agree"   // 用户同意加群
    const val IM_GROUP_JOIN_USER_REJECT = "/im/group/join/user/reject"   // 用户拒绝加群
    const val IM_USER_FRIEND_REMOVE = "/im/user/friend/remove"   //  删除好友
    const val IM_USER_FRIEND_LIST = "/im/user/friend/list" //   获取好友列表
    /**
     * Both this uploadBgImg path and UPDATE_BG_IMG's updateBgImg exist under /user/info, so
     * uploading and updating the background go to different endpoints.
     */
    const val UPLOAD_BG_IMG = "/user/info/uploadBgImg"   //    上传朋友圈背景
    const val UPDATE_USER_NO = "/user/info/updateNo"   //    修改用户号
    const val UPDATE_GROUP_NICKNAME = "/im/group/user/updateNickname"   //   修改群昵称
    const val UPDATE_SEX = "/user/info/updateSex"   //   修改性别
    const val UPDATE_SIGNATURE = "/user/info/updateSignature"   //   修改个性签名
    const val UPDATE_USERNAME = "/user/info/updateUsername"   //   修改用户名
    const val UPDATE_BIRTHDAY = "/user/info/updateBirthday"   //   修改生日
    const val COMMENT_ADD = "/circle/comment/add"   //  添加评论
    const val LIKE_CIRCLE = "/circle/like/like"   //  点赞
    const val CANCEL_LIKE_CIRCLE = "/circle/like/unlike"   //  取消点赞
    const val UPDATE_BG_IMG = "/user/info/updateBgImg"   //  修改背景图
    /**
     * Despite the UPDATE name, the path ends in uploadHead, the same final segment that
     * IM_GROUP_UPLOAD_HEAD uses under /im/group.
     */
    const val UPDATE_HEAD = "/user/info/uploadHead"   //  修改头像
    const val IM_USER_FRIEND_UPDATE_REMARK = "/im/user/friend/updateRemark"   //  修改好友备注
    const val CIRCLE_REWARD_SEND = "/circle/reward/send"   //  打赏
    const val MY_CIRCLE_LIST = "/circle/list/my"   //  获取我的朋友圈列表
    const val REMOVE_CIRCLE = "/circle/removeCircle"   //  删除朋友圈
    const val SEND_CIRCLE = "/circle/sendCircle"   //  发送朋友圈
    const val UPLOAD_CIRCLE_IMG = "/circle/uploadCircleImg"   //  上传动态图片
    const val COMMENT_REMOVE = "/circle/comment/remove"   //  动态删除评论
    /**
     * Part of the friend-request family /im/user/friend/apply/add. The FRIEND_APPLY_ADD_WITH_*
     * constants below add search, group, qr, card and circle variants.
     */
    const val ADD_OLD_FRIEND = "/im/user/friend/apply/add/oldFriend"   //  添加旧朋友
    /**
     * User blocking lives under /user/black. Group member blocking (/im/group/user/black) and
     * circle blocking (/circle/black) are separate families with their own list paths.
     */
    const val USER_BLACK_LIST = "/user/black/list"   //  黑名单列表
    const val USER_BLACK_REMOVE = "/user/black/remove"   //  移除黑名单用户
    const val USER_BLACK_ADD = "/user/black/add"   //  拉黑用户
    const val USER_CIRCLE_LIST = "/circle/list/user"   //  根据用户id获取朋友圈  
    const val CIRCLE_BLACK_LIST = "/circle/black/list"   //  朋友圈黑名单列表
    const val SET_BLACK_CIRCLE = "/circle/black/set"   //  设置黑名单对该用户
    /**
     * The path is /circle/list/follow. MY_CIRCLE_LIST and USER_CIRCLE_LIST use the my and user
     * endings of the same prefix.
     */
    const val CIRCLE_LIST = "/circle/list/follow"   //  获取关注用户朋友圈
    const val UPDATE_CIRCLE_SHOWTIME = "/user/info/updateCircleShowTime"   //  修改朋友圈展示时间
    const val UPDATE_CIRCLE_SEE_TYPE = "/circle/updateCircleSeeType"   //  修改朋友圈可见类型
    const val FACE_AUTH_FACE_DESCRIBE = "/user/face/auth/face/describe"   //  人脸识别描述
    const val FACE_AND_REAL_NAME = "/user/face/auth/realnameAndFace"   //  人脸识别和实名认证
    const val IM_RTC_TOKEN = "/im/rtc/getToken"   // 获取音视频token
    const val IM_RTC_GROUP_CALL_STATE = "/im/rtc/get/group"   // 获取群音视频状态
    const val NOTICE_PREVIEW = "/user/notice/preview/circle"   // 朋友圈通知预览 
    /**
     * The path is the general /im/message/share, not a dice-specific one.
     */
    const val IM_SEND_DICE = "/im/message/share"   // 发送骰子和分享文章
    /**
     * Account cancellation paths take the login method as their last segment: qa, phone or email.
     * USER_CANCEL_APPLY uses apply3, and CANCEL_LOGOUT uses /user/cancel/withdraw.
     */
    const val LOGOUT_ACCOUNT = "/user/cancel/apply/qa"   // 账号注销
    const val LOGOUT_PHONE = "/user/cancel/apply/phone"   // 手机注销
    const val LOGOUT_EMAIL = "/user/cancel/apply/email"   // 邮箱注销
    /**
     * This constant and SEND_VERIFY_CODE_BY_PHONE on the next line hold the identical string.
     * Likewise, SEND_VERIFY_CODE_BY_EMAIL matches SEND_VERIFY_CODE_EMAIL near the top.
     */
    const val SEND_VERIFY_CODE_PHONE = "/user/login/phone/code/send"   // 手机发送验证码
    const val SEND_VERIFY_CODE_BY_PHONE = "/user/login/phone/code/send"   // 手机发送验证码
    const val SEND_VERIFY_CODE_BY_EMAIL = "/user/login/email/code/send"   // 邮箱发送验证码
    /**
     * The same two strings appear again as PHONE_LOGIN_BY_CODE and PHONE_LOGIN_BY_PASSWORD, so any
     * change has to be made to both names.
     */
    const val PHONE_LOGIN_CODE = "/user/login/phone/login/code"   // 手机登录验证码
    const val PHONE_LOGIN_PASSWORD = "/user/login/phone/login/password"   // 手机登录密码
    /**
     * Despite the send-code description, these paths end in register/check, parallel to
     * CHECK_REGISTER_ACCOUNT under qa.
     */
    const val REGISTER_SEND_CODE_PHONE = "/user/login/phone/register/check"   // 手机注册发送验证码
    const val REGISTER_SEND_CODE_EMAIL = "/user/login/email/register/check"   // 邮箱注册发送验证码
    const val REGISTER_PHONE = "/user/login/phone/register/complete"   // 手机注册
    const val USER_INFO = "/user/info/info"   // 获取用户信息
    const val SET_PAY_PASSWORD = "/wallet/setPayPassword"   // 设置支付密码
    const val PHONE_LOGIN_BY_PASSWORD = "/user/login/phone/login/password"   // 手机登录通过密码
    const val PHONE_LOGIN_BY_CODE = "/user/login/phone/login/code"   // 手机登录通过验证码
    const val UPDATE_PASSWORD_BY_PHONE = "/user/login/phone/update/password"   // 重置密码
    const val USER_NOTICE_LIST = "/user/notice/list"   // 通知列表
    const val DELETE_ALL_NOTICE = "/user/notice/delete/all"   // 清空通知
    /**
     * Notice detail is read from /pf/notice, while listing, clearing and read-all stay under
     * /user/notice.
     */
    const val NOTICE_DETAIL = "/pf/notice/get"   // 通知详情
    const val ALL_READ = "/user/notice/read/all"   // 全部已读
    const val UPDATE_ADD_ME = "/user/info/updateAddMe"   // 更新加好友方式
    const val SEND_STATISTICS = "/wallet/bill/redPacket/send/statistics"   // 发送红包统计
    const val SEND_LIST = "/wallet/bill/redPacket/send/list"   // 发送红包列表
    const val IM_GROUP_RED_PACKET_RETURN = "/im/group/redPacket/return"   //退回红包
    const val IM_PRIVATE_RED_PACKET_RETURN = "/im/user/flower/return"   //退回红包
    /**
     * GET_RECHARGE_LIST further down holds this identical string.
     */
    const val WALLET_RECHARGE_LIST = "/wallet/recharge/list"   //充值历史
    const val CONV_RED_PACKET_LIST = "/im/conv/red/packet/list"   //红包皮肤列表
    const val IM_CONV_RED_PACKET_USE = "/im/conv/red/packet/use"   //使用红包皮肤
    const val PF_COMMON_MOVIE_STATION = "/pf/common/movieStation"   //影视站
    const val PF_GET_CONFIG = "/pf/common/config"   //获取配置
    /**
     * The last segment is written with a hyphen, get-version, unlike the camelCase endings of most
     * other paths.
     */
    const val PF_GET_VERSION = "/pf/common/get-version"   //获取版本
    const val PF_LEAVE_List = "/pf/leave/getAdviceType"   //反馈类型列表
    const val PF_LEAVE_ADD = "/pf/leave/add"   //意见反馈
    const val PF_LEAVE_UPLOADLEAVEIMG = "/pf/leave/uploadLeaveImg"   //反馈文件上传
    const val CHECK_PHONE_CODE = "/user/login/phone/code/check"   //校验手机验证码
    const val CHECK_EMAIL_CODE = "/user/login/email/code/check"   //校验邮箱验证码
    const val GET_AREA_CODE_LIST = "/user/login/p1/areaCode"   //区号列表
    const val UPDATE_PASSWORD_BY_ACCOUNT = "/user/login/qa/update/password"   //账号重置密码
    const val IM_GROUP_HELPER_LIST = "/im/group/helper/list"   //查看管理员权限
    const val IM_GROUP_HELPER_CLEAR = "/im/group/helper/clear"   //清理管理员权限
    const val IM_LOTTERY_START = "/im/lottery/start"   //发起抽奖
    const val IM_LOTTERY_GET = "/im/lottery/get"   //获取抽奖结果
    /**
     * The three login verify paths are the password-login paths with /verify appended, for email,
     * qa and phone.
     */
    const val EMAIL_LOGIN_VERIFY2 = "/user/login/email/login/password/verify"   //校验图形验证码
    const val ACCOUNT_LOGIN = "/user/login/qa/login/password"   //账号密码登录
    const val ACCOUNT_LOGIN_VERIFY = "/user/login/qa/login/password/verify"   //校验图形验证码
    const val PHONE_LOGIN_VERIFY2 = "/user/login/phone/login/password/verify"   //校验图形验证码
    const val CHECK_SECURITY = "/user/login/qa/check"   //密保校验
    /**
     * Unlike UPDATE_PASSWORD_BY_PHONE, UPDATE_PASSWORD_BY_EMAIL and UPDATE_PASSWORD_BY_ACCOUNT,
     * which carry the login method, this one sits under v3 with no method segment.
     */
    const val UPDATE_PASSWORD = "/user/login/v3/updatePassword"   //设置密码
    const val SECURITY_QUESTION_LIST = "/user/login/v3/securityQuestion/list"   //密保列表
    const val ADD_EMOTICON_FILE = "/im/user/emoticon/add/file"   //添加表情
    const val ADD_EMOTICON_URL = "/im/user/emoticon/add/url"   //通过链接添加表情
    const val GET_EMOTICON_LIST = "/im/user/emoticon/list"   //表情列表
    const val SEND_EMOTICON = "/im/user/emoticon/send"   //发送表情
    /**
     * Removes an emoticon, sharing the /im/user/emoticon prefix with the add, list and send paths
     * above.
     */
    const val REMOVE_LIST = "/im/user/emoticon/remove"   //删除表情
    /**
     * Personal QR scanning uses /user/qr, while group QR scanning and fetching use /im/group/qr.
     */
    const val SCAN_QR_CODE = "/user/qr/scan"   //扫码
    const val SCAN_QR_CODE_GROUP = "/im/group/qr/scan"   //群扫码
    const val GET_USER_QR_CODE = "/user/qr/get"   //获取二维码
    /**
     * Red packet bill reports pair statistics with list: rob here and ROB_LIST below, send in
     * SEND_STATISTICS and SEND_LIST.
     */
    const val ROB_STATISTICS = "/wallet/bill/redPacket/rob/statistics"   //红包领取统计
    const val WALLET_BILL_GET = "/wallet/bill/get"   //流水记录
    const val WALLET_BILL_STATISTICS = "/wallet/bill/statistics"   //账单统计
    const val GET_GROUP_NOTICE = "/im/group/notice/get"   //获取群公告
    const val QUERY_SUPPORT_PAY_WAY = "/order/pay/support"   //支持的支付方式
    const val IM_GROUP_RED_PACKET_GET = "/im/group/redPacket/get"   //获取群红包
    const val MUTUAL_GROUP = "/im/group/list/mutual"   //互相的群
    const val ARTICLE_LIST = "/subscribed/account/article/list/user"   //文章列表
    const val SUBSCRIBED_ACCOUNT_ARTICLE_LIST_RECOMMEND =
        "/subscribed/account/article/list/recommend"   //推荐文章列表
    const val GET_SUBSCRIBED_ACCOUNT_ARTICLE = "/subscribed/account/article/get"   //文章详情
    const val PF_ARTICLE_GET = "/pf/article/get"   //文章详情
    const val SUBSCRIBED_ACCOUNT_ARTICLE_COMMENT_ADD =
        "/subscribed/account/article/comment/add"   //文章评论
    const val SUBSCRIBED_ACCOUNT_ARTICLE_LIKE_LIKE =
        "/subscribed/account/article/like/like"   //文章点赞
    const val SUBSCRIBED_ACCOUNT_ARTICLE_LIKE_UNLIKE =
        "/subscribed/account/article/like/unlike"   //文章取消点赞
    const val GET_RECHARGE_LIST = "/wallet/recharge/list"   //充值记录
    const val ORDER_LIST = "/order/list"   //订单列表
    const val WALLET_BILL_DETAIL_LIST = "/wallet/bill/list"   //账单明细列表
    /**
     * USER_INFO_NO_BEAUTIFUL_LIST further down holds this identical string.
     */
    const val BEAUTY_NO_LIST = "/user/info/no/beautiful/list"   //靓号列表
    const val BUY_BEAUTY_NO = "/user/info/no/beautiful/buy"   //购买靓号
    const val USER_INFO_SEARCH = "/user/info/search"   //搜索用户
    /**
     * Bank card paths sit under /wallet/bankCard/four. The bind path ends in bind2.
     */
    const val FOUR_BANK_CARD_LIST = "/wallet/bankCard/four/list"   //四方银行卡列表
    const val FOUR_WALLET_BANK_CARD_FOUR_DELETE = "/wallet/bankCard/four/delete"   //四方银行卡解绑
    const val FOUR_CITY_LIST = "/wallet/bankCard/four/city/list"   //城市列表
    const val FOUR_WALLET_BANK_CARD_FOUR_BIND2 = "/wallet/bankCard/four/bind2"   //四方银行卡绑定
    const val FOUR_WALLET_BANKCARD_SUPPORT_LIST = "/wallet/bankCard/four/support/list"   //四方银行卡支持的列表
    const val ADD_ZFB_ACCOUNT = "/wallet/bind/account/add"   //绑定支付宝
    const val GET_CIRCLE_DETAILS = "/circle/get"   //获取朋友圈详情
    /**
     * The path ends in update/qa and resets the security answers through the qa family.
     */
    const val RESET_LEVEL2_PASSWORD = "/user/login/qa/update/qa"   //重置密保
    const val IM_USER_VIP_PRICE_LIST = "/im/user/vip/price/list"   //VIP价格列表
    const val USER_CANCEL_APPLY = "/user/cancel/apply3"   //注销
    const val SUBSCRIBED_ACCOUNT_LIST_UPDATE =
        "/subscribed/account/list/update"   //我的公众号列表
    const val CANCEL_LOGOUT = "/user/cancel/withdraw"   //撤销注销
    const val SUBSCRIBED_ACCOUNT_APPLY_INFO =
        "/subscribed/account/apply/info"   //我的公众号申请详情
    const val SUBSCRIBED_ACCOUNT_APPLY_ADD =
        "/subscribed/account/apply/add"   //公众号申请
    /**
     * Two paths share this description: /wallet/updatePayPassword/old here and the bare
     * /wallet/updatePayPassword in the ...2 constant. The phone, email and qa resets append their
     * method segment to the same base.
     */
    const val MODIFY_PAY_PASSWORD_BY_OLD_PASSWORD =
        "/wallet/updatePayPassword/old"   //修改支付密码旧密码
    const val MODIFY_PAY_PASSWORD_BY_OLD_PASSWORD2 =
        "/wallet/updatePayPassword"   //修改支付密码旧密码
    const val MODIFY_PAY_PASSWORD_BY_SECOND_PASSWORD =
        "/wallet/updatePayPassword4"   //通过二级密码修改支付密码
    const val SET_PAY_PASSWORD_PHONE =
        "/wallet/updatePayPassword/phone"   //手机重置支付密码
    const val SET_PAY_PASSWORD_EMAIL =
        "/wallet/updatePayPassword/email"   //邮箱重置支付密码
    const val SET_PAY_PASSWORD_ACCOUNT =
        "/wallet/updatePayPassword/qa"   //重置支付密码
    const val SUBSCRIBED_ACCOUNT_ARTICLE_REMOVE =
        "/subscribed/account/article/remove"   //删除文章
    const val WALLET_GET = "/wallet/get"   //获取钱包
    /**
     * Group red packets use check and rob under /im/group/redPacket. One-to-one packets use info
     * and rob under /im/user/flower.
     */
    const val IM_GROUP_RED_PACKET_CHECK = "/im/group/redPacket/check"   // 检查群红包
    const val IM_GROUP_RED_PACKET_ROB = "/im/group/redPacket/rob"   //抢群红包
    const val IM_USER_FLOWER_INFO = "/im/user/flower/info"   //检查单人红包
    const val IM_USER_FLOWER_ROB = "/im/user/flower/rob"   //抢单人红包
    /**
     * Chat decorations come in use/list pairs under /im/conv: headFrame, bg and bubble.
     * CONV_RED_PACKET_LIST and IM_CONV_RED_PACKET_USE follow the same shape for red packet skins.
     */
    const val IM_CONV_HEAD_FRAME_USE = "/im/conv/headFrame/use"   //使用头像框
    const val IM_CONV_HEAD_FRAME_LIST = "/im/conv/headFrame/list"   //头像框列表
    const val IM_CONV_BG_USE = "/im/conv/bg/use"   //使用聊天背景
    const val IM_CONV_BG_LIST = "/im/conv/bg/list"   //聊天背景列表
    const val IM_CONV_BUBBLE_USE = "/im/conv/bubble/use"   //使用聊天气泡
    const val IM_CONV_BUBBLE_LIST = "/im/conv/bubble/list"   //聊天气泡列表
    const val CONTACT_INTO = "/contact/into"
    const val SUBSCRIBED_ACCOUNT_GET = "/subscribed/account/get"   //公众号详情
    /**
     * A merchant's own goods are under /subscribed/account/goods/my. The update constant's name
     * contains GET, but its path ends in update.
     */
    const val SUBSCRIBED_ACCOUNT_GOODS_MY_UP =
        "/subscribed/account/goods/my/up"   //上架商品
    const val SUBSCRIBED_ACCOUNT_GOODS_MY_DOWN =
        "/subscribed/account/goods/my/down"   //下架商品
    const val SUBSCRIBED_ACCOUNT_GOODS_MY_ADD =
        "/subscribed/account/goods/my/add"   //上传商品
    const val SUBSCRIBED_ACCOUNT_GOODS_MY_GET_UPDATE =
        "/subscribed/account/goods/my/update"   //更新商品详情
    const val SUBSCRIBED_ACCOUNT_GOODS_MY_LIST =
        "/subscribed/account/goods/my/list"   //商品列表
    const val SUBSCRIBED_ACCOUNT_GOODS_MY_UPLOAD_IMG =
        "/subscribed/account/goods/my/uploadImg"   //商品上传图片
    const val SUBSCRIBED_ACCOUNT_GOODS_ORDER_MY_POST_UPLOAD_IMG =
        "/subscribed/account/goods/order/my/post/uploadImg"   //订单物流上传图片
    /**
     * Article promotion prices are here. Circle promotion prices use PROMOTION_PRICE_LIST under
     * /circle, and each has its own order path under /order.
     */
    const val SUBSCRIBED_ACCOUNT_ARTICLE_PROMOTION_PRICE_LIST =
        "/subscribed/account/article/promotion/price/list"   //文章推广价格列表
    const val ORDER_ADD_SUBSCRIBED_ACCOUNT_ARTICLE_PROMOTION =
        "/order/addSubscribedAccountArticlePromotion"   //公众号文章推广下单
    const val SUBSCRIBED_ACCOUNT_SEARCH = "/subscribed/account/search"
    const val SUBSCRIBED_ACCOUNT_LIST_RECOMMEND = "/subscribed/account/list/recommend"
    const val SUBSCRIBED_ACCOUNT_ARTICLE_SEND = "/subscribed/account/article/send"
    const val SUBSCRIBED_ACCOUNT_ARTICLE_UPLOAD = "/subscribed/account/article/upload"
    
    // 删除文章评论
    const val SUBSCRIBED_ACCOUNT_ARTICLE_COMMENT_REMOVE =
        "/subscribed/account/article/comment/remove"
    /**
     * Shopping conversations have get and into endings. CONTACT_INTO above uses into under
     * /contact.
     */
    const val SUBSCRIBED_ACCOUNT_SHOPPING_CONV_GET =
        "/subscribed/account/shopping/conv/get"
    const val SUBSCRIBED_ACCOUNT_SHOPPING_CONV_INTO =
        "/subscribed/account/shopping/conv/into"
    /**
     * Payout methods follow add, upload, list, update, send and remove under one prefix. Send is
     * the payment itself.
     */
    const val SUBSCRIBED_ACCOUNT_PAYOUT_METHOD_ADD = "/subscribed/account/payoutMethod/add"   // 收款方式添加
    const val SUBSCRIBED_ACCOUNT_PAYOUT_METHOD_UPLOAD = "/subscribed/account/payoutMethod/upload"   // 收款方式添加上传
    const val SUBSCRIBED_ACCOUNT_PAYOUT_METHOD_LIST = "/subscribed/account/payoutMethod/list"   // 收款方式列表
    const val SUBSCRIBED_ACCOUNT_PAYOUT_METHOD_UPDATE = "/subscribed/account/payoutMethod/update"   // 收款方式更新
    const val SUBSCRIBED_ACCOUNT_PAYOUT_METHOD_SEND = "/subscribed/account/payoutMethod/send"   // 付款
    const val SUBSCRIBED_ACCOUNT_PAYOUT_METHOD_REMOVE = "/subscribed/account/payoutMethod/remove"   // 收款方式删除
    /**
     * Order creation paths are /order/add plus the item kind, with no slash between: Vip,
     * SubscribedAccountGoods, CirclePromotion, SubscribedAccountArticlePromotion and, for
     * PAY_ORDER, RechargeMoney.
     */
    const val ORDER_ADD_VIP = "/order/addVip"
    const val ORDER_ADD_SUBSCRIBED_ACCOUNT_GOODS = "/order/addSubscribedAccountGoods"
    const val ORDER_ADD_CIRCLE_PROMOTION = "/order/addCirclePromotion"
    const val USER_INFO_NO_BEAUTIFUL_LIST = "/user/info/no/beautiful/list"
    const val PROMOTION_PRICE_LIST = "/circle/promotion/price/list"
    const val GREAT_WALLET = "/wallet/withdraw/apply/great/wallet"
    /**
     * Paying an order through a channel uses /order/pay/four/<channel>. The withdrawal paths use
     * /wallet/withdraw/apply/<channel> instead.
     */
    const val FOUR_I20_PAY = "/order/pay/four/i20"
    const val FOUR_TY_PAY = "/order/pay/four/ty"
    const val FOUR_GREAT_PAY = "/order/pay/four/great"
    const val FRIEND_APPLY_LIST = "/im/user/friend/apply/list"
    /**
     * Each privacy toggle is its own /user/info/update* path rather than a field in one shared
     * update.
     */
    const val USER_INFO_UPDATE_ALLOW_CALL_ME = "/user/info/updateAllowCallMe"
    const val USER_INFO_UPDATE_MSG_READ_NOTICE = "/user/info/updateMsgReadNotice"
    const val USER_INFO_UPDATE_SCREEN_SHOT_NOTICE = "/user/info/updateScreenshotNotice"
    /**
     * Clear and process repeat the apply segment as apply/apply. The add paths below use a single
     * apply.
     */
    const val FRIEND_APPLY_CLEAR = "/im/user/friend/apply/apply/clear"
    const val FRIEND_APPLY_PROCESS = "/im/user/friend/apply/apply/process"
    const val FRIEND_APPLY_ADD_WITH_SEARCH = "/im/user/friend/apply/add/search"
    const val FRIEND_APPLY_ADD_WITH_GROUP = "/im/user/friend/apply/add/group"
    const val FRIEND_APPLY_ADD_WITH_QR_CODE = "/im/user/friend/apply/add/qr"
    const val FRIEND_APPLY_ADD_WITH_FRIEND_CARD = "/im/user/friend/apply/add/card"
    const val FRIEND_APPLY_ADD_WITH_CIRCLE = "/im/user/friend/apply/add/circle"
    
    //  提现-计算到账金额
    const val WALLET_WITHDRAW_CALCPROCEMONEY = "/wallet/withdraw/calcProceMoney2"
    
    /**
     * After creation, orders use the /order prefix for get, paid, payment proof upload, pay money,
     * receipt and share.
     */
    const val ORDER_GET = "/order/get"
    const val ORDER_PAID = "/order/paid"
    const val ORDER_PAID_UPLOAD_IMG = "/order/paid/uploadImg"
    const val ORDER_PAY_MONEY = "/order/pay/money"
    const val ORDER_RECEIPT = "/order/receipt"
    const val ORDER_SHARE = "/order/share"
    const val PAY_ORDER = "/order/addRechargeMoney"
    const val GROUP_JOIN_APPLY_QR = "/im/group/join/apply/qr"
    /**
     * The names say GROUP, but these hold the per-member strings of IM_GROUP_USER_BANNED_DISABLE
     * and IM_GROUP_USER_BANNED_ENABLE.
     */
    const val IM_GROUP_DISABLE_BANNED2 = "/im/group/user/banned/disable"
    const val IM_GROUP_ENABLE_BANNED2 = "/im/group/user/banned/enable"
    const val ROB_LIST = "/wallet/bill/redPacket/rob/list"
    const val ANT_USDT = "/wallet/withdraw/apply/ant/usdt"
    const val APPLY_WITHDRAW = "/wallet/withdraw/apply"
    const val SUBSCRIBED_ACCOUNT_GOODS_SHARE = "/subscribed/account/goods/share"
    /**
     * A merchant's view of goods orders is /subscribed/account/goods/order/my, including the
     * confirm, post and statistics endings.
     */
    const val SUBSCRIBED_ACCOUNT_GOODS_ORDER_MY_PAID_CONFIRM =
        "/subscribed/account/goods/order/my/paid/confirm"   //确定收款
    const val SUBSCRIBED_ACCOUNT_GOODS_ORDER_MY_GET =
        "/subscribed/account/goods/order/my/get"   //订单详情
    const val SUBSCRIBED_ACCOUNT_GOODS_ORDER_MY_LIST =
        "/subscribed/account/goods/order/my/list"   //订单列表
    
    const val SUBSCRIBED_ACCOUNT_GOODS_ORDER_MY_SHARE =
        "/subscribed/account/goods/order/my/share"   //分享订单
    const val SUBSCRIBED_ACCOUNT_GOODS_ORDER_MY_POST =
        "/subscribed/account/goods/order/my/post"   //上传物流信息
    /**
     * Buyer-facing goods paths drop the my segment: get, list and list/recommend.
     */
    const val SUBSCRIBED_ACCOUNT_GOODS_GET =
        "/subscribed/account/goods/get"   //商品详情
    const val SUBSCRIBED_ACCOUNT_GOODS_LIST =
        "/subscribed/account/goods/list"   //商品列表
    const val SUBSCRIBED_ACCOUNT_GOODS_LIST_RECOMMEND =
        "/subscribed/account/goods/list/recommend"   //推荐商品列表
}
