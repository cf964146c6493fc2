// Stand-in for CraftBukkit's org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer.
package org.bukkit.craftbukkit.v1_8_R3.entity;

import java.util.UUID;
import net.minecraft.server.v1_8_R3.EntityPlayer;
import org.bukkit.entity.Player;

public class CraftPlayer implements Player {
    private final EntityPlayer handle;

    public CraftPlayer(EntityPlayer handle) {
        this.handle = handle;
    }

    public EntityPlayer getHandle() {
        return handle;
    }

    @Override
    public UUID getUniqueId() {
        return handle.getProfile().getId();
    }

    /**
     * Always the profile name here; CraftBukkit returns a settable display name.
     */
    @Override
    public String getDisplayName() {
        return handle.getProfile().getName();
    }
}
