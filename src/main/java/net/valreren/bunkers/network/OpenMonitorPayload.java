/*
 * Sends the server's monitor snapshot to the client, made up of the monitor position, the camera
 * rows, the alarm state as a number, and whether the player may disable the alarm. ModNetwork
 * registers it as client-bound and hands it to ClientPayloadHandler.openMonitor on the client
 * thread.
 */
package net.valreren.bunkers.network;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.valreren.bunkers.Bunkers;

/** Server -> client: open the camera monitor screen with the full snapshot. */
public record OpenMonitorPayload(BlockPos monitor,
                                 List<CameraEntry> cameras,
                                 int alarmOrdinal,
                                 boolean canDisableAlarm) implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<OpenMonitorPayload> TYPE =
            new CustomPacketPayload.Type<>(Bunkers.id("open_monitor"));

    /**
     * The camera list is capped at 64 entries, and each entry is encoded by
     * CameraEntry.STREAM_CODEC. The alarm ordinal travels as a bare VarInt, and the flag follows
     * it in the same field order that decoding uses.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, OpenMonitorPayload> STREAM_CODEC =
            StreamCodec.composite(
                    BlockPos.STREAM_CODEC, OpenMonitorPayload::monitor,
                    CameraEntry.STREAM_CODEC.apply(ByteBufCodecs.list(64)), OpenMonitorPayload::cameras,
                    ByteBufCodecs.VAR_INT, OpenMonitorPayload::alarmOrdinal,
                    ByteBufCodecs.BOOL, OpenMonitorPayload::canDisableAlarm,
                    OpenMonitorPayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
