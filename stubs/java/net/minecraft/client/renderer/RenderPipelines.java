// Stand-in for Minecraft's RenderPipelines (not the real game): the pipeline names only.
package net.minecraft.client.renderer;

public enum RenderPipelines {
    GUI_TEXTURED
}
