// Stand-in for Minecraft's MobEffect (not the real game): only its name.
package net.minecraft.world.effect;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

public class MobEffect {
    private final Identifier id;

    public MobEffect(Identifier id) {
        this.id = id;
    }

    public Component getDisplayName() {
        return Component.translatable("effect." + id.getNamespace() + "." + id.getPath());
    }
}
