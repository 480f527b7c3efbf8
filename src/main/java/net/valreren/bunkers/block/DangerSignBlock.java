/*
 * Gives the sign a one-pixel plate on one side of its cell, chosen by the FACING that
 * FacingDecorBlock turns toward the placer.
 */
package net.valreren.bunkers.block;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/** A warning sign: a thin plate standing against the face behind it, facing the placer. */
public class DangerSignBlock extends FacingDecorBlock {
    public static final MapCodec<DangerSignBlock> CODEC = simpleCodec(DangerSignBlock::new);

    /** One pixel thick, flush with the side the sign turns its back on. */
    private static final VoxelShape NORTH = Block.box(1.0D, 1.0D, 15.0D, 15.0D, 15.0D, 16.0D);
    /**
     * Each plate leaves one pixel of margin at its other edges, from 1 to 15, so it is 14 pixels
     * wide and tall.
     */
    private static final VoxelShape SOUTH = Block.box(1.0D, 1.0D, 0.0D, 15.0D, 15.0D, 1.0D);
    private static final VoxelShape WEST = Block.box(15.0D, 1.0D, 1.0D, 16.0D, 15.0D, 15.0D);
    private static final VoxelShape EAST = Block.box(0.0D, 1.0D, 1.0D, 1.0D, 15.0D, 15.0D);

    public DangerSignBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<? extends HorizontalDirectionalBlock> codec() {
        return CODEC;
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        Direction facing = state.getValue(FACING);
        // FACING holds only horizontal directions, so default covers NORTH. A sign facing south,
        // for example, lies at z 0 to 1, against the north side of its block.
        return switch (facing) {
            case SOUTH -> SOUTH;
            case WEST -> WEST;
            case EAST -> EAST;
            default -> NORTH;
        };
    }
}
