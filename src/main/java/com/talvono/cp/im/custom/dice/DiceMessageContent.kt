/*
 * Renders a chat message carrying a dice roll as a GIF from the app's assets, chosen by the rolled
 * number. The message class decodes its JSON payload into a map. Its item view checks a dice table
 * to decide whether the message was seen before: an unseen message plays its GIF for about one
 * second and is recorded, while a seen one shows only the first frame. The private player
 * composable loads the asset and keeps the drawable, the first-frame bitmap and the loading and
 * error flags in Compose state, reloading whenever the asset path or the first-frame flag changes.
 * A long press snapshots the root view and opens the operation popup at the player's window
 * position through the view model.
 */
package com.talvono.cp.im.custom.dice

import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.core.view.drawToBitmap
import com.talvono.cp.MyApplication
import com.talvono.cp.dao.AppDatabase
import com.talvono.cp.dao.entity.DiceEntity
import com.talvono.cp.im.custom.BaseChatC2C
import com.talvono.cp.im.custom.CustomResponse
import com.talvono.cp.im.ui.BaseChatViewModel
import com.talvono.cp.im.ui.ChatC2CViewModel
import com.talvono.cp.im.ui.ChatGroupViewModel
import com.talvono.cp.im.ui.MessageOperationPopup
import com.talvono.cp.im.ui.bean.BaseMessageBean
import com.talvono.cp.util.MessageConvertUtil
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.tencent.imsdk.v2.V2TIMMessage
import java.nio.charset.StandardCharsets
import kotlinx.coroutines.delay
import android.graphics.Bitmap
import android.widget.ImageView
import androidx.compose.foundation.Image
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.painter.BitmapPainter
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInWindow
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.graphics.drawable.toBitmap
import com.talvono.cp.util.VibrationUtils
import java.io.IOException
import java.io.InputStream
import pl.droidsonroids.gif.AnimationListener
import pl.droidsonroids.gif.GifDrawable

/**
 * 骰子消息
 */
class DiceMessageContent : BaseMessageBean(), BaseChatC2C {

    companion object {
        const val BUSINESS_ID = "IM:Dice" // 自定义消息业务ID
    }
    /**
     * Holds the decoded payload. It stays null until decode runs, and diceNum then falls back to
     * 6.
     */
    var mValue: Map<String, Any>? = null

    override fun conversationDigest(): String {
        return "[骰子]"
    }

    /**
     * Falls back to 6 when the value is missing or not a number, so "dice$diceNum.gif" still
     * names an asset, e.g. "dice6.gif". Gson reads a JSON number as a Double (3 becomes 3.0).
     */
    internal val diceNum: Int
        get() = mValue?.get("diceNum")?.toString()?.toDoubleOrNull()?.toInt() ?: 6

    override fun decode(v2TIMMessage: V2TIMMessage) {
        // The element's bytes are read as UTF-8 text and passed to decryptCustomData. When that
        // returns null, the same bytes are parsed as they are, and a missing element gives an
        // empty string.
        val customData = v2TIMMessage.customElem?.data?.toString(StandardCharsets.UTF_8)
        val jsonString = decryptCustomData(customData) ?: String(v2TIMMessage.customElem?.data ?: ByteArray(0), Charsets.UTF_8)
        val gson = Gson()
        // TypeToken keeps the generic type at runtime so Gson builds CustomResponse with a map as
        // its data. Numbers inside that map come back as Double.
        val type = object : TypeToken<CustomResponse<Map<String, Any>>>() {}.type
        val customMessage: CustomResponse<Map<String, Any>> = gson.fromJson(jsonString, type)
        // Only the data field is kept, and each decode replaces the previous map.
        mValue = customMessage.data
    }

