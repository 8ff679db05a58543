// Stand-in for Minecraft's PackType (not the real game).
package net.minecraft.server.packs;

public enum PackType {
    CLIENT_RESOURCES
}
