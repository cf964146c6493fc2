// Stand-in for NMS's net.minecraft.server.v1_8_R3.IChatBaseComponent.
package net.minecraft.server.v1_8_R3;

public interface IChatBaseComponent {
    String getText();
}
