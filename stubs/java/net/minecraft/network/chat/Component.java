// Stand-in for the game's chat Component: literal text or a translation key, with appended parts.
package net.minecraft.network.chat;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public final class Component {
    /** Lang files by namespace, read once from assets/NAMESPACE/lang/en_us.json on the class path. */
    private static final Map<String, Map<String, String>> LANGUAGES = new ConcurrentHashMap<>();

    final String text;
    final String key;
    final Object[] args;
    final List<Component> siblings = new ArrayList<>();

    Component(String text, String key, Object[] args) {
        this.text = text;
        this.key = key;
        this.args = args;
    }

    public static Component empty() {
        return literal("");
    }

    public static Component literal(String text) {
        return new Component(text, null, new Object[0]);
    }

    public static Component translatable(String key, Object... args) {
        return new Component(null, key, args);
    }

    public Component append(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    public Component append(String sibling) {
        return append(literal(sibling));
    }

    /** The text as the player reads it; an unknown key reads as itself. */
    public String getString() {
        StringBuilder result = new StringBuilder();
        if (key == null) {
            result.append(text);
        } else {
            Object[] shown = new Object[args.length];
            for (int i = 0; i < args.length; i++) {
                shown[i] = args[i] instanceof Component component ? component.getString() : String.valueOf(args[i]);
            }
            // String.format throws on args that do not fit the pattern; the game takes only
            // %s-style markers and shows a bad pattern unformatted.
            result.append(String.format(translation(key), shown));
        }
        for (Component sibling : siblings) {
            result.append(sibling.getString());
        }
        return result.toString();
    }

    /** Keys read "kind.namespace.rest", so the namespace names the lang file. */
    private static String translation(String key) {
        String[] parts = key.split("\\.");
        // The lang file is chosen by the key's second segment; the game looks every key up in one
        // table merged from all namespaces.
        Map<String, String> language = parts.length < 2 ? Map.of() : LANGUAGES.computeIfAbsent(parts[1], Component::load);
        return language.getOrDefault(key, key);
    }

    private static Map<String, String> load(String namespace) {
        InputStream in = Component.class.getResourceAsStream("/assets/" + namespace + "/lang/en_us.json");
        if (in == null) {
            return Map.of();
        }
        try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return new Gson().fromJson(reader, new TypeToken<Map<String, String>>() { }.getType());
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }
}
