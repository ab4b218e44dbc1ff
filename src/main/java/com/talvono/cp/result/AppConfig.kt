package com.talvono.cp.result

/**
 * Every field is nullable, so callers must handle an absent value.
 */
data class AppConfig(
    //官网
    val website: String?,
    //客服
    val contact: String?,
    //版权
    val copyright: String?,
    //app下载链接
    val appDownload: String?,
    //即时通讯通道
    val im: String?,
    val imp: String?,
    //聊天加密
    val imEncrypt: Boolean?
)
