// Stand-in for NMS's net.minecraft.server.v1_8_R3.PacketPlayOutPlayerListHeaderFooter: header a,
// footer b.
package net.minecraft.server.v1_8_R3;

public class PacketPlayOutPlayerListHeaderFooter implements Packet {
    private final IChatBaseComponent a;
    private IChatBaseComponent b;

    public PacketPlayOutPlayerListHeaderFooter(IChatBaseComponent header) {
        a = header;
    }

    /**
     * NMS leaves toString unoverridden; this builds the recorded text.
     */
    @Override
    public String toString() {
        return "HEADER_FOOTER '" + PacketPlayOutPlayerInfo.text(a) + "' '" + PacketPlayOutPlayerInfo.text(b) + "'";
    }
}
