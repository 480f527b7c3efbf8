/*
 * Asks the server to show the camera at one position through the monitor at another. ModNetwork
 * hands both positions to CameraViewManager.start, and any non-null reply is shown to the player
 * as a refusal.
 */
package net.valreren.bunkers.network;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.valreren.bunkers.Bunkers;

/** Client -> server: start viewing a camera from a monitor. */
public record ViewCameraPayload(BlockPos monitor, BlockPos camera) implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<ViewCameraPayload> TYPE =
            new CustomPacketPayload.Type<>(Bunkers.id("view_camera"));

    /**
     * The monitor position is encoded before the camera position, matching the record's component
     * order on both ends.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, ViewCameraPayload> STREAM_CODEC =
            StreamCodec.composite(
                    BlockPos.STREAM_CODEC, ViewCameraPayload::monitor,
                    BlockPos.STREAM_CODEC, ViewCameraPayload::camera,
                    ViewCameraPayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
