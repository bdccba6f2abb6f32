/*
 * Drives the main VPN screen. A connect button starts or stops one of two engines: a V2Ray service
 * reached through broadcasts, or an OpenVPN service reached through a bound binder and VpnStatus
 * callbacks. The screen also holds a server card, ads, a navigation drawer and a spotlight tour.
 * setupConnection asks the config which engine to use, lets switchEngine swap the listeners, and
 * prepares the selected server. Engine events become ConnectionState values and pass through
 * applyConnectionState, which picks the idle UI, the connected UI, a stop or a retry. The flags
 * connectingInProgress, stateChanging and connectRequested are shared by all these paths and must
 * stay consistent.
 */
package unlimited.freevpn.shinevpn.hotspot.master.fastvpn.proxy.mainApp

import Hub.ModLoader
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.ServiceConnection
import android.net.Uri
import android.net.VpnService
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.IBinder
import android.os.RemoteException
import android.util.DisplayMetrics
import android.util.Log
import android.view.Gravity
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.animation.Animation
import android.view.animation.DecelerateInterpolator
import android.view.animation.RotateAnimation
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.MutableLiveData
import ads.AdCompletionListener
import ads.AdManager
import base.BaseActivity
import com.bumptech.glide.Glide
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.VideoOptions
import com.google.android.gms.ads.formats.NativeAdOptions
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.google.android.gms.ads.formats.UnifiedNativeAdView
import com.google.android.material.navigation.NavigationView
import com.google.android.material.progressindicator.CircularProgressIndicator
import com.google.gson.Gson
import com.skydoves.balloon.Balloon
import com.skydoves.balloon.BalloonAnimation
import com.takusemba.spotlight.OnSpotlightListener
import com.takusemba.spotlight.OnTargetListener
import com.takusemba.spotlight.Spotlight
import com.takusemba.spotlight.Target
import com.takusemba.spotlight.shape.Circle
import com.takusemba.spotlight.shape.RoundedRectangle
import com.tencent.mmkv.MMKV
import config.ConfigManager
import network.AppSerectObf as StringCodec
import de.blinkt.openvpn.LaunchVPN
import de.blinkt.openvpn.VpnProfile
import de.blinkt.openvpn.core.ConfigParser
import de.blinkt.openvpn.core.ConnectionStatus
import de.blinkt.openvpn.core.IOpenVPNServiceInternal
import de.blinkt.openvpn.core.LogItem
import de.blinkt.openvpn.core.OpenVPNService
import de.blinkt.openvpn.core.ProfileManager
import de.blinkt.openvpn.core.VpnStatus
import dialogs.ConfirmDialog
import dialogs.RateDialog
import java.io.BufferedReader
import java.io.ByteArrayInputStream
import java.io.InputStreamReader
import java.util.ArrayList
import java.util.UUID
import java.util.concurrent.TimeUnit
import unlimited.freevpn.shinevpn.hotspot.master.fastvpn.proxy.v2.dto.EConfigType
import unlimited.freevpn.shinevpn.hotspot.master.fastvpn.proxy.v2.dto.ServerConfig
import unlimited.freevpn.shinevpn.hotspot.master.fastvpn.proxy.core.dto.ServersCache
import unlimited.freevpn.shinevpn.hotspot.master.fastvpn.proxy.v2.dto.V2rayConfig
import unlimited.freevpn.shinevpn.hotspot.master.fastvpn.proxy.core.handler.V2RayServiceManager
import unlimited.freevpn.shinevpn.hotspot.master.fastvpn.proxy.core.handler.AngConfigManager
import unlimited.freevpn.shinevpn.hotspot.master.fastvpn.proxy.core.util.MessageUtil
import unlimited.freevpn.shinevpn.hotspot.master.fastvpn.proxy.core.handler.MmkvManager
import unlimited.freevpn.shinevpn.hotspot.master.fastvpn.proxy.core.util.Utils
import unlimited.freevpn.shinevpn.hotspot.master.fastvpn.proxy.mainApp.BaseActivity as SplashActivity
import unlimited.freevpn.shinevpn.hotspot.master.fastvpn.proxy.R

/**
 * Receives OpenVPN state only while that engine is active. switchEngine adds the VpnStatus state
 * and log listeners, and resetVpnState and exitApp remove them, so updateState is the single entry
 * point for OpenVPN status.
 */
class HomeActivity : BaseActivity(), VpnStatus.StateListener, VpnStatus.LogListener {

    /**
     * Created in onCreate. showConnectedUi cancels it and reschedules it with the ad config's
     * dcAfter value, and onDisconnectConfirmed cancels it.
     */
    private var alarm: Alarm? = null


    private var progressIndicator: CircularProgressIndicator? = null
    /**
     * Readable from outside so the nested callbacks and applyConnectedUi can update the button,
     * status and server card, while only this activity reassigns the views.
     */
    var statusText: TextView? = null
        private set
    var roundButton: ImageView? = null
        private set
    var serversCard: CardView? = null
        private set
    private var countryImage: ImageView? = null
    private var countryName: TextView? = null
    var buttonIcon: ImageView? = null
        private set
    var connectLayout: FrameLayout? = null
        private set
    private var configManager: ConfigManager? = null
    var balloon: Balloon? = null
        private set
    var menuButton: ImageView? = null
        private set
    private var drawerLayout: DrawerLayout? = null
    private var adManager: AdManager? = null
    private var shareButton: ImageView? = null
    private var spotlight: Spotlight? = null
    private var nativeAdFrame: FrameLayout? = null
    private var personalAdImage: ImageView? = null
    private var personalAdTitle: TextView? = null
    private var personalAdDesc: TextView? = null
    private var personalAdButton: TextView? = null
    private var personalAdCard: CardView? = null
    private var connectCard: CardView? = null
    private var currentDialog: ConfirmDialog? = null
    private var configParser: ConfigParser? = null
    private var vpnProfile: VpnProfile? = null
    private var profileManager: ProfileManager? = null

