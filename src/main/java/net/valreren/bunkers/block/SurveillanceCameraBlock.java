/*
 * A camera block that can hang on any of the six faces of a block. The clicked face becomes
 * FACING, and FACING picks the hitbox. The block entity ticks only on the server. Placement
 * records a player placer as owner in both the block entity and CameraIndex, and an anvil name
 * becomes the label. Use toggles the camera off and on, but only for its owner or, when it has no
 * owner, for anyone. Replacing the block with a different one calls onBroken on the block entity
 * before it is removed.
 */
package net.valreren.bunkers.block;

import javax.annotation.Nullable;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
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
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.valreren.bunkers.block.entity.SurveillanceCameraBlockEntity;
import net.valreren.bunkers.registry.ModBlockEntities;
import net.valreren.bunkers.security.CameraIndex;

/**
 * A surveillance camera. FACING is the face it is mounted on, which is the direction its gimbal
 * turns from; the head itself is drawn by the block entity renderer.
 */
public class SurveillanceCameraBlock extends BaseEntityBlock {
    /**
     * Only Properties are needed to rebuild the block, so simpleCodec suffices.
     */
    public static final MapCodec<SurveillanceCameraBlock> CODEC = simpleCodec(SurveillanceCameraBlock::new);
    /**
     * Unlike the consoles, the camera uses all six directions, including UP and DOWN.
     */
    public static final DirectionProperty FACING = DirectionalBlock.FACING;

    /**
     * The mount and head, 11 pixels deep from the mounting face, so the lens point 0.28 blocks in
     * front of the centre lies outside the block.
     */
    private static final VoxelShape ON_FLOOR = Block.box(3.0D, 0.0D, 3.0D, 13.0D, 11.0D, 13.0D);
    /**
     * Each box is 10 × 10 across and 11 deep, and it touches the side opposite FACING, where the
     * supporting block is. For DOWN, which means hung from a ceiling, y runs from 5 to 16 and
     * meets the block above.
     */
    private static final VoxelShape ON_CEILING = Block.box(3.0D, 5.0D, 3.0D, 13.0D, 16.0D, 13.0D);
    /**
     * NORTH means the camera was clicked onto a wall's north face, so the wall lies south and z
     * runs from 5 to 16.
     */
    private static final VoxelShape LOOKING_NORTH = Block.box(3.0D, 3.0D, 5.0D, 13.0D, 13.0D, 16.0D);
    private static final VoxelShape LOOKING_SOUTH = Block.box(3.0D, 3.0D, 0.0D, 13.0D, 13.0D, 11.0D);
    private static final VoxelShape LOOKING_WEST = Block.box(5.0D, 3.0D, 3.0D, 16.0D, 13.0D, 13.0D);
    private static final VoxelShape LOOKING_EAST = Block.box(0.0D, 3.0D, 3.0D, 11.0D, 13.0D, 13.0D);

    public SurveillanceCameraBlock(BlockBehaviour.Properties properties) {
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
        // The clicked face points from the support into the camera's cell, so FACING always points
        // away from what holds it.
        return defaultBlockState().setValue(FACING, context.getClickedFace());
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // The switch covers all six Direction values, so it needs no default branch.
        return switch (state.getValue(FACING)) {
            case UP -> ON_FLOOR;
            case DOWN -> ON_CEILING;
            case NORTH -> LOOKING_NORTH;
            case SOUTH -> LOOKING_SOUTH;
            case WEST -> LOOKING_WEST;
            case EAST -> LOOKING_EAST;
        };
    }

    @Override
    protected RenderShape getRenderShape(BlockState state) {
        return RenderShape.MODEL;
    }

    @Nullable
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new SurveillanceCameraBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // The client gets no ticker. createTickerHelper returns the server ticker only when the
        // type asked for is the registered camera type.
        return level.isClientSide ? null
                : createTickerHelper(type, ModBlockEntities.SURVEILLANCE_CAMERA.get(), SurveillanceCameraBlockEntity::serverTick);
    }

    /** The placer owns the camera; an item renamed in an anvil gives its label. */
    @Override
    public void setPlacedBy(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity placer, ItemStack stack) {
        // This runs only on the server and only with a camera entity present.
        if (!(level instanceof ServerLevel server) || !(level.getBlockEntity(pos) instanceof SurveillanceCameraBlockEntity camera)) {
            return;
        }
        // A null or non-player placer leaves the camera ownerless and out of CameraIndex, so
        // anyone can then toggle it.
        if (placer instanceof Player player) {
            camera.setOwner(player.getUUID());
            // The index entry keys the position by the owner's UUID.
            CameraIndex.get(server).add(player.getUUID(), pos);
        }
        // An unnamed stack has no CUSTOM_NAME, which leaves the label as it was. getString
        // flattens the name to plain text.
        Component name = stack.get(DataComponents.CUSTOM_NAME);
        if (name != null) {
            camera.setLabel(name.getString());
        }
    }

    /** Switches the camera off and on, for its owner or, when it has none, for anyone. */
    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        // PASS lets other interaction handling go on when no camera entity is here.
        if (!(level.getBlockEntity(pos) instanceof SurveillanceCameraBlockEntity camera)) {
            return InteractionResult.PASS;
        }
        // Only the server decides; the client just reports success.
        if (!level.isClientSide) {
            // With no owner the first test fails, so the else branch toggles the camera for any
            // player.
            if (camera.getOwner() != null && !camera.getOwner().equals(player.getUUID())) {
                // The true flag shows the message above the hotbar instead of in chat.
                player.displayClientMessage(Component.translatable("message.bunkers.access_denied"), true);
            } else {
                camera.setDisabled(!camera.isDisabled());
            }
        }
        return InteractionResult.sidedSuccess(level.isClientSide);
    }

    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        // state.is(newState.getBlock()) holds when only the state changes, such as FACING, so
        // onBroken runs only when a different block takes the place. It must run before
        // super.onRemove, which removes the block entity.
        if (!state.is(newState.getBlock()) && level instanceof ServerLevel server
                && level.getBlockEntity(pos) instanceof SurveillanceCameraBlockEntity camera) {
            camera.onBroken(server);
        }
        super.onRemove(state, level, pos, newState, movedByPiston);
    }
}
