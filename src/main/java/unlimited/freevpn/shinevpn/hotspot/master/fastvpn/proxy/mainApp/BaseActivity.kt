/*
 * Hosts the app's fragments in one container and handles the activity lifecycle around them.
 * attachBaseContext applies a stored language, and onCreate and onStart pin the font scale to 1.
 * The first creation clears the back stack and shows EntryFragment, and showFragment later stacks
 * fragments on top with slide animations. The flags exitRequested and keepAlive, together with the
 * view model's killOnClose and isRunning, decide whether onPause and onDestroy call exitApp.
 * exitApp finishes every activity in the task and, by default, also disconnects the VPN and ends
 * the process.
 */
package unlimited.freevpn.shinevpn.hotspot.master.fastvpn.proxy.mainApp

import logging.Logger
import navigation.show
import tasks.CancellableTask
import ui.BaseFragment
import ui.EntryFragment
import ui.FragmentNavigator
import utils.BarStyle

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.core.view.ViewCompat

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.interstitial.InterstitialAd

import dagger.hilt.android.AndroidEntryPoint

import unlimited.freevpn.shinevpn.hotspot.master.fastvpn.proxy.R
import unlimited.freevpn.shinevpn.hotspot.master.fastvpn.proxy.core.handler.MmkvManager
import unlimited.freevpn.shinevpn.hotspot.master.fastvpn.proxy.core.viewmodel.MainViewModel
import unlimited.freevpn.shinevpn.hotspot.master.fastvpn.proxy.core.viewmodel.VPNState

import java.util.Locale
import kotlin.system.exitProcess

@AndroidEntryPoint
open class BaseActivity: Hilt_BaseActivity(), FragmentNavigator{
    companion object {
        const val NO_FLAGS = 0
    }
    var stopOnPause = false
    /**
     * When true, onDestroy calls exitApp, and onPause skips its keep-alive exit branch.
     */
    var exitRequested = false
    /**
     * When true, and killOnClose is not true, onPause leaves the activity running instead of
     * calling exitApp(false).
     */
    @JvmField
    var keepAlive = false

