// Stand-in for the game's CompoundTag: named values, here only longs.
package net.minecraft.nbt;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class CompoundTag {
    private final Map<String, Long> values = new HashMap<>();

    public void putLong(String key, long value) {
        values.put(key, value);
    }

    /** 0 when the key is missing. */
    public long getLong(String key) {
        return values.getOrDefault(key, 0L);
    }

    public void remove(String key) {
        values.remove(key);
    }

    public Set<String> getAllKeys() {
        return values.keySet();
    }
}
