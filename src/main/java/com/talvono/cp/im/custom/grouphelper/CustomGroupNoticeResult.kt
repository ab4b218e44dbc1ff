/*
 * Wraps the GroupAssistantData found under the JSON data key, which may be null.
 */
package com.talvono.cp.im.custom.grouphelper

import com.talvono.cp.im.custom.GroupAssistantData
import com.google.gson.annotations.SerializedName

data class CustomGroupNoticeResult(@SerializedName("data") val data: GroupAssistantData?)
