/*
 * Block whose removal causes a breach on the server. onRemove calls breach, which spawns a
 * shrinking poison cloud and sends particles and a glass-break sound. It then raises a biohazard
 * alarm in the bunker network whose bounds contain the position, and marks the saved data dirty so
 * the alarm is persisted.
 */
package net.valreren.bunkers.block;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.AreaEffectCloud;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.valreren.bunkers.security.AlarmType;
import net.valreren.bunkers.security.BunkerNetwork;
import net.valreren.bunkers.security.BunkerNetworkData;

/**
 * A container that breaches when removed: it leaves a lingering harmful cloud behind and raises
 * a biohazard alarm in the bunker network that contains it.
 */
public class BiohazardContainerBlock extends Block {
    /**
     * Codec required by Block; it rebuilds the block from its properties alone.
     */
    public static final MapCodec<BiohazardContainerBlock> CODEC = simpleCodec(BiohazardContainerBlock::new);

    private static final int CLOUD_SECONDS = 30;

    public BiohazardContainerBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<? extends Block> codec() {
        return CODEC;
    }

    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        // Comparing blocks skips state-only changes of the same block, so only a real replacement
        // or destruction breaches; client levels are skipped because the cloud and alarm exist on
        // the server.
        if (!state.is(newState.getBlock()) && level instanceof ServerLevel server) {
            breach(server, pos);
            // A spilled container is a confirmed security event.
        }
        super.onRemove(state, level, pos, newState, movedByPiston);
    }

    private static void breach(ServerLevel level, BlockPos pos) {
        Vec3 center = Vec3.atCenterOf(pos);
        AreaEffectCloud cloud = new AreaEffectCloud(level, center.x, center.y, center.z);
        cloud.setRadius(3.5F);
        // Each entity that receives the effects shrinks the cloud by 0.05 blocks.
        cloud.setRadiusOnUse(-0.05F);
        cloud.setWaitTime(0);
        cloud.setDuration(20 * CLOUD_SECONDS);
        // The radius shrinks linearly to zero over the lifetime: 3.5 / 600 is about 0.0058 blocks
        // per tick. This line reads getDuration, so it must follow setDuration.
        cloud.setRadiusPerTick(-cloud.getRadius() / cloud.getDuration());
        cloud.setParticle(ParticleTypes.SNEEZE);
        // Durations are in ticks and amplifiers count from zero: poison II for 10 s, nausea for 15
        // s, weakness for 20 s.
        cloud.addEffect(new MobEffectInstance(MobEffects.POISON, 200, 1));
        cloud.addEffect(new MobEffectInstance(MobEffects.CONFUSION, 300, 0));
        cloud.addEffect(new MobEffectInstance(MobEffects.WEAKNESS, 400, 0));
        level.addFreshEntity(cloud);

        // A one-off burst of 60 particles with spread 1.2, 0.8, 1.2 around the center, separate
        // from the cloud's own particles.
        level.sendParticles(ParticleTypes.SNEEZE, center.x, center.y, center.z, 60, 1.2, 0.8, 1.2, 0.02);
        level.playSound(null, pos, SoundEvents.GLASS_BREAK, SoundSource.BLOCKS, 1.2F, 0.7F);

        // Null when the position lies outside every known network; the cloud, particles and sound
        // still happen in that case.
        BunkerNetwork network = BunkerNetworkData.get(level).findContaining(pos);
        if (network != null) {
            network.raiseAlarm(level, AlarmType.BIOHAZARD, pos, null);
            BunkerNetworkData.get(level).setDirty();
        }
    }
}
