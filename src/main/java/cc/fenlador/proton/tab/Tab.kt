/*
 * Keeps a per-player tab list of 80 fixed entries (4 columns of 20) and rewrites them from an
 * adapter's slot grid. init sends every entry in one ADD_PLAYER packet, followed by the header and
 * footer. Each update compares every entry with its slot, queues only the changed fields through
 * addUpdate, then flushes four pending packets with sendUpdate in a fixed order. The entry map and
 * pending packets persist across calls, so update changes no entry until init has filled the map.
 * destroy removes the entries and re-adds the online players.
 */
package cc.fenlador.proton.tab

import cc.fenlador.proton.tab.data.TabEntry
import java.lang.reflect.Field
import net.minecraft.server.v1_8_R3.ChatComponentText
import net.minecraft.server.v1_8_R3.PacketPlayOutPlayerInfo
import net.minecraft.server.v1_8_R3.PacketPlayOutPlayerInfo.EnumPlayerInfoAction
import net.minecraft.server.v1_8_R3.PacketPlayOutPlayerInfo.PlayerInfoData
import net.minecraft.server.v1_8_R3.PacketPlayOutPlayerListHeaderFooter
import net.minecraft.server.v1_8_R3.WorldSettings.EnumGamemode
import org.bukkit.Bukkit
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer
import org.bukkit.entity.Player

class Tab(player: Player) {

    companion object {
        /**
         * Number of columns, walked as x in the loops; with LENGTH rows this gives 4 * 20 = 80
         * entries.
         */
        const val WIDTH = 4
        const val LENGTH = 20
        /**
         * Never sent; addUpdate uses it only to build PlayerInfoData objects, which are then added
         * to the pending packets.
         */
        val EMPTY_PACKET = PacketPlayOutPlayerInfo()
    }

    /**
     * Last header and footer sent, kept so update can skip sending an unchanged pair.
     */
    private var footer: String? = null
    private var header: String? = null
    /**
     * Pending batches, one per action: addUpdate creates each on first use, and sendUpdate sends
     * it and sets it back to null, so null means nothing of that kind is queued.
     */
    private var addPacket: PacketPlayOutPlayerInfo? = null
    private var removePacket: PacketPlayOutPlayerInfo? = null
    private var updatePacket: PacketPlayOutPlayerInfo? = null
    private var latencyPacket: PacketPlayOutPlayerInfo? = null
    /**
     * Keyed by the running count from init, so column x, row y is stored under x * LENGTH + y; for
     * example, column 1, row 3 is stored under 23. Once init has run, the keys are 0 to 79.
     */
    private val entriesBySlot = mutableMapOf<Int, TabEntry>()
    // Footer component field of the header/footer packet, which only takes the header in its constructor
    private val PACKET_PLAY_OUT_TAB_FOOTER: Field = PacketPlayOutPlayerListHeaderFooter::class.java.getDeclaredField("b").apply { isAccessible = true }

