/*
 * Shows a two-button alert: the positive button sends a view intent for the app's store listing,
 * and the negative one only closes the dialog.
 */
package dialogs

import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import unlimited.freevpn.shinevpn.hotspot.master.fastvpn.proxy.R

/**
 * Asks the user to rate the app, and opens the app's store page when they agree.
 */
class RateDialog : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext())
            .setMessage(R.string.rate_message)
            .setPositiveButton(R.string.rate_btn) { _, _ -> openStore() }
            .setNegativeButton(R.string.later, null)
            .create()

    private fun openStore() {
        // Built from the running package name, so it always points at the installed app's id.
        val uri = Uri.parse("market://details?id=" + requireContext().packageName)
        try {
            startActivity(Intent(Intent.ACTION_VIEW, uri))
        } catch (e: ActivityNotFoundException) {
            // no store app on the device
        }
    }
}