    val mainViewModel: MainViewModel by viewModels()
    /**
     * Registered as a field initializer so registration happens before the activity starts, as the
     * Activity Result API requires; the callback is empty, so any returned result is ignored.
     */
    val activityResultLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) {
    }

    /**
     * Cancelled at the start of every onPause.
     */
    var adController: CancellableTask? = null

    var adRequest: AdRequest? = null
    var interstitialAd: InterstitialAd? = null

    var pendingInterstitialAd: InterstitialAd? = null

    /**
     * The fragment's arguments are replaced with an empty Bundle. The fragment is added, not
     * swapped in, so earlier fragments stay in the container underneath it. The four animations
     * are used, in order, for enter, exit, pop-enter and pop-exit.
     */
    final override fun showFragment(fragment: BaseFragment, backStack: Boolean) {
        fragment.arguments = Bundle()
        val transaction = supportFragmentManager.beginTransaction()
        transaction.setCustomAnimations(
            R.anim.slide_in_left,
            R.anim.slide_out_left,
            R.anim.slide_in_right,
            R.anim.slide_out_right
        )
        transaction.add(R.id.container, fragment, null)
        // the back stack entry is only added when the caller asks for it
        if (backStack) {
            transaction.addToBackStack(null)
        }
        transaction.commit()
    }
    /**
     * With the default true, the VPN state is reset and exitProcess(0) ends the process. With
     * false, only the activities are finished and the broadcast listener stopped, so the process
     * keeps running.
     */
    fun exitApp(disconnectVpn: Boolean=true){
        Logger.log()
        finishAndRemoveTask()
        finishAffinity()
        mainViewModel.stopListenBroadcast()
        if(disconnectVpn){
            disconnectVpn()
            exitProcess(0)
        }
    }

    /**
     * A missing or empty "lang" preference keeps the system locale. The configuration is rewritten
     * only when the languages differ; for example, a stored "de" on an "en" device sets the
     * default locale and updates the resources. super.attachBaseContext is called only for a
     * non-null context.
     */
    final override fun attachBaseContext(newBase: Context?) {
        newBase?.let {
            val lang = it.getSharedPreferences("lang-vpnApp", Context.MODE_PRIVATE)
                .getString("lang", "")
            if(lang != null && lang.isNotEmpty()){
                val locale = Locale(lang)
                val config = it.resources.configuration
                val sysLocale = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    config.locales[0]
                } else {
                    config.locale
                }
                if (sysLocale.language != locale.language) {
                    Locale.setDefault(locale)
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        config.setLocale(locale)
                    } else {
                        config.locale = locale
                    }
                    it.resources.updateConfiguration(config, it.resources.displayMetrics)
                }
            }
            super.attachBaseContext(it)
        }
    }

    fun getCurrentLanguage(): String {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            resources.configuration.locales[0].language
        } else {
            resources.configuration.locale.language
        }
    }


    fun setKeepAlive(keepAlive: Boolean){
        Logger.log()
        this.keepAlive= keepAlive
    }
    /**
     * Clears killOnClose and marks the state NOT_CONNECTED before stopV2ray is called.
     */
    fun disconnectVpn() {
        mainViewModel.killOnClose.value = false
        mainViewModel.resetPreServerState()
        mainViewModel.vpnState.value = VPNState.NOT_CONNECTED
        mainViewModel.stopV2ray()
    }
    /**
     * Only the first fragment in the manager's list is notified, and it must be a BaseFragment or
     * the cast throws. super.onBackPressed then runs in every case.
     */
    final override fun onBackPressed() {
        val fragment: Fragment? =
            supportFragmentManager.fragments.firstOrNull()
        if (fragment != null) {
            val currentFragment: BaseFragment = fragment as BaseFragment
            currentFragment.onBackPressed()
        }
        super.onBackPressed()
    }

    final override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_base)
        val res = resources

        val config = res.configuration
        // Forcing fontScale to 1 makes scaledDensity equal density; for example, density 2.75
        // gives scaledDensity 2.75, so sp sizes render like dp and ignore the user's font setting.
        config.fontScale = 1f
        val metrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(metrics)
        metrics.scaledDensity = config.fontScale * metrics.density
        baseContext.resources.updateConfiguration(config, metrics)


        BarStyle.setLightStatusBar(window, false)

        val rootView = findViewById<View>(R.id.container)
        ViewCompat.setOnApplyWindowInsetsListener(rootView) { v, insets ->
            insets
        }
        // Runs only on a fresh start, not on recreation from saved state: it counts an app open,
        // empties the back stack and shows EntryFragment.
        if(savedInstanceState == null){
            Logger.log()
            MmkvManager.incrementOpenApp()
            while (supportFragmentManager.backStackEntryCount > 0) {
                supportFragmentManager.popBackStack()
            }
            supportFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
            show(this, EntryFragment(), 12)
        }
    }

    final override fun onDestroy() {
        Logger.log()
        if(exitRequested){
            Logger.log()
            exitApp()
        }
        // A null isRunning counts as not running, so exitApp also runs then; with exitRequested
        // set as well, exitApp can be reached twice.
        if(mainViewModel.isRunning.value != true){
            Logger.log()
            exitApp()
        }
        super.onDestroy()
    }

    /**
     * If killOnClose is true, the app exits and the VPN is disconnected; otherwise, unless
     * exitRequested or keepAlive is set, the activities are finished and the VPN stays up. For
     * example, keepAlive true with killOnClose false leaves the activity alone.
     */
    final override fun onPause() {
        adController?.cancel(null)
        Logger.log()
        if(mainViewModel.killOnClose.value ==true){
            Logger.log()
            exitApp()
        }else if(!exitRequested && !keepAlive){
            Logger.log()
           exitApp(false)
        }
        super.onPause()
    }

    final override fun onResume() {
        Logger.log()
        super.onResume()
    }

    final override fun onStart() {
        // Repeats the onCreate font override each time the activity becomes visible again.
        super.onStart()
        val res = resources
        val config = res.configuration
        config.fontScale = 1f
        val metrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(metrics)
        metrics.scaledDensity = config.fontScale * metrics.density
        baseContext.resources.updateConfiguration(config, metrics)

    }


}
