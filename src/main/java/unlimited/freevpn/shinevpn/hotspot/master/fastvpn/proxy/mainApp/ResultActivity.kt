/*
 * Sets the result layout's text view to the result_connected string, formatted with
 * ConfigManager's selected server. onCreate is the screen's only logic, and nothing updates the
 * text after it is set.
 */
package unlimited.freevpn.shinevpn.hotspot.master.fastvpn.proxy.mainApp

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import config.ConfigManager
import unlimited.freevpn.shinevpn.hotspot.master.fastvpn.proxy.R

/**
 * Opened once connected: shows the server the VPN runs through.
 */
class ResultActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_result)
        findViewById<TextView>(R.id.result_server).text =
            getString(R.string.result_connected, ConfigManager.getInstance(this).getSelectedServer(true))
    }
}
