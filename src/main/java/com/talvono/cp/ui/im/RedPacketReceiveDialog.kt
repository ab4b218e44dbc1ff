/*
 * Shows a non-cancelable dialog for opening a red packet sent in a chat. newInstance packs the
 * packet's fields into a Bundle, and init reads them back after it has bound the views and wired
 * the clicks. init then builds the sender row in Compose, loading an avatar frame from the local
 * database, and picks the artwork from BubbleUtils.getRedPacketConfig(effect). User actions go out
 * through OnClickListener, and every click path also dismisses the dialog. The listener must be
 * set before init runs, because the expired case calls it inside init.
 */
package com.talvono.cp.ui.im

import android.os.Bundle
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.Text
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.view.isGone
import androidx.core.view.isVisible
import coil3.SingletonImageLoader
import coil3.request.ImageRequest
import coil3.request.target
import com.talvono.cp.MyApplication
import com.talvono.cp.R
import com.talvono.cp.base.BaseFragmentDialog
import com.talvono.cp.dao.AppDatabase
import com.talvono.cp.dao.SwitchAccountManager
import com.talvono.cp.extens.getUserInfo
import com.talvono.cp.im.ui.UserAvatarFrameWidget
import com.talvono.cp.util.bubble.BubbleUtils
import com.talvono.cp.widget.SpacerWidth
import java.text.SimpleDateFormat

class RedPacketReceiveDialog : BaseFragmentDialog() {
    companion object {
        /**
         * NORMAL is also the value init uses when the "type" argument is absent.
         */
        const val NORMAL = 1
        const val PASSWORD = 2
        const val EXCLUSIVE = 3

        /**
         * The Bundle keys written here must match the keys init reads. groupId is stored only when
         * it is non-null, so the later getString returns null and the group-member lookup is
         * skipped.
         */
        fun newInstance(
            effect: String,
            type: Int,
            head: String,
            fromUsername: String,
            remark: String,
            formUserId: String,
            toUsername: String,
            createTime: Long,
            isError: Boolean,
            groupId: String?
        ): RedPacketReceiveDialog {
            val args = Bundle()
            args.putInt("type", type)
            args.putString("head", head)
            args.putString("fromUsername", fromUsername)
            args.putString("remark", remark)
            args.putString("formUserId", formUserId)
            args.putString("toUsername", toUsername)
            args.putString("effect", effect)
            args.putLong("createTime", createTime)
            args.putBoolean("isError", isError)
            if (groupId != null) {
                args.putString("groupId", groupId)
            }
            val fragment = RedPacketReceiveDialog()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Chooses what the open button reports: 1 calls onReceive, 2 calls onLookDetail, and any other
     * value just dismisses.
     */
    private var clickType = 1
    private var type = 1
    private var head = ""
    private var fromUsername = ""
    private var remark = ""
    private var formUserId: String = ""
    private var toUsername = ""
    private var isExclusive = false
    private var isError = false
    private var createTime = 0L
    private var groupId: String? = null
    private var effect = ""

    private var listener: OnClickListener? = null

    fun setListener(listener: OnClickListener) {
        this.listener = listener
    }

    var sdf: SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")

    private lateinit var tvRemark: TextView
    private lateinit var tvOverdue: TextView
    private lateinit var ivClose: ImageView
    private lateinit var ivBg: ImageView
    private lateinit var tvLookDetail: View
    private lateinit var ivOpenRedPacket: ImageView
    private lateinit var composeViewFromUser: ComposeView

    override fun cancelable(): Boolean {
        return false
    }

    override fun createView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.dialog_red_packet_receive, container, false)
    }

