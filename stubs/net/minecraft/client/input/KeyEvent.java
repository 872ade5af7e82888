// Stand-in for Minecraft's KeyEvent: the GLFW key code pressed.
package net.minecraft.client.input;

public record KeyEvent(int input) {}
