/*
 * Builds one flat list of server names from every category in order. A tap stores that server as
 * ConfigManager's selection, sets RESULT_OK and closes the screen; leaving with Back keeps the
 * default result, RESULT_CANCELED.
 */
package unlimited.freevpn.shinevpn.hotspot.master.fastvpn.proxy.mainApp

import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.ListView
import androidx.appcompat.app.AppCompatActivity
import config.ConfigManager
import unlimited.freevpn.shinevpn.hotspot.master.fastvpn.proxy.R

/**
 * Lists the servers of the configuration's groups; a pick selects it and returns RESULT_OK.
 */
class ServersActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_servers)
        title = getString(R.string.servers_title)
        val configManager = ConfigManager.getInstance(this)
        val servers = configManager.getParsedServerConfig().getCategories().flatMap { it.getServers() }
        val list = findViewById<ListView>(R.id.servers_list)
        list.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, servers.map { it.name })
        // The tapped position indexes servers directly, since the adapter shows names in that same
        // order.
        list.setOnItemClickListener { _, _, position, _ ->
            configManager.setSelectedServer(servers[position])
            setResult(RESULT_OK)
            finish()
        }
    }
}
