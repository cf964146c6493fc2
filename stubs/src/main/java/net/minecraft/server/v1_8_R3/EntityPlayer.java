// Stand-in for NMS's net.minecraft.server.v1_8_R3.EntityPlayer.
package net.minecraft.server.v1_8_R3;

import com.mojang.authlib.GameProfile;

public class EntityPlayer {
    private final GameProfile profile;
    public PlayerConnection playerConnection;

    /**
     * NMS sets playerConnection later, not in the constructor.
     */
    public EntityPlayer(GameProfile profile, PlayerConnection playerConnection) {
        this.profile = profile;
        this.playerConnection = playerConnection;
    }

    public GameProfile getProfile() {
        return profile;
    }
}
