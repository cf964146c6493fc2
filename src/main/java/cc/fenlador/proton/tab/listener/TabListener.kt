/*
 * Builds a tab for each joining player, except clients whose ProtocolLib protocol version is 5 or
 * lower, and drops the stored tab when a player quits.
 */
package cc.fenlador.proton.tab.listener

import cc.fenlador.proton.tab.TabHandler
import com.comphenix.protocol.ProtocolLibrary
import org.bukkit.event.EventHandler
import org.bukkit.event.EventPriority
import org.bukkit.event.Listener
import org.bukkit.event.player.PlayerJoinEvent
import org.bukkit.event.player.PlayerQuitEvent

object TabListener : Listener {

    @EventHandler(priority = EventPriority.MONITOR)
    private fun onPlayerJoin(event: PlayerJoinEvent) {
        if (ProtocolLibrary.getProtocolManager().getProtocolVersion(event.player) <= 5) {
            // no tab for clients on protocol version 5 or older
            return
        }

        TabHandler.create(event.player)
    }

    @EventHandler(priority = EventPriority.MONITOR)
    private fun onPlayerQuit(event: PlayerQuitEvent) {
        // Only the map entry is dropped; unlike TabHandler.destroy, the tab's own destroy is not
        // called.
        TabHandler.remove(event.player)
    }
}
