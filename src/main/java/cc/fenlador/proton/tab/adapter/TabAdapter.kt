/*
 * Supplies tab list content per player: a required table of slots keyed by column then row, with
 * optional header, footer and ping that default to null and zero.
 */
package cc.fenlador.proton.tab.adapter

import cc.fenlador.proton.tab.data.TabSlot
import com.google.common.collect.Table
import org.bukkit.entity.Player

interface TabAdapter {
    fun getSlots(player: Player): Table<Int/*Column*/, Int/*Row*/, TabSlot>

    fun getHeader(player: Player): String? {
        return null
    }

    fun getFooter(player: Player): String? {
        return null
    }

    fun getPingValue(player: Player): Int {
        return 0
    }
}
