// Stand-in for Minecraft's Block (not the real game): only its name.
package net.minecraft.world.level.block;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

public class Block {
    private final Identifier id;

    public Block(Identifier id) {
        this.id = id;
    }

    public Component getName() {
        return Component.translatable("block." + id.getNamespace() + "." + id.getPath());
    }
}
