// Stand-in for the game's registries: values by id and ids by value.
package net.minecraft.core;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public final class Registry<T> {
    private final Map<ResourceLocation, T> byId = new HashMap<>();
    private final Map<T, ResourceLocation> byValue = new HashMap<>();

    public static <T> T register(Registry<T> registry, ResourceLocation id, T value) {
        registry.byId.put(id, value);
        registry.byValue.put(value, id);
        return value;
    }

    public boolean containsKey(ResourceLocation id) {
        return byId.containsKey(id);
    }

    /** Null for an id that is not registered. */
    public T get(ResourceLocation id) {
        return byId.get(id);
    }

    /** Null for a value that is not registered. */
    public ResourceLocation getKey(T value) {
        return byValue.get(value);
    }
}
