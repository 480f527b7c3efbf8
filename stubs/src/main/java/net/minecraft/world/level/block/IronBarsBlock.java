// Stand-in for Minecraft's IronBarsBlock: bars joining the bars and solid blocks beside them.
package net.minecraft.world.level.block;

import com.mojang.serialization.MapCodec;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;

public class IronBarsBlock extends CrossCollisionBlock {
    public static final MapCodec<IronBarsBlock> CODEC = simpleCodec(IronBarsBlock::new);

    public IronBarsBlock(Properties properties) {
        super(properties);
        registerDefaultState(stateDefinition.any().setValue(NORTH, false).setValue(EAST, false)
                .setValue(SOUTH, false).setValue(WEST, false));
    }

    @Override
    public MapCodec<? extends IronBarsBlock> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        // Minecraft's bars also have a WATERLOGGED property; this stub has only the four sides.
        builder.add(NORTH, EAST, WEST, SOUTH);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        return connected(defaultBlockState(), context.getLevel(), context.getClickedPos());
    }

    @Override
    protected void neighborChanged(BlockState state, Level level, BlockPos pos, Block block, BlockPos from, boolean moved) {
        BlockState now = connected(state, level, pos);
        if (now != state) level.setBlock(pos, now, UPDATE_CLIENTS);
    }

    private BlockState connected(BlockState state, Level level, BlockPos pos) {
        for (Direction d : new Direction[]{Direction.NORTH, Direction.EAST, Direction.SOUTH, Direction.WEST}) {
            BlockState n = level.getBlockState(pos.relative(d));
            // Minecraft joins walls and neighbours whose facing side is sturdy, not occluding
            // ones, and updates links in updateShape rather than neighborChanged.
            state = state.setValue(PROPERTY_BY_DIRECTION.get(d), n.getBlock() instanceof IronBarsBlock || !n.isAir() && !n.canBeReplaced() && n.canOcclude());
        }
        return state;
    }
}