    /** 1 runs the V2Ray engine, 2 runs OpenVPN */
    private var engineType: Int? = null
    /**
     * Timeout of the current OpenVPN attempt. When it finishes without a connection, it asks the
     * config to switch server. openResult and exitApp cancel it.
     */
    private var timeoutTimer: CountDownTimer? = null
    /**
     * Wait before applyConnectedUi runs: 5 s when showConnectedUi counts, otherwise 0 ms.
     */
    private var delayTimer: CountDownTimer? = null
    /**
     * False while the connecting UI is shown. Touches and taps on the connect button are then
     * ignored until showIdleUi or applyConnectedUi sets it back.
     */
    private var connectEnabled = true
    /**
     * Set and cleared by vpnServiceConnection. While it is null, stopOpenVpn skips the binder
     * calls.
     */
    var vpnService: IOpenVPNServiceInternal? = null
    /**
     * True while an attempt is running. It is set by setupTimerCounts and by broadcasts 31 and 61
     * with content 0, and cleared by applyConnectedUi, exitApp and the V2Ray retry branch of
     * applyConnectionState. While it is true, the back button asks before exiting.
     */
    private var connectingInProgress = false
    /**
     * True while a new server is being applied over a running or pending connection.
     * onActivityResult and later calls of setupConnection set it. applyConnectedUi and exitApp
     * clear it.
     */
    private var stateChanging = false
    /**
     * Set when the user starts a connection or grants VPN permission. A Connected state then goes
     * through the counted path, and showResultAfterAd may show the interstitial. Only exitApp
     * clears it.
     */
    private var connectRequested = false
    /**
     * Multi-process MMKV stores, so another process using the same IDs sees the same keys.
     * startV2Ray reads SELECTED_SERVER from MAIN, and importCustomConfig stores raw JSON in
     * SERVER_RAW under the server's key.
     */
    private val mmkv by lazy { MMKV.mmkvWithID("MAIN", MMKV.MULTI_PROCESS_MODE) }
    private val mmkvRaw by lazy { MMKV.mmkvWithID("SERVER_RAW", MMKV.MULTI_PROCESS_MODE) }
    private val mmkvSetting by lazy { MMKV.mmkvWithID("SETTING", MMKV.MULTI_PROCESS_MODE) }
    /**
     * Server keys known to MmkvManager. refreshServers reloads them and reloadServerList walks
     * them.
     */
    private var pages: MutableList<String> = MmkvManager.decodeServerList()
    /**
     * An empty value disables the matching filter in reloadServerList.
     */
    private var mSubscriptionId = ""
    private var mRemarksFilter = ""
    private val serversCache: MutableList<ServersCache> = ArrayList()
    val connectedState: MutableLiveData<Boolean> by lazy { MutableLiveData() }
    val serverIndex: MutableLiveData<Int> by lazy { MutableLiveData() }
    private val messageData: MutableLiveData<String> by lazy { MutableLiveData() }


    /**
     * One full counter-clockwise turn around the view centre. onCreate sets a 10 s duration and
     * infinite repeat before showConnectingUi starts it.
     */
    private var spinAnimation = RotateAnimation(
        0f, -360f,
        Animation.RELATIVE_TO_SELF, 0.5f,
        Animation.RELATIVE_TO_SELF, 0.5f
    )

    /**
     * Backing field of serviceMessageSent.
     */
    private var serviceMessageSentFlag = false

