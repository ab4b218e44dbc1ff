/*
 * A camera QR scanner screen: the base class runs the camera and passes each decoded code to
 * onScanResultCallback. That callback pauses analysis and asks the view model for a group or a
 * user lookup, depending on whether the text contains "g=". The Compose content observes the view
 * model's LiveData. A loading flag shows a blocking dialog, a group result goes to
 * ImManager.instance.startGroup, and a user result opens UserDetailsActivity; either result then
 * finishes this activity. Text arriving through dataResult is routed by the same rule, and camera
 * analysis is switched back on when loading ends with neither result.
 */
package com.talvono.cp.ui.qrcode

import android.os.Bundle
import androidx.activity.viewModels
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.core.view.WindowCompat
import com.talvono.cp.R
import com.talvono.cp.extens.clickableNoRipper
import com.talvono.cp.http.ResultState
import com.talvono.cp.im.ImManager
import com.talvono.cp.ui.userdetails.UserDetailsActivity
import com.gyf.immersionbar.ImmersionBar
import com.google.zxing.Result
import com.hjq.toast.Toaster
import com.king.camera.scan.AnalyzeResult
import com.king.camera.scan.CameraScan
import com.king.camera.scan.analyze.Analyzer
import com.king.zxing.BarcodeCameraScanActivity
import com.king.zxing.DecodeConfig
import com.king.zxing.DecodeFormatManager
import com.king.zxing.analyze.QRCodeAnalyzer

class QRCodeScanActivity : BarcodeCameraScanActivity() {

    /**
     * The viewModels delegate scopes this view model to the activity, so its LiveData outlives
     * configuration changes and the Compose content reads it again after recreation.
     */
    private val viewModel by viewModels<QRCodeSacViewModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Drawing edge to edge lets the camera preview run behind the status bar;
        // statusBarsPadding on the root Box keeps the close button below it.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        ImmersionBar.with(this, false)
            .transparentStatusBar()
            .statusBarDarkFont(true)
            .navigationBarColor("#00000000")
            .navigationBarDarkIcon(true)
            .init()

