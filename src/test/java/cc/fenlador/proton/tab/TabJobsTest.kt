/*
 * Drives each job end to end on the shared Host server: players join, an adapter or builder
 * supplies content, and assertions read the packet strings each connection recorded. Packets from
 * a join or an adapter change are there at once, while slot changes arrive from the tab thread,
 * hence waitFor.
 */
package cc.fenlador.proton.tab

import cc.fenlador.proton.Proton
import cc.fenlador.proton.tab.adapter.TabAdapterBuilder
import cc.fenlador.proton.tab.data.TabLatency
import cc.fenlador.proton.tab.data.TabSlot
import cc.fenlador.proton.tab.thread.TabThread
import com.mojang.authlib.properties.Property
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNotNull
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

/** One test a job of shared/JOBS.md, through the stand-in server. */
class TabJobsTest {
    private val server = Host.server
    /**
     * One blank placeholder as recorded: empty text, ping 0 and the first eight characters of the
     * default texture; 80 matches cover every placeholder.
     */
    private val blank80 = Regex("'' 0 eyJ0aW1l")

    /**
     * The server and tab thread outlive each test, so players and adapter are cleared between
     * tests.
     */
    @AfterEach
    fun tearDown() = Host.reset()

    @Test
    fun `the server enables the plug-in, which starts the tab thread`() {
        assertTrue(Proton.instance.isEnabled)
        assertTrue(TabThread.isAlive)
    }

    /**
     * Both packets come within join; the protocol 5 client gets neither packet nor tab.
     */
    @Test
    fun `a joining player gets 80 blank placeholders then header and footer, an old client nothing`() {
        TabHandler.setAdapter(TestAdapter().apply { header = "H" })
        val player = server.join("New", 47)
        val old = server.join("Old", 5)
        assertTrue(player.sent[0].startsWith("ADD_PLAYER"))
        assertEquals(80, blank80.findAll(player.sent[0]).count())
        assertEquals("HEADER_FOOTER 'H' ''", player.sent[1])
        assertEquals(emptyList<String>(), old.sent)
        assertNull(TabHandler.getTabById(old.uniqueId))
    }

    /**
     * Null header and footer mean join sends only ADD_PLAYER, so size 3 is one UPDATE_DISPLAY_NAME
     * and one UPDATE_LATENCY, each naming only the changed entry.
     */
    @Test
    fun `the tab thread sends each change, and destroys the tab of an adapter that throws`() {
        val adapter = TestAdapter()
        TabHandler.setAdapter(adapter)
        val player = server.join("P", 47)
        adapter.slots.put(0, 0, TabSlot("Hi").ping(42))
        waitFor { player.sent.size == 3 }
        assertEquals(listOf("UPDATE_DISPLAY_NAME [§1§1 'Hi' 0 eyJ0aW1l]", "UPDATE_LATENCY [§1§1 '' 42 eyJ0aW1l]"), player.sent.drop(1))
        // An empty HEADER_FOOTER ends teardown, showing the throwing adapter cost the player its
        // tab.
        adapter.fail = true
        waitFor { player.sent.last() == "HEADER_FOOTER '' ''" }
        assertNull(TabHandler.getTabById(player.uniqueId))
    }

    @Test
    fun `setAdapter keeps existing tabs, tears them all down with null, and gives tabs back`() {
        TabHandler.setAdapter(TestAdapter())
        val player = server.join("Alice", 47)
        // Another non-null adapter sends nothing; null removes the 80 placeholders, re-adds Alice
        // under her own name with ping 0 and no texture, then blanks header and footer.
        TabHandler.setAdapter(TestAdapter())
        assertEquals(1, player.sent.size)
        TabHandler.setAdapter(null)
        assertTrue(player.sent[1].startsWith("REMOVE_PLAYER"))
        assertEquals(80, blank80.findAll(player.sent[1]).count())
        assertEquals(listOf("ADD_PLAYER [Alice 'Alice' 0 ]", "HEADER_FOOTER '' ''"), player.sent.drop(2))
        assertNull(TabHandler.getTabById(player.uniqueId))
        // Late gets nothing while no adapter is set; the next setAdapter gives every online player
        // a fresh placeholder tab.
        val late = server.join("Late", 47)
        TabHandler.setAdapter(TestAdapter())
        assertNotNull(TabHandler.getTabById(player.uniqueId))
        assertEquals(80, blank80.findAll(player.sent.last()).count())
        assertEquals(80, blank80.findAll(late.sent.single()).count())
    }

    @Test
    fun `a builder adapter gives every player the same table and shows later changes`() {
        lateinit var builder: TabAdapterBuilder
        TabHandler.setAdapter { builder = this; this[0, 0] = "A"; setHeader("H"); setFooter("F") }
        val players = listOf(server.join("P1", 47), server.join("P2", 47))
        for (player in players) {
            assertEquals("HEADER_FOOTER 'H' 'F'", player.sent[1])
            waitFor { "UPDATE_DISPLAY_NAME [§1§1 'A' 0 eyJ0aW1l]" in player.sent }
        }
        // Column 0, row 1 is entry §1§2, and only eight characters of the texture are printed.
        builder.set(0, 1, "B", 5, "dmFsdWU=", "c2ln")
        for (player in players) waitFor { "UPDATE_LATENCY [§1§2 '' 5 dmFsdWU=]" in player.sent }
    }

    @Test
    fun `a slot can copy an online player's skin`() {
        val adapter = TestAdapter()
        TabHandler.setAdapter(adapter)
        val bob = server.join("Bob", 47)
        // Set after the join, so the placeholder began with the default texture; copying it yields
        // a new ADD_PLAYER with Bob's texture, and THREE_BARS sends 300.
        bob.handle.profile.properties.put("textures", Property("textures", "Qm9iJ3Mgc2tpbg==", "c2ln"))
        adapter.slots.put(0, 0, TabSlot().text("Bob").ping(TabLatency.THREE_BARS).skin(bob))
        waitFor { "UPDATE_LATENCY [§1§1 '' 300 Qm9iJ3Mg]" in bob.sent }
        assertTrue("ADD_PLAYER [§1§1 'Bob' 0 Qm9iJ3Mg]" in bob.sent)
    }

    @Test
    fun `quitting unmaps the tab, destroy tears one down, and the look-ups answer`() {
        val adapter = TestAdapter()
        TabHandler.setAdapter(adapter)
        assertSame(adapter, TabHandler.getAdapter())
        val quitter = server.join("Q", 47)
        val player = server.join("P", 47)
        val entries = TabHandler.getTabById(player.uniqueId)!!.getAllEntries()
        assertEquals(80, entries.map { it.getName() }.toSet().size)
        assertEquals(entries[0].getName(), entries[0].getProfile().name)
        // Quitting sends nothing beyond the join packet.
        server.quit(quitter)
        assertNull(TabHandler.getTabById(quitter.uniqueId))
        assertEquals(1, quitter.sent.size)
        TabHandler.destroy(player)
        assertNull(TabHandler.getTabById(player.uniqueId))
        assertEquals("HEADER_FOOTER '' ''", player.sent.last())
    }
}
