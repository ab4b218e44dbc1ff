/*
 * Provides a base chat screen that tracks the soft keyboard, reports screenshots and screen
 * recordings, captures a photo or video with the camera, feeds album picks to a caller, and
 * scrolls a Compose LazyListState while saving and restoring the list's last visible position.
 * Camera capture runs through a permission request, then a chooser intent whose output files are
 * recorded in currentPhotoPath and currentVideoPath, then a result launcher that picks one path,
 * compresses photos with Luban and passes the final path to cameraCallback. Each scroll helper
 * takes the view model's mutex, waits 200 ms once the lock is released, and then samples the
 * layout through saveLastVisibleState.
 */
package com.talvono.cp.im.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.gestures.scrollBy
import androidx.compose.foundation.lazy.LazyListState
import androidx.core.content.FileProvider
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import com.talvono.cp.extens.getUserInfo
import com.talvono.cp.extens.openAlbum
import com.talvono.cp.util.KeyboardHeightUtils
import com.talvono.cp.util.PermissionInterceptor
import com.talvono.cp.util.ScreenCaptureHelper
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.utils.DateUtils
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.delay
import kotlinx.coroutines.sync.withLock
import top.zibin.luban.Luban
import top.zibin.luban.OnNewCompressListener

/**
 * Base chat Activity: keyboard height tracking, screenshot / screen-recording notices,
 * camera capture, album picking and list scroll helpers.
 *
 * Subclasses provide [onScreenshotTaken] and [onScreenRecorded].
 */
abstract class BaseChatActivity : AppCompatActivity() {

    val isShowKeyboard = MutableLiveData(false)
    /**
     * Holds the last positive keyboard height, so it keeps its value after the keyboard hides
     * while isShowKeyboard turns false.
     */
    var keyboardHeight = 0
    val isShowNewMessagePopup = MutableLiveData(-1)

    private lateinit var keyboardHeightUtils: KeyboardHeightUtils
    private val screenCaptureHelper by lazy { ScreenCaptureHelper(this) }

    private var cameraCallback: ((String) -> Unit)? = null
    private var currentPhotoPath: String? = null
    private var currentVideoPath: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        keyboardHeightUtils = KeyboardHeightUtils(this)
        keyboardHeightUtils.registerKeyboardHeightListener { height ->
            if (height > 0) keyboardHeight = height
            isShowKeyboard.value = height > 0
        }
        keyboardHeightUtils.start()

