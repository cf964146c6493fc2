/*
 * Enabling stores this plug-in in instance, then TabHandler.init starts the tab machinery.
 */
package cc.fenlador.proton

import cc.fenlador.proton.tab.TabHandler
import org.bukkit.plugin.java.JavaPlugin

class Proton : JavaPlugin() {

    companion object {
        lateinit var instance: Proton
    }

    override fun onEnable() {
        instance = this
        TabHandler.init()
    }
}