    override fun init(savedInstanceState: Bundle?, view: View?) {
        // init needs a non-null view. If it is null, the lateinit fields stay unset and the first
        // later access throws UninitializedPropertyAccessException.
        view?.run {
            tvRemark = findViewById(R.id.tvRemark)
            tvOverdue = findViewById(R.id.tv_overdue)
            ivClose = findViewById(R.id.iv_close)
            ivClose.setOnClickListener {
                dismissAllowingStateLoss()
            }
            ivBg = findViewById(R.id.ivBg)
            tvLookDetail = findViewById(R.id.tv_look_detail)
            ivOpenRedPacket = findViewById(R.id.iv_open_red_packet)
            composeViewFromUser = findViewById(R.id.compose_view_from_user)
            // A tap on the root view that no child consumes, such as one outside the card, closes
            // the dialog.
            setOnClickListener { dismissAllowingStateLoss() }
            tvLookDetail.setOnClickListener {
                listener?.onLookDetail()
                dismissAllowingStateLoss()
            }
            ivOpenRedPacket.setOnClickListener {
                if (clickType == 1) {
                    listener?.onReceive()
                } else if (clickType == 2) {
                    listener?.onLookDetail()
                }
                dismissAllowingStateLoss()
            }
        }

        // When an argument is missing, the string fields fall back to empty and effect falls back
        // to "0".
        arguments?.let { args ->
            type = args.getInt("type", NORMAL)
            head = args.getString("head") ?: ""
            fromUsername = args.getString("fromUsername") ?: ""
            remark = args.getString("remark") ?: ""
            groupId = args.getString("groupId")
            formUserId = args.getString("formUserId") ?: ""
            toUsername = args.getString("toUsername") ?: ""
            effect = args.getString("effect") ?: "0"
            createTime = args.getLong("createTime", 0)
            isExclusive = args.getBoolean("isExclusive")
            isError = args.getBoolean("isError")
        }

        // If there is no user info, the id becomes the string "null", so the details link stays
        // hidden for any real sender id.
        val myUserId = getUserInfo()?.id.toString()

        composeViewFromUser.setContent {
            // The frame id starts as null, so the avatar first draws without a frame; the
            // recomposition that follows shows the frame once the lookup sets the id.
            var convHeadFrameId by remember { mutableStateOf<String?>(null) }
            // Prefer the friend's frame, fall back to the group member's frame
            LaunchedEffect(Unit) {
                // With no current account this queries the friend table with an empty owner id.
                val userId = SwitchAccountManager.getCurrent()?.userId ?: ""
                val friend = AppDatabase.getDatabase(MyApplication.getInstance()).getFriendDao().getFriend(formUserId, userId)
                convHeadFrameId = friend?.convHeadFrameId
                // When a friend frame is found, the group-member query is skipped.
                if (convHeadFrameId != null) return@LaunchedEffect
                groupId?.let {
                    val groupMember = AppDatabase.getDatabase(MyApplication.getInstance()).groupMember().getGroupMember(formUserId, it)
                    convHeadFrameId = groupMember?.userAvatarFrameId
                }
            }
            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                UserAvatarFrameWidget(avatar = head, frameId = convHeadFrameId, size = 30.dp)
                SpacerWidth(5.dp)
                Text(
                    text = fromUsername + "的红包",
                    fontSize = 14.sp,
                    color = Color(0xE0FFF9D3),
                    fontWeight = FontWeight.Medium,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
            }
        }

        val redPacketConfig = BubbleUtils.getRedPacketConfig(effect)

        // A NORMAL packet, or any config with exactly one entry, uses entry 0 and the sender's
        // remark. Any other type with two or more entries uses entry 1 and a fixed greeting. For
        // example, PASSWORD with a two-entry config shows entry 1's button and background.
        if (type == NORMAL || redPacketConfig.size == 1) {
            tvRemark.text = remark
            ivOpenRedPacket.setImageResource(redPacketConfig[0].iconRedPacketOpenBtnId)
            val bgDialogId = redPacketConfig[0].bgDialogId
            SingletonImageLoader.get(ivBg.context)
                .enqueue(ImageRequest.Builder(ivBg.context).data(bgDialogId).target(ivBg).build())
        } else if (redPacketConfig.size > 1) {
            tvRemark.text = "嗨～请亲启"
            ivOpenRedPacket.setImageResource(redPacketConfig[1].iconRedPacketOpenBtnId)
            val bgDialogId = redPacketConfig[1].bgDialogId
            SingletonImageLoader.get(ivBg.context)
                .enqueue(ImageRequest.Builder(ivBg.context).data(bgDialogId).target(ivBg).build())
        }

        // Shift the open button down by the configured offset (in dp)
        val layoutParams = ivOpenRedPacket.layoutParams as ViewGroup.MarginLayoutParams
        // The configured offsetY is in dp, so it is converted to pixels. For example, an offsetY
        // of 10 at density 2.75 gives 27.5, which truncates to 27 px added to the existing top
        // margin. The offset always comes from entry 0, even when entry 1 was chosen above.
        layoutParams.topMargin += (redPacketConfig[0].offsetY * resources.displayMetrics.density).toInt()
        ivOpenRedPacket.layoutParams = layoutParams

        // Only the sender sees the link to view details.
        if (myUserId == formUserId) {
            tvLookDetail.isVisible = true
        }

        // An expired or failed packet cannot be opened. The button is hidden, the overdue notice
        // is shown, and the listener is told right away so it can update the stored status.
        if (isError) {
            ivOpenRedPacket.isGone = true
            tvOverdue.isVisible = true
            listener?.updateRedPacketStatus()
        }
    }

    override fun onStart() {
        super.onStart()
        val metrics = DisplayMetrics()
        requireActivity().windowManager.defaultDisplay.getMetrics(metrics)
        // This throws if the fragment has no dialog or the dialog has no window.
        val dialogWindow = dialog!!.window!!
        val layoutParams = dialogWindow.attributes
        // The width is set in onStart, after the base dialog has created its window, so the dialog
        // spans the screen width and is centered vertically.
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        layoutParams.gravity = Gravity.CENTER
        dialogWindow.attributes = layoutParams
    }

    /**
     * onReceive is sent when the open button is tapped with clickType 1. onLookDetail is sent from
     * the details link or with clickType 2. updateRedPacketStatus is sent only from init when
     * isError is set.
     */
    interface OnClickListener {
        fun onReceive()

        fun onLookDetail()

        fun updateRedPacketStatus()
    }
}