        // compose_view is looked up after super.onCreate, in the layout named by getLayoutId.
        findViewById<ComposeView>(R.id.compose_view).setContent {
            val dataResult by viewModel.dataResult.observeAsState()
            val scanResult by viewModel.getScanResult().observeAsState()
            val scanGroupResult by viewModel.getScanGroupResult().observeAsState()

            // The false initial value keeps the dialog hidden until the view model posts true.
            val isLoading by viewModel.isLoading.observeAsState(false)

            if (isLoading) {
                // onDismissRequest does nothing, so neither the back key nor an outside tap can
                // close the dialog while a lookup runs.
                Dialog(onDismissRequest = {}) {
                    Box(
                        modifier = Modifier
                            .fillMaxSize()
                            .background(Color.Transparent),
                        contentAlignment = Alignment.Center
                    ) {
                        ComposableSingletonsQRCodeScanActivity.lambda1()
                    }
                }
            }

            // Keyed on the result object, so this effect runs again only when a new group result
            // arrives; the null initial value does nothing.
            LaunchedEffect(scanGroupResult) {
                if (scanGroupResult != null) {
                    ImManager.instance.startGroup(
                        this@QRCodeScanActivity,
                        scanGroupResult!!.groupId,
                        scanGroupResult!!.groupName,
                        scanGroupResult!!.groupImg
                    )
                    // Finishing after the launch means the paused scanner is not left underneath
                    // the group screen.
                    finish()
                }
            }

            LaunchedEffect(scanResult) {
                if (scanResult != null) {
                    // orEmpty turns a null qrUrl into an empty string before it is passed on.
                    UserDetailsActivity.launchWithQrCode(
                        this@QRCodeScanActivity,
                        scanResult!!.userId,
                        viewModel.qrUrl.orEmpty()
                    )
                    finish()
                }
            }

            // Resume scanning once loading ends without a result having closed the screen.
            LaunchedEffect(isLoading) {
                // Example: a lookup that fails ends with isLoading false and both results null, so
                // analysis resumes. This also runs on first composition, with isLoading false. The
                // isFinishing check keeps analysis off once finish has been called, for example
                // after an empty scan.
                if (!isLoading && scanResult == null && scanGroupResult == null && !isFinishing) {
                    cameraScan.setAnalyzeImage(true)
                }
            }

            LaunchedEffect(dataResult) {
                // Every other state, including the initial null, is ignored.
                if (dataResult is ResultState.Success) {
                    val data = (dataResult as ResultState.Success<String?>).data
                    // Same routing rule as onScanResultCallback: text containing "g=" goes to the
                    // group lookup and everything else to the user lookup. An image without a
                    // code gives null.
                    if (data == null) {
                        Toaster.show("未识别到二维码")
                    } else if (data.contains("g=")) {
                        viewModel.scanGroupQrCode(data)
                    } else {
                        viewModel.scanQrCode(data)
                    }
                }
            }

            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .statusBarsPadding()
            ) {

                // clickableNoRipper comes before padding, so the 16 dp and 14 dp offset area also
                // responds to taps, not only the 34 dp icon.
                Image(
                    painter = painterResource(id = R.mipmap.icon_scan_close),
                    contentDescription = null,
                    modifier = Modifier
                        .clickableNoRipper {
                            finish()
                        }
                        .padding(start = 16.dp, top = 14.dp)
                        .size(34.dp)
                )

                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .align(Alignment.BottomEnd)
                        .padding(horizontal = 40.dp)
                        .padding(bottom = 40.dp)
                ) {
                    Image(
                        painter = painterResource(id = R.mipmap.icon_scan1),
                        contentDescription = null,
                        modifier = Modifier
                            .clickableNoRipper {
                                // MyQrCodeActivity is started on top without finishing this
                                // screen.
                                MyQrCodeActivity.launch(this@QRCodeScanActivity)
                            }
                            .size(54.dp)
                    )

                    // The weighted Spacer pushes the two 54 dp buttons to opposite ends of the
                    // row, each 40 dp in from its side.
                    Spacer(modifier = Modifier.weight(1f))

                    Image(
                        painter = painterResource(id = R.mipmap.icon_scan2),
                        contentDescription = null,
                        modifier = Modifier
                            .clickableNoRipper {
                                viewModel.openAlbums(this@QRCodeScanActivity)
                            }
                            .size(54.dp)
                    )
                }
            }

        }

    }

    override fun onScanResultCallback(result: AnalyzeResult<Result>) {
        // Analysis stops here so one decoded code triggers one lookup. It is turned back on when
        // loading ends without a result.
        cameraScan.setAnalyzeImage(false)
        val resultContent = result.result.text
        // An empty text shows a toast and closes the screen instead of resuming analysis.
        if (resultContent.isNotEmpty()) {
            // Codes carrying "g=" belong to a group, all others to a user
            if (resultContent.contains("g=")) {
                viewModel.scanGroupQrCode(resultContent)
            } else {
                viewModel.scanQrCode(resultContent)
            }
        } else {
            Toaster.show("什么也没扫到~")
            finish()
        }
    }

    /**
     * The layout must contain compose_view, which onCreate fills with the Compose overlay.
     */
    override fun getLayoutId() = R.layout.activity_qrcode_scan

    override fun initCameraScan(cameraScan: CameraScan<Result>) {
        super.initCameraScan(cameraScan)
        // The base setup is kept, and a beep is added on each successful decode.
        cameraScan.setPlayBeep(true)
    }

    override fun createAnalyzer(): Analyzer<Result> {
        // Only QR formats are decoded. Because full-area scanning is off and both offsets are 0,
        // decoding is limited to a centred region sized by the 0.8 ratio.
        val decodeConfig = DecodeConfig()
        decodeConfig
            .setHints(DecodeFormatManager.QR_CODE_HINTS)
            .setFullAreaScan(false)
            .setAreaRectRatio(0.8f)
            .setAreaRectVerticalOffset(0)
            .setAreaRectHorizontalOffset(0)
        return QRCodeAnalyzer(decodeConfig)
    }

}
