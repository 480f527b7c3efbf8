/*
 * Carries what a command terminal screen shows: the terminal position, an alarm number, the fence
 * power flag, camera and siren counts, and a facility name. ModNetwork passes it to
 * ClientPayloadHandler.openTerminal on the client thread.
 */
package net.valreren.bunkers.network;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.valreren.bunkers.Bunkers;

/** Server -> client: open the command terminal screen. */
public record OpenTerminalPayload(BlockPos terminal, int alarmOrdinal, boolean fencePowered,
                                  int cameraCount, int sirenCount,
                                  String facility) implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<OpenTerminalPayload> TYPE =
            new CustomPacketPayload.Type<>(Bunkers.id("open_terminal"));

    /**
     * Fields go on the wire in this order and decode in the same order. The counts and the alarm
     * number are VarInts, and the facility name is limited to 32 characters, so a longer name
     * fails to encode.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, OpenTerminalPayload> STREAM_CODEC =
            StreamCodec.composite(
                    BlockPos.STREAM_CODEC, OpenTerminalPayload::terminal,
                    ByteBufCodecs.VAR_INT, OpenTerminalPayload::alarmOrdinal,
                    ByteBufCodecs.BOOL, OpenTerminalPayload::fencePowered,
                    ByteBufCodecs.VAR_INT, OpenTerminalPayload::cameraCount,
                    ByteBufCodecs.VAR_INT, OpenTerminalPayload::sirenCount,
                    ByteBufCodecs.stringUtf8(32), OpenTerminalPayload::facility,
                    OpenTerminalPayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
