/*
 * Describes one camera row sent to the client inside OpenMonitorPayload, pairing a block position
 * with a label and an online and an owned flag.
 */
package net.valreren.bunkers.network;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;

/** One camera row in the monitor UI. */
public record CameraEntry(BlockPos pos, String label, boolean online, boolean owned) {

    /**
     * Fields are written in declaration order, and the label is capped at 64 characters on the
     * wire, so a longer label cannot be encoded.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, CameraEntry> STREAM_CODEC =
            StreamCodec.composite(
                    BlockPos.STREAM_CODEC, CameraEntry::pos,
                    ByteBufCodecs.stringUtf8(64), CameraEntry::label,
                    ByteBufCodecs.BOOL, CameraEntry::online,
                    ByteBufCodecs.BOOL, CameraEntry::owned,
                    CameraEntry::new);
}
