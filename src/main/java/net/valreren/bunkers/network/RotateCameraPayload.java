/*
 * Carries a client's requested turn of the camera it is viewing. ModNetwork clamps each delta to
 * between -30 and 30, turns NaN or infinity into 0, and passes the result to
 * CameraViewManager.rotate.
 */
package net.valreren.bunkers.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.valreren.bunkers.Bunkers;

/** Client -> server: rotate the active camera by the given deltas. */
public record RotateCameraPayload(float deltaYaw, float deltaPitch) implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<RotateCameraPayload> TYPE =
            new CustomPacketPayload.Type<>(Bunkers.id("rotate_camera"));

    /**
     * Raw floats are decoded here without any check. A yaw of 50, for example, only becomes 30
     * later, in the server handler.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, RotateCameraPayload> STREAM_CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.FLOAT, RotateCameraPayload::deltaYaw,
                    ByteBufCodecs.FLOAT, RotateCameraPayload::deltaPitch,
                    RotateCameraPayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