        // The capture file path is ignored; a notice reaches the subclass only when user info
        // exists and its screenshotNotice flag is set.
        screenCaptureHelper.setOnScreenCaptureListener(object : ScreenCaptureHelper.OnScreenCaptureListener {
            override fun onScreenshotTaken(filePath: String) {
                val ui = getUserInfo() ?: return
                if (ui.screenshotNotice) onScreenshotTaken()
            }
            override fun onScreenRecorded(filePath: String) {
                val ui = getUserInfo() ?: return
                if (ui.screenshotNotice) onScreenRecorded()
            }
        })
    }

    override fun onResume() {
        super.onResume()
        // Listening runs only between onResume and onPause, so captures made while the screen is
        // in the background are not reported.
        screenCaptureHelper.startListening()
    }

    override fun onPause() {
        super.onPause()
        screenCaptureHelper.stopListening()
    }

    override fun onDestroy() {
        super.onDestroy()
        keyboardHeightUtils.close()
        screenCaptureHelper.release()
    }

    /** Called when a screenshot is taken and screenshot notices are enabled. */
    abstract fun onScreenshotTaken()
    /** Called when the screen is recorded and screenshot notices are enabled. */
    abstract fun onScreenRecorded()

    // ============================================================
    // Camera
    // ============================================================
    fun startCaptureCheckPermission(callback: (String) -> Unit) {
        // The capture callback is kept only when every requested permission is granted; a denial
        // leaves any earlier callback in place.
        XXPermissions.with(this)
            .permission(Permission.CAMERA)
            .permission(Permission.WRITE_EXTERNAL_STORAGE)
            .interceptor(PermissionInterceptor())
            .request(object : OnPermissionCallback {
                override fun onGranted(permissions: List<String>, allGranted: Boolean) {
                    if (allGranted) {
                        dispatchTakePictureIntent()
                        cameraCallback = callback
                    }
                }
                override fun onDenied(permissions: List<String>, doNotAskAgain: Boolean) {
                    super.onDenied(permissions, doNotAskAgain)
                }
            })
    }

    /**
     * Both paths are cleared first so the result handler cannot mix files from an earlier capture
     * with this one.
     */
    private fun dispatchTakePictureIntent() {
        currentPhotoPath = null
        currentVideoPath = null
        val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // If no camera app resolves, or no file can be made, the intent carries no EXTRA_OUTPUT
        // and the matching path stays null.
        if (takePictureIntent.resolveActivity(packageManager) != null) {
            val photoFile = createMediaFile("jpg")
            if (photoFile != null) {
                takePictureIntent.putExtra(
                    MediaStore.EXTRA_OUTPUT,
                    FileProvider.getUriForFile(this, "$packageName.fileprovider", photoFile)
                )
            }
        }
        val takeVideoIntent = Intent(MediaStore.ACTION_VIDEO_CAPTURE)
        // EXTRA_DURATION_LIMIT is in seconds, so recordings are capped at 30 seconds.
        takeVideoIntent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 30)
        takeVideoIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1)
        if (takeVideoIntent.resolveActivity(packageManager) != null) {
            val videoFile = createMediaFile("mp4")
            if (videoFile != null) {
                takeVideoIntent.putExtra(
                    MediaStore.EXTRA_OUTPUT,
                    FileProvider.getUriForFile(this, "$packageName.fileprovider", videoFile)
                )
            }
        }
        // The photo intent is the chooser's main target and the video intent is added as an extra
        // initial choice, so the user picks one of the two.
        val chooserIntent = Intent.createChooser(takePictureIntent, "选择拍摄类型")
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, arrayOf(takeVideoIntent))
        takePictureLauncher.launch(chooserIntent)
    }

    /**
     * Creates an empty temp file under the app's external Movies or Pictures directory and stores
     * its absolute path in the field for that extension as a side effect; returns null if creation
     * throws.
     */
    private fun createMediaFile(extension: String): File? {
        val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(Date())
        val storageDir = getExternalFilesDir(
            if (extension == "mp4") Environment.DIRECTORY_MOVIES else Environment.DIRECTORY_PICTURES
        )
        return try {
            File.createTempFile("JPEG_${timeStamp}_", ".$extension", storageDir).also {
                if (extension == "jpg") currentPhotoPath = it.absolutePath
                else currentVideoPath = it.absolutePath
            }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Must be registered as a property initializer, so registration happens before the Activity is
     * started.
     */
    private val takePictureLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            // A null photo path becomes File(""), whose length is 0, so the video path is chosen.
            val file = File(currentPhotoPath ?: "")
            // An empty photo file means the video option was used
            val photoPathAfter = if (file.length() > 0L) {
                currentPhotoPath
            } else {
                currentVideoPath
            }
            if (photoPathAfter != null) {
                if (photoPathAfter.endsWith(".jpg")) {
                    // Luban's ignoreBy(100) leaves images under 100 KB uncompressed.
                    Luban.with(this)
                        .load(photoPathAfter)
                        .ignoreBy(100)
                        .setRenameListener { filePath ->
                            val idx = filePath.lastIndexOf(".")
                            val ext = if (idx != -1) filePath.substring(idx) else ".jpg"
                            // Renames the output with a CMP_ prefix and keeps the source
                            // extension, using .jpg when the path has no dot.
                            DateUtils.getCreateFileName("CMP_") + ext
                        }.setCompressListener(object : OnNewCompressListener {
                            override fun onStart() {}
                            override fun onSuccess(source: String, compressFile: File) {
                                cameraCallback?.invoke(compressFile.absolutePath)
                                // The uncompressed original is deleted only when Luban produced a
                                // different file, so a photo returned unchanged is kept.
                                if (compressFile.absolutePath != file.absolutePath) file.delete()
                            }
                            override fun onError(source: String, e: Throwable) {
                                // If compression fails, the uncompressed photo path is sent.
                                cameraCallback?.invoke(photoPathAfter)
                            }
                        }).launch()
                } else {
                    cameraCallback?.invoke(photoPathAfter)
                }
            }
        }
    }

    // ============================================================
    // Album
    // ============================================================
    fun startSendPhoto(callback: (String, Boolean) -> Unit) {
        // Null or empty results are ignored.
        openAlbum(SelectMimeType.ofAll(), 9, false) { result ->
            if (!result.isNullOrEmpty()) {
                // launchWhenCreated suspends the loop while the lifecycle is below CREATED, so
                // callbacks are held back rather than sent to a destroyed screen.
                lifecycleScope.launchWhenCreated {
                    result.forEach { media ->
                        val sendPath = media.cutPath?.takeIf { it.isNotEmpty() } ?: media.realPath
                        callback(sendPath, media.mimeType.startsWith("video"))
                        // Spaces callbacks 500 ms apart so the selected items are delivered one by
                        // one in order.
                        delay(500)
                    }
                }
            }
        }
    }

    // ============================================================
    // Scroll and last-visible-state helpers
    // ============================================================
    suspend fun scrollToEnd(
        scrollState: LazyListState,
        viewModel: BaseChatViewModel,
        onIndexUpdated: (Int) -> Unit,
        onRatioUpdated: (Float) -> Unit
    ) {
        // The mutex keeps this scroll from overlapping other scrolls that use the same view model
        // lock.
        viewModel.mutex.withLock {
            if (scrollState.layoutInfo.totalItemsCount > 0) {
                scrollState.scrollToItem(scrollState.layoutInfo.totalItemsCount - 1)
                // scrollEnd is set only when the list has items; an empty list skips both the
                // scroll and the flag.
                viewModel.scrollEnd = true
            }
        }
        // The delay runs after the lock is released so layoutInfo reflects the finished scroll
        // before it is sampled.
        delay(200)
        saveLastVisibleState(scrollState, onIndexUpdated, onRatioUpdated)
    }

    suspend fun scrollBy(
        value: Float,
        scrollState: LazyListState,
        viewModel: BaseChatViewModel,
        onIndexUpdated: (Int) -> Unit,
        onRatioUpdated: (Float) -> Unit
    ) {
        viewModel.mutex.withLock {
            if (scrollState.layoutInfo.totalItemsCount > 0) {
                scrollState.scrollBy(value)
            }
        }
        delay(200)
        saveLastVisibleState(scrollState, onIndexUpdated, onRatioUpdated)
    }

    suspend fun scrollToIndex(
        scrollState: LazyListState,
        viewModel: BaseChatViewModel,
        index: Int,
        onIndexUpdated: (Int) -> Unit,
        onRatioUpdated: (Float) -> Unit
    ) {
        viewModel.mutex.withLock {
            // Unlike initToIndex, this leaves viewModel.scrollEnd unchanged.
            scrollState.scrollToItem(index)
        }
        delay(200)
        saveLastVisibleState(scrollState, onIndexUpdated, onRatioUpdated)
    }

    suspend fun initToIndex(
        scrollState: LazyListState,
        viewModel: BaseChatViewModel,
        index: Int,
        onIndexUpdated: (Int) -> Unit,
        onRatioUpdated: (Float) -> Unit
    ) {
        viewModel.mutex.withLock {
            scrollState.scrollToItem(index)
            viewModel.scrollEnd = true
        }
        delay(200)
        saveLastVisibleState(scrollState, onIndexUpdated, onRatioUpdated)
    }

    /**
     * Reports the index of the bottom-most visible item and its gap to the viewport bottom as a
     * fraction of viewport height; nothing is reported when no items are visible.
     */
    fun saveLastVisibleState(
        listState: LazyListState,
        onIndexUpdated: (Int) -> Unit,
        onRatioUpdated: (Float) -> Unit
    ) {
        val layoutInfo = listState.layoutInfo
        val visibleItems = layoutInfo.visibleItemsInfo
        if (visibleItems.isEmpty()) return
        var lastVisibleItem = visibleItems.last()
        val viewportHeight = layoutInfo.viewportSize.height
        val nextIndex = lastVisibleItem.index + 1
        val bottomSpace = viewportHeight - (lastVisibleItem.offset + lastVisibleItem.size)
        // Runs only when the bottom gap is positive and more than 10% of the last item's height,
        // and then looks for the next index among the visible items, keeping the current item if
        // it is absent.
        if (bottomSpace > 0 && bottomSpace > lastVisibleItem.size * 0.1f) {
            lastVisibleItem = visibleItems.firstOrNull { it.index == nextIndex } ?: lastVisibleItem
        }
        val itemBottomOffset = viewportHeight - (lastVisibleItem.offset + lastVisibleItem.size)
        // Example: viewport 1000, item offset 700 and size 200 give a gap of 100 and a ratio of
        // 0.1; a zero-height viewport yields 0.
        val ratioFromBottom = if (viewportHeight > 0) itemBottomOffset.toFloat() / viewportHeight else 0f
        onIndexUpdated(lastVisibleItem.index)
        onRatioUpdated(ratioFromBottom)
    }

    /**
     * Reverses saveLastVisibleState: scrollToItem puts the target item at the top, and a second
     * scroll then moves it to the saved distance from the bottom.
     */
    suspend fun restoreLastVisibleState(
        listState: LazyListState,
        targetIndex: Int,
        targetRatio: Float
    ) {
        listState.scrollToItem(targetIndex)
        // Returns after the first scroll if the target is not in the visible items.
        val targetItem = listState.layoutInfo.visibleItemsInfo.firstOrNull { it.index == targetIndex } ?: return
        val viewportHeight = listState.layoutInfo.viewportSize.height
        val targetOffsetFromBottom = targetRatio * viewportHeight
        val currentOffsetFromBottom = viewportHeight - (targetItem.offset + targetItem.size)
        // Example: ratio 0.1 and viewport 1000 give a target of 100; an item at offset 0 with size
        // 200 sits 800 from the bottom, so adjust is -700, which moves the content down until the
        // item's bottom is at 900.
        val adjust = targetOffsetFromBottom - currentOffsetFromBottom
        if (adjust != 0f) listState.scrollBy(adjust)
    }
}
