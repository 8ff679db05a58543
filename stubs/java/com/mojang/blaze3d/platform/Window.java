// Stand-in for Minecraft's Window (not the real game): no real window, only a fixed GUI size.
package com.mojang.blaze3d.platform;

public class Window {
    public long handle() {
        return 1L;
    }

    public int getGuiScaledWidth() {
        return 640;
    }

    public int getGuiScaledHeight() {
        return 480;
    }
}
