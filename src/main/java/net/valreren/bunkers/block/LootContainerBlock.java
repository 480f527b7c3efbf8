/*
 * Defines a facing container block whose inventory lives in a LootContainerBlockEntity. Placement
 * turns the front toward the placer, a click on the server opens the block entity as a menu, and
 * replacing the block with another block drops what it holds.
 */
package net.valreren.bunkers.block;

import javax.annotation.Nullable;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.world.Containers;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.valreren.bunkers.block.entity.LootContainerBlockEntity;

/** A crate, ammunition box or cabinet: a 27-slot container, filled from a loot table in bunkers. */
public class LootContainerBlock extends BaseEntityBlock {
    public static final MapCodec<LootContainerBlock> CODEC = simpleCodec(LootContainerBlock::new);
    /**
     * Reuses the horizontal facing property, so only the four horizontal directions are valid.
     */
    public static final DirectionProperty FACING = HorizontalDirectionalBlock.FACING;

    public LootContainerBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // The front faces back at the player: a player looking north places the container facing
        // south.
        return defaultBlockState().setValue(FACING, context.getHorizontalDirection().getOpposite());
    }

    @Override
    protected RenderShape getRenderShape(BlockState state) {
        // BaseEntityBlock renders nothing by default, and MODEL draws the block's model.
        return RenderShape.MODEL;
    }

    @Nullable
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new LootContainerBlockEntity(pos, state);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        // Opening rolls the loot table on the server, the first time only.
        if (!level.isClientSide && level.getBlockEntity(pos) instanceof LootContainerBlockEntity container) {
            // The menu is opened only on the server, with the block entity as the menu provider.
            player.openMenu(container);
        }
        // Reports success on both sides, so the client swings the hand even though nothing opens
        // there.
        return InteractionResult.sidedSuccess(level.isClientSide);
    }

    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        // Drops what the container holds when the block really goes.
        Containers.dropContentsOnDestroy(state, newState, level, pos);
        // super.onRemove runs after the drop, because it removes the block entity whose contents
        // were just dropped.
        super.onRemove(state, level, pos, newState, movedByPiston);
    }
}
