/*
 * Base of the app tests: before each test it collects uncaught exceptions of the test thread, and
 * after each it resets Host and fails if any were collected. The launch helpers build on one
 * another: launchEntry waits until the start-up fetch state is Done or Failed, viewModel and
 * launchHome go through it, and launchHome then waits for HomeActivity to be on top.
 */
package unlimited.freevpn.shinevpn.hotspot.master.fastvpn.proxy

import Host
import android.content.Context
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import state.FetchStatus
import unlimited.freevpn.shinevpn.hotspot.master.fastvpn.proxy.core.viewmodel.MainViewModel
import unlimited.freevpn.shinevpn.hotspot.master.fastvpn.proxy.mainApp.BaseActivity
import unlimited.freevpn.shinevpn.hotspot.master.fastvpn.proxy.mainApp.HomeActivity

/** The app started from its manifest in Robolectric, with the host of the start command. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTestBase {
    val app: Context get() = RuntimeEnvironment.getApplication()

    /** Exceptions nothing caught on the main thread: each would crash the app on a device. */
    private val crashes = mutableListOf<Throwable>()

    @Before
    fun recordCrashes() {
        Thread.currentThread().setUncaughtExceptionHandler { _, e -> crashes += e }
    }

    @After
    fun stopHost() {
        Host.reset()
        // Comparing against an empty list makes the failure message list every recorded throwable.
        assertEquals(listOf<Throwable>(), crashes)
    }

    /** Launches the app with the API stand-in up and waits for the start-up load to end. */
    fun launchEntry(api: Boolean = true): BaseActivity {
        if (api) Host.startApi()
        val entry = Host.launchLauncher() as BaseActivity
        assertTrue(Host.runUntil { entry.mainViewModel.fetchDataState.value.let { it is FetchStatus.Done || it is FetchStatus.Failed } })
        return entry
    }

    fun viewModel(): MainViewModel = launchEntry().mainViewModel

    fun setLanguage(lang: String) {
        // commit writes synchronously, unlike apply, so the language is stored before any activity
        // launched next reads it.
        app.getSharedPreferences("lang-vpnApp", Context.MODE_PRIVATE).edit().putString("lang", lang).commit()
    }

    /** Goes through the entry screen to the home screen. */
    fun launchHome(): HomeActivity {
        launchEntry()
        assertTrue(Host.runUntil { Host.top() is HomeActivity })
        return Host.top() as HomeActivity
    }
}
