package cc.fenlador.proton.tab

import cc.fenlador.proton.Proton
import cc.fenlador.proton.tab.adapter.TabAdapter
import cc.fenlador.proton.tab.adapter.TabAdapterBuilder
import cc.fenlador.proton.tab.listener.TabListener
import cc.fenlador.proton.tab.thread.TabThread
import org.bukkit.Bukkit
import org.bukkit.entity.Player
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

object TabHandler {

    private val tabs = ConcurrentHashMap<UUID, Tab>()

    internal var adapter: TabAdapter? = null

    fun init() {
        Bukkit.getServer().pluginManager.registerEvents(TabListener, Proton.instance)
        TabThread.start()
    }

    fun getTabById(id: UUID): Tab? {
        return tabs[id]
    }

    /**
     * Reuses the player's existing tab; a new one is stored only once init has filled it (init
     * does nothing while no adapter is set), so getTabById never returns an uninitialised tab.
     */
    fun create(player: Player): Tab {
        var toReturn = tabs[player.uniqueId]
        if (toReturn == null) {
            toReturn = Tab(player)
            toReturn.init(player)
            if (toReturn.getAllEntries().isNotEmpty()) tabs[player.uniqueId] = toReturn
        }
        return toReturn
    }

    /**
     * Drops the entry without calling destroy on the tab.
     */
    fun remove(player: Player) {
        tabs.remove(player.uniqueId)
    }

    /**
     * No-op when the player has no tab.
     */
    fun destroy(player: Player) {
        tabs.remove(player.uniqueId)?.destroy(player)
    }

    fun getAdapter(): TabAdapter? {
        return adapter
    }

    // Clearing the adapter destroys every tab; setting one creates tabs for players that lack one
    fun setAdapter(adapter: TabAdapter?) {
        this.adapter = adapter
        Bukkit.getServer().onlinePlayers.forEach {
            if (adapter == null) { destroy(it) }
            else if (!tabs.containsKey(it.uniqueId)) {
                create(it)
            }
        }
    }

    /**
     * Only replaces the adapter; existing tabs are not created or destroyed.
     */
    fun setAdapter(lambda: TabAdapterBuilder.() -> Unit) {
        adapter = TabAdapterBuilder().apply(lambda).build()
    }
}
