// Stand-in for the game's ComponentSerialization: a component as JSON and back.
package net.minecraft.network.chat;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.mojang.serialization.Codec;

public final class ComponentSerialization {
    public static final Codec<Component> CODEC = new Codec<>() {
        @Override
        public JsonElement encode(Component component) {
            JsonObject json = new JsonObject();
            if (component.key == null) {
                json.addProperty("text", component.text);
            } else {
                json.addProperty("translate", component.key);
                JsonArray with = new JsonArray();
                for (Object arg : component.args) {
                    with.add(arg instanceof Component part ? encode(part)
                            : arg instanceof Number number ? new JsonPrimitive(number) : new JsonPrimitive(String.valueOf(arg)));
                }
                json.add("with", with);
            }
            // Extra is written even when empty, and decode requires it, unlike the game's codec,
            // which leaves out an empty extra and accepts one that is missing.
            JsonArray extra = new JsonArray();
            component.siblings.forEach(sibling -> extra.add(encode(sibling)));
            json.add("extra", extra);
            return json;
        }

        @Override
        public Component decode(JsonElement element) {
            // Only JSON objects are read here; the game's codec also takes a bare string as
            // literal text.
            JsonObject json = element.getAsJsonObject();
            Component component;
            if (json.has("translate")) {
                JsonArray with = json.getAsJsonArray("with");
                Object[] args = new Object[with.size()];
                for (int i = 0; i < args.length; i++) {
                    JsonElement arg = with.get(i);
                    args[i] = arg.isJsonObject() ? decode(arg) : arg.getAsString();
                }
                component = Component.translatable(json.get("translate").getAsString(), args);
            } else {
                component = Component.literal(json.get("text").getAsString());
            }
            json.getAsJsonArray("extra").forEach(sibling -> component.append(decode(sibling)));
            return component;
        }
    };

    private ComponentSerialization() {
    }
}
