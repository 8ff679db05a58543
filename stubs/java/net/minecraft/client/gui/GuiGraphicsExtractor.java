// Stand-in for Minecraft's GuiGraphicsExtractor (not the real game): prints what is drawn, a line each.
package net.minecraft.client.gui;

import java.io.PrintStream;

import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

import org.joml.Matrix3x2fStack;
import org.joml.Vector2f;

public class GuiGraphicsExtractor {
    private final PrintStream out;
    private final Matrix3x2fStack pose = new Matrix3x2fStack(8);

    public GuiGraphicsExtractor(PrintStream out) {
        this.out = out;
    }

    public Matrix3x2fStack pose() {
        return pose;
    }

    private String at(int x, int y) {
        Vector2f point = pose.transformPosition(new Vector2f(x, y));
        return Math.round(point.x) + " " + Math.round(point.y);
    }

    private static String color(int argb) {
        return String.format("#%08X", argb);
    }

    public void fill(int x1, int y1, int x2, int y2, int color) {
        out.println("fill " + at(x1, y1) + " " + at(x2, y2) + " " + color(color));
    }

    public void outline(int x, int y, int width, int height, int color) {
        out.println("outline " + at(x, y) + " " + width + "x" + height + " " + color(color));
    }

    public void text(Font font, String text, int x, int y, int color) {
        out.println("text " + at(x, y) + " " + color(color) + " " + text);
    }

    public void centeredText(Font font, String text, int x, int y, int color) {
        text(font, text, x - font.width(text) / 2, y, color);
    }

    public void centeredText(Font font, Component text, int x, int y, int color) {
        centeredText(font, text.getString(), x, y, color);
    }

    /**
     * This only prints a line: u, v, the pipeline and the texture size are dropped, while
     * Minecraft's blit draws that part of the texture.
     */
    public void blit(RenderPipelines pipeline, Identifier texture, int x, int y, float u, float v,
            int width, int height, int textureWidth, int textureHeight) {
        out.println("image " + texture + " " + at(x, y) + " " + width + "x" + height);
    }

    /**
     * The region size is ignored as well.
     */
    public void blit(RenderPipelines pipeline, Identifier texture, int x, int y, float u, float v,
            int width, int height, int regionWidth, int regionHeight, int textureWidth, int textureHeight) {
        blit(pipeline, texture, x, y, u, v, width, height, textureWidth, textureHeight);
    }
}
