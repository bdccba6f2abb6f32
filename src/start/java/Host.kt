/*
 * Drives the app under Robolectric as a device would. launchLauncher binds the manifest services
 * and opens the first screen, and run and runUntil advance the main looper in small steps. Each
 * step turns what the app started into launched activities, started services or entries in
 * outside. activities, services and resultCallers carry that state between steps, listen opens
 * local ports that accept connections, and reset clears it all between runs.
 */
import android.app.Activity
import android.app.Dialog
import android.app.Service
import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import api.ApiStandIn
import java.io.File
import java.time.Duration
import java.net.ServerSocket
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowView

/**
 * The host's part of Android that Robolectric leaves out: it starts the API stand-in, launches the
 * activities and services the app starts, in order, and hands results back to
 * startActivityForResult callers. Used by the start command and the tests.
 */
object Host {
    const val API_PORT = 18080
    private var api: ApiStandIn? = null
    private val listeners = mutableListOf<ServerSocket>()
    val activities = mutableListOf<Activity>()
    /** What the app started that no component of its own answers (choosers, links, mail). */
    val outside = mutableListOf<Intent>()
    private val services = mutableMapOf<String, ServiceController<out Service>>()
    /**
     * Maps an activity launched for a result to its caller and the intent that started it.
     */
    private val resultCallers = mutableMapOf<Activity, Pair<Activity, Intent>>()

    fun startApi() {
        api = ApiStandIn(File("stubs/api"), "stand-in-token", File("target/api-key.jks")).also { it.start(API_PORT) }
    }

    fun stopApi() {
        api?.stop()
        api = null
    }

    /** A server that takes connections on localhost:port, as a VPN server would. */
    fun listen(port: Int) {
        val socket = ServerSocket(port)
        listeners += socket
        // Each connection is accepted and closed at once, which is enough for a connect-time test
        // to succeed. Closing the socket makes accept throw, which ends the daemon thread quietly.
        Thread { runCatching { while (true) socket.accept().close() } }.apply { isDaemon = true }.start()
    }

    fun reset() {
        stopApi()
        // Closing the listeners frees their ports for the next run.
        listeners.forEach { it.close() }
        listeners.clear()
        activities.clear()
        outside.clear()
        services.clear()
        resultCallers.clear()
    }

    /** Launches the manifest's launcher activity. */
    fun launchLauncher(): Activity {
        val app = RuntimeEnvironment.getApplication()
        val intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        // first() throws when the manifest has no launcher activity.
        val info = app.packageManager.queryIntentActivities(intent, 0).first().activityInfo
        // Bindings are set up before the launch, so an activity that binds in onCreate finds its
        // service.
        prepareBindings()
        // view animations run as a device draws them, not fast-forwarded by the host's clock
        ShadowView.setUseRealViewAnimations(true)
        return launch(intent.setClassName(app, info.name))
    }

    @Suppress("UNCHECKED_CAST")
    fun launch(intent: Intent): Activity {
        val type = Class.forName(intent.component!!.className) as Class<Activity>
        // setup takes the activity through create, start, resume and being made visible.
        val activity = Robolectric.buildActivity(type, intent).setup().get()
        activities += activity
        return activity
    }

    /** Creates each manifest service that gives a binder, so that bindService connects to it. */
    @Suppress("UNCHECKED_CAST")
    private fun prepareBindings() {
        val app = RuntimeEnvironment.getApplication()
        val services = app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_SERVICES).services.orEmpty()
        for (info in services) {
            val controller = Robolectric.buildService(Class.forName(info.name) as Class<Service>).create()
            val binder = controller.get().onBind(Intent())
            if (binder == null) {
                // A service that gives no binder is destroyed at once and is built afresh when it
                // is started.
                controller.destroy()
            } else {
                this.services[info.name] = controller
                shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, info.name), binder)
            }
        }
    }

    /** Runs the main thread for the given time, doing the host's work as it goes. */
    fun run(millis: Long) {
        val end = System.currentTimeMillis() + millis
        // The do-while makes at least one step even for 0 millis; run(100) makes about ten steps
        // of 10 ms each.
        do {
            // the main thread's clock moves on with the host's
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            step()
            // The real sleep gives background threads, such as a delay test, time to finish
            // between steps.
            Thread.sleep(10)
        } while (System.currentTimeMillis() < end)
        // A last idle runs the tasks that are due at the end.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Runs until the condition holds, at most the given time; answers whether it held. */
    fun runUntil(millis: Long = 15000, condition: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + millis
        // A condition that already holds returns true without running anything; otherwise it is
        // checked again after every 20 ms.
        while (!condition()) {
            if (System.currentTimeMillis() > end) return false
            run(20)
        }
        return true
    }

    private fun step() {
        val app = shadowOf(RuntimeEnvironment.getApplication())
        // Each step takes at most one started activity and one started service.
        app.nextStartedActivity?.let { intent ->
            // every start is also queued as a start for result; a request code marks a real one
            val request = activities.firstOrNull()?.let { shadowOf(it).nextStartedActivityForResult }
            val caller = if (request != null && request.requestCode >= 0) top() else null
            if (intent.component?.packageName == RuntimeEnvironment.getApplication().packageName) {
                val started = launch(intent)
                // Recording the pair lets a later step deliver the result once the started
                // activity finishes.
                if (caller != null) resultCallers[started] = Pair(caller, intent)
            } else {
                outside += intent
            }
        }
        app.nextStartedService?.let { intent ->
            val name = intent.component?.className ?: return@let
            @Suppress("UNCHECKED_CAST")
            val controller = services.getOrPut(name) { Robolectric.buildService(Class.forName(name) as Class<Service>, intent).create() }
            controller.withIntent(intent).startCommand(0, 1)
        }
        // A service that stopped itself is destroyed and dropped, so the next start creates a new
        // instance.
        services.entries.removeIf { (_, controller) ->
            val stopped = shadowOf(controller.get()).isStoppedBySelf
            if (stopped) controller.destroy()
            stopped
        }
        resultCallers.entries.removeIf { (started, call) ->
            val done = started.isFinishing
            // The caller receives the started activity's result code and data together with the
            // original intent.
            if (done) shadowOf(call.first).receiveResult(call.second, shadowOf(started).resultCode, shadowOf(started).resultIntent)
            done
        }
    }

    /** The top activity: the last launched that is not finishing. */
    fun top(): Activity? = activities.lastOrNull { !it.isFinishing }

    /** The texts a person sees: the top activity's, then the showing dialog's. */
    fun screenTexts(): List<String> {
        val texts = mutableListOf<String>()
        top()?.window?.decorView?.let { collect(it, texts) }
        val dialog: Dialog? = ShadowDialog.getLatestDialog()
        if (dialog?.isShowing == true) dialog.window?.decorView?.let { collect(it, texts) }
        return texts
    }

    private fun collect(view: View, texts: MutableList<String>) {
        // An invisible view hides its whole subtree; texts come depth-first, in child order.
        if (view.visibility != View.VISIBLE) return
        if (view is TextView && view.text.isNotBlank()) texts += view.text.toString()
        if (view is ViewGroup) (0 until view.childCount).forEach { collect(view.getChildAt(it), texts) }
    }
}
