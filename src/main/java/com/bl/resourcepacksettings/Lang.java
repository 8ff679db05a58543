package com.bl.resourcepacksettings;

import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;

/**
 * The mod's texts come in English and Japanese. Japanese is shown when the game's selected
 * language is Japanese; every other language gets English.
 */
public final class Lang {
    private static String language = "en_us";

    private Lang() {}

    /** Reads the game's selected language, for example "ja_jp". */
    public static void detect() {
        language = Minecraft.getInstance().getLanguageManager().getSelected();
    }

    public static String str(String en, String ja) {
        return language.equals("ja_jp") ? ja : en;
    }

    public static Component tr(String en, String ja) {
        return Component.literal(str(en, ja));
    }

    /** The chosen pattern, formatted with the args ("%1$d", "%2$s"). */
    public static String fmt(String en, String ja, Object... args) {
        return String.format(Locale.ROOT, str(en, ja), args);
    }

    /** True for the languages typed through an IME: Japanese, Chinese and Korean. */
    public static boolean needsIme() {
        return language.startsWith("ja_") || language.startsWith("zh_") || language.startsWith("ko_");
    }
}
