/*
 * Calls Tab.update by hand on a player built outside the server and compares each call's packets
 * exactly. The shared adapter supplies slots, header, footer and ping.
 */
package cc.fenlador.proton.tab

import cc.fenlador.proton.tab.data.TabEntry
import cc.fenlador.proton.tab.data.TabSlot
import com.mojang.authlib.GameProfile
import java.util.UUID
import net.minecraft.server.v1_8_R3.EntityPlayer
import net.minecraft.server.v1_8_R3.PlayerConnection
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

/** The rules Tab.update rests on, driven on a tab that the tab thread never reaches. */
class TabRulesTest {
    private val adapter = TestAdapter()
    private val player = CraftPlayer(EntityPlayer(GameProfile(UUID.randomUUID(), "T"), PlayerConnection(47)))
    /**
     * Host.server comes first so the plug-in is loaded and Bukkit has a server before the adapter
     * is set and init runs; clearing sent drops init's packets.
     */
    private val tab = Tab(player).also { Host.server; TabHandler.setAdapter(adapter); it.init(player); player.sent.clear() }

    @AfterEach
    fun tearDown() = Host.reset()

    /**
     * Names sort column by column, so column 1, row 0 lands at index 20.
     */
    @Test
    fun `the placeholder for column x, row y sorts x * 20 + y among the 80 names`() {
        val sorted = TabEntry.entries.take(80).sorted()
        for (x in 0..3) for (y in 0..19) {
            assertEquals(x * 20 + y, sorted.indexOf(TabEntry.entries[TabEntry.NON_LEGACY_ENTRIES[x, y]]))
        }
    }

    @Test
    fun `an update with no change sends nothing, and header and footer go again only when one changed`() {
        adapter.slots.put(0, 0, TabSlot("A"))
        adapter.header = "H"
        tab.update(player)
        val sent = player.sent.size
        tab.update(player)
        assertEquals(sent, player.sent.size)
        // Changing only the footer still resends the header, since both share one packet.
        adapter.footer = "F"
        tab.update(player)
        assertEquals(listOf("HEADER_FOOTER 'H' 'F'"), player.sent.drop(sent))
    }

    @Test
    fun `a skin change is a REMOVE, then an ADD with the new texture`() {
        adapter.slots.put(0, 0, TabSlot("Hello World").skin("bmV3U2tpbg==", "c2ln"))
        tab.update(player)
        assertEquals(listOf("REMOVE_PLAYER [§1§1 '' 0 bmV3U2tp]", "ADD_PLAYER [§1§1 'Hello World' 0 bmV3U2tp]",
                "UPDATE_DISPLAY_NAME [§1§1 'Hello World' 0 bmV3U2tp]"), player.sent)
    }

    @Test
    fun `a cleared slot goes back to the default texture and the adapter's ping, then stays quiet`() {
        // The ADD takes ping 3 from getPingValue once the slot is gone.
        adapter.ping = 3
        adapter.slots.put(0, 0, TabSlot("A").skin("bmV3U2tpbg==", "c2ln"))
        tab.update(player)
        adapter.slots.clear()
        player.sent.clear()
        tab.update(player)
        assertEquals(listOf("REMOVE_PLAYER [§1§1 '' 0 eyJ0aW1l]", "ADD_PLAYER [§1§1 '' 3 eyJ0aW1l]"), player.sent)
        tab.update(player)
        assertEquals(2, player.sent.size)
    }
}
