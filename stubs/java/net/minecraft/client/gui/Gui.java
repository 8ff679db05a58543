// Stand-in for Minecraft's Gui (not the real game): holds the current screen.
package net.minecraft.client.gui;

import com.mojang.blaze3d.platform.Window;

import net.minecraft.client.gui.screens.Screen;

public class Gui {
    private final Window window;
    private Screen screen;

    public Gui(Window window) {
        this.window = window;
    }

    public Screen screen() {
        return screen;
    }

    /** The old screen is removed, then the new one is initialised with the window's size. */
    public void setScreen(Screen screen) {
        if (this.screen != null) {
            this.screen.removed();
        }
        this.screen = screen;
        if (screen != null) {
            screen.init(window.getGuiScaledWidth(), window.getGuiScaledHeight());
        }
    }
}
