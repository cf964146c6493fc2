/*
 * Background daemon loop that calls update on each online player's tab about every 250 ms, but
 * only while TabHandler.adapter is set and the plugin is enabled.
 */
package cc.fenlador.proton.tab.thread

import cc.fenlador.proton.Proton
import cc.fenlador.proton.tab.TabHandler
import org.bukkit.Bukkit

object TabThread: Thread("Proton - Tab Thread") {

    init {
        // A daemon thread does not keep the JVM alive at shutdown.
        isDaemon = true
    }

    override fun run() {
        while (true) {
            if (TabHandler.adapter != null && Proton.instance.isEnabled) {
                for (player in Bukkit.getServer().onlinePlayers) {
                    // Players with no registered tab are skipped.
                    val tab = TabHandler.getTabById(player.uniqueId) ?: continue
                    try {
                        tab.update(player)
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                        // The error is logged and that player's tab is destroyed, and the loop
                        // goes on with the other players.
                        TabHandler.destroy(player)
                    }
                }
            }

            try {
                Thread.sleep(250L)
            } catch (ex: InterruptedException) {
                // An interrupt is only logged, and the loop goes on.
                ex.printStackTrace()
            }
        }
    }

}
