// Stand-in for NMS's net.minecraft.server.v1_8_R3.PacketPlayOutPlayerInfo, as the server build the
// plug-in targets has it: the entry list b is a public field, and newPlayerInfoData makes entries.
package net.minecraft.server.v1_8_R3;

import com.mojang.authlib.GameProfile;
import com.mojang.authlib.properties.Property;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import net.minecraft.server.v1_8_R3.WorldSettings.EnumGamemode;

public class PacketPlayOutPlayerInfo implements Packet {
    private EnumPlayerInfoAction a;
    public List<PlayerInfoData> b = new ArrayList<>();

    public PacketPlayOutPlayerInfo() {
    }

    public PacketPlayOutPlayerInfo(EnumPlayerInfoAction action) {
        a = action;
    }

    public PlayerInfoData newPlayerInfoData(GameProfile profile, int ping, EnumGamemode gamemode, IChatBaseComponent displayName) {
        // The gamemode is dropped here, while NMS PlayerInfoData keeps it with the entry.
        return new PlayerInfoData(profile, ping, displayName);
    }

    public PlayerInfoData newPlayerInfoData(GameProfile profile, IChatBaseComponent displayName) {
        return new PlayerInfoData(profile, 0, displayName);
    }

    static String text(IChatBaseComponent component) {
        return component == null ? "" : component.getText();
    }

    /** The action, then each entry: profile name, display text, ping, first 8 characters of its texture. */
    @Override
    public String toString() {
        return a + " " + b;
    }

    public enum EnumPlayerInfoAction {
        ADD_PLAYER, UPDATE_GAME_MODE, UPDATE_LATENCY, UPDATE_DISPLAY_NAME, REMOVE_PLAYER
    }

    public static class PlayerInfoData {
        private final GameProfile profile;
        private final int ping;
        private final IChatBaseComponent displayName;

        PlayerInfoData(GameProfile profile, int ping, IChatBaseComponent displayName) {
            this.profile = profile;
            this.ping = ping;
            this.displayName = displayName;
        }

        @Override
        public String toString() {
            Iterator<Property> textures = profile.getProperties().get("textures").iterator();
            String texture = textures.hasNext() ? textures.next().getValue() : "";
            return profile.getName() + " '" + text(displayName) + "' " + ping + " " + texture.substring(0, Math.min(8, texture.length()));
        }
    }
}
