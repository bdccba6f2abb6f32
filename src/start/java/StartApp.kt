/*
 * Runs as a plain program: main hands StartApp to JUnitCore, whose single test starts the API and
 * two listeners through Host, launches the launcher activity, then polls for a fixed time and
 * prints each new screen. Host.reset sits in a finally, so it runs even when the launch throws,
 * and the app log is printed after it.
 */
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import kotlin.system.exitProcess

/**
 * The start command: boots the app in Robolectric from its manifest with the API stand-in on this
 * machine, launches the launcher activity, lets the app run and prints what the screen shows and
 * the app's log. It asserts nothing.
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {

    @Test
    fun start() {
        Host.startApi()
        Host.listen(18443)
        Host.listen(18444)
        try {
            Host.launchLauncher()
            var shown: Any? = null
            val end = System.currentTimeMillis() + RUN_MILLIS
            while (System.currentTimeMillis() < end) {
                Host.run(200)
                val screen = Pair(Host.top()?.javaClass?.simpleName, Host.screenTexts())
                // A screen is the pair of top activity name and visible texts, and it prints only
                // when it differs from the last one printed, so a screen that stays unchanged
                // across polls prints once.
                if (screen != shown) {
                    shown = screen
                    println("== screen: ${screen.first}")
                    screen.second.forEach { println("   $it") }
                }
            }
        } finally {
            Host.reset()
        }
        println("== app log")
        ShadowLog.getLogs().filter { it.tag in APP_TAGS }.forEach { println("   ${it.tag}: ${it.msg}") }
    }

    companion object {
        private const val RUN_MILLIS = 8000L
        private val APP_TAGS = setOf("vpnApp", "vtest", "mtest", "mtestad")

        @JvmStatic
        fun main(args: Array<String>) {
            val result = JUnitCore.runClasses(StartApp::class.java)
            result.failures.forEach { println(it.trace) }
            // The exit code is 0 only when the test passed, after every failure trace has been
            // printed.
            exitProcess(if (result.wasSuccessful()) 0 else 1)
        }
    }
}