    override fun getItemView(
        isSelf: Boolean,
        userId: String,
        groupId: String,
        isRead: Boolean,
        chatBg: String?,
        viewModel: BaseChatViewModel
    ): @Composable () -> Unit {
        // Inside the returned lambda, this is the message itself, which both the player and the
        // popup receive.
        return {
            val view = LocalView.current
            // Starts true, so the first frame is shown until the database lookup below decides
            // otherwise.
            val showOnlyFirstFrame = remember { mutableStateOf(true) }
            if (msgId != null) {
                // Play the animation only the first time this message is shown, then freeze on the first frame
                LaunchedEffect(Unit) {
                    // The block runs only when msgId was non-null at composition; the empty-string
                    // fallback only satisfies the nullable type.
                    val entity = AppDatabase.getDatabase(MyApplication.instance).getDiceDao().getDice(msgId ?: "")
                    // For a new message the flag goes false, so the player reloads and starts the
                    // GIF. The id is then stored so later compositions find it, and after 1000 ms
                    // the flag returns to true, reloading the frozen first frame. A stored id
                    // returns early and keeps the frame.
                    showOnlyFirstFrame.value = entity != null
                    if (showOnlyFirstFrame.value) return@LaunchedEffect
                    AppDatabase.getDatabase(MyApplication.instance).getDiceDao().insertDice(DiceEntity(msgId ?: ""))
                    delay(1000)
                    showOnlyFirstFrame.value = true
                }
            }
            // The first-frame flag is a key of the player's load effect, so every change of it
            // reloads the asset from scratch.
            ControlledGifPlayer(
                this,
                "dice$diceNum.gif",
                0,
                showOnlyFirstFrame.value,
                Modifier.size(68.dp)
            ) {
                // The root view is captured before the popup opens and passed on as
                // fullScreenBitmap.
                val bitmap = view.drawToBitmap()
                // The popup is placed at the player's top-left window position, passed in as it,
                // not at the touch point.
                viewModel.setDialogWidget {
                    MessageOperationPopup(
                        offset = IntOffset(it.x.toInt(), it.y.toInt()),
                        isSelf = isSelf,
                        message = this,
                        isGroupChat = viewModel is ChatGroupViewModel,
                        onDelete = {
                            val viewModel = viewModel
                            if (viewModel is ChatGroupViewModel) {
                                // Group chats delete the message that findMessage resolves for
                                // this bean and do nothing if none is found. One-to-one chats
                                // delete the bean directly, and any other view model type ignores
                                // delete.
                                viewModel.findMessage(this)?.let { message ->
                                    viewModel.deleteMessage(message)
                                }
                            } else if (viewModel is ChatC2CViewModel) {
                                viewModel.deleteMessage(this)
                            }
                        },
                        onMultipleChoice = {
                            viewModel.setMultipleChoice(true)
                        },
                        onQuote = {
                            viewModel.setReferredMessage(MessageConvertUtil.buildReplyPreviewBean(this))
                        },
                        fullScreenBitmap = bitmap,
                        content = {
                            ControlledGifPlayer(
                                this,
                                "dice$diceNum.gif",
                                0,
                                showOnlyFirstFrame.value,
                                Modifier.size(68.dp)
                            ) {

                            }
                        },
                        onDismiss = {
                            viewModel.setDialogWidget(null)
                        }
                    )
                }
            }
        }
    }

    override fun isEmpty(): Boolean {
        // Returns false unconditionally, whether or not mValue has been decoded.
        return false
    }
}

/**
 * Shows an asset GIF either animated or frozen on its first frame, with placeholder views while
 * loading or on failure. It reports long presses with the component's window position.
 */
