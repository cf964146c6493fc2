// Stand-in for ProtocolLib's com.comphenix.protocol.ProtocolLibrary: its manager answers the
// protocol version that the player's client connected with.
package com.comphenix.protocol;

import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;

public class ProtocolLibrary {
    private static final ProtocolManager MANAGER = player -> ((CraftPlayer) player).getHandle().playerConnection.protocolVersion;

    public static ProtocolManager getProtocolManager() {
        return MANAGER;
    }
}
