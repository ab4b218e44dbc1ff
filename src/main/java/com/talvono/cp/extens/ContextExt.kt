/*
 * Context extensions for screen size, installed-package lookup, dialing, the clipboard, unit
 * conversion, the media picker and previewer, and network checks. The functions keep no state of
 * their own; they read system services, display metrics or PictureSelector from the receiver at
 * each call. The album picker first asks XXPermissions for media, camera and storage access and
 * builds the PictureSelector request only inside the granted callback. The @JvmName top-level
 * functions forward to the extensions so Java callers get plain static methods.
 */
package com.talvono.cp.extens

import android.Manifest
import android.annotation.SuppressLint
import android.app.Service
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.graphics.Point
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.view.WindowManager
import androidx.annotation.RequiresPermission
import com.talvono.cp.util.CoilCropEngine
import com.talvono.cp.util.CoilEngine
import com.talvono.cp.util.ImageFileCompressEngine
import com.talvono.cp.util.PermissionInterceptor
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnExternalPreviewEventListener
import com.luck.picture.lib.interfaces.OnResultCallbackListener

val Context.screenWidth: Int
    get() {
        // Uses the real display size, so the width includes areas taken by system decorations such
        // as the navigation bar.
        val wm = this@screenWidth.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val point = Point()
        wm.getDefaultDisplay().getRealSize(point)
        return point.x
    }
val Context.screenHeight: Int
    get() {
        // Same real-size lookup as screenWidth, returning the y extent instead.
        val wm = this@screenHeight.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val point = Point()
        wm.getDefaultDisplay().getRealSize(point)
        return point.y
    }


/**
 * Scans the whole list from PackageManager for an exact package-name match and returns true at the
 * first hit; an empty list or no match gives false.
 */
fun Context.checkPackage(packageName:String): Boolean {
    var pageInfo: PackageInfo?
    val allPackages = packageManager.getInstalledPackages(0)
    for (i in allPackages.indices) {
        pageInfo = allPackages[i]
        if (pageInfo.packageName == packageName) {
            return true
        }
    }
    return false
}

fun Context.callPhone(phone:String) {
    // ACTION_DIAL opens the dialer with the number filled in but does not place the call.
    val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:${phone}"))
    // NEW_TASK lets the dialer start from a non-Activity context such as the application context.
    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
    startActivity(intent)
}



@SuppressLint("ServiceCast")
fun Context.copyClipboard(content:String){
    // The text setter and setPrimaryClip both put content on the clipboard; the clip is created
    // with a null label.
    val clipboard = getSystemService(Service.CLIPBOARD_SERVICE) as ClipboardManager
    clipboard.text = content
    val clip = ClipData.newPlainText(null, content)
    clipboard.setPrimaryClip(clip)
}

/**
 * 根据手机的分辨率dp转成px
 */
fun Context.dp2px(dpValue: Float): Int {
    // Adding 0.5 before truncating rounds to the nearest pixel for non-negative input: at density
    // 2.75, 10dp gives 27.5 + 0.5 = 28px.
    val scale = resources.displayMetrics.density
    return (dpValue * scale + 0.5f).toInt()
}

/**
 * Returns the already rounded integer as a Float, so 10dp at density 2.75 gives 28.0, not 27.5.
 */
@JvmName("dp2pxFloat") fun dp2px(context: Context, dpValue: Float): Float = context.dp2px(dpValue).toFloat()

/**
 * 根据手机的分辨率px转成dp
 */
fun Context.px2dp(pxValue: Float): Int {
    val scale = resources.displayMetrics.density
    // Inverse of dp2px with the same rounding: 28px at density 2.75 gives 10.18 + 0.5, truncated
    // to 10dp.
    return (pxValue / scale + 0.5f).toInt()
}

/**
 * 根据手机的分辨率sp转成px
 */
fun Context.sp2px(spValue: Float): Int {
    // scaledDensity includes the user's font-size setting, so results grow when the system font is
    // enlarged, unlike dp2px.
    val fontScale = resources.displayMetrics.scaledDensity
    return (spValue * fontScale + 0.5f).toInt()
}

