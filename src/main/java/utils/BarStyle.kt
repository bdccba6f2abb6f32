/*
 * Wraps WindowInsetsControllerCompat so Java code can set the status bar's icon colour with one
 * static call.
 */
package utils

import android.view.Window
import androidx.core.view.WindowInsetsControllerCompat

object BarStyle {
    /** Dark status bar icons when light is true, light icons otherwise. */
    @JvmStatic
    fun setLightStatusBar(window: Window, light: Boolean) {
        WindowInsetsControllerCompat(window, window.decorView).isAppearanceLightStatusBars = light
    }
}
