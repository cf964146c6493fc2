/*
 * Collects slot text, ping and skin data plus a header and footer, then wraps them in a
 * TabAdapter. The adapter returned by build reads the builder's live fields and hands back the
 * same mutable table, so changes made after build still show, and every player sees identical
 * content.
 */
package cc.fenlador.proton.tab.adapter

import cc.fenlador.proton.tab.data.TabSlot
import com.google.common.collect.HashBasedTable
import com.google.common.collect.Table
import org.bukkit.entity.Player

class TabAdapterBuilder {

    private val slots = HashBasedTable.create<Int, Int, TabSlot>()
    private var header: String? = null
    private var footer: String? = null

    fun setHeader(header: String?) {
        this.header = header
    }

    fun setFooter(footer: String?) {
        this.footer = footer
    }

    operator fun set(x: Int, y: Int, text: String) {
        slots.put(x, y, TabSlot(0, text))
    }


    /**
     * Called as builder[x, y, text, ping, value] = signature, with the last parameter as the
     * assigned value; a later call at the same coordinates replaces the earlier slot.
     */
    operator fun set(x: Int, y: Int, text: String, ping: Int, value: String, signature: String) {
        slots.put(x, y, TabSlot(ping, text, value, signature))
    }

    fun build(): TabAdapter {
        return object : TabAdapter {

            override fun getSlots(player: Player): Table<Int, Int, TabSlot> {
                return this@TabAdapterBuilder.slots
            }

            override fun getHeader(player: Player): String? {
                return this@TabAdapterBuilder.header
            }

            override fun getFooter(player: Player): String? {
                return this@TabAdapterBuilder.footer
            }

        }
    }

}
