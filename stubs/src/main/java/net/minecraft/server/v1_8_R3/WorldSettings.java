// Stand-in for NMS's net.minecraft.server.v1_8_R3.WorldSettings.
package net.minecraft.server.v1_8_R3;

public class WorldSettings {
    public enum EnumGamemode {
        /**
         * NMS also defines SURVIVAL, CREATIVE, ADVENTURE and SPECTATOR.
         */
        NOT_SET
    }
}
