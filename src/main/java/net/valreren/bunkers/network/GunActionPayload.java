/*
 * Carries one rifle input from the client as a small integer code, which
 * ModNetwork.handleGunAction maps to a static M16Item call on the server thread.
 */
package net.valreren.bunkers.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.valreren.bunkers.Bunkers;

/** Client -> server: an input action with the held rifle. */
public record GunActionPayload(int action) implements CustomPacketPayload {

    /**
     * These codes must stay in step with the switch in ModNetwork.handleGunAction, which ignores
     * any other value.
     */
    public static final int FIRE = 0;
    public static final int RELOAD = 1;
    public static final int AIM_START = 2;
    public static final int AIM_STOP = 3;

    public static final CustomPacketPayload.Type<GunActionPayload> TYPE =
            new CustomPacketPayload.Type<>(Bunkers.id("gun_action"));

    /**
     * A VarInt keeps these codes to a single byte, since values 0 to 127 fit in one.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, GunActionPayload> STREAM_CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.VAR_INT, GunActionPayload::action,
                    GunActionPayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
