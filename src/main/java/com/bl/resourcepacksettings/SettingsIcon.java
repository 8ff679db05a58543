package com.bl.resourcepacksettings;

import com.mojang.blaze3d.platform.NativeImage;

import java.io.InputStream;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.resources.Identifier;

/**
 * The mod's own button icon, loaded from the mod's classpath and registered
 * under an Identifier this mod owns, so resource packs cannot replace it.
 */
public final class SettingsIcon {
    private static final String CLASSPATH_LOCATION =
            "/assets/resourcepacksettings/textures/gui/settings_button.png";
    private static boolean registered;

    private SettingsIcon() {}

    /**
     * Registers the icon once. Failures are logged, never thrown — a missing
     * or broken icon must not take the button down.
     */
    public static void ensureRegistered() {
        if (registered) {
            return;
        }
        // Set before loading, so a failed load is logged once and never retried.
        registered = true;
        try (InputStream in = SettingsIcon.class.getResourceAsStream(CLASSPATH_LOCATION)) {
            if (in == null) {
                ResourcePackSettingsClient.LOGGER.error("Missing icon on classpath: {}", CLASSPATH_LOCATION);
                return;
            }
            NativeImage image = NativeImage.read(in);
            Identifier id = ResourcePackSettingsClient.SETTINGS_BUTTON;
            // The decoded image passes to the DynamicTexture and is not closed here.
            Minecraft.getInstance().getTextureManager().register(id, new DynamicTexture(id::toString, image));
        } catch (Exception e) {
            ResourcePackSettingsClient.LOGGER.error("Could not load the settings icon", e);
        }
    }
}
