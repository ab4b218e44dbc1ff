package com.talvono.cp.im.voice

/**
 * /im/rtc/getToken answer: the Agora token and the channel to join with it.
 */
data class RTCTokenBean(val token: String, val channelName: String)
