/*
 * Runs the app under Robolectric in a loop: each turn sleeps 100 ms, moves the main looper by the
 * wall time that passed, reports new toasts and notifications, and lets host() start services and
 * activities and close finished ones. After that it either prints the screen or acts one step from
 * cp.steps. Steps and printing share targets(), a flattened list of visible labelled Views and
 * Compose nodes, so "#n" in a step names the nth printed line of the last print. A step may leave
 * a second half in later, which the loop runs once the looper clock reaches its time; no new step
 * starts while one is pending.
 */
package com.talvono.cp

import android.app.Activity
import android.app.Notification
import android.app.NotificationManager
import android.app.Service
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Rect
import android.os.Looper
import android.os.SystemClock
import android.provider.Settings
import android.view.InputDevice
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManagerGlobal
import android.widget.Checkable
import android.widget.EditText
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
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/**
 * The host's part of running the app (README: "Run the app"): launches the launcher activity under Robolectric and
 * keeps the activities the app starts as a stack (results go to the one below), grants the permissions it asks
 * for, creates the services it starts, moves the main looper's clock with the run, and prints the top activity's
 * window with the dialogs and popups over it, newest first, each named node numbered, and the notifications it posts.
 * `-Dcp.steps` acts as a user (README lists the steps). The device's microphone and speaker are in DeviceShadows.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowRecorder::class])
class AppRunner {
    /**
     * The intent and requestCode are kept so that, when this activity finishes, the one below can
     * receive its result; a negative requestCode means no result is delivered.
     */
    private class Screen(val controller: ActivityController<out Activity>, val intent: Intent, val requestCode: Int)
    /**
     * item is either a View or a SemanticsNode. window is the root it was found under: touches are
     * dispatched to it and printed lines are grouped by it. depth sets the printed indent.
     */
    private class Target(val item: Any, val window: View, val depth: Int)

    /**
     * The last element is the top activity; only the activity at the top is resumed.
     */
    private val stack = ArrayList<Screen>()
    /**
     * Keyed by class name, so repeated starts of one service reuse its controller and a stop can
     * find it to destroy.
     */
    private val services = HashMap<String, ServiceController<out Service>>()
    /**
     * Throws on an empty stack, so callers first check that the stack is non-empty.
     */
    private val top get() = stack.last().controller.get()
    private val app get() = shadowOf(RuntimeEnvironment.getApplication())
    private val notifications get() = RuntimeEnvironment.getApplication().getSystemService(NotificationManager::class.java)
    /** The second half of a step (a touch's release, the return from `home`, a wait's end) and its time on the clock. */
    private var later: Pair<Long, () -> Unit>? = null

    @Test
    fun run() {
        ShadowChoreographer.setPaused(true) // frames come as the clock moves, so the looper goes idle under animations
        playAnySource()
        // The launcher gets an empty intent and -1, so no result is delivered when it finishes.
        stack += Screen(Robolectric.buildActivity(SplashActivity::class.java).setup(), Intent(), -1)
        // Steps are separated by ';' and blank ones are dropped, so "tap:OK;;wait:2" gives two
        // steps.
        val steps = System.getProperty("cp.steps").orEmpty().split(';').filter { it.isNotBlank() }.toMutableList()
        // The run lasts cp.seconds of wall time, 20 by default, or ends sooner once the stack
        // empties.
        val end = System.currentTimeMillis() + System.getProperty("cp.seconds", "20").toLong() * 1000
        var last = System.currentTimeMillis()
        var show = true
        var tries = 0
        var toasts = 0
        val posted = HashSet<Notification>()
        while (System.currentTimeMillis() < end && stack.isNotEmpty()) {
            Thread.sleep(100)
            val now = System.currentTimeMillis()
            // The looper's clock moves by the same amount as real time, so timers and animations
            // in the app run at about their normal speed.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - last))
            last = now
            // Only the latest toast's text is printed, so when two toasts are shown in the same
            // turn only the second is reported.
            if (ShadowToast.shownToastCount() > toasts) println("!!! toast \"${ShadowToast.getTextOfLatestToast()}\"").also { toasts = ShadowToast.shownToastCount() }
            // posted.add is true only for a notification not already held, so each one is printed
            // once.
            shadowOf(notifications).allNotifications.filter { posted.add(it) }
                .forEach { n -> println("!!! notification ${texts(n).joinToString(" ") { "\"$it\"" }}" + n.actions.orEmpty().joinToString("") { " (${it.title})" }) }
            // When the top activity changes, the rest of the turn is skipped, so the new screen is
            // printed after its first frame in the next turn.
            if (host()) { show = true; continue } // printed after its first frame
            // later is cleared before its action runs, so the action may set a new later of its
            // own.
            later?.takeIf { SystemClock.uptimeMillis() >= it.first }?.let { later = null; it.second(); show = true }
            // Printing takes precedence: a step only runs after the screen that the last change
            // produced has been printed.
            if (show && stack.isNotEmpty()) print().also { show = false }
            else if (later == null && steps.isNotEmpty()) {
                if (tries == 0) println("--- ${steps.first()}")
                // act returns false while its target is not shown; the step is retried each turn,
                // up to 50 tries, which is about 5 s, and then dropped.
                if (act(steps.first()) || ++tries == 50) {
                    // For "tap:Login" this prints "no 'Login' shown".
                    if (tries == 50) println("no '${steps.first().substringAfter(':')}' shown")
                    // A step that left a second half does not print now; show is set when that
                    // half runs.
                    steps.removeAt(0); tries = 0; show = later == null // a step with a second half prints after it
                }
            }
        }
        if (stack.isNotEmpty()) print()
    }

    /** Starts the services and activities the app asked for, answers permission requests, and closes finished
     *  activities; true when the top activity changed. */
    private fun host(): Boolean {
        // Drains every service started since the last turn. Each class is created once, then gets
        // a start command for each intent, with flags 0 and start id 1.
        while (true) {
            val intent = app.nextStartedService ?: break
            val name = intent.component!!.className
            services.getOrPut(name) {
                println("+++ service $name")
                Robolectric.buildService(Class.forName(name).asSubclass(Service::class.java), intent).create()
            }.withIntent(intent).startCommand(0, 1)
        }
        // Handles at most one stop per turn; others wait for later turns.
        app.nextStoppedService?.let { services.remove(it.component?.className)?.destroy()?.also { _ -> println("+++ service stopped ${it.component?.className}") } }
        // The top is captured before any new activity is pushed, so the return value can tell
        // whether it changed.
        val before = top
        while (true) {
            // Each started intent is handled in the order it was started, together with the
            // request code it was started with.
            val started = app.nextStartedActivityForResult ?: break
            val intent = started.intent
            if (intent.action == PackageManager.ACTION_REQUEST_PERMISSIONS) {
                val names = intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES)!!
                // Every requested permission is granted; the zero-filled results array reads as
                // PERMISSION_GRANTED for each name, which is 0.
                app.grantPermissions(*names)
                println("+++ granted ${names.joinToString()}")
                shadowOf(top).receiveResult(intent, Activity.RESULT_OK, Intent()
                    .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                    .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, IntArray(names.size)))
            } else if (intent.action == Settings.ACTION_MANAGE_OVERLAY_PERMISSION) { // the user allows it and comes back
                // The overlay permission is granted, and the request is answered as the settings
                // screen returns, with RESULT_CANCELED.
                ShadowSettings.setCanDrawOverlays(true)
                println("+++ overlay allowed")
                shadowOf(top).receiveResult(intent, Activity.RESULT_CANCELED, Intent())
            } else if (intent.component == null) {
                println("--> $intent (for another app)")
            } else if (intent.flags and Intent.FLAG_ACTIVITY_CLEAR_TOP != 0 && intent.flags and Intent.FLAG_ACTIVITY_SINGLE_TOP != 0 &&
                stack.any { it.controller.get().javaClass.name == intent.component!!.className }) { // those above it close; it takes the intent
                // The newest instance of the class is used. The activities above it are only
                // marked finishing here; the loop below removes them.
                val at = stack.indexOfLast { it.controller.get().javaClass.name == intent.component!!.className }
                stack.drop(at + 1).forEach { it.controller.get().finish() }
                stack[at].controller.newIntent(intent)
            } else {
                // CLEAR_TASK marks every existing activity as finishing; they are removed after
                // the new one is pushed, by the loop below.
                if (intent.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0) stack.forEach { it.controller.get().finish() }
                // The order follows the platform: pause the old top, create and resume the new
                // one, then stop the old one.
                val below = stack.last().controller.pause()
                val cls = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
                stack += Screen(Robolectric.buildActivity(cls, intent).setup(), intent, started.requestCode)
                below.stop()
            }
        }
        // Iterates a filtered copy, so removing screens from stack inside the loop is allowed.
        for (screen in stack.filter { it.controller.get().isFinishing }) {
            val activity = screen.controller.get()
            val wasTop = screen === stack.last()
            stack.remove(screen)
            // Only the top activity was resumed, so only it needs a pause; the ones below were
            // already stopped.
            if (wasTop) screen.controller.pause()
            if (wasTop && stack.isNotEmpty()) { // the one below comes back before the finished one stops
                val below = stack.last().controller.restart()
                // A result is delivered only to an activity that asked for one, taken from the
                // finished activity's recorded result code and intent.
                if (screen.requestCode >= 0) shadowOf(below.get()).receiveResult(screen.intent, shadowOf(activity).resultCode, shadowOf(activity).resultIntent)
                // The activity below is restarted and resumed before the finished one stops,
                // matching the platform order.
                below.resume().topActivityResumed(true)
            }
            (if (wasTop) screen.controller.stop() else screen.controller).destroy()
        }
        // || keeps top from being read when the stack is empty.
        return stack.isEmpty() || top !== before
    }

    /**
     * A step is "verb:arg". The return is false only when the notification, field or target is not
     * shown, and that makes the run loop retry; an unknown verb is printed and counts as done.
     */
    private fun act(step: String): Boolean {
        val verb = step.substringBefore(':')
        // A step with no ':', such as "back", gets an empty arg.
        val arg = step.substringAfter(':', "")
        // This is the looper's uptime clock, which idleFor advances, so a deferred half runs after
        // that much app time has passed.
        val clock = SystemClock.uptimeMillis()
        when (verb) {
            "wait" -> later = clock + (arg.toDouble() * 1000).toLong() to {}
            "back" -> windows().first().let { w ->
                listOf(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP).forEach { w.dispatchKeyEvent(KeyEvent(it, KeyEvent.KEYCODE_BACK)) }
            }
            "home" -> stack.last().controller.let { c -> c.userLeaving().pause().stop(); later = clock + (arg.ifEmpty { "1" }.toDouble() * 1000).toLong() to { c.restart().resume() } }
            "notification" -> { // its action titled X, else the content intent of the one whose title or text is X
                // Picks the first active notification whose title or text equals arg, or that has
                // an action titled arg.
                val sbn = notifications.activeNotifications.firstOrNull { s -> arg in texts(s.notification) || s.notification.actions.orEmpty().any { it.title == arg } } ?: return false
                val n = sbn.notification
                (n.actions.orEmpty().firstOrNull { it.title == arg }?.actionIntent ?: n.contentIntent).send()
                // The system cancels an auto-cancel notification when it is tapped, so that is
                // done here as well.
                if (n.flags and Notification.FLAG_AUTO_CANCEL != 0) notifications.cancel(sbn.tag, sbn.id)
            }
            "type" -> {
                // "type:1=abc" fills the second editable field, counting only fields;
                // "type:#7=abc" uses the seventh printed target; "=@path" types the trimmed
                // contents of that file.
                val all = targets()
                val fields = all.filter { t -> t.item is EditText || (t.item as? SemanticsNode)?.config?.getOrNull(SemanticsActions.SetText) != null }
                val key = arg.substringBefore('=')
                val text = arg.substringAfter('=').let { if (it.startsWith("@")) java.io.File(it.drop(1)).readText().trim() else it } // @FILE: read when typed
                when (val field = (if (key.startsWith("#")) all.getOrNull(key.drop(1).toInt()) else fields.getOrNull(key.toInt()))?.item ?: return false) {
                    is EditText -> field.setText(text)
                    is SemanticsNode -> field.config.getOrNull(SemanticsActions.SetText)?.action?.invoke(AnnotatedString(text)) ?: return false
                }
            }
            else -> {
                // The part after '=' holds the hold time for touch and the pixel distance for
                // scroll; the name or "#n" comes before it.
                val name = arg.substringBefore('=')
                val all = targets()
                val t = (if (name.startsWith("#")) all.getOrNull(name.drop(1).toInt()) else all.firstOrNull { named(it.item, name) }) ?: return false
                val node = t.item as? SemanticsNode
                val view = t.item as? View
                // Both chains start at the target and walk up its ancestors, so a label inside a
                // clickable parent acts on that parent.
                val chain = generateSequence(node) { it.parent }
                val views = generateSequence(view) { it.parent as? View }
                // tap and long first look for a Compose click action, then a clickable View, and
                // fall back to a raw touch held 50 ms or 1000 ms; touch holds for arg seconds,
                // 0.05 by default.
                when (verb) {
                    // a disabled control takes the tap and does nothing
                    "tap" -> chain.firstOrNull { SemanticsActions.OnClick in it.config }?.let { if (SemanticsProperties.Disabled !in it.config) it.config[SemanticsActions.OnClick].action?.invoke() }
                        ?: views.firstOrNull { it.isClickable }?.let { if (it.isEnabled) it.performClick() } ?: touch(t, 50)
                    "long" -> chain.firstOrNull { SemanticsActions.OnLongClick in it.config }?.let { if (SemanticsProperties.Disabled !in it.config) it.config[SemanticsActions.OnLongClick].action?.invoke() }
                        ?: views.firstOrNull { it.isLongClickable }?.let { if (it.isEnabled) it.performLongClick() } ?: touch(t, 1000)
                    "touch" -> touch(t, (arg.substringAfter('=', "0.05").toDouble() * 1000).toLong())
                    // the list holding the node moves down by the given pixels (all the way by default)
                    "scroll" -> chain.firstOrNull { SemanticsActions.ScrollBy in it.config }?.config?.get(SemanticsActions.ScrollBy)?.action?.invoke(0f, arg.substringAfter('=', "100000").toFloat())
                    else -> println("unknown step '$step'")
                }
            }
        }
        // Reaching here means the target was found, even if the action did nothing because the
        // control was disabled.
        return true
    }

    /** Touch at the target's centre: down now, up [ms] later on the run's clock. */
    private fun touch(t: Target, ms: Long) {
        val node = t.item as? SemanticsNode
        val view = t.item as? View
        val at = IntArray(2).also { view?.getLocationInWindow(it) }
        // The centre comes from the node's bounds in the window, or from the view's window
        // position plus half its size.
        val x = node?.boundsInWindow?.center?.x ?: (at[0] + view!!.width / 2f)
        val y = node?.boundsInWindow?.center?.y ?: (at[1] + view!!.height / 2f)
        // Both events carry this down time, as every event in one gesture does.
        val down = SystemClock.uptimeMillis()
        // Events go to the target's window root, and the framework routes them by coordinates, so
        // whatever is drawn on top there receives them.
        fun send(action: Int) = t.window.dispatchTouchEvent(
            MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0).apply { source = InputDevice.SOURCE_TOUCHSCREEN })
        send(MotionEvent.ACTION_DOWN)
        // The release waits in later, so the clock advances between down and up and no other step
        // starts in between.
        later = down + ms to { send(MotionEvent.ACTION_UP) }
    }

    /** The top activity's window and the windows opened over it (dialogs, popups), newest first. */
    private fun windows(): List<View> {
        // windowViews lists windows in the order they were added. Those before the top activity's
        // decor view belong to activities below and are dropped; if that decor view is not in the
        // list, every window is kept. Hidden windows are removed and the order reversed, newest
        // first.
        val all = WindowManagerGlobal.getInstance().windowViews
        return all.drop(all.indexOf(top.window.decorView).coerceAtLeast(0)).filter { it.isShown }.reversed()
    }

    /**
     * Depth-first over each window, newest window first; this order gives the "#n" numbers.
     */
    private fun targets(): List<Target> = windows().flatMap { views(it, it, 0) }

    /**
     * A hidden or off-screen view is pruned together with its whole subtree, which removes other
     * pages of a pager.
     */
    private fun views(v: View, window: View, depth: Int): List<Target> = when {
        v.visibility != View.VISIBLE || !v.getGlobalVisibleRect(Rect()) -> emptyList() // hidden, or off screen (other pages)
        // A Compose root contributes its labelled nodes, then its child views. A node's depth
        // counts the node and all its ancestors, so a root node is indented one step deeper than
        // its view.
        v is ViewRootForTest -> composeNodes(listOf(v)).filter { label(it) != null }
            .map { n -> Target(n, window, depth + generateSequence(n) { it.parent }.count()) } +
            (0 until (v as ViewGroup).childCount).flatMap { views(v.getChildAt(it), window, depth + 1) } // views in AndroidView
        else -> listOfNotNull(Target(v, window, depth).takeIf { label(v) != null }) +
            (0 until ((v as? ViewGroup)?.childCount ?: 0)).flatMap { views((v as ViewGroup).getChildAt(it), window, depth + 1) }
    }

    /**
     * The header shows the stack bottom to top, for example "=== SplashActivity > MainActivity".
     */
    private fun print() {
        println("=== ${stack.joinToString(" > ") { it.controller.get().javaClass.simpleName }}")
        var window: View? = null
        targets().forEachIndexed { i, t ->
            if (t.window !== window) println("  [${t.window.javaClass.simpleName}]").also { window = t.window }
            // The number is the target's index in targets(), the same one that "#n" uses while the
            // screen stays the same.
            println("#$i ${" ".repeat(t.depth)}${label(t.item)}")
        }
    }

    /**
     * A TextView matches on its text or its description, other views only on their description,
     * and nodes on their text or description.
     */
    private fun named(item: Any, name: String) = when (item) {
        is TextView -> item.text.toString() == name || item.contentDescription?.toString() == name
        is View -> item.contentDescription?.toString() == name
        else -> text(item as SemanticsNode) == name || description(item) == name
    }

    /**
     * A null label means the item is not listed. A clickable, checked CheckBox reading "Agree"
     * gives: CheckBox "Agree" (tap) (on).
     */
    private fun label(item: Any): String? = when (item) {
        is View -> listOfNotNull(
            (item as? TextView)?.text?.takeIf { it.isNotEmpty() }?.let { "\"$it\"" },
            item.contentDescription?.takeIf { it.isNotEmpty() }?.let { "[$it]" },
            "(field)".takeIf { item is EditText },
            "(tap)".takeIf { item.isClickable },
            (item as? Checkable)?.let { if (it.isChecked) "(on)" else "(off)" },
        ).takeIf { it.isNotEmpty() }?.let { (listOf(item.javaClass.simpleName) + it).joinToString(" ") }
        else -> (item as SemanticsNode).config.let { c ->
            listOfNotNull(
                text(item)?.let { "\"$it\"" },
                description(item)?.let { "[$it]" },
                c.getOrNull(SemanticsActions.SetText)?.let { "(field)" },
                c.getOrNull(SemanticsActions.OnClick)?.let { "(tap)" },
                c.getOrNull(SemanticsActions.OnLongClick)?.let { "(long)" },
                c.getOrNull(SemanticsProperties.ToggleableState)?.let { "($it)" },
            ).takeIf { it.isNotEmpty() }?.joinToString(" ")
        }
    }

    /**
     * The title and text extras, with null for any that is missing.
     */
    private fun texts(n: Notification) = listOf(Notification.EXTRA_TITLE, Notification.EXTRA_TEXT).map { n.extras.getCharSequence(it)?.toString() }

    /**
     * A description with several parts is joined with ", "; an empty one gives null.
     */
    private fun description(node: SemanticsNode): String? =
        node.config.getOrNull(SemanticsProperties.ContentDescription)?.joinToString()?.takeIf { it.isNotEmpty() }

    /**
     * Text parts are joined without a separator, and editable text is used when no Text is set; an
     * empty result gives null.
     */
    private fun text(node: SemanticsNode): String? =
        (node.config.getOrNull(SemanticsProperties.Text)?.joinToString("") { it.text }
            ?: node.config.getOrNull(SemanticsProperties.EditableText)?.text)?.takeIf { it.isNotEmpty() }
}
