// Stand-in for Minecraft's SoundManager (not the real game): a played sound is printed.
package net.minecraft.client.sounds;

import java.io.PrintStream;

import net.minecraft.client.resources.sounds.SimpleSoundInstance;

public class SoundManager {
    private final PrintStream out;

    public SoundManager(PrintStream out) {
        this.out = out;
    }

    public void play(SimpleSoundInstance sound) {
        out.println("sound " + sound.sound().location());
    }
}
