// Stand-in for CraftBukkit's org.bukkit.craftbukkit.v1_8_R3.CraftServer: keeps the online players
// and the plugin manager, loads the plug-in that plugin.yml names, and lets players join and quit.
package org.bukkit.craftbukkit.v1_8_R3;

import com.mojang.authlib.GameProfile;
import java.io.InputStream;
import java.net.URL;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import net.minecraft.server.v1_8_R3.EntityPlayer;
import net.minecraft.server.v1_8_R3.PlayerConnection;
import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.SimplePluginManager;
import org.yaml.snakeyaml.Yaml;

public class CraftServer implements Server {
    private final List<CraftPlayer> players = new CopyOnWriteArrayList<>();
    private final PluginManager pluginManager = new SimplePluginManager();

    public CraftServer() {
        Bukkit.setServer(this);
    }

    @Override
    public Collection<? extends CraftPlayer> getOnlinePlayers() {
        return Collections.unmodifiableList(players);
    }

    @Override
    public PluginManager getPluginManager() {
        return pluginManager;
    }

    /** Creates the main class of every plugin.yml on the class path and enables it. */
    public void loadPlugins() throws Exception {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        for (URL url : Collections.list(loader.getResources("plugin.yml"))) {
            try (InputStream in = url.openStream()) {
                String main = (String) ((Map<?, ?>) new Yaml().load(in)).get("main");
                // Enables on load, while CraftBukkit's loadPlugins only loads and enablePlugins
                // enables later.
                pluginManager.enablePlugin((Plugin) Class.forName(main, true, loader).newInstance());
            }
        }
    }

    /** A client on the given protocol version logs in: the player goes online, then joins. */
    public CraftPlayer join(String name, int protocolVersion) {
        GameProfile profile = new GameProfile(UUID.randomUUID(), name);
        CraftPlayer player = new CraftPlayer(new EntityPlayer(profile, new PlayerConnection(protocolVersion)));
        players.add(player);
        // Only PlayerJoinEvent fires; CraftBukkit's login also fires PlayerLoginEvent first.
        pluginManager.callEvent(new PlayerJoinEvent(player));
        return player;
    }

    public void quit(CraftPlayer player) {
        pluginManager.callEvent(new PlayerQuitEvent(player));
        players.remove(player);
    }
}