/**
 * 根据手机的分辨率px转成sp
 */
fun Context.px2sp(pxValue: Float): Int {
    // Divides by the same font-scaled density as sp2px and rounds the same way.
    val fontScale = resources.displayMetrics.scaledDensity
    return (pxValue / fontScale + 0.5f).toInt()
}

/**
 * Opens the gallery for selectType with at most selectMaxSelect picks; selectData preselects
 * items, and the chosen list goes to onResultData.
 */
fun Context.openAlbum(
    selectType: Int,
    selectMaxSelect: Int,
    isCrop: Boolean = false,
    selectData: List<LocalMedia>? = null,
    onResultData: (ArrayList<LocalMedia>) -> Unit,
) {
    XXPermissions.with(this)
        .permission(Manifest.permission.READ_MEDIA_IMAGES)
        .permission(Manifest.permission.READ_MEDIA_VIDEO)
        .permission(Manifest.permission.CAMERA)
        .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        .interceptor(PermissionInterceptor())
        .request(object : OnPermissionCallback {
            override fun onGranted(permissions: MutableList<String>, all: Boolean) {
                // The picker opens only when every requested permission was granted; a partial
                // grant opens nothing and calls nothing back.
                if (all) {
                    PictureSelector.create(this@openAlbum)
                        .openGallery(selectType)
                        .isGif(true)
                        .isWebp(true)
                        .setImageEngine(CoilEngine())
                        .apply {
                            setMaxSelectNum(selectMaxSelect)
                            if (isCrop) {
                                setCropEngine(CoilCropEngine()) //图片裁剪
                            }
                            // Preselection is applied only when a list is given; null leaves the
                            // picker's default selection.
                            if(selectData != null) {
                                setSelectedData(selectData)
                            }

                            setCompressEngine(ImageFileCompressEngine())
                            forResult(object : OnResultCallbackListener<LocalMedia?> {
                                override fun onResult(result: ArrayList<LocalMedia?>) {
                                    // The listener is typed for nullable items; the same list
                                    // object is passed on cast to non-null LocalMedia.
                                    onResultData(result as ArrayList<LocalMedia>)
                                }

                                // Cancelling the picker does not call onResultData.
                                override fun onCancel() {

                                }
                            })
                        }
                }
            }

            // Denials fall through to the callback interface's default handling.
            override fun onDenied(permissions: MutableList<String>, never: Boolean) {
                super.onDenied(permissions, never)
            }
        })
}

/**
 * Opens a preview of list starting at position, with videos playing automatically.
 */
fun Context.openPreview(position: Int, list: MutableList<LocalMedia>) {
    // The list is copied into a new ArrayList before being handed over, so the previewer does not
    // get the caller's list object.
    PictureSelector.create(this)
        .openPreview()
        .setImageEngine(CoilEngine())
        .isAutoVideoPlay(true)
        .setExternalPreviewEventListener(object : OnExternalPreviewEventListener {
            // Deleting in the preview is not reported back to the caller.
            override fun onPreviewDelete(position: Int) {

            }
            override fun onLongPressDownload(context: Context, media: LocalMedia): Boolean {
                /*long press saveImage*/
                return false
            }
        })
        .startActivityPreview(position, false, ArrayList<LocalMedia>().apply { addAll(list) })
}

@JvmName("openPreviewOf")
fun openPreview(context: Context, position: Int, list: MutableList<LocalMedia>) = context.openPreview(position, list)


/**
 * Check the current network connection status
 */
@RequiresPermission(android.Manifest.permission.ACCESS_NETWORK_STATE)
fun Context.checkNetworkAvailability(): Boolean {
    val connectivityManager = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    // No active network, or no capabilities for it, counts as unavailable.
    val network = connectivityManager.activeNetwork ?: return false

    val capabilities = connectivityManager.getNetworkCapabilities(network) ?: return false

    // Only Wi-Fi, cellular or Ethernet count; a network with only another transport, such as VPN
    // or Bluetooth, returns false, and reachability of the internet is not tested.
    return capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)
}
