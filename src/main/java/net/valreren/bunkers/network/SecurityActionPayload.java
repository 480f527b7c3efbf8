package net.valreren.bunkers.network;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.valreren.bunkers.Bunkers;

/**
 * Client -> server: an action on a security device (alarm panel or terminal).
 * The server re-validates reach and resolves the network from the device itself.
 */
public record SecurityActionPayload(BlockPos device, int action) implements CustomPacketPayload {

    /**
     * These codes are matched in ModNetwork.handleSecurityAction. STOP_VIEWING skips the reach and
     * block checks, and unknown codes change nothing once a network resolves.
     */
    public static final int DISABLE_ALARM = 0;
    public static final int TOGGLE_FENCE = 1;
    public static final int STOP_VIEWING = 2;

    public static final CustomPacketPayload.Type<SecurityActionPayload> TYPE =
            new CustomPacketPayload.Type<>(Bunkers.id("security_action"));

    public static final StreamCodec<RegistryFriendlyByteBuf, SecurityActionPayload> STREAM_CODEC =
            StreamCodec.composite(
                    BlockPos.STREAM_CODEC, SecurityActionPayload::device,
                    ByteBufCodecs.VAR_INT, SecurityActionPayload::action,
                    SecurityActionPayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