    fun init(player: Player) {
        // Without an adapter nothing is built or sent, and the map stays empty.
        val adapter = TabHandler.adapter ?: return
        val info = PacketPlayOutPlayerInfo(EnumPlayerInfoAction.ADD_PLAYER)
        var count = 0
        val connection = (player as CraftPlayer).handle.playerConnection
        info.b = mutableListOf<PlayerInfoData>().also { data ->
            for (x in 0 until WIDTH) {
                for (y in 0 until LENGTH) {
                    // Every entry starts with empty text, ping 0, and the same value/signature
                    // pair that reset later checks for.
                    val entry = TabEntry(count, "", 0,
                            "eyJ0aW1lc3RhbXAiOjE0MTEyNjg3OTI3NjUsInByb2ZpbGVJZCI6IjNmYmVjN2RkMGE1ZjQwYmY5ZDExODg1YTU0NTA3MTEyIiwicHJvZmlsZU5hbWUiOiJsYXN0X3VzZXJuYW1lIiwidGV4dHVyZXMiOnsiU0tJTiI6eyJ1cmwiOiJodHRwOi8vdGV4dHVyZXMubWluZWNyYWZ0Lm5ldC90ZXh0dXJlLzg0N2I1Mjc5OTg0NjUxNTRhZDZjMjM4YTFlM2MyZGQzZTMyOTY1MzUyZTNhNjRmMzZlMTZhOTQwNWFiOCJ9fX0=",
                            "u8sG8tlbmiekrfAdQjy4nXIcCfNdnUZzXSx9BE1X5K27NiUvE1dDNIeBBSPdZzQG1kHGijuokuHPdNi/KXHZkQM7OJ4aCu5JiUoOY28uz3wZhW4D+KG3dH4ei5ww2KwvjcqVL7LFKfr/ONU5Hvi7MIIty1eKpoGDYpWj3WjnbN4ye5Zo88I2ZEkP1wBw2eDDN4P3YEDYTumQndcbXFPuRRTntoGdZq3N5EBKfDZxlw4L3pgkcSLU5rWkd5UH4ZUOHAP/VaJ04mpFLsFXzzdU4xNZ5fthCwxwVBNLtHRWO26k/qcVBzvEXtKGFJmxfLGCzXScET/OjUBak/JEkkRG2m+kpmBMgFRNtjyZgQ1w08U6HHnLTiAiio3JswPlW5v56pGWRHQT5XWSkfnrXDalxtSmPnB5LmacpIImKgL8V9wLnWvBzI7SHjlyQbbgd+kUOkLlu7+717ySDEJwsFJekfuR6N/rpcYgNZYrxDwe4w57uDPlwNL6cJPfNUHV7WEbIU1pMgxsxaXe8WSvV87qLsR7H06xocl2C0JFfe2jZR4Zh3k9xzEnfCeFKBgGb4lrOWBu1eDWYgtKV67M2Y+B3W5pjuAjwAxn0waODtEn/3jKPbc/sxbPvljUCw65X+ok0UUN1eOwXV5l2EGzn05t3Yhwq19/GxARg63ISGE8CKw=")
                    entriesBySlot[count] = entry
                    count++
                    data.add(info.newPlayerInfoData(entry.profile, entry.ping, EnumGamemode.NOT_SET, ChatComponentText(entry.text)))
                }
            }
        }
        // All 80 entries go out in this one packet rather than one packet per entry.
        connection.sendPacket(info)

        header = adapter.getHeader(player)
        footer = adapter.getFooter(player)

        // The header/footer packet is skipped only when both are null; if just one is missing, it
        // is sent as empty text.
        if (!(header == null && footer == null)) {
            val packet = PacketPlayOutPlayerListHeaderFooter(ChatComponentText(header ?: ""))
            PACKET_PLAY_OUT_TAB_FOOTER.set(packet, ChatComponentText(footer ?: ""))
            connection.sendPacket(packet)
        }
    }

    fun update(player: Player) {
        val adapter = TabHandler.adapter ?: return
        // Current ping value from the adapter, passed to reset so cleared slots are compared
        // against it and take it.
        val ping = adapter.getPingValue(player)
        val slots = adapter.getSlots(player)
        for (x in 0 until WIDTH) {
            for (y in 0 until LENGTH) {
                val slot = slots.get(x, y)
                // The entry is looked up through NON_LEGACY_ENTRIES rather than by x * LENGTH + y,
                // and a key missing from the map skips the slot entirely.
                val entry = entriesBySlot[TabEntry.NON_LEGACY_ENTRIES[x, y]]
                if (entry != null) {
                    // A null slot means the adapter leaves this cell empty, so the entry is
                    // cleared rather than left showing its old content.
                    if (slot == null) {
                        reset(entry, ping)
                    } else {
                        if (entry.text != slot.text) {
                            updateText(entry, slot.text)
                        }
                        if (entry.value != slot.value || entry.signature != slot.signature) {
                            // A texture change queues a removal and a re-add. The re-add data
                            // carries the text already updated above but the old ping, which the
                            // latency update below then corrects.
                            updateSkin(entry, slot.value, slot.signature)
                        }
                        if (entry.ping != slot.ping) {
                            updateLatency(entry, slot.ping)
                        }
                    }
                }
            }
        }

        // Order matters here. Removals go before additions, so an entry queued for both is dropped
        // and then re-added, and display-name and latency updates follow the additions they apply
        // to. Each call sends nothing if no change of that kind was queued.
        sendUpdate(player, EnumPlayerInfoAction.REMOVE_PLAYER)
        sendUpdate(player, EnumPlayerInfoAction.ADD_PLAYER)
        sendUpdate(player, EnumPlayerInfoAction.UPDATE_DISPLAY_NAME)
        sendUpdate(player, EnumPlayerInfoAction.UPDATE_LATENCY)

        val header = adapter.getHeader(player)
        val footer = adapter.getFooter(player)
        // Header and footer are re-sent only when either value changed since the last send; a
        // missing one is sent as empty text, so both going to null blanks them.
        if (this.header == header && this.footer == footer) return
        this.header = header
        this.footer = footer
        val connection = (player as CraftPlayer).handle.playerConnection
        val packet = PacketPlayOutPlayerListHeaderFooter(ChatComponentText(this.header ?: ""))
        PACKET_PLAY_OUT_TAB_FOOTER.set(packet, ChatComponentText(this.footer ?: ""))
        connection.sendPacket(packet)
    }

