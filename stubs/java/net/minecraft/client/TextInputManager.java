// Stand-in for Minecraft's text input manager (not the real game): there is no real window to type in.
package net.minecraft.client;

public class TextInputManager {
    private boolean active;

    public void startTextInput() {
        active = true;
    }

    public void stopTextInput() {
        active = false;
    }

    public boolean isActive() {
        return active;
    }
}
