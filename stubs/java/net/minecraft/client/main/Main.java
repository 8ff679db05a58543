// Stand-in for Minecraft's client (not the real game): no window; it reads one command a line and
// answers on the output. See the README for the commands.
package net.minecraft.client.main;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Path;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.packs.PackSelectionScreen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.ResourceManager;

import org.lwjgl.glfw.GLFW;
import org.lwjgl.glfw.GLFWErrorCallback;

public final class Main {
    private Main() {}

    /** Options: --gameDir DIR (default run), --lang CODE (default en_us). */
    public static void run(String[] args, BufferedReader in, PrintStream out, Runnable initMods) throws IOException, InterruptedException {
        // The game folder defaults to run, while Minecraft's --gameDir option defaults to the
        // working directory.
        Path gameDir = Path.of(option(args, "--gameDir", "run"));
        Minecraft minecraft = new Minecraft(gameDir, option(args, "--lang", "en_us"), out);
        GLFWErrorCallback previous = GLFW.glfwSetErrorCallback((code, description) ->
                out.println("glfw error " + code + ": " + GLFWErrorCallback.getDescription(description)));
        try {
            initMods.run();
            minecraft.loadResources();
            out.println("ready");
            int mouseX = 0;
            int mouseY = 0;
            String line;
            // Commands read from the input take the place of the window events that drive
            // Minecraft's client.
            while ((line = in.readLine()) != null && !line.trim().equals("quit")) {
                String[] words = line.trim().split("\\s+");
                Screen screen = minecraft.gui.screen();
                try {
                    switch (words[0]) {
                        case "" -> { }
                        case "packs" -> minecraft.gui.setScreen(new PackSelectionScreen());
                        case "move", "click", "scroll" -> {
                            mouseX = Integer.parseInt(words[1]);
                            mouseY = Integer.parseInt(words[2]);
                            if (screen != null && words[0].equals("click")) {
                                screen.mouseClicked(new MouseButtonEvent(mouseX, mouseY, words.length > 3 ? Integer.parseInt(words[3]) : 0), false);
                            } else if (screen != null && words[0].equals("scroll")) {
                                screen.mouseScrolled(mouseX, mouseY, Double.parseDouble(words[3]));
                            }
                        }
                        case "type" -> {
                            String text = line.substring(line.indexOf("type") + 5);
                            if (screen != null) {
                                text.codePoints().forEach(c -> screen.charTyped(Character.toString(c)));
                            }
                        }
                        case "key" -> {
                            if (screen != null) {
                                screen.keyPressed(words[1]);
                            }
                        }
                        case "wait" -> {
                            for (long left = Long.parseLong(words[1]); left > 0; left -= 50) {
                                Thread.sleep(Math.min(50, left));
                                if (minecraft.gui.screen() != null) {
                                    minecraft.gui.screen().tick();
                                }
                            }
                        }
                        case "show" -> {
                            out.println("screen " + (screen == null ? "none" : screen.getClass().getSimpleName()));
                            if (screen != null) {
                                screen.extractRenderState(new GuiGraphicsExtractor(out), mouseX, mouseY, 0.0F);
                            }
                        }
                        case "resource" -> {
                            Identifier id = Identifier.tryParse(words[1]);
                            StringBuilder packs = new StringBuilder();
                            for (ResourceManager.Resource resource : minecraft.getResourceManager().getResourceStack(id)) {
                                packs.append(' ').append(resource.sourcePackId());
                            }
                            out.println("resource " + id + ":" + (packs.length() == 0 ? " none" : packs));
                        }
                        default -> out.println("unknown command: " + line);
                    }
                } catch (RuntimeException e) {
                    out.println("bad command: " + line + " (" + e + ")");
                }
                out.flush();
            }
        } finally {
            GLFW.glfwSetErrorCallback(previous);
        }
    }

    private static String option(String[] args, String name, String fallback) {
        for (int i = 0; i + 1 < args.length; i++) {
            if (args[i].equals(name)) {
                return args[i + 1];
            }
        }
        return fallback;
    }
}
