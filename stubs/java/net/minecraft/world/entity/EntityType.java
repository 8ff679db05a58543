// Stand-in for Minecraft's EntityType (not the real game): only its name.
package net.minecraft.world.entity;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

public class EntityType {
    private final Identifier id;

    public EntityType(Identifier id) {
        this.id = id;
    }

    public Component getDescription() {
        return Component.translatable("entity." + id.getNamespace() + "." + id.getPath());
    }
}
