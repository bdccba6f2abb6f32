/*
 * Starts MMKV, then builds the singleton component on demand and injects the application.
 */
package unlimited.freevpn.shinevpn.hotspot.master.fastvpn.proxy.core

import android.app.Application
import com.tencent.mmkv.MMKV
import dagger.hilt.android.HiltAndroidApp
import dagger.hilt.android.internal.managers.ApplicationComponentManager
import dagger.hilt.android.internal.modules.ApplicationContextModule
import dagger.hilt.internal.GeneratedComponentManagerHolder

/**
 * The manifest's Application: initialises MMKV and holds the Hilt singleton component.
 */
@HiltAndroidApp
class MyApplication : Application(), GeneratedComponentManagerHolder {

    /**
     * Builds the component lazily on the first generatedComponent call, with this application as
     * its context module.
     */
    private val componentManager = ApplicationComponentManager {
        DaggerMyApplication_HiltComponents_SingletonC.builder()
            .applicationContextModule(ApplicationContextModule(this))
            .build()
    }

    override fun componentManager(): ApplicationComponentManager = componentManager

    /**
     * Hilt's entry-point lookups call this and cast the result to the interface they need.
     */
    override fun generatedComponent(): Any = componentManager.generatedComponent()

    override fun onCreate() {
        // Runs first, so anything created during injection can open MMKV stores.
        MMKV.initialize(this)
        (generatedComponent() as MyApplication_GeneratedInjector).injectMyApplication(this)
        super.onCreate()
    }
}