    /**
     * Receives the answer to the VpnService.prepare dialog. On acceptance it marks the connect as
     * requested and starts V2Ray after a short delay. On refusal it forces the current engine to
     * stop.
     */
    private val vpnPermissionLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            Log.d("vtest","calling v2 after accept")
            connectRequested = true
            showConnectingOnUi()
            startAfterDelay()
        } else {
            handleStop(true)
        }
    }

    private val reverseSpinAnimation = RotateAnimation(
        -360f, 0f,
        Animation.RELATIVE_TO_SELF, 0.5f,
        Animation.RELATIVE_TO_SELF, 0.5f
    ).apply {
        duration = 5000
        repeatCount = Animation.INFINITE
    }

    /**
     * Bound by switchEngine when OpenVPN becomes the engine, and unbound in onDestroy. The binder
     * is wrapped as IOpenVPNServiceInternal for stopOpenVpn.
     */
    private val vpnServiceConnection: ServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(className: ComponentName, service: IBinder) {
            vpnService = IOpenVPNServiceInternal.Stub.asInterface(service)
        }
        override fun onServiceDisconnected(arg0: ComponentName) {
            vpnService = null
        }
    }

    /**
     * Written only by applyConnectionState. It starts as Idle before any engine reports.
     */
    var connectionState: ConnectionState = ConnectionState.Idle
        private set

    /**
     * Current OpenVPN timeout in milliseconds. nextBackoffMs grows it and resetBackoff puts it
     * back to 6000.
     */
    private var backoffMs = 6000

    /**
     * Ensures MSG_MEASURE_DELAY goes to the V2Ray service once per connection. ConnectedCallback
     * and applyConnectedUi reset it to false.
     */
    var serviceMessageSent: Boolean
        get() = serviceMessageSentFlag
        set(value) {
            serviceMessageSentFlag = value
        }


    /**
     * Any OK result reapplies the selected server; the request code is not checked. If a
     * connection is up, stateChanging makes setupConnection restart the engine on the new server
     * instead of only preparing it.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        /** case selection from servers activity */
        if (resultCode == RESULT_OK){
            if (connectionState == ConnectionState.Connected) {
                stateChanging = true
                showConnectingOnUi()
            }
            setupCountry()
            setupConnection()
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * During an attempt, a dialog lets the user keep waiting or exit through exitApp, which stops
     * the engine. Otherwise the normal back behaviour runs.
     */
    override fun onBackPressed() {
        if (connectingInProgress){
            Log.d("vtest","should show alert")
            currentDialog = ConfirmDialog(
                this,
                ConfirmDialog.DialogType.NotConnected,
                null,
                null
            )
            // Kept in currentDialog so dismissWaitDialog and openResult can close it later.
            currentDialog!!.addButton(getString(R.string.btn_wait_more)) { dismissWaitDialog(it) }
            currentDialog?.addButton(getString(R.string.btn_exit_app)) { onExitClicked(it) }
            currentDialog?.show()
        } else super.onBackPressed()
    }

    /**
     * The config is reloaded before setupPersonalAd reads its version data. Views are looked up
     * before setupCountry, which dereferences countryImage with !!, and before setupConnection,
     * which may update the UI.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ModLoader.Mod(this)
        alarm = Alarm()

        setContentView(R.layout.activity_home)

        configManager = ConfigManager.getInstance(this)
        adManager = AdManager.getInstance(this)
        configManager?.reload()

        nativeAdFrame = findViewById(R.id.bigNativeFrame)
        setupPersonalAd()
        shareButton = findViewById(R.id.shareBtn)
        shareButton?.setOnClickListener { shareApp() }
        spinAnimation.duration = 10000
        spinAnimation.repeatCount = Animation.INFINITE

        val navigationView = findViewById<NavigationView>(R.id.nav_view)
        navigationView.setNavigationItemSelectedListener { item -> onNavigationItemSelected(item) }

        // Ad slot 0 builds a native ad loader. Each loaded ad replaces the content of the big
        // native frame. Load errors go to NativeAdErrorListener.
        val adLoaderBuilder = adManager?.nativeAdBuilder(0)
        adLoaderBuilder?.forUnifiedNativeAd { nativeAd -> onNativeAdLoaded(nativeAd) }
        val videoOptions = VideoOptions.Builder().build()
        val adOptions = NativeAdOptions.Builder().setVideoOptions(videoOptions).build()
        adLoaderBuilder?.withNativeAdOptions(adOptions)
        val adLoader = adLoaderBuilder?.withAdListener(NativeAdErrorListener())?.build()
        adLoader?.loadAd(AdRequest.Builder().build())

        buttonIcon = findViewById(R.id.btn_icon)
        serversCard = findViewById(R.id.serversBtn)
        statusText = findViewById(R.id.status_text)
        countryImage = findViewById(R.id.countryImage)
        countryName = findViewById(R.id.countryName)
        roundButton = findViewById(R.id.round_btn)
        menuButton = findViewById(R.id.menuBtn)
        drawerLayout = findViewById(R.id.drawerLayout)
        // Tip balloon. ConnectedCallback and TimeoutCallback show it above the server card for 2 s
        // after switching servers.
        val builder = Balloon.Builder(this)
        builder.setArrowSize(15)
        builder.setWidth(Int.MIN_VALUE)
        builder.setHeight(90)
        builder.setTextSize(18f)
        builder.setPadding(15)
        builder.setArrowPosition(0.7f)
        builder.setCornerRadius(4f)
        builder.setAlpha(0.9f)
        builder.setText(getString(R.string.trying))
        builder.setTextColorResource(R.color.blue_connected_btn)
        builder.setTextIsHtml(true)
        builder.setBackgroundColorResource(R.color.white)
        builder.setBalloonAnimation(BalloonAnimation.OVERSHOOT)
        builder.setLifecycleOwner(builder.lifecycleOwner)
        balloon = builder.build()
        serversCard?.setOnTouchListener { v: View?, event: MotionEvent ->
            onServersCardTouch(v, event)
        }
        progressIndicator?.setProgress(100)
        progressIndicator?.setIndicatorColor(resources.getColor(R.color.material_primary_100))
        setupCountry()
        connectLayout = findViewById(R.id.connectBtn)

        // Button size comes from 19% of the screen height, halved and then treated as dp. Example:
        // a 2000 px screen gives 190, and at density 2.0 that is 380 px. A result below 150 is
        // replaced with 150 dp.
        val buttonDimen = dpToPx((getScreenHeight(this) * 0.19 / 2).toInt()).toInt()
        Log.i("mtest","setting size : $buttonDimen")
        /** card size from screen ratio*/
        if (buttonDimen >= 150){
            roundButton?.layoutParams?.width = buttonDimen
            roundButton?.layoutParams?.height = buttonDimen
        } else {
            roundButton?.layoutParams?.width = dpToPx(150).toInt()
            roundButton?.layoutParams?.height = dpToPx(150).toInt()

        }

        // Progress ring set to 90% of the computed button size.
        progressIndicator?.indicatorSize = (buttonDimen * 0.9).toInt()

        // The idle look is applied before setupConnection, so the first state update starts from a
        // consistent button.
        showIdleOnUi()

        connectCard?.setOnClickListener { onConnectPressed(it) }
        connectLayout?.setOnTouchListener { v: View?, event: MotionEvent ->
            onConnectTouch(v, event)
        }
        // First call: engineType is still null, so setupConnection only prepares the server and
        // never restarts an engine.
        setupConnection()

        menuButton?.setOnClickListener { onMenuButtonClick(it) }
        // Startup action 1 with no language chosen yet shows a non-cancelable language dialog.
        // Picking a different language restarts through SplashActivity and clears the task.
        // Keeping the current one starts the tour after 1 s.
        if (configManager?.getStartupAction() == 1 && !isLanguageSelected(this)) {
            val dialog = ConfirmDialog(
                this,
                ConfirmDialog.DialogType.Lang,
                null,
                object : ConfirmDialog.DialogListener {
                    override fun onSelected(language: String, languageText: String) {
                        Log.i("mtest", "lang selected : $language , $languageText")
                        if (language != getAppLanguage(this@HomeActivity)){
                            setAppLanguage(this@HomeActivity, language)
                            val intent = Intent(this@HomeActivity, SplashActivity::class.java)
                            startActivity(intent)
                            finishAffinity()
                        } else {
                            setAppLanguage(this@HomeActivity, getAppLanguage(this@HomeActivity))
                            configManager?.reload()
                            configManager?.reload()
                            menuButton?.postDelayed(
                                { startTutorial() },
                                1000
                            )
                        }
                    }
                })
            dialog.setCancelable(false)
            dialog.addButton(getString(R.string.close_dialog_update)) { onLanguageConfirmed(dialog, it) }

            dialog.show()
        }
        // The tour is posted with a delay because startTutorial sizes its shapes from view
        // heights, which are only known after layout.
        if (configManager?.getStartupAction() == 2 && isLanguageSelected(this)) menuButton?.postDelayed(
            { showTutorialOnLaunch() },
            1000
        )

        if (configManager?.shouldShowRate() == true){
            RateDialog().show(supportFragmentManager, "")
        }
    }

    /**
     * exitApp removes every listener and, unless a stable connection is up, stops the engine.
     * unbindService throws when nothing is bound, as when V2Ray is the engine, so the error is
     * ignored.
     */
    override fun onDestroy() {
        Log.d("vtest", "ondestroy called state : $connectionState & changing : $stateChanging & trying : $connectingInProgress")
        exitApp()
        try {
            unbindService(vpnServiceConnection)
        } catch (ignored: Exception) {}
        super.onDestroy()
    }

    /**
     * Without any server categories the screen cannot work, so it sends the user to SplashActivity
     * and clears the task. super.onResume is still called, as Android requires.
     */
    override fun onResume() {
        configManager = ConfigManager.getInstance(this)
        val categories = configManager?.getParsedServerConfig()?.getCategories()
        if (categories.isNullOrEmpty()) {
            startActivity(Intent(this, SplashActivity::class.java))
            finishAffinity()
        }
        super.onResume()
    }

    private fun onConnectPressed(view: View?) {
        connectByMode()
    }

    /**
     * Returns true so the gesture is consumed and ACTION_UP arrives. Only ACTION_UP triggers a
     * connect. While disabled it returns false and leaves the gesture unconsumed.
     */
    private fun onConnectTouch(v: View?, event: MotionEvent): Boolean {
        if (!connectEnabled) return false
        if (event.action == MotionEvent.ACTION_UP) connectByMode()
        return true
    }

    /**
     * Closes the drawer first and returns true for every item, including the privacy item, which
     * falls through to the final return.
     */
    private fun onNavigationItemSelected(item: MenuItem): Boolean{

        drawerLayout?.closeDrawers()
        when (item.itemId) {
            R.id.language -> {
                val dialog = ConfirmDialog(
                    this,
                    ConfirmDialog.DialogType.Lang,
                    null,
                    object : ConfirmDialog.DialogListener {
                        override fun onSelected(language: String, languageText: String) {
                            Log.i("mtest", "lang selected : $language , $languageText")
                            if (language != getAppLanguage(this@HomeActivity)) {
                                setAppLanguage(this@HomeActivity, language)
                                val intent = Intent(
                                    this@HomeActivity,
                                    SplashActivity::class.java
                                )
                                startActivity(intent)
                                finishAffinity()
                            }
                        }
                    })
                dialog.addButton(getString(R.string.close_dialog_update)) { dismissLanguageDialog(dialog, it) }
                dialog.show()
                return true
            }
            R.id.share -> {
                shareApp()
                return true
            }
            R.id.rate -> {
                RateDialog().show(supportFragmentManager, "")
                return true
            }
            R.id.support ->{
                val intent = Intent(Intent.ACTION_VIEW)
                // The recipient is produced at run time by StringCodec.decode and placed in a
                // mailto URI with a fixed subject.
                intent.data = Uri.parse("mailto:?subject=REVIEW&body=&to=" + StringCodec.decode("D9:?6GA?DFAo8>2:=]4@>"))


                // Devices without a mail or chooser target raise ActivityNotFoundException, which
                // is only logged.
                try {
                    startActivity(Intent.createChooser(intent, "Send mail..."))
                } catch (ex: ActivityNotFoundException) {
                    Log.i("mtest","send mail error $ex")
                }
                return true
            }
            R.id.privacy -> openUrl(StringCodec.decode("9EEADi^^5@4D]8@@8=6]4@>^5@4F>6?E^5^`{Hs:Fh:}CB:r'vI&:#?D|I_(J0;99=bHgFw~:$';}94^65:EnFDAlD92C:?8"))
            R.id.telegram_channel -> {
                openUrl(StringCodec.decode("9EEADi^^E]>6^$9:?6'!}"))
                return true
            }
            R.id.help ->{
                startTutorial()
                return true
            }
        }
        return true
    }

    private fun dismissLanguageDialog(dialog: ConfirmDialog, v: View?){
        dialog.dismiss()
    }

    /**
     * Inflates a fresh ad view for every loaded ad and clears the frame first, so only the newest
     * ad is shown.
     */
    private fun onNativeAdLoaded(nativeAd: UnifiedNativeAd) {
        Log.i("mtestad","native loaded")
        val adView = layoutInflater
            .inflate(R.layout.native_big, null) as UnifiedNativeAdView
        adManager?.populateNativeAd(nativeAd, adView)
        nativeAdFrame?.removeAllViews()
        nativeAdFrame?.addView(adView)
    }

    /**
     * Highlights the card on press, restores it on release and opens ServersActivity for a result.
     * Returning true keeps the release events coming.
     */
    private fun onServersCardTouch(v: View?, event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> serversCard?.setCardBackgroundColor(resources.getColor(R.color.main_color))
            MotionEvent.ACTION_UP -> {
                serversCard?.setCardBackgroundColor(resources.getColor(R.color.shine_color))
                val intent = Intent(this@HomeActivity, ServersActivity::class.java)
                startActivityForResult(intent, 1)
            }
        }
        return true
    }

    /**
     * Keeps the current language, reloads the config and starts the tour after 1 s, matching the
     * same-language branch of the startup dialog.
     */
    private fun onLanguageConfirmed(dialog: ConfirmDialog, v: View?){
        setAppLanguage(this, getAppLanguage(this))
        configManager?.reload()
        configManager?.reload()
        dialog.dismiss()
        menuButton?.postDelayed(
            { showTutorialDelayed() },
            1000
        )
    }

    private fun showTutorialDelayed() {

        startTutorial()
    }

    private fun showTutorialOnLaunch() {

        startTutorial()
    }

    /**
     * The share text from the version config is URL-decoded before it goes into a plain-text
     * ACTION_SEND chooser.
     */
    private fun shareApp(){
        val share = Intent()
        share.action = Intent.ACTION_SEND
        share.type = "text/plain"
        share.putExtra(
            Intent.EXTRA_TEXT,
            Uri.decode(configManager?.getVersionConfig()?.getShareText())
        )
        startActivity(Intent.createChooser(share, "Send To"))
    }

    private fun onMenuButtonClick(view:View?){
        drawerLayout?.openDrawer(Gravity.LEFT)
    }

    /**
     * Starts LaunchVPN with the prepared profile's UUID as the shortcut extra. setupTimerCounts
     * calls this from a worker thread.
     */
    private fun startVpnConnection(){
        Log.i("mtest", "rtying to connect to OPENVPN")
        val intent = Intent(applicationContext, LaunchVPN::class.java)
        intent.putExtra("de.blinkt.openvpn.shortcutProfileUUID", vpnProfile?.getUUID().toString())
        intent.action = Intent.ACTION_MAIN
        startActivity(intent)

    }

    /**
     * The personal ad card appears only when the version config has a personal ad whose switch is
     * on and whose last version is at least 203; a missing last version counts as 0 and keeps it
     * hidden. For language fa the URL-decoded Persian fields are used. Card and button both open
     * the ad URL.
     */
    private fun setupPersonalAd(){

        personalAdButton = findViewById(R.id.pAdButton)
        personalAdCard = findViewById(R.id.personal_ad)
        personalAdImage = findViewById(R.id.pAdImage)
        personalAdTitle = findViewById(R.id.pAdTitle)
        personalAdDesc = findViewById(R.id.pAdDesc)
        val lang = getAppLanguage(this)
        var shouldShow = configManager?.getVersionConfig() != null && configManager?.getVersionConfig()?.getPersonalAd() != null && configManager?.getVersionConfig()?.getPersonalAd()?.getSwitch() == true
        if (shouldShow){
            val pData = configManager?.getVersionConfig()?.getPersonalAd()
            val url = pData?.getUrl()
            if ((pData?.getLastVersion() ?: 0) >= 203){
                personalAdDesc?.text = if (lang == "fa") Uri.decode(pData?.getDescFa()) else pData?.getDesc()
                personalAdTitle?.text = if (lang == "fa") Uri.decode(pData?.getTitleFa()) else pData?.getTitle()
                Glide.with(getApplicationContext()).load(pData?.getImage()).into(personalAdImage!!)
                personalAdButton?.text = if (lang == "fa") Uri.decode(pData?.getButtonFa()) else pData?.getButton()
                personalAdCard?.setOnClickListener { onPersonalAdCardClick(url) }
                personalAdButton?.setOnClickListener { onPersonalAdButtonClick(url) }
                personalAdCard?.visibility = View.VISIBLE
            }

        }


    }
    /**
     * Shows the selected server's image and name. countryImage must already be bound, because it
     * is dereferenced with !!.
     */
    private fun setupCountry(){

        val country =  configManager?.getSelectedConfig()
        val image = country?.getImg()
        Glide.with(getApplicationContext()).load(image).into(countryImage!!)
        countryName?.text = configManager?.getSelectedServer(true)

    }

    private fun onPersonalAdCardClick(url:String?){

        openUrl(url)
    }

    private fun onPersonalAdButtonClick(url:String?){

        openUrl(url)
    }

    /**
     * Any failure to open the link, such as no matching app or a bad URI, is silently ignored.
     */
    private fun openUrl(url: String?){
        try {
            startActivity(
                Intent(
                    "android.intent.action.VIEW",
                    Uri.parse(url)
                )
            )
        } catch (ignored: Exception) {
        }
    }

    /**
     * Held in the companion, so one optional observer is shared by all instances.
     * applyConnectionState calls it with each new state.
     */
    companion object {
        private var onStateChanged: ((ConnectionState) -> Unit)? = null

    }
    /**
     * Decides what a new state means. Example with connectRequested true: V2Ray Connected only
     * sends MSG_MEASURE_DELAY once, and the connected UI waits for broadcast 61; OpenVPN Connected
     * shows the counted connected UI. A Connected state with no request or switch resets the
     * backoff and shows the connected UI at once. A non-stoppable V2Ray state during an attempt
     * calls handleStop, which restarts V2Ray. A plain Stopped shows idle.
     */
    private fun applyConnectionState(next: ConnectionState, message: String? = null, hasError: Boolean = false) {

        Log.i(
            "mtest",
            "crrent state : $next , changing : $stateChanging, trying : $connectingInProgress"
        )
            connectionState = next
            onStateChanged?.invoke(next)

            if (next == ConnectionState.Connected && !connectRequested && !stateChanging) {
                resetBackoff()
                showConnectedUi()
            } else if (next == ConnectionState.Connected) {
                if (engineType != ConfigManager.ENGINE_V2RAY) {
                    showConnectedUi(true)
                } else if (!serviceMessageSent) {
                    MessageUtil.sendMsg2Service(application, V2RayServiceManager.MSG_MEASURE_DELAY, "")
                    serviceMessageSent = true
                }
            } else if (!next.isStoppable && connectingInProgress && engineType == ConfigManager.ENGINE_V2RAY) {
                connectingInProgress = false
                handleStop()
            } else if (!stateChanging && next == ConnectionState.Stopped && !connectingInProgress) {
                showIdleOnUi()
                configManager?.setConnected(false)
            }

        Log.i("mtest", "changing : $stateChanging -- state = $next")



    }
    private fun resetBackoff() {
        backoffMs = 6000
    }

    /**
     * canStop is true only for Connecting and Connected. handleStop uses it to decide between
     * stopping and starting the V2Ray engine.
     */
    enum class ConnectionState(private val canStop: Boolean = false) {
        Idle,
        Connecting(true),
        Connected(true),
        Stopping,
        Stopped;

        val isStoppable: Boolean
            get() = canStop
    }


    /**
     * The connect button is ignored while disabled, and any running tour is closed. Idle or
     * Stopped starts a connection through handleStop, which starts V2Ray when its state is not
     * stoppable and OpenVPN when it is Stopped. Connected asks for confirmation before
     * disconnecting. Connecting and Stopping do nothing.
     */
    private fun connectByMode() {
        Log.d("vtest","connectclicked -- state : $connectionState")


        if (!connectEnabled) return
        Log.d("vtest","connectclicked --")
        spotlight?.finish()



        when (connectionState) {

            ConnectionState.Idle,
            ConnectionState.Stopped -> {
                connectRequested = true
                showConnectingOnUi()
                handleStop()
            }

            ConnectionState.Connecting -> {
            }

            ConnectionState.Connected -> {
                val dialog = ConfirmDialog(
                    this,
                    ConfirmDialog.DialogType.DC
                )
                dialog.addButton(getString(R.string.dc_btn)) { onDisconnectConfirmed(dialog, it) }
                dialog.addButton(getString(R.string.cancel)) { onCancelDisconnect(dialog, it) }
                dialog.show()
            }

            ConnectionState.Stopping -> {
            }
        }
    }


    /**
     * Called by the 500 ms timer in startAfterDelay; only the timing matters, not the emitted
     * value.
     */
    private fun onDelayedConnect(l: Long) {
        startV2Ray()
    }

    private fun onCancelDisconnect(dialog: ConfirmDialog, v: View?){
        dialog.dismiss()
    }

    private fun onExitClicked(view: View?) {
        exitApp()
    }

    private fun dismissWaitDialog(v: View?) {
        currentDialog?.dismiss()

    }


    /**
     * Listeners are removed in every case. Unless a stable connection is up (Connected with no
     * attempt or switch), timers and flags are cleared, the engine is stopped and the task is
     * finished. An engineType of null or V2Ray goes to stopV2Ray, so a working connection survives
     * leaving the screen.
     */
    private fun exitApp(){

        unregisterStatusReceiver()
        VpnStatus.removeLogListener(this)
        VpnStatus.removeStateListener(this)

        if (connectionState == ConnectionState.Stopped) {
            configManager?.setConnected(false)
        }
        if (connectionState != ConnectionState.Connected || stateChanging || connectingInProgress) {
            timeoutTimer?.cancel()
            delayTimer?.cancel()
            connectRequested = false
            connectingInProgress = false
            stateChanging = false

            if (engineType != ConfigManager.ENGINE_OPENVPN) stopV2Ray()
            else stopOpenVpn()

            finishAffinity()
        }
    }


    /**
     * Disables the button, shrinks it to 80% over 300 ms and spins it until showIdleUi or
     * applyConnectedUi clears the animation.
     */
    private fun showConnectingUi() {
        connectEnabled = false
        connectLayout?.animate()
            ?.scaleY(0.8f)
            ?.scaleX(0.8f)
            ?.setDuration(300)
        roundButton?.setImageResource(R.drawable.btn_connecting)
        roundButton?.startAnimation(spinAnimation)
        buttonIcon?.visibility = View.VISIBLE
        statusText?.text = getString(R.string.wait)


    }

    /**
     * Wrapped in runOnUiThread so broadcast, callback and timer paths can request it from any
     * thread.
     */
    fun showConnectingOnUi() {
        runOnUiThread { showConnectingUi()
        }
    }

    fun showIdleOnUi() {
       runOnUiThread { showIdleUi() }
    }
    /**
     * Undoes showConnectingUi. It re-enables the button, stops the spin, restores rotation and
     * scale and shows the start label.
     */
    private fun showIdleUi() {
        connectEnabled = true
        roundButton?.animate()?.cancel()
        roundButton?.clearAnimation()
        roundButton?.rotation = 0f
        roundButton?.setImageResource(R.drawable.btn_not_connected)
        connectLayout?.animate()?.scaleY(1f)?.scaleX(1f)
        buttonIcon?.visibility = View.INVISIBLE
        statusText?.text = getString(R.string.start)

    }

    /**
     * Multiplies by the display density. Example: 150 dp at density 2.0 gives 300 px.
     */
    fun dpToPx(dp: Int): Float {
        return (dp * resources.displayMetrics.density).toFloat()
    }

    /**
     * On API 30 and later, the context's display real metrics are used, which include system bars.
     * Older versions use getMetrics, which can report a smaller height.
     */
    private fun getScreenHeight(context: Context): Int {
        val displayMetrics = DisplayMetrics()
        if (Build.VERSION.SDK_INT >= 30){
            context.display!!.getRealMetrics(displayMetrics)
            return displayMetrics.heightPixels
        }
        windowManager.defaultDisplay.getMetrics(displayMetrics)
        return displayMetrics.heightPixels
    }


    /**
     * Builds a three-step tour: the connect button as a circle of half its height plus 30, the
     * server card as a rounded rectangle 30 px larger each way, and the menu as a circle of half
     * its height plus 50. For example, a 300 px button gives a 180 px radius. The spotlight is
     * stored so connectByMode can end it, and each Next button advances it.
     */
    private fun startTutorial() {
        val targets = ArrayList<Target>()
        val target = findViewById<View>(R.id.connectBtn)

        /** build overlay */
        val overlay = FrameLayout(this)
        val brtOverlay = this@HomeActivity.layoutInflater.inflate(R.layout.layout_target, overlay)
        brtOverlay.findViewById<Button>(R.id.nextTarget).text = getString(R.string.next)

      val circle = Target.Builder()
            .setAnchor(target)
            .setShape(Circle((target.height / 2).toFloat() + 30))
            .setOverlay(brtOverlay)
            .setOnTargetListener(TourConnect(brtOverlay,this))
            .build()


        targets.add(circle)
        val target2 = findViewById<View>(R.id.serversBtn)
        val overlay2 = FrameLayout(this)
        val brtOverlay2 = this@HomeActivity.layoutInflater.inflate(R.layout.layout_target, overlay2)

        val circle2 = Target.Builder()
            .setAnchor(target2)
            .setShape(RoundedRectangle(
                target2.height +  30,
                target2.width + 30,
                dpToPx(10)
            ))
            .setOverlay(brtOverlay)
            .setOnTargetListener(TourServers(brtOverlay,this))
            .build()


        targets.add(circle2)

        val target3 = findViewById<View>(R.id.menuBtn)
        val overlay3 = FrameLayout(this)
        val brtOverlay3 = this@HomeActivity.layoutInflater.inflate(R.layout.layout_target, overlay3)
        val circle3 = Target.Builder()
            .setAnchor(target3)
            .setShape(Circle((target3.height / 2).toFloat() + 50))
            .setOverlay(brtOverlay)
            .setOnTargetListener(TourMenu(brtOverlay,this))
            .build()


        targets.add(circle3)
      val spotlight = Spotlight.Builder(this)
            .setTargets(targets)
            .setBackgroundColorRes(R.color.spotlightBackground)
            .setDuration(1000L)
            .setAnimation(DecelerateInterpolator(2f))
            .setOnSpotlightListener(TourListener())
            .build()
        this.spotlight = spotlight
        spotlight.start()
        brtOverlay.findViewById<Button>(R.id.nextTarget).setOnClickListener(nextTargetlistener(spotlight))
        brtOverlay2.findViewById<Button>(R.id.nextTarget).setOnClickListener(nextTargetlistener(spotlight))
        brtOverlay3.findViewById<Button>(R.id.nextTarget).setOnClickListener(nextTargetlistener(spotlight))
    }


    /**
     * Start and end of the whole tour need no action.
     */
    class TourListener :
        OnSpotlightListener {
        override fun onStarted() {


        }

        override fun onEnded() {

        }

    }

    /**
     * Advances the given spotlight to its next target, ending the tour after the last one.
     */
    private fun nextTargetlistener(spotlight: Spotlight): View.OnClickListener {
        return View.OnClickListener {
           spotlight.next()}
    }

    /**
     * The targets share one overlay view, so each target listener rewrites its text when its step
     * begins.
     */
    class TourConnect(private val overlay: View, private val activity: HomeActivity) :
        OnTargetListener {
        override fun onStarted() {
            overlay.findViewById<TextView>(R.id.custom_text).text = activity.getString(R.string.tour_connect)
        }

        override fun onEnded() {
        }
    }


    class TourServers(private val overlay: View, private val activity: HomeActivity) :
        OnTargetListener {
        override fun onStarted() {
            overlay.findViewById<TextView>(R.id.custom_text).text = activity.getString(R.string.tour_location)

        }

        override fun onEnded() {
        }
    }


    /**
     * A failed native ad load is ignored, and the frame keeps whatever it held.
     */
    class NativeAdErrorListener : AdListener() {
        override fun onAdFailedToLoad(loadAdError: LoadAdError) {
        }
    }


    /**
     * Used when broadcast 61 carries content 0 and the config switches server. It runs on the UI
     * thread. It updates the country, shows the balloon for 2 s, and calls setupConnection, which
     * restarts V2Ray because an attempt is in progress. It also clears serviceMessageSent so the
     * next Connected state requests a delay measurement again.
     */
    class ConnectedCallback(private val activity: HomeActivity) :
        ConfigManager.ConfigCallback {
        override fun onComplete() {
            activity.runOnUiThread {
                activity.setupCountry()
                activity.balloon?.showAlignTop(activity.serversCard!!)
                activity.balloon?.dismissWithDelay(2000L)
                activity.setupConnection()
                activity.serviceMessageSent = false
            }
        }
    }

    /**
     * Used when an OpenVPN attempt times out. setupConnection then sees connectingInProgress and
     * calls setupTimerCounts again, with a longer backoff each time.
     */
    class TimeoutCallback(private val activity: HomeActivity) :
        ConfigManager.ConfigCallback {
        override fun onComplete() {
            activity.runOnUiThread {
                activity.setupCountry()
                activity.balloon?.showAlignTop(activity.serversCard!!)
                activity.balloon?.dismissWithDelay(2000L)
                activity.setupConnection()
            }
        }
    }

    /**
     * connectedState is reset before listening. The receiver is not exported, so only this app's
     * broadcasts reach it. MSG_REGISTER_CLIENT asks the V2Ray service to start sending status to
     * it.
     */
    fun registerStatusReceiver(){
        Log.d("vtest","start listen broadccast")
        connectedState.value = false
        ContextCompat.registerReceiver(
            this,
            mMsgReceiver,
            IntentFilter(MessageUtil.ACTION_ACTIVITY),
            ContextCompat.RECEIVER_NOT_EXPORTED
        )
        MessageUtil.sendMsg2Service(application, V2RayServiceManager.MSG_REGISTER_CLIENT, "")
    }

    /**
     * unregisterReceiver throws when the receiver was never registered, as on the OpenVPN engine,
     * so the error is ignored.
     */
    fun unregisterStatusReceiver(){
        try {
            unregisterReceiver(mMsgReceiver)
        } catch (t: Exception) {}

    }

   /**
    * When VpnService.prepare returns an intent, permission is still missing and the launcher's
    * result later calls startAfterDelay. Without a selected server key in MAIN, the service is not
    * started.
    */
   fun startV2Ray() {
        Log.d("vtest","start v2")

        val intent = VpnService.prepare(this)
        if (intent != null) {
            vpnPermissionLauncher.launch(intent)
        }
        Log.d("vtest","start v2")

       val selectedKey = mmkv?.decodeString("SELECTED_SERVER")
       if (selectedKey.isNullOrEmpty()) return
       Log.d("vtest","start v2-1")

       V2RayServiceManager.startVService(this)
    }

    fun stopV2Ray() {
        V2RayServiceManager.stopVService(this)

    }


