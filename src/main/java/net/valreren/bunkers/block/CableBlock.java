/*
 * Gives the cable a thin shape chosen by the AXIS state that RotatedPillarBlock sets on placement.
 */
package net.valreren.bunkers.block;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RotatedPillarBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/** A bundle of cable, four pixels thick, running along its axis. */
public class CableBlock extends RotatedPillarBlock {
    public static final MapCodec<CableBlock> CODEC = simpleCodec(CableBlock::new);

    /**
     * Boxes are given in pixels from 0 to 16 per block: a 4 by 4 cross-section from 6 to 10,
     * centred in the block and running the full 16 along the axis.
     */
    private static final VoxelShape ALONG_X = Block.box(0.0D, 6.0D, 6.0D, 16.0D, 10.0D, 10.0D);
    private static final VoxelShape ALONG_Y = Block.box(6.0D, 0.0D, 6.0D, 10.0D, 16.0D, 10.0D);
    private static final VoxelShape ALONG_Z = Block.box(6.0D, 6.0D, 0.0D, 10.0D, 10.0D, 16.0D);

    public CableBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public MapCodec<? extends RotatedPillarBlock> codec() {
        return CODEC;
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // The switch covers all three axes, so every state maps to exactly one shape.
        return switch (state.getValue(AXIS)) {
            case X -> ALONG_X;
            case Y -> ALONG_Y;
            case Z -> ALONG_Z;
        };
    }
}