    /**
     * Clears a slot. If the entry still has the value/signature pair given in init, only text and
     * ping are changed in place; for example, text "A" and ping 5 with a new ping of 0 queue a
     * display-name update to "" and a latency update to 0. Any other pair needs a queued removal,
     * the entry's own reset, and a re-add carrying the new ping.
     */
    private fun reset(entry: TabEntry, ping: Int) {
        if (entry.value == "eyJ0aW1lc3RhbXAiOjE0MTEyNjg3OTI3NjUsInByb2ZpbGVJZCI6IjNmYmVjN2RkMGE1ZjQwYmY5ZDExODg1YTU0NTA3MTEyIiwicHJvZmlsZU5hbWUiOiJsYXN0X3VzZXJuYW1lIiwidGV4dHVyZXMiOnsiU0tJTiI6eyJ1cmwiOiJodHRwOi8vdGV4dHVyZXMubWluZWNyYWZ0Lm5ldC90ZXh0dXJlLzg0N2I1Mjc5OTg0NjUxNTRhZDZjMjM4YTFlM2MyZGQzZTMyOTY1MzUyZTNhNjRmMzZlMTZhOTQwNWFiOCJ9fX0="
                && entry.signature == "u8sG8tlbmiekrfAdQjy4nXIcCfNdnUZzXSx9BE1X5K27NiUvE1dDNIeBBSPdZzQG1kHGijuokuHPdNi/KXHZkQM7OJ4aCu5JiUoOY28uz3wZhW4D+KG3dH4ei5ww2KwvjcqVL7LFKfr/ONU5Hvi7MIIty1eKpoGDYpWj3WjnbN4ye5Zo88I2ZEkP1wBw2eDDN4P3YEDYTumQndcbXFPuRRTntoGdZq3N5EBKfDZxlw4L3pgkcSLU5rWkd5UH4ZUOHAP/VaJ04mpFLsFXzzdU4xNZ5fthCwxwVBNLtHRWO26k/qcVBzvEXtKGFJmxfLGCzXScET/OjUBak/JEkkRG2m+kpmBMgFRNtjyZgQ1w08U6HHnLTiAiio3JswPlW5v56pGWRHQT5XWSkfnrXDalxtSmPnB5LmacpIImKgL8V9wLnWvBzI7SHjlyQbbgd+kUOkLlu7+717ySDEJwsFJekfuR6N/rpcYgNZYrxDwe4w57uDPlwNL6cJPfNUHV7WEbIU1pMgxsxaXe8WSvV87qLsR7H06xocl2C0JFfe2jZR4Zh3k9xzEnfCeFKBgGb4lrOWBu1eDWYgtKV67M2Y+B3W5pjuAjwAxn0waODtEn/3jKPbc/sxbPvljUCw65X+ok0UUN1eOwXV5l2EGzn05t3Yhwq19/GxARg63ISGE8CKw=") {
            if (entry.text != "")
                updateText(entry, "")
            if (entry.ping != ping)
                updateLatency(entry, ping)
        } else {
            addUpdate(EnumPlayerInfoAction.REMOVE_PLAYER, entry)
            entry.reset()
            entry.ping = ping
            addUpdate(EnumPlayerInfoAction.ADD_PLAYER, entry)
        }
    }

    /**
     * Sends three packets directly, without using the adapter or the pending batches. The first
     * removes every entry in the map, the second re-adds each online player with its profile and
     * display name, and the third blanks the header and footer.
     */
    fun destroy(player: Player) {
        val connection = (player as CraftPlayer).handle.playerConnection

        val removePacket = PacketPlayOutPlayerInfo(EnumPlayerInfoAction.REMOVE_PLAYER)
        removePacket.b = entriesBySlot.values.map { removePacket.newPlayerInfoData(it.profile, ChatComponentText(it.text)) }
        connection.sendPacket(removePacket)

        val addPacket = PacketPlayOutPlayerInfo(EnumPlayerInfoAction.ADD_PLAYER)
        addPacket.b = Bukkit.getServer().onlinePlayers.map { addPacket.newPlayerInfoData((it as CraftPlayer).handle.profile, ChatComponentText(it.displayName)) }
        connection.sendPacket(addPacket)

        val packet = PacketPlayOutPlayerListHeaderFooter(ChatComponentText(""))
        PACKET_PLAY_OUT_TAB_FOOTER.set(packet, ChatComponentText(""))
        connection.sendPacket(packet)
    }