@Composable
private fun ControlledGifPlayer(
    bean: BaseMessageBean,
    assetPath: String,
    maxPlayCount: Int = 1,
    showOnlyFirstFrame: Boolean = false,
    modifier: Modifier = Modifier,
    onLongClick:  (position: Offset) -> Unit
) {
    val context = LocalContext.current
    // Holds the drawable from the latest load. Each reload and the final disposal recycle it.
    var gifDrawable by remember { mutableStateOf<GifDrawable?>(null) }
    var firstFrameBitmap by remember { mutableStateOf<Bitmap?>(null) }
    var playCount by remember { mutableStateOf(0) }
    var isLoading by remember { mutableStateOf(true) }
    var errorMessage by remember { mutableStateOf<String?>(null) }
    // Keyed on bean, so the stored position resets to zero when a different message reuses this
    // slot.
    var position by remember(bean) { mutableStateOf(Offset.Zero) }

    // 加载GIF并设置动画结束监听器
    LaunchedEffect(assetPath, showOnlyFirstFrame) {
        // Each run resets the state before loading, so the loading placeholder shows during every
        // reload.
        isLoading = true
        errorMessage = null

        // 清理之前的资源
        gifDrawable?.recycle()
        gifDrawable = null
        firstFrameBitmap = null

        try {
            val inputStream: InputStream = context.assets.open(assetPath)
            // A dice number with no matching asset makes open throw IOException, which is handled
            // below.
            val drawable = GifDrawable(inputStream)

            gifDrawable = drawable

            // 获取第一帧作为静态图像
            val bitmap = drawable.toBitmap().copy(Bitmap.Config.ARGB_8888, false)
            // copy makes a separate immutable ARGB_8888 bitmap, so the frame no longer depends on
            // the drawable that the next reload recycles.
            firstFrameBitmap = bitmap

            // Both branches clear isLoading only after gifDrawable and firstFrameBitmap are set,
            // so the content branch below never runs before a load has finished.
            if (showOnlyFirstFrame) {
                // 如果只显示第一帧，停止动画
                drawable.stop()
                isLoading = false
            } else {
                // 设置无限循环
                drawable.loopCount = 0 // 0表示无限循环

                // 设置动画结束监听器
                drawable.addAnimationListener(object : AnimationListener {
                    override fun onAnimationCompleted(loopNumber: Int) {
                    }
                })

                // 开始播放动画
                drawable.start()
                isLoading = false
            }
        } catch (e: IOException) {
            // IOException is caught first so file errors are told apart from other failures. The
            // render below uses only whether errorMessage is non-null, not its text.
            errorMessage = "文件加载失败：${e.message}"
            isLoading = false
        } catch (e: Exception) {
            errorMessage = "处理失败：${e.message}"
            isLoading = false
        }
    }

    // 清理资源
    DisposableEffect(key1 = Unit) {
        // Runs once, when the player leaves composition. It reads the current state, so the latest
        // drawable and bitmap are the ones recycled.
        onDispose {
            gifDrawable?.recycle() // 回收GIF资源，防止内存泄漏
            firstFrameBitmap?.recycle()
        }
    }

    // 根据状态渲染不同的内容
    when {
        // Branch order matters: loading wins over an error, and content shows only when neither
        // applies. In Compose the earlier size in a modifier chain bounds the later one, so with
        // the 68.dp passed by the message view the placeholder does not shrink to 50.dp.
        isLoading -> {
            // 使用Android View作为占位
            AndroidView(
                factory = { context -> ImageView(context) },
                modifier = modifier.size(50.dp)
            )
        }

        // The error view has no long-press handling, so a failed load opens no popup.
        errorMessage != null -> {
            // 错误状态
            AndroidView(
                factory = { context ->
                    ImageView(context).apply {
                        setImageResource(android.R.drawable.ic_dialog_alert)
                    }
                },
                modifier = modifier
            )
        }

        else -> {
            // 使用 Compose 原生长按处理
            if (showOnlyFirstFrame) {
                // 静态图像显示 - 使用Compose Image
                firstFrameBitmap?.let { bitmap ->
                    val imageBitmap = bitmap.asImageBitmap()
                    val painter = BitmapPainter(imageBitmap)

                    // onGloballyPositioned records the image's top-left corner in window
                    // coordinates on each layout. The long-press handler reads that value, so
                    // onLongClick gets the component's position rather than the touch point.
                    Image(
                        modifier = modifier
                            .onGloballyPositioned { coordinates ->
                                position = coordinates.positionInWindow()
                            }
                            .pointerInput(bean) {
                                // pointerInput keyed on bean restarts gesture detection when the
                                // message changes, so long presses report for the current bean.
                                detectTapGestures(
                                    onLongPress = {
                                        VibrationUtils.vibrateLongPress()
                                        onLongClick(position)
                                    }
                                )
                            },
                        painter = painter,
                        contentDescription = "GIF第一帧",
                    )
                } ?: run {
                    // 如果第一帧bitmap为null，显示占位图
                    AndroidView(
                        factory = { context ->
                            ImageView(context).apply {
                                // Reached only when loading finished without a bitmap. This
                                // placeholder has no long press.
                                setImageResource(android.R.drawable.ic_menu_report_image)
                            }
                        },
                        modifier = modifier
                    )
                }
            } else {
                // GIF动画显示
                AndroidView(
                    factory = { context ->
                        ImageView(context).apply {
                            scaleType = ImageView.ScaleType.FIT_CENTER
                        }
                    },
                    modifier = modifier
                        .onGloballyPositioned { coordinates ->
                            position = coordinates.positionInWindow()
                        }
                        .pointerInput(bean) {
                            // Same long-press handling as the frozen image, so the popup opens in
                            // either mode.
                            detectTapGestures(
                                onLongPress = {
                                    VibrationUtils.vibrateLongPress()
                                    onLongClick(position)
                                }
                            )
                        },
                    update = { imageView ->
                        gifDrawable?.let { drawable ->
                            // 设置Drawable（如果尚未设置）
                            if (imageView.drawable != drawable) {
                                // update runs again on recomposition. The identity check skips
                                // resetting an ImageView that already holds this drawable, while a
                                // new drawable from a reload replaces the old one.
                                imageView.setImageDrawable(drawable)
                            }
                        }
                    },
                    onRelease = {
                        // 视图释放时清理，避免内存泄漏
                        it.setImageDrawable(null)
                    }
                )
            }
        }
    }
}
