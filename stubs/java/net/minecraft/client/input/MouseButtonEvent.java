// Stand-in for Minecraft's MouseButtonEvent (not the real game): a click at x, y; button 0 is the left one.
package net.minecraft.client.input;

public record MouseButtonEvent(double x, double y, int button) {}