    /**
     * Only the text changes, so one display-name update suffices and the entry keeps its place in
     * the list.
     */
    private fun updateText(entry: TabEntry, text: String) {
        entry.text = text
        addUpdate(EnumPlayerInfoAction.UPDATE_DISPLAY_NAME, entry)
    }

    /**
     * addUpdate has no action for textures, so the change goes through a queued removal, the new
     * texture, and a queued re-add.
     */
    private fun updateSkin(entry: TabEntry, value: String, signature: String) {
        addUpdate(EnumPlayerInfoAction.REMOVE_PLAYER, entry)
        entry.setSkinTexture(value, signature)
        addUpdate(EnumPlayerInfoAction.ADD_PLAYER, entry)
    }

    /**
     * The entry's ping is set before queueing because addUpdate reads entry.ping when it builds
     * the data.
     */
    private fun updateLatency(entry: TabEntry, ping: Int) {
        entry.ping = ping
        addUpdate(EnumPlayerInfoAction.UPDATE_LATENCY, entry)
    }

    /**
     * Returns a copy in insertion order, which is slot order 0 to 79 as filled by init.
     */
    fun getAllEntries(): List<TabEntry> {
        return entriesBySlot.values.toList()
    }

    /**
     * Appends one entry's data to the pending packet for the action, creating that packet on first
     * use, so all changes in one update share a single packet per action. The data is built from
     * the entry's current fields: removal data holds only the profile, and latency data holds
     * profile and ping.
     */
    private fun addUpdate(action: EnumPlayerInfoAction, entry: TabEntry) {
        val packet: PacketPlayOutPlayerInfo
        val data: PlayerInfoData
        when (action) {
            EnumPlayerInfoAction.ADD_PLAYER -> {
                packet = addPacket ?: PacketPlayOutPlayerInfo(EnumPlayerInfoAction.ADD_PLAYER).also { addPacket = it }
                data = EMPTY_PACKET.newPlayerInfoData(entry.profile, entry.ping, EnumGamemode.NOT_SET, ChatComponentText(entry.text))
            }
            EnumPlayerInfoAction.REMOVE_PLAYER -> {
                packet = removePacket ?: PacketPlayOutPlayerInfo(EnumPlayerInfoAction.REMOVE_PLAYER).also { removePacket = it }
                data = EMPTY_PACKET.newPlayerInfoData(entry.profile, null)
            }
            EnumPlayerInfoAction.UPDATE_LATENCY -> {
                packet = latencyPacket ?: PacketPlayOutPlayerInfo(EnumPlayerInfoAction.UPDATE_LATENCY).also { latencyPacket = it }
                data = EMPTY_PACKET.newPlayerInfoData(entry.profile, entry.ping, null, null)
            }
            EnumPlayerInfoAction.UPDATE_DISPLAY_NAME -> {
                packet = updatePacket ?: PacketPlayOutPlayerInfo(EnumPlayerInfoAction.UPDATE_DISPLAY_NAME).also { updatePacket = it }
                data = EMPTY_PACKET.newPlayerInfoData(entry.profile, entry.ping, EnumGamemode.NOT_SET, ChatComponentText(entry.text))
            }
            else -> return
        }

        packet.b.add(data)
    }

    /**
     * Sends the pending packet for the action and sets its field to null, so the next update
     * starts new batches. Nothing is sent when no packet is pending, and actions other than these
     * four are ignored.
     */
    private fun sendUpdate(player: Player, action: EnumPlayerInfoAction) {
        val connection = (player as CraftPlayer).handle.playerConnection
        when (action) {
            EnumPlayerInfoAction.ADD_PLAYER -> {
                if (addPacket == null) {
                    return
                }
                connection.sendPacket(addPacket)
                addPacket = null
            }

            EnumPlayerInfoAction.REMOVE_PLAYER -> {
                if (removePacket == null) {
                    return
                }
                connection.sendPacket(removePacket)
                removePacket = null
            }

            EnumPlayerInfoAction.UPDATE_LATENCY -> {
                if (latencyPacket == null) {
                    return
                }
                connection.sendPacket(latencyPacket)
                latencyPacket = null
            }

            EnumPlayerInfoAction.UPDATE_DISPLAY_NAME -> {
                if (updatePacket == null) {
                    return
                }
                connection.sendPacket(updatePacket)
                updatePacket = null
            }

            else -> {}
        }
    }
}
