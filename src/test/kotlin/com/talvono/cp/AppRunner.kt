package com.talvono.cp

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.WindowManagerGlobal
import android.widget.TextView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import com.talvono.cp.ui.splash.SplashActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf

/**
 * The host's part of starting the app (README: "Run the app"): launches the launcher activity under
 * Robolectric, starts each activity the app asks for, and prints every screen (its windows, dialogs
 * included) as its view and Compose semantics tree. `-Dcp.steps="tap:TEXT;type:N=TEXT;wait:SECONDS"` acts as a user on the shown screen
 * (type fills the N-th text field, from 0).
 */
@RunWith(RobolectricTestRunner::class)
class AppRunner {

    @Test
    fun run() {
        var activity: Activity = Robolectric.buildActivity(SplashActivity::class.java).setup().also { finishing += it }.get()
        val steps = System.getProperty("cp.steps").orEmpty().split(';').filter { it.isNotBlank() }.toMutableList()
        var shown: Activity? = null
        repeat(System.getProperty("cp.seconds", "20").toInt() * 10) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(100)
            shadowOf(activity.application).nextStartedActivity?.let {
                if (it.component != null) activity = launch(it) else println("--> $it (for another app)")
            }
            // an activity the app finished goes away, windows and all, as Android destroys it
            finishing.removeAll { c -> c.get().isFinishing.also { if (it) c.pause().stop().destroy() } }
            if (shown !== activity) {
                shown = activity
                shadowOf(Looper.getMainLooper()).idle()
                println("=== ${activity.javaClass.name}")
                WindowManagerGlobal.getInstance().windowViews.forEach { dump(it, "") }
            } else if (steps.isNotEmpty()) {
                act(activity, steps.removeAt(0))
                shown = null
            }
        }
    }

    /** The activities started so far and not yet destroyed. */
    private val finishing = mutableListOf<ActivityController<out Activity>>()

    private fun launch(intent: Intent): Activity {
        val cls = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
        return Robolectric.buildActivity(cls, intent).setup().also { finishing += it }.get()
    }

    private fun act(activity: Activity, step: String) {
        println("--- $step")
        val (verb, arg) = step.split(':', limit = 2)
        if (verb == "wait") return Thread.sleep(arg.toLong() * 1000)
        val nodes = composeNodes()
        if (verb == "tap") {
            val named = nodes.filter { text(it) == arg || description(it) == arg }
            val node = named.firstOrNull { it.config.getOrNull(SemanticsActions.OnClick) != null }
                ?: named.firstOrNull()?.let { n -> generateSequence(n) { it.parent }.firstOrNull { it.config.getOrNull(SemanticsActions.OnClick) != null } }
            node?.config?.get(SemanticsActions.OnClick)?.action?.invoke() ?: println("no '$arg' to tap")
        } else if (verb == "type") {
            val (index, value) = arg.split('=', limit = 2)
            val fields = nodes.filter { it.config.getOrNull(SemanticsActions.SetText) != null }
            fields.getOrNull(index.toInt())?.config?.get(SemanticsActions.SetText)?.action?.invoke(AnnotatedString(value))
                ?: println("no text field $index")
        }
    }

    private fun description(node: SemanticsNode): String? = node.config.getOrNull(SemanticsProperties.ContentDescription)?.joinToString()

    private fun text(node: SemanticsNode): String? =
        (node.config.getOrNull(SemanticsProperties.Text)?.joinToString("") { it.text }
            ?: node.config.getOrNull(SemanticsProperties.EditableText)?.text)?.takeIf { it.isNotEmpty() }

    private fun dump(view: View, indent: String) {
        if (view.visibility != View.VISIBLE) return
        if (view is ViewRootForTest) return dump(view.also { it.measureAndLayoutForTest() }.semanticsOwner.rootSemanticsNode, "$indent  ")
        val label = (view as? TextView)?.text?.takeIf { it.isNotEmpty() }?.let { " \"$it\"" } ?: ""
        if (label.isNotEmpty() || view !is ViewGroup) println("$indent${view.javaClass.simpleName}$label")
        if (view is ViewGroup) (0 until view.childCount).forEach { dump(view.getChildAt(it), "$indent  ") }
    }

    private fun dump(node: SemanticsNode, indent: String) {
        val parts = listOfNotNull(
            text(node)?.let { "\"$it\"" },
            description(node)?.let { "[$it]" },
            node.config.getOrNull(SemanticsActions.SetText)?.let { "(field)" },
            node.config.getOrNull(SemanticsActions.OnClick)?.let { "(tap)" },
        )
        if (parts.isNotEmpty()) println(indent + parts.joinToString(" "))
        node.children.forEach { dump(it, "$indent  ") }
    }
}
