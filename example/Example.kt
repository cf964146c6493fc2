// The example: does the server's part on the stand-in server from stubs/, sets an adapter as
// another plug-in would, and prints what each player's connection received.
import cc.fenlador.proton.tab.TabHandler
import cc.fenlador.proton.tab.adapter.TabAdapter
import cc.fenlador.proton.tab.data.TabLatency
import cc.fenlador.proton.tab.data.TabSlot
import com.google.common.collect.HashBasedTable
import com.google.common.collect.Table
import com.mojang.authlib.properties.Property
import org.bukkit.craftbukkit.v1_8_R3.CraftServer
import org.bukkit.entity.Player

/**
 * Loading plugins enables the plug-in and starts its tab thread, so changes made after the adapter
 * is set reach every client on a later pass. All players share the captured slots table and footer
 * variable, which each pass edits in place. Steve joins on protocol 5, which gets no tab, and
 * clearing the adapter tears down the rest before printing.
 */
fun main() {
    val server = CraftServer()
    server.loadPlugins() // creates the main class that plugin.yml names and enables it

    val slots = HashBasedTable.create<Int, Int, TabSlot>()
    var footer = "play.example"
    TabHandler.setAdapter(object : TabAdapter {
        override fun getSlots(player: Player): Table<Int, Int, TabSlot> = slots
        override fun getHeader(player: Player) = "Welcome"
        override fun getFooter(player: Player) = footer
        override fun getPingValue(player: Player) = 3
    })

    val alice = server.join("Alice", 47)
    val bob = server.join("Bob", 47)
    // Put after the join, so Bob's placeholder starts with the default texture until slot 1,0
    // copies this one.
    bob.handle.profile.properties.put("textures", Property("textures", "Qm9iJ3Mgc2tpbg==", "Qm9iJ3Mgc2lnbmF0dXJl"))
    val steve = server.join("Steve", 5)

    fun pass(change: () -> Unit) {
        change()
        Thread.sleep(400) // the tab thread makes a pass about every 250 ms
    }
    pass { slots.put(0, 0, TabSlot("Online").ping(TabLatency.FIVE_BARS)); slots.put(1, 0, TabSlot("Bob").skin(bob)) }
    pass { slots.put(0, 0, TabSlot("Online:2").ping(250)); footer = "bye" }
    pass { slots.remove(1, 0) }
    pass { server.quit(bob) }
    // Bob has quit, so only Alice's tab is torn down here.
    TabHandler.setAdapter(null)

    for (player in listOf(alice, bob, steve)) {
        println("${player.displayName} received:")
        player.handle.playerConnection.sent.forEach { println("  $it") }
    }
}
