// Stand-in for Bukkit's org.bukkit.entity.Player.
package org.bukkit.entity;

import java.util.UUID;

public interface Player {
    UUID getUniqueId();

    String getDisplayName();
}
