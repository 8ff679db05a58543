// Stand-in for Minecraft's Registry (not the real game): entries by id.
package net.minecraft.core;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

import net.minecraft.resources.Identifier;

public class Registry<T> {
    private final Map<Identifier, T> entries = new HashMap<>();

    /** Adds minecraft:NAME, its value made from that id. */
    public Registry<T> register(String name, Function<Identifier, T> factory) {
        Identifier id = Identifier.fromNamespaceAndPath("minecraft", name);
        entries.put(id, factory.apply(id));
        return this;
    }

    public boolean containsKey(Identifier id) {
        return entries.containsKey(id);
    }

    public T getValue(Identifier id) {
        return entries.get(id);
    }
}
