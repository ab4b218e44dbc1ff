/*
 * Shows a dialog with a preset bank name and makes the user pick the account-opening city before
 * confirming. Tapping the city field asks the view model for the city list, and each list it
 * publishes opens a new picker whose pick fills the field. Confirm sends the bank and city to
 * valueChangeListener and dismisses. The bank name comes only from the arguments set by
 * newInstance.
 */
package com.talvono.cp.ui.wallet.withdraw

import android.os.Bundle
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.viewModels
import com.talvono.cp.R
import com.talvono.cp.base.BaseFragmentDialog
import com.talvono.cp.extens.screenWidth
import com.hjq.toast.Toaster

class BankOfDepositDialog : BaseFragmentDialog() {

    var valueChangeListener: ValueChangeListener? = null

    private val mViewModel: BankOfDepositDialogVM by viewModels()

    private var bankName: String = ""

    override fun createView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.dialog_bank_deposit, container, false)
    }

    override fun init(savedInstanceState: Bundle?, contentView: View?) {
        // A missing argument or key gives an empty bank name, which is shown and passed on
        // unchanged.
        bankName = arguments?.getString("bankName") ?: ""
        val etBank = contentView?.findViewById<TextView>(R.id.et_bank_of_deposit)
        etBank?.text = bankName
        val tvConfirm = contentView?.findViewById<TextView>(R.id.tv_confirm)
        val etCity = contentView?.findViewById<TextView>(R.id.etCity)
        tvConfirm?.setOnClickListener {
            val city = etCity?.text?.toString()?.trim() ?: ""
            // The city is trimmed first, so a field holding only spaces is rejected with a toast
            // and the listener never gets an empty city.
            if (city.isEmpty()) {
                Toaster.show("请选择银行卡开户城市")
                return@setOnClickListener
            }
            // The listener is optional; if none is set the dialog still dismisses and the chosen
            // values are dropped.
            valueChangeListener?.onValueChange(bankName, city)
            dismissAllowingStateLoss()
        }
        contentView?.findViewById<ImageView>(R.id.iv_close)?.setOnClickListener {
            dismissAllowingStateLoss()
        }
        etCity?.setOnClickListener {
            mViewModel.getCity()
        }
        // The observer follows the dialog's lifecycle; every new value, including one from each
        // repeated tap that refetches, builds and shows a fresh picker.
        mViewModel.cityLiveData.observe(this) {
            val picker = WithdrawCityPicker(requireActivity(), it)
            // Only the second-level item of the pick is written into the field; the first and
            // third levels are ignored.
            picker.setOnLinkagePickedListener { _, item2, _ ->
                etCity?.text = item2.toString()
            }
            picker.show()
        }
    }

    override fun onStart() {
        super.onStart()
        setAnimID(R.style.dialog_anim_bottom_to_top)
        val dm = DisplayMetrics()
        requireActivity().windowManager.defaultDisplay.getMetrics(dm)
        dialog!!.window!!.apply {
            val layoutParams = attributes
            // The width is 80 percent of the screen width, truncated to whole pixels, e.g. a 1080
            // px screen gives 864 px.
            layoutParams.width = (requireContext().screenWidth * 0.8f).toInt()
            layoutParams.height = FrameLayout.LayoutParams.WRAP_CONTENT
            layoutParams.gravity = Gravity.CENTER
            attributes = layoutParams
        }
    }

    override fun cancelable(): Boolean {
        return false
    }

    fun interface ValueChangeListener {
        fun onValueChange(bank: String, city: String)
    }


    companion object {
        /**
         * Passing the name through a Bundle rather than a field lets init read it again when the
         * fragment is recreated.
         */
        fun newInstance(
            bankName: String,
        ): BankOfDepositDialog {
            val bundle = Bundle()
            bundle.putString("bankName", bankName)
            return BankOfDepositDialog().apply {
                arguments = bundle
            }
        }
    }

}
