// Stand-in for Minecraft's Level: a dimension's blocks, on the server or as the client sees them.
package net.minecraft.world.level;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public class Level {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(Registries.DIMENSION, Identifier.withDefaultNamespace("overworld"));

    /** Non-air blocks only. */
    public final Map<BlockPos, BlockState> blocks;
    private final ResourceKey<Level> dimension;
    private final boolean clientSide;

    public Level(ResourceKey<Level> dimension, boolean clientSide, Map<BlockPos, BlockState> blocks) {
        this.dimension = dimension;
        this.clientSide = clientSide;
        this.blocks = blocks;
    }

    public boolean isClientSide() {
        return this.clientSide;
    }

    public ResourceKey<Level> dimension() {
        return this.dimension;
    }

    public BlockState getBlockState(BlockPos pos) {
        return this.blocks.getOrDefault(pos, Blocks.AIR.defaultBlockState());
    }

    /**
     * Nothing is notified here; Minecraft also updates neighbours and tells clients.
     */
    public void setBlock(BlockPos pos, BlockState state) {
        this.blocks.put(pos, state);
    }

    public void removeBlock(BlockPos pos) {
        this.blocks.remove(pos);
    }
}
