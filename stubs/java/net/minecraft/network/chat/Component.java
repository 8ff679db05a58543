// Stand-in for Minecraft's Component (not the real game): a literal text or a translation key.
package net.minecraft.network.chat;

import net.minecraft.client.Minecraft;

public final class Component {
    private final String text;
    private final boolean translatable;

    private Component(String text, boolean translatable) {
        this.text = text;
        this.translatable = translatable;
    }

    public static Component literal(String text) {
        return new Component(text, false);
    }

    public static Component translatable(String key) {
        return new Component(key, true);
    }

    /** A key is looked up in the selected language of the loaded packs; the key itself where none has it. */
    public String getString() {
        return translatable ? Minecraft.getInstance().getLanguageManager().translate(text) : text;
    }
}
