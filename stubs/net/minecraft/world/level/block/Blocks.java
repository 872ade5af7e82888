// Stand-in for Minecraft's Blocks: the blocks the stand-in game places.
package net.minecraft.world.level.block;

public final class Blocks {
    public static final Block AIR = new Block();
    public static final Block CHEST = new ChestBlock();
}
