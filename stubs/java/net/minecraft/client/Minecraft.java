// Stand-in for Minecraft's client (not the real game): the parts the mod reaches, with no real window.
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;

import java.io.PrintStream;
import java.nio.file.Path;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.resources.language.LanguageManager;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.server.packs.repository.PackRepository;
import net.minecraft.server.packs.resources.ResourceManager;

public class Minecraft {
    private static Minecraft instance;

    public final Font font = new Font();
    public final Gui gui;
    private final PrintStream out;
    private final Window window = new Window();
    private final TextureManager textureManager = new TextureManager();
    private final SoundManager soundManager;
    private final PackRepository packRepository;
    private final ResourceManager resourceManager = new ResourceManager();
    private final LanguageManager languageManager;
    private final TextInputManager textInputManager = new TextInputManager();

    /**
     * Takes the game folder, language and output stream directly and opens no window, unlike
     * Minecraft's constructor, which takes a GameConfig and creates the window.
     */
    public Minecraft(Path gameDir, String language, PrintStream out) {
        instance = this;
        this.out = out;
        this.gui = new Gui(window);
        this.soundManager = new SoundManager(out);
        this.packRepository = new PackRepository(gameDir.resolve("resourcepacks"));
        this.languageManager = new LanguageManager(language);
    }

    public static Minecraft getInstance() {
        return instance;
    }

    /** Finds the packs and opens every one, the last in name order on top. */
    public void loadResources() {
        packRepository.reload();
        resourceManager.reload(packRepository.getAvailablePacks());
        languageManager.reload(resourceManager);
    }

    /**
     * Reloads at once and returns nothing, whereas Minecraft's reloadResourcePacks reloads in the
     * background and returns a CompletableFuture.
     */
    public void reloadResourcePacks() {
        loadResources();
        out.println("resource packs reloaded");
    }

    public Window getWindow() {
        return window;
    }

    public TextureManager getTextureManager() {
        return textureManager;
    }

    public SoundManager getSoundManager() {
        return soundManager;
    }

    public PackRepository getResourcePackRepository() {
        return packRepository;
    }

    public ResourceManager getResourceManager() {
        return resourceManager;
    }

    public LanguageManager getLanguageManager() {
        return languageManager;
    }

    public TextInputManager textInputManager() {
        return textInputManager;
    }
}
