/*
 * Defines the siren block, whose state carries a facing and an ACTIVE flag; its block entity does
 * the sounding through a ticker that exists only on the server. When the block entity reports a
 * network wiring, redstone changes and clicks are ignored here. Otherwise, neighbour changes set
 * ACTIVE from redstone, a loss of power silences the siren, and a click cycles its alarm type.
 * When the block is removed, the server silences the block entity and reports the break to it.
 */
package net.valreren.bunkers.block;

import javax.annotation.Nullable;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.DirectionalBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.valreren.bunkers.block.entity.AlarmSystemBlockEntity;
import net.valreren.bunkers.registry.ModBlockEntities;

/**
 * A siren. A siren wired to a bunker network is switched by that network; a standalone one
 * follows redstone and plays its own loop while powered.
 */
public class AlarmSystemBlock extends BaseEntityBlock {
    public static final MapCodec<AlarmSystemBlock> CODEC = simpleCodec(AlarmSystemBlock::new);
    /** Points away from the face the siren is mounted on. */
    public static final DirectionProperty FACING = DirectionalBlock.FACING;
    /**
     * Whether the siren is switched on; false by default.
     */
    public static final BooleanProperty ACTIVE = BooleanProperty.create("active");

    public AlarmSystemBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // Only ACTIVE is set here; FACING is set when the block is placed.
        registerDefaultState(stateDefinition.any().setValue(ACTIVE, false));
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING, ACTIVE);
    }

    /**
     * FACING is the clicked face, so a siren placed on top of a block faces up.
     */
    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // A placed siren is standalone, so it starts out as its redstone says.
        return defaultBlockState().setValue(FACING, context.getClickedFace())
                .setValue(ACTIVE, context.getLevel().hasNeighborSignal(context.getClickedPos()));
    }

    /**
     * BaseEntityBlock renders nothing by default, and MODEL draws the block's model.
     */
    @Override
    protected RenderShape getRenderShape(BlockState state) {
        return RenderShape.MODEL;
    }

    @Nullable
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new AlarmSystemBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // The client gets no ticker. On the server, createTickerHelper returns one only when the
        // type matches ALARM_SYSTEM.
        return level.isClientSide ? null
                : createTickerHelper(type, ModBlockEntities.ALARM_SYSTEM.get(), AlarmSystemBlockEntity::serverTick);
    }

    @Override
    protected void neighborChanged(BlockState state, Level level, BlockPos pos, Block neighborBlock, BlockPos neighborPos,
                                   boolean movedByPiston) {
        // Returns early on the client, when the block entity is missing, or when the siren is
        // wired, so only standalone sirens react to redstone.
        if (!(level instanceof ServerLevel server)
                || !(level.getBlockEntity(pos) instanceof AlarmSystemBlockEntity siren) || siren.isWiredToNetwork()) {
            return;
        }
        boolean powered = level.hasNeighborSignal(pos);
        // Only a change in power updates the block, so repeated neighbour updates with the same
        // signal do nothing.
        if (powered != state.getValue(ACTIVE)) {
            level.setBlock(pos, state.setValue(ACTIVE, powered), Block.UPDATE_ALL);
            // Losing power also silences the block entity.
            if (!powered) {
                siren.silence(server);
            }
        }
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        // Returning PASS lets other handling of the click go ahead.
        if (!(level.getBlockEntity(pos) instanceof AlarmSystemBlockEntity siren) || siren.isWiredToNetwork()) {
            return InteractionResult.PASS;
        }
        // The type changes only on the server, while both sides still report success.
        if (!level.isClientSide) {
            siren.cycleAlarmType();
            // The true flag shows the message above the hotbar instead of in chat.
            player.displayClientMessage(Component.translatable("message.bunkers.siren_type",
                    Component.translatable(siren.getAlarmType().translationKey())), true);
        }
        return InteractionResult.sidedSuccess(level.isClientSide);
    }

    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        // Acts only when the block becomes a different block, not when only its state changes such
        // as ACTIVE flipping, and only on the server.
        if (!state.is(newState.getBlock()) && level instanceof ServerLevel server
                && level.getBlockEntity(pos) instanceof AlarmSystemBlockEntity siren) {
            // Both calls run before super.onRemove, which removes the block entity from the level.
            siren.silence(server);
            siren.onBroken(server);
        }
        super.onRemove(state, level, pos, newState, movedByPiston);
    }
}
