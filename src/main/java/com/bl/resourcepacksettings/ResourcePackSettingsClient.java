/*
 * Client entry point: it holds the mod id, logger and settings-button texture id used by the other
 * classes, and loads the saved disable state when the client initializes.
 */
package com.bl.resourcepacksettings;

import net.fabricmc.api.ClientModInitializer;
import net.minecraft.resources.Identifier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ResourcePackSettingsClient implements ClientModInitializer {
    public static final String MOD_ID = "resourcepacksettings";
    public static final Logger LOGGER = LoggerFactory.getLogger("ResourcePackSettings");
    public static final Identifier SETTINGS_BUTTON = Identifier.fromNamespaceAndPath(MOD_ID, "textures/gui/settings_button.png");

    @Override
    public void onInitializeClient() {
        RpsConfig.load();
    }
}
