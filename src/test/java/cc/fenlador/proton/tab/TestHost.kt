/*
 * Shared fixtures: a server loaded once, an adapter whose fields tests change while the tab thread
 * reads them, and a poll for results from that thread.
 */
package cc.fenlador.proton.tab

import cc.fenlador.proton.tab.adapter.TabAdapter
import cc.fenlador.proton.tab.data.TabSlot
import com.google.common.collect.HashBasedTable
import com.google.common.collect.Table
import org.bukkit.craftbukkit.v1_8_R3.CraftServer
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer
import org.bukkit.entity.Player

/** The stand-in server with the plug-in loaded from plugin.yml, once per test run. */
object Host {
    /**
     * Built on first use of Host; the constructor also makes it Bukkit's server.
     */
    val server = CraftServer().apply { loadPlugins() }

    fun reset() {
        server.onlinePlayers.forEach { server.quit(it) }
        TabHandler.setAdapter(null)
    }
}

class TestAdapter : TabAdapter {
    val slots: Table<Int, Int, TabSlot> = HashBasedTable.create()
    /**
     * Volatile so the tab thread sees what the test thread writes.
     */
    @Volatile var header: String? = null
    @Volatile var footer: String? = null
    @Volatile var ping = 0
    @Volatile var fail = false

    override fun getSlots(player: Player) = if (fail) throw IllegalStateException("adapter failed") else slots
    override fun getHeader(player: Player) = header
    override fun getFooter(player: Player) = footer
    override fun getPingValue(player: Player) = ping
}

val CraftPlayer.sent: MutableList<String> get() = handle.playerConnection.sent

/** Waits for the tab thread's passes until the condition holds. */
fun waitFor(condition: () -> Boolean) {
    // Polls every 20 ms and fails with IllegalStateException after 3 seconds instead of hanging.
    val end = System.currentTimeMillis() + 3000
    while (!condition()) {
        check(System.currentTimeMillis() < end) { "timed out" }
        Thread.sleep(20)
    }
}
