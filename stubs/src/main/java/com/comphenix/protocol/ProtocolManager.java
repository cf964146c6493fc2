// Stand-in for ProtocolLib's com.comphenix.protocol.ProtocolManager.
package com.comphenix.protocol;

import org.bukkit.entity.Player;

public interface ProtocolManager {
    int getProtocolVersion(Player player);
}
