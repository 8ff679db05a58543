// Stand-in for Minecraft's BuiltInRegistries (not the real game): a handful of entries as its game content.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

public final class BuiltInRegistries {
    /**
     * Only these ids exist; the game's registries hold all its blocks, items, entity types and
     * effects.
     */
    public static final Registry<Block> BLOCK = new Registry<Block>()
            .register("stone", Block::new).register("oak_log", Block::new).register("furnace", Block::new);
    public static final Registry<Item> ITEM = new Registry<Item>()
            .register("iron_pickaxe", Item::new).register("oak_log", Item::new);
    public static final Registry<EntityType> ENTITY_TYPE = new Registry<EntityType>()
            .register("cat", EntityType::new).register("zombie", EntityType::new);
    public static final Registry<MobEffect> MOB_EFFECT = new Registry<MobEffect>()
            .register("speed", MobEffect::new);

    private BuiltInRegistries() {}
}
