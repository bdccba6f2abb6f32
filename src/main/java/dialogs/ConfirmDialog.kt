/*
 * Builds a small dialog from dialog_confirm. It shows a message chosen by type unless one is
 * passed in, a language list for the Lang type, and a row of caller-supplied buttons. The buttons
 * are read only in onCreate, so addButton must be called before the dialog is first shown.
 */
package dialogs

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialog
import unlimited.freevpn.shinevpn.hotspot.master.fastvpn.proxy.R

/**
 * A dialog with a message for its type and the buttons added to it. The Lang type also lists the
 * app's languages and tells the listener which one is picked.
 */
class ConfirmDialog(
    context: Context,
    val type: DialogType,
    private val message: String? = null,
    private val listener: DialogListener? = null
) : AppCompatDialog(context) {

    enum class DialogType { NotConnected, Lang, DC }

    interface DialogListener {
        fun onSelected(language: String, languageText: String)
    }

    /**
     * Text-and-click pairs kept in call order; each becomes a Button in that order.
     */
    private val buttons = mutableListOf<Pair<String, View.OnClickListener>>()

    fun addButton(text: String, click: View.OnClickListener) {
        buttons.add(Pair(text, click))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_confirm)
        // A passed message takes precedence over the type's default string; the layout must hold
        // these ids, or the !! throws.
        findViewById<TextView>(R.id.dialog_message)!!.text = message ?: context.getString(
            when (type) {
                DialogType.NotConnected -> R.string.dialog_not_connected
                DialogType.Lang -> R.string.dialog_lang
                DialogType.DC -> R.string.dialog_dc
            }
        )
        if (type == DialogType.Lang) {
            val group = findViewById<RadioGroup>(R.id.dialog_languages)!!
            group.visibility = View.VISIBLE
            // Only "en" and "fa" are offered, and each radio's tag is its language code.
            for ((code, text) in listOf("en" to R.string.lang_en, "fa" to R.string.lang_fa)) {
                val radio = RadioButton(context)
                radio.text = context.getString(text)
                radio.tag = code
                // Reports the code and the label as shown, for example "fa" with its label text.
                // Nothing is saved here; the listener decides what to do.
                radio.setOnClickListener { listener?.onSelected(code, radio.text.toString()) }
                group.addView(radio)
            }
        }
        val row = findViewById<LinearLayout>(R.id.dialog_buttons)!!
        for ((text, click) in buttons) {
            val button = Button(context)
            button.text = text
            button.setOnClickListener(click)
            row.addView(button)
        }
    }
}
