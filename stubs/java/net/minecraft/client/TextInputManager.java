// Stand-in for Minecraft's text input manager (not the real game): there is no real window to type in,
// so starting and stopping text input does nothing.
package net.minecraft.client;

public class TextInputManager {
    public void startTextInput() {
    }

    public void stopTextInput() {
    }
}
