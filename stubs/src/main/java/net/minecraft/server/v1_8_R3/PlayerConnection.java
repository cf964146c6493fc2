// Stand-in for NMS's net.minecraft.server.v1_8_R3.PlayerConnection: nothing goes on a wire; each
// packet is written down as its content, in the order sent, and kept in sent.
package net.minecraft.server.v1_8_R3;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class PlayerConnection {
    public final int protocolVersion;
    public final List<String> sent = new CopyOnWriteArrayList<>();

    public PlayerConnection(int protocolVersion) {
        this.protocolVersion = protocolVersion;
    }

    public void sendPacket(Packet packet) {
        sent.add(packet.toString());
    }
}
