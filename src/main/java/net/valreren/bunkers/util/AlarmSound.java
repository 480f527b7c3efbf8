package net.valreren.bunkers.util;

import net.minecraft.core.Holder;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.phys.Vec3;

/**
 * Plays a sound to one player, with the volume scaled linearly by the player's distance
 * from the source, by sending the sound packet directly.
 */
public final class AlarmSound {

    private AlarmSound() {
    }

    /**
     * @param audibleRange blocks at which the sound has reached zero volume
     * @return whether the packet went out
     */
    public static boolean playScaled(ServerLevel level, ServerPlayer player, Vec3 source,
                                     SoundEvent sound, SoundSource category, int audibleRange, float pitch) {
        // Volume falls linearly with distance. With audibleRange 32, a player 16 blocks away hears
        // 0.5.
        double distance = Math.sqrt(player.distanceToSqr(source));
        if (distance > audibleRange) {
            return false;
        }
        float volume = (float) (1.0 - distance / audibleRange);
        // Nothing is sent in the last 3% of the range. With range 32, that means beyond about
        // 31.04 blocks.
        if (volume <= 0.03f) {
            return false; // too quiet to be worth sending
        }
        player.connection.send(new ClientboundSoundPacket(Holder.direct(sound), category,
                source.x, source.y, source.z, volume, pitch, level.getRandom().nextLong()));
        return true;
    }
}