/**
 * Maps the key extra to a state: 11 and 31 mean Connected, 12, 32 and 41 mean Stopped, and
 * anything else, including a missing key or 61, means Connecting. Key 61 with content 0 marks an
 * attempt and switches server. Any other content shows the counted connected UI and reports
 * Connected. The result is always passed to applyConnectionState.
 */
private val mMsgReceiver = object : BroadcastReceiver() {

    override fun onReceive(ctx: Context?, intent: Intent?) {

        if (intent != null) {
            Log.d("vtest","new broadcast " + intent.getIntExtra("key", 0))
        }
        Log.d("vtest","recieved new : ")

        var state = when (intent?.getIntExtra("key", 0)) {
            11, 31 -> ConnectionState.Connected
            12, 41, 32 -> ConnectionState.Stopped
            else -> ConnectionState.Connecting
        }
        Log.d("vtest","v2 status $state == " + intent?.getIntExtra("key", 0))


        when (intent?.getIntExtra("key", 0)) {

            11 -> connectedState.value = true

            12 -> connectedState.value = false

            31 -> {
                connectingInProgress = true
                connectedState.value = true
            }

            32, 41 -> connectedState.value = false

            61 -> {

                val content = intent!!.getIntExtra("content", 0)

                if (content == 0) {
                    connectingInProgress = true

                    configManager?.switchServer(ConnectedCallback(this@HomeActivity))
                } else {
                    state = ConnectionState.Connected
                    showConnectedUi(true)

                }
            }
        }
        applyConnectionState(state, null, false)
    }

    }

    /**
     * An empty subId uses mSubscriptionId and sets append to true. If the raw text imports no
     * configs, it is passed once more through Utils.decode and imported again. At least one
     * imported config refreshes the server list.
     */
    fun importConfigs(server : String?, subId:String = ""){
        val subid = if (subId.isEmpty()) mSubscriptionId else subId
        val append = subId.isEmpty()

        var count = AngConfigManager.importBatchConfig(server, subid, append)
        if (count <= 0) {
             count = AngConfigManager.importBatchConfig(Utils.decode(server!!), subid, append)
        }
        if (count > 0) {
            Log.d("vtest","secuss")
            refreshServers()
        } else {
            Log.d("vtest","failure")
        }


    }

    /**
     * Removes only the listeners of the current engine, before switchEngine installs those of the
     * new one.
     */
    fun resetVpnState(){
        if (engineType == ConfigManager.ENGINE_V2RAY) unregisterStatusReceiver()
        else if (engineType == ConfigManager.ENGINE_OPENVPN) {
            VpnStatus.removeLogListener(this)
            VpnStatus.removeStateListener(this)
        }

    }

    /**
     * Synchronized so concurrent reloads do not interleave on the cache. Keys whose config cannot
     * be decoded are skipped. With both filters empty, every decodable key is kept.
     */
    @Synchronized
    fun reloadServerList() {
        serversCache.clear()
        for (key in pages) {
            val profile = MmkvManager.decodeServerConfig(key) ?: continue
            val remarks = profile.remarks
            if ((mSubscriptionId.isEmpty() || mSubscriptionId == profile.subscriptionId)
                && (mRemarksFilter.isEmpty() || remarks.contains(mRemarksFilter))
            ) {
                serversCache.add(ServersCache(key, profile))
            }
        }
    }

    /**
     * Rereads keys from storage, rebuilds the cache and publishes -1 as the index.
     * serverIndex.value uses setValue, so this must run on the main thread.
     */
    fun refreshServers(){
        pages = MmkvManager.decodeServerList()
        Log.d("vtest","server list : $pages")

        reloadServerList()
        serverIndex.value = -1
    }



    fun importCustomConfig(server : String) {

            val config = ServerConfig.Companion.create(EConfigType.CUSTOM)
            val configdecoded = server.substringAfter("file://").substringBefore("#")
            val configJson = Utils.decode(configdecoded)
            val name = server.substringAfter("#")
            Log.d("vtest","server: $configJson")
            config.remarks = name
            config.subscriptionId = mSubscriptionId
            val fullConfig = Gson().fromJson(configJson, V2rayConfig::class.java)
            fullConfig.let {
                config.fullConfig = it
            }
            val key = MmkvManager.encodeServerConfig("", config)
            mmkvRaw?.encode(key, configJson)
            pages.add(key)
            serversCache.add(ServersCache(key, config))
        refreshServers()



    }

    /**
     * A running V2Ray service is stopped first. The start is then delayed 500 ms on the main
     * thread, so the service can wind down before startV2Ray.
     */
    fun startAfterDelay() {
        if (connectedState.value == true) stopV2Ray()

       io.reactivex.Observable.timer(500, TimeUnit.MILLISECONDS)
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe { onDelayedConnect(it) }

    }

    /** applies the engine chosen by the config and prepares its server */
    fun setupConnection() {
        // Captured before switchEngine changes engineType. A null value means this is the first
        // setup, so nothing is restarted.
        val previousEngine = engineType
        val configEngine = configManager?.getEngineType()
        switchEngine()
        // OpenVPN path. Stop the old tunnel, drop saved profiles, parse the selected server text
        // into a profile with a random UUID name, save it, and read it back by that name.
        // startVpnConnection then uses the stored profile's UUID.
        if (engineType != ConfigManager.ENGINE_V2RAY) {
            stopOpenVpn()
            if (vpnProfile != null) {
                profileManager?.getProfiles()?.clear()
                profileManager?.saveProfileList(this)
            }
            configParser = ConfigParser()
            val bytes = configManager?.getSelectedServer()?.trimIndent()?.toByteArray()
            val reader = BufferedReader(InputStreamReader(ByteArrayInputStream(bytes)))
            configParser?.parseConfig(reader)
            val profile = configParser?.convertProfile()
            vpnProfile = profile
            profile?.f0 = true
            profile?.mName = UUID.randomUUID().toString()
            profileManager = ProfileManager.getInstance(this)
            profileManager?.addProfile(vpnProfile)
            profileManager?.saveProfileList(this)
            profileManager?.saveProfile(this, vpnProfile)
            vpnProfile = profileManager?.getProfileByName(vpnProfile?.mName)
            // Only an already running attempt or server switch starts a new timed attempt. The
            // first setup, or one while idle, only prepares the profile.
            if (previousEngine != null) {
                if (stateChanging || connectingInProgress) setupTimerCounts()
            }
        } else {
            MmkvManager.removeAllServer()
            val server = configManager?.getSelectedServer()
            Log.d("vtest", "s : $server")
            if (server!!.startsWith("file://")) importCustomConfig(server)
            else importConfigs(server)
            // While connecting or switching, an unknown or changed engine goes through handleStop,
            // and the same engine restarts after a short delay. Every setup after the first leaves
            // stateChanging true.
            if (previousEngine != null) {
                if (stateChanging || connectingInProgress) {
                    if (configEngine == null || previousEngine != configEngine) handleStop()
                    else if (previousEngine == configEngine) startAfterDelay()
                }
                stateChanging = true
            }
        }
    }

    /** switches listeners and services when the config engine differs from the running one */
    fun switchEngine() {
        // A change of engine first forces a stop while engineType still names the old engine.
        // Example: running OpenVPN, with the config now saying V2Ray: stopOpenVpn, remove the
        // VpnStatus listeners, set V2Ray, report Idle, register the receiver. When the config
        // gives no engine, only the stop happens.
        val configEngine = configManager?.getEngineType()
        if (engineType != configEngine) handleStop(true)
        if (configEngine == ConfigManager.ENGINE_V2RAY) {
            if (engineType != ConfigManager.ENGINE_V2RAY) {
                resetVpnState()
                engineType = ConfigManager.ENGINE_V2RAY
                applyConnectionState(ConnectionState.Idle)
                registerStatusReceiver()
            }
        } else if (configEngine == ConfigManager.ENGINE_OPENVPN) {
            if (engineType != ConfigManager.ENGINE_OPENVPN) {
                resetVpnState()
                engineType = ConfigManager.ENGINE_OPENVPN
                try {
                    VpnStatus.addLogListener(this)
                    VpnStatus.addStateListener(this)
                    val intent = Intent(this, OpenVPNService::class.java)
                    intent.action = "de.blinkt.openvpn.START_SERVICE"
                    bindService(intent, vpnServiceConnection, Context.BIND_AUTO_CREATE)
                } catch (ignored: Exception) {
                }
            }
        }
    }

    /**
     * The counted path waits 5 s and reschedules the disconnect alarm with the ad config's
     * dcAfter. Otherwise the timer has zero length and finishes at once. Either way, interstitial
     * slot 1 is loaded, and applyConnectedUi runs on the UI thread when the timer ends.
     */
    fun showConnectedUi(shouldCount: Boolean = false) {
        var time = 0
        Log.d("vtest","set connected called load ad : $shouldCount")
        if (shouldCount){
            time = 5
            val timeToDc = configManager?.getAdConfig()?.getDcAfter()
            Log.d("vtest","alaram is $timeToDc")


               alarm?.cancel(this)
                alarm?.schedule(this, timeToDc!!)


            }


        adManager?.loadInterstitial(1)
            delayTimer = object : CountDownTimer(
                (time * 1000).toLong(),
                1000
            ) {
                override fun onTick(millisUntilFinished: Long) {
                    Log.i("mtest", "counting timer ..... $millisUntilFinished")
                }

                override fun onFinish() {
                    runOnUiThread { applyConnectedUi(this@HomeActivity)
                    }
                }
            }
                delayTimer?.start()

        }


    /**
     * Shows the menu text on the shared overlay when the menu target starts.
     */
    class TourMenu(private val overlay: View, private val activity: HomeActivity) :
        OnTargetListener {
        override fun onStarted() {
            overlay.findViewById<TextView>(R.id.custom_text).text = activity.getString(R.string.tour_menu)

        }

        override fun onEnded() {
        }
    }

    /**
     * Marks the connection as complete. It clears the attempt and switch flags, records the
     * connected state in the config, and allows a new delay request. It resets the button to its
     * connected look and opens the result 500 ms later. Handler() binds to the calling thread's
     * looper, here the UI thread.
     */
    private fun applyConnectedUi(activity: HomeActivity) {
        activity.connectEnabled = true
        activity.connectingInProgress = false
        activity.stateChanging = false
        activity.configManager?.setConnected(true)
        activity.serviceMessageSent = false
        activity.buttonIcon?.animate()?.cancel()
        activity.roundButton?.clearAnimation()
        activity.roundButton?.rotation = 0f
        activity.roundButton?.setImageResource(R.drawable.btn_connected)
        activity.connectLayout?.animate()?.scaleY(1f)?.scaleX(1f)
        activity.buttonIcon?.visibility = View.INVISIBLE
        activity.statusText?.text = activity.getString(R.string.stop)
        Handler().postDelayed({ activity.showResultAfterAd() }, 500)
    }

    /** shows the interstitial if one is ready, then opens the result screen */
    fun showResultAfterAd() {
        // The ad is shown only if it has loaded and the user asked to connect. openResult then
        // runs when the ad completes. Otherwise the result opens at once.
        if (adManager?.getInterstitial()?.isLoaded() == true && connectRequested) {
            adManager?.setCompletionListener(object : AdCompletionListener {
                override fun onComplete() {
                    openResult()
                }
            })
            adManager?.getInterstitial()?.show()
        } else openResult()
    }

    /**
     * Timers are cancelled so a pending timeout cannot switch servers while the result screen is
     * open.
     */
    fun openResult() {
        if (currentDialog?.isShowing == true) {
            currentDialog?.dismiss()
        }
        timeoutTimer?.cancel()
        delayTimer?.cancel()
        startActivity(Intent(this, ResultActivity::class.java))
    }

    /**
     * Shows the busy UI, cancels the disconnect alarm and loads interstitial slot 2. The stop is
     * delayed 8 s so the ad has time to load before stopAfterAd checks it.
     */
    private fun onDisconnectConfirmed(dialog: ConfirmDialog, view: View?) {
        dialog.dismiss()
        showConnectingOnUi()
        alarm?.cancel(this)
        adManager?.loadInterstitial(2)
        buttonIcon?.postDelayed(
            { stopAfterAd() },
            8000
        )


    }

    /** stops the running engine, or starts it when it is stopped and not forced */
    private fun handleStop(force: Boolean? = false) {
        // For V2Ray, forced or stoppable states stop the engine and the rest start it. For OpenVPN
        // and an unset engine, anything forced or not yet Stopped stops it, and Stopped starts a
        // timed attempt. A null force counts as not forced.
        when (engineType) {
            ConfigManager.ENGINE_V2RAY -> {
                if (force == true || connectionState.isStoppable)
                    stopV2Ray()
                else startV2Ray()
            }

            else -> {
                if (force == true || connectionState != ConnectionState.Stopped)
                    stopOpenVpn()
                else setupTimerCounts()
            }
        }
    }


    /**
     * Marks the connected profile as disconnected. If the binder is present, it calls
     * stopVPN(true) and userPause(false) through it. A RemoteException from the service is
     * ignored.
     */
    fun stopOpenVpn() {
        Log.i("mtest", "dc from open")

        OpenVPNService.T = true
        ProfileManager.setConntectedVpnProfileDisconnected(this)
        vpnService?.let {
            try {
                it.stopVPN(true)
                it.userPause(false)
                Log.i("mtest", "dc from open 2 ")

            } catch (e: RemoteException) {
            }
            try {
                Log.i("mtest", "dc from open 3 ")

            } catch (ignored: Exception) {}
        }
    }



    /**
     * Adds 1 s up to a ceiling of 10 s. From 6000 the timeouts are 7000, 8000, 9000 and 10000 ms,
     * then 10000 on every later attempt until resetBackoff.
     */
    private fun nextBackoffMs(): Int {
        if (backoffMs < 10_000) backoffMs += 1_000
        return backoffMs
    }

    /**
     * Only logged; state changes arrive through updateState.
     */
    override fun setConnectedVPN(vpnstate: String?) {
        Log.i("mtest","ovepn connected : $vpnstate")
    }

    /**
     * Only CONNECTED and NOPROCESS are mapped, to Connected and Stopped. Every other status counts
     * as Connecting.
     */
    override fun updateState(status: String?, message: String?, resId: Int, level: ConnectionStatus?) {
        Log.i("mtest","ovepn status : $status")
        var temp = ConnectionState.Connecting
        if (status == "CONNECTED") temp = ConnectionState.Connected
        else if (status == "NOPROCESS") temp = ConnectionState.Stopped
        applyConnectionState(temp, null, false)
    }

    override fun newLog(logItem: LogItem?) {
    }

    /**
     * Starts LaunchVPN on a worker thread, marks an attempt as running and arms a timeout from
     * nextBackoffMs, 7 s on the first try after a reset. If the timeout ends before Connected
     * while OpenVPN is still the engine, the config switches server and TimeoutCallback starts the
     * next attempt.
     */
    fun setupTimerCounts() {
        val timeout = nextBackoffMs()

        Thread {
            startVpnConnection()
        }.start()




        connectingInProgress = true

        // the timeout of an earlier attempt is cancelled so that only this one can switch servers
        timeoutTimer?.cancel()
         timeoutTimer = object : CountDownTimer(
            (timeout).toLong(),
            1000
        ) {
            override fun onTick(millisUntilFinished: Long) {
                Log.i("mtest", "counting timer ..... $millisUntilFinished")
            }

            override fun onFinish() {
                if (connectionState != ConnectionState.Connected && engineType == ConfigManager.ENGINE_OPENVPN) configManager?.switchServer(
                    TimeoutCallback(
                        this@HomeActivity
                    )
                )

            }
        }
        timeoutTimer!!.start()
        Log.i("mtest", "starting timer -----")

    }



    /**
     * Once the disconnect ad has loaded, the stop waits until the ad completes; otherwise
     * handleStop runs at once. Since Connected is stoppable, the non-forced handleStop stops the
     * engine.
     */
    private fun stopAfterAd(){
        if (adManager?.getInterstitial()?.isLoaded() == true) {
            adManager?.setCompletionListener(object : AdCompletionListener {
                override fun onComplete() {
                    handleStop()
                }
            })
            adManager?.getInterstitial()?.show()
        } else handleStop()

    }

}
