// Stand-in for Blaze3D's Window: a real GLFW window on GLFW's null platform.
package com.mojang.blaze3d.platform;

import org.lwjgl.glfw.GLFW;

public class Window {
    private final int width;
    private final int height;
    private final long handle;

    public Window(int width, int height) {
        this.width = width;
        this.height = height;
        GLFW.glfwInitHint(GLFW.GLFW_PLATFORM, GLFW.GLFW_PLATFORM_NULL);
        if (!GLFW.glfwInit()) throw new IllegalStateException("GLFW init failed");
        GLFW.glfwWindowHint(GLFW.GLFW_CLIENT_API, GLFW.GLFW_NO_API);
        this.handle = GLFW.glfwCreateWindow(width, height, "Minecraft", 0L, 0L);
    }

    public long handle() {
        return this.handle;
    }

    /**
     * Returns the raw width, unlike Blaze3D, where it is divided by the GUI scale.
     */
    public int getGuiScaledWidth() {
        return this.width;
    }

    public int getGuiScaledHeight() {
        return this.height;
    }
}
