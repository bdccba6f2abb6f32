/*
 * Reads and writes the app's chosen language code in private preferences. An empty or missing
 * value counts as no choice: isLanguageSelected is then false, and getAppLanguage falls back to
 * the device locale's language, such as "en".
 */
package base

import android.content.Context
import androidx.appcompat.app.AppCompatActivity

/**
 * The base of the home screen: the app's language on the same "lang-vpnApp"/"lang" preference
 * that the entry activity applies and MainViewModel sets.
 */
open class BaseActivity : AppCompatActivity() {

    fun getAppLanguage(context: Context): String =
        preferences(context).getString("lang", "").orEmpty().ifEmpty { java.util.Locale.getDefault().language }

    fun setAppLanguage(context: Context, language: String) {
        preferences(context).edit().putString("lang", language).apply()
    }

    fun isLanguageSelected(context: Context): Boolean = !preferences(context).getString("lang", "").isNullOrEmpty()

    private fun preferences(context: Context) = context.getSharedPreferences("lang-vpnApp", Context.MODE_PRIVATE)
}
