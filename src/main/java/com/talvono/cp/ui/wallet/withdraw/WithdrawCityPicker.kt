/*
 * Shows a full-width wheel picker anchored to the bottom of the screen, whose linked columns are
 * filled from the given city results through WithdrawCityProvider. onInit swaps the global dialog
 * style to 0 and remembers the previous value, and onDismiss puts that value back. Each opening
 * must therefore be paired with a dismiss. initData sets the button texts, the colours and the
 * wheel settings.
 */
package com.talvono.cp.ui.wallet.withdraw

import android.app.Activity
import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import com.talvono.cp.result.WithdrawCityResult
import com.github.gzuliyujiang.dialog.DialogConfig
import com.github.gzuliyujiang.wheelpicker.LinkagePicker
import com.lanberix.dianyue.app.wallet.topup.WithdrawCityProvider

class WithdrawCityPicker(activity: Activity,
                                  private val cityResultList: List<WithdrawCityResult>) : LinkagePicker(activity) {
    /**
     * Holds the global dialog style that was in effect before this picker opened, so onDismiss can
     * restore it.
     */
    private var lastDialogStyle = 0
    override fun onInit(savedInstanceState: Bundle?) {
        super.onInit(savedInstanceState)
        lastDialogStyle = DialogConfig.getDialogStyle()
        // DialogConfig is shared by all dialogs, so style 0 stays in force for other dialogs until
        // this picker is dismissed.
        DialogConfig.setDialogStyle(0)
        setWidth(activity.resources.displayMetrics.widthPixels)
        setGravity(Gravity.BOTTOM)
    }

    override fun onDismiss(dialog: DialogInterface?) {
        super.onDismiss(dialog)
        // Runs after the superclass dismiss, which returns the global style to the value captured
        // in onInit.
        DialogConfig.setDialogStyle(lastDialogStyle)
    }

    override fun initData() {
        super.initData()
        setBackgroundColor(Color.WHITE)
        cancelView.text = "取消"
        cancelView.textSize = 16f
        cancelView.setTextColor(-0xff7e01)
        okView.setTextColor(-0xff7e01)
        okView.text = "确定"
        okView.textSize = 16f
        titleView.setTextColor(-0xcccccd)
        titleView.text = "选择城市"
        titleView.textSize = 16f
        // The provider is built from the list passed to the constructor, so changes made to that
        // list later do not reach a picker that is already showing.
        wheelLayout.setData(WithdrawCityProvider(cityResultList))
        wheelLayout.setAtmosphericEnabled(true)
        wheelLayout.setVisibleItemCount(7)
        wheelLayout.setCyclicEnabled(false)
        wheelLayout.setIndicatorEnabled(true)
        wheelLayout.setIndicatorColor(-0x222223)
        // The density is truncated to an int before use, so a density of 2.75 gives an indicator 2
        // pixels thick.
        wheelLayout.setIndicatorSize(1 * contentView.resources.displayMetrics.density.toInt())
        wheelLayout.setTextColor(-0x666667)
        wheelLayout.setSelectedTextColor(-0xcccccd)
        wheelLayout.setCurtainEnabled(false)
        wheelLayout.setCurvedEnabled(false)
    }
}
