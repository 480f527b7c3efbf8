/*
 * A horizontally facing block carrying a SurveillanceMonitorBlockEntity. Placement turns its front
 * toward the placer. On the server, using it passes the level, player and monitor entity to
 * ConsoleScreens.openMonitor. The client only reports success and waits for what the server sends.
 */
package net.valreren.bunkers.block;

import javax.annotation.Nullable;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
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
import net.valreren.bunkers.block.entity.SurveillanceMonitorBlockEntity;
import net.valreren.bunkers.security.ConsoleScreens;

/** A surveillance monitor: using it opens the list of the cameras the player can watch from here. */
public class SurveillanceMonitorBlock extends BaseEntityBlock {
    /**
     * simpleCodec rebuilds the block from its Properties, its only constructor argument; codec()
     * returns it.
     */
    public static final MapCodec<SurveillanceMonitorBlock> CODEC = simpleCodec(SurveillanceMonitorBlock::new);
    /**
     * Only the four compass directions, never UP or DOWN.
     */
    public static final DirectionProperty FACING = HorizontalDirectionalBlock.FACING;

    public SurveillanceMonitorBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        // Returned for block serialization; it must stay this class's codec.
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // The opposite of the placer's view direction faces the screen toward them. Looking east
        // gives FACING west.
        return defaultBlockState().setValue(FACING, context.getHorizontalDirection().getOpposite());
    }

    @Override
    protected RenderShape getRenderShape(BlockState state) {
        // Without this, BaseEntityBlock's default would leave the block model undrawn.
        return RenderShape.MODEL;
    }

    @Nullable
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        // Each monitor gets its own block entity, which openMonitor reads.
        return new SurveillanceMonitorBlockEntity(pos, state);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        // The screen is built from a snapshot the server sends.
        if (level instanceof ServerLevel server && player instanceof ServerPlayer serverPlayer
                && level.getBlockEntity(pos) instanceof SurveillanceMonitorBlockEntity console) {
            // A client-side call fails the ServerLevel test and does nothing. A missing or foreign
            // block entity means no screen, though success is still returned.
            ConsoleScreens.openMonitor(server, serverPlayer, console);
        }
        // SUCCESS on the client swings the arm; CONSUME on the server ends the interaction there.
        return InteractionResult.sidedSuccess(level.isClientSide);
    }
}
