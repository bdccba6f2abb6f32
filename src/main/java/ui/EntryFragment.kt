/*
 * Shows a status line while the start-up action runs in the view's coroutine scope, and reacts to
 * the main view model's fetch state. Done moves on to the home activity and Failed shows an error
 * text. Any other status restarts the load and shows the loading text again.
 */
package ui

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import state.FetchStatus
import unlimited.freevpn.shinevpn.hotspot.master.fastvpn.proxy.R
import unlimited.freevpn.shinevpn.hotspot.master.fastvpn.proxy.core.viewmodel.StartApplicationAction
import unlimited.freevpn.shinevpn.hotspot.master.fastvpn.proxy.mainApp.BaseActivity
import unlimited.freevpn.shinevpn.hotspot.master.fastvpn.proxy.mainApp.HomeActivity

/**
 * The entry screen: runs the start-up load (again each time the view model starts the
 * application over), then opens the home screen once it is Done, or says that loading failed.
 */
class EntryFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_entry, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The cast requires the host to be the app's main BaseActivity, which owns the view model.
        val activity = requireActivity() as BaseActivity
        val status = view.findViewById<TextView>(R.id.entry_status)
        // Observed with the view's lifecycle, so updates stop when the view is destroyed. LiveData
        // also delivers the latest state on subscription, so a Done that was already reached opens
        // the home screen again.
        activity.mainViewModel.fetchDataState.observe(viewLifecycleOwner) { state ->
            when (state) {
                is FetchStatus.Done -> {
                    // leaving on purpose: keepAlive stops onPause from finishing the app
                    activity.setKeepAlive(true)
                    startActivity(Intent(activity, HomeActivity::class.java))
                }
                is FetchStatus.Failed -> status.setText(R.string.loading_failed)
                // startApplication() asks for another pass (after the backup address was tried)
                else -> {
                    status.setText(R.string.loading)
                    load(activity)
                }
            }
        }
        load(activity)
    }

    private fun load(activity: BaseActivity) {
        // Tied to the view's lifecycle scope, so a running load is cancelled when the view is
        // destroyed.
        viewLifecycleOwner.lifecycleScope.launch {
            StartApplicationAction(activity.mainViewModel, false).run()
        }
    }
}
