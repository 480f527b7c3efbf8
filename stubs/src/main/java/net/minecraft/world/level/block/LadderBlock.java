// Stand-in for Minecraft's LadderBlock: a ladder facing away from the wall it hangs on.
package net.minecraft.world.level.block;

import com.mojang.serialization.MapCodec;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.DirectionProperty;

public class LadderBlock extends Block {
    public static final DirectionProperty FACING = HorizontalDirectionalBlock.FACING;

    public LadderBlock(Properties properties) {
        super(properties);
    }

    @Override
    public MapCodec<LadderBlock> codec() {
        return simpleCodec(LadderBlock::new);
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // Minecraft also checks that the wall can hold the ladder and tries other facings; this
        // stub doesn't.
        return context.getClickedFace().getAxis() != net.minecraft.core.Direction.Axis.Y ? defaultBlockState().setValue(FACING, context.getClickedFace()) : null;
    }
}
