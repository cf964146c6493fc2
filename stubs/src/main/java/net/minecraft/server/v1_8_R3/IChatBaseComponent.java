// Stand-in for NMS's net.minecraft.server.v1_8_R3.IChatBaseComponent and its JSON serializer.
package net.minecraft.server.v1_8_R3;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

public interface IChatBaseComponent {
    String getText();

    class ChatSerializer {
        /** Reads chat JSON, a bare string or an object's "text"; an empty document reads as null. */
        public static IChatBaseComponent a(String json) {
            JsonElement element = new JsonParser().parse(json);
            if (element.isJsonNull()) return null;
            return new ChatComponentText(element.isJsonObject() ? element.getAsJsonObject().get("text").getAsString() : element.getAsString());
        }
    }
}
