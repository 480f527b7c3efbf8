/*
 * Tells the client how far to turn the shooter's view. ModNetwork registers it as client-bound and
 * runs ClientPayloadHandler.applyRecoil with it on the client thread.
 */
package net.valreren.bunkers.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.valreren.bunkers.Bunkers;

/** Server -> client: kick the shooter's view by the given rotation deltas. */
public record RecoilPayload(float yaw, float pitch) implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<RecoilPayload> TYPE =
            new CustomPacketPayload.Type<>(Bunkers.id("recoil"));

    /**
     * Both deltas are plain 4-byte floats with yaw first, so the client receives exactly the
     * values that were sent, without rounding.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, RecoilPayload> STREAM_CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.FLOAT, RecoilPayload::yaw,
                    ByteBufCodecs.FLOAT, RecoilPayload::pitch,
                    RecoilPayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
