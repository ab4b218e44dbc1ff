/*
 * Turns touch events into push-to-talk voice recording inside an endless pointer loop. Press asks
 * for microphone permission and, once it is granted, records the press time and position in state
 * the caller owns. Dragging more than 30 dp upward marks the clip as cancelled. Release stops
 * MediaRecorderUtil and either discards the clip or reports its path and duration. The loop never
 * returns by itself and ends only when the pointer-input coroutine is cancelled.
 */
package com.talvono.cp.im.ui

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerEventType
import androidx.compose.ui.unit.dp
import com.talvono.cp.util.MediaRecorderUtil
import com.talvono.cp.util.PermissionInterceptor
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.hjq.toast.Toaster
import kotlin.jvm.internal.Ref

internal suspend fun AwaitPointerEventScope.handleVoiceGesture(
    context: Context,
    onLongPressed: (Boolean) -> Unit,
    downTime: Ref.LongRef,
    onVoiceFile: (String, Long) -> Unit,
    isLongPressed: MutableState<Boolean>,
    isCancelled: MutableState<Boolean>,
    initialPosition: MutableState<Offset>
) {
    while (true) {
        val event = awaitPointerEvent()
        for (change in event.changes) {
            // Consuming every change keeps other gesture handlers, such as scrolling parents, from
            // also reacting to this touch.
            change.consume()
        }
        when (event.type) {
            PointerEventType.Press -> {
                if (!isLongPressed.value) {
                    // The request runs asynchronously, so the isGranted check that follows passes
                    // only if permission was already held, and a press made before it is granted
                    // is skipped.
                    XXPermissions
                        .with(context)
                        .permission(Permission.RECORD_AUDIO)
                        .interceptor(PermissionInterceptor())
                        .request(ImPermissionCallback())
                    if (!XXPermissions.isGranted(context, Permission.RECORD_AUDIO)) continue
                    isCancelled.value = false
                    // 按下
                    onLongPressed.invoke(true)
                    isLongPressed.value = true
                    // Release uses this start time to measure the clip and to reject anything
                    // shorter than 1000 ms.
                    downTime.element = System.currentTimeMillis()
                    try {
                        // first() throws on an empty change list, and the catch then keeps the
                        // previous position.
                        initialPosition.value = event.changes.first().position
                    } catch (_: Exception) {

                    }
                }
            }

            PointerEventType.Move -> {
                try {
                    // Y grows downward, so a start y of 800 and a current y of 700 give 100 px
                    // upward, and the clip is cancelled if that exceeds 30 dp in pixels. Sliding
                    // back down clears the flag again.
                    isCancelled.value =
                        (initialPosition.value.y - event.changes.first().position.y) > 30.dp.toPx()
                } catch (_: Exception) {

                }
            }

            PointerEventType.Release -> {
                if (XXPermissions.isGranted(context, Permission.RECORD_AUDIO)) {
                    if (isLongPressed.value) {
                        if (System.currentTimeMillis() - downTime.element < 1000) {
                            // 录音时间太短，释放资源并取消录音
                            MediaRecorderUtil.stopRecorder(true)
                            Toaster.show("说话时间太短")
                        } else if (!isCancelled.value) {
                            // 录音完成
                            val file = MediaRecorderUtil.stopRecorder()
                            // The path falls back to an empty string when stopRecorder returns no
                            // file, and the duration runs up to the moment of release.
                            onVoiceFile.invoke(
                                file?.path ?: "",
                                System.currentTimeMillis() - downTime.element
                            )
                        } else {
                            // 取消录音
                            MediaRecorderUtil.stopRecorder(true)
                        }
                        // Both flags are reset so the next press starts uncancelled and the caller
                        // leaves recording mode.
                        isCancelled.value = false
                        // 抬起
                        onLongPressed.invoke(false)
                        isLongPressed.value = false
                    }
                }
            }

            else -> {
                // nothing to do
            }
        }
    }
}
