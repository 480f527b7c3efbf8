/*
 * Checks two hazards in a booted session: the shock that electric fences deal to mobs standing in
 * them, and what happens when a biohazard container is broken. The fence test places four fence
 * variants in a row with a pig in each, ticks once and compares health. The container test breaks
 * one container outside and one inside a generated bunker's zone, checking the lingering cloud,
 * the network alarm, and the effects on a player standing in the cloud.
 */
package net.valreren.bunkers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.AreaEffectCloud;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.registries.DeferredItem;
import net.valreren.bunkers.block.ElectricFenceBlock;
import net.valreren.bunkers.example.BunkersExample;
import net.valreren.bunkers.registry.ModBlocks;
import net.valreren.bunkers.registry.ModItems;
import net.valreren.bunkers.security.AlarmType;
import net.valreren.bunkers.security.BunkerNetwork;
import net.valreren.bunkers.security.BunkerNetworkData;
import net.valreren.bunkers.util.ModDamageTypes;

class FenceAndBiohazardTest {

    @Test
    void poweredFencesShockByTheirConfiguredDamageAndOthersDoNot() {
        BunkersExample session = BunkersExample.boot(StartupTest.CONFIG);
        // The fourth entry is an ordinary electric fence whose POWERED state is switched off after
        // placing, to show the property alone stops the shock.
        List<DeferredItem<?>> fences = List.of(ModItems.ELECTRIC_FENCE, ModItems.REINFORCED_ELECTRIC_FENCE, ModItems.DISABLED_ELECTRIC_FENCE,
                ModItems.ELECTRIC_FENCE);
        List<LivingEntity> pigs = new ArrayList<>();
        for (int i = 0; i < fences.size(); i++) {
            // Fences sit 3 blocks apart along x, so each pig stands in only its own fence.
            BlockPos pos = new BlockPos(10 + 3 * i, 81, 10);
            PlacedBlocksTest.place(session, fences.get(i), pos.below(), Direction.UP);
            if (i == 3) {
                session.level.setBlock(pos, session.level.getBlockState(pos).setValue(ElectricFenceBlock.POWERED, false), 3);
            }
            LivingEntity pig = (LivingEntity) EntityType.PIG.create(session.level);
            pig.moveTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, 0, 0);
            session.level.addFreshEntity(pig);
            pigs.add(pig);
        }
        session.tick();

        // From a pig's 10 health, one tick leaves 6 for the electric fence, 2 for the reinforced
        // one, and 10 for the disabled and unpowered ones.
        assertEquals(List.of(6.0F, 2.0F, 10.0F, 10.0F), pigs.stream().map(LivingEntity::getHealth).toList());
        assertTrue(pigs.get(0).getLastDamageSource().is(ModDamageTypes.ELECTRIC_FENCE));
        assertTrue(pigs.get(1).getLastDamageSource().is(ModDamageTypes.ELECTRIC_FENCE));
    }

    @Test
    void brokenContainerLeavesACloudAndRaisesBiohazardOnlyInsideAZone() {
        BunkersExample session = BunkersExample.boot(StartupTest.CONFIG);
        session.generate("military_bunker");
        session.tick(100);
        BunkerNetwork network = BunkerNetworkData.get(session.level).all().iterator().next();
        // Clears whatever alarm is set after generation and the 100 ticks, so the network starts
        // this test at NONE.
        network.clearAlarm(session.level);

        BlockPos outside = new BlockPos(100, 81, 100);
        BlockPos inside = new BlockPos(20, 81, 20);
        // The outside container is broken first; in the other order the alarm would already read
        // BIOHAZARD and the NONE check could not pass.
        for (BlockPos pos : List.of(outside, inside)) {
            PlacedBlocksTest.place(session, ModItems.BIOHAZARD_CONTAINER, pos.below(), Direction.UP);
            assertEquals(ModBlocks.BIOHAZARD_CONTAINER.get(), session.level.getBlockState(pos).getBlock());
            // Breaking with drops on leaves exactly one cloud of radius 3.5 lasting 600 ticks at
            // the container's position.
            session.level.destroyBlock(pos, true);
            List<AreaEffectCloud> clouds = session.level.getEntitiesOfClass(AreaEffectCloud.class, new AABB(pos));
            assertEquals(1, clouds.size());
            assertEquals(3.5F, clouds.get(0).getRadius());
            assertEquals(600, clouds.get(0).getDuration());
            assertEquals(pos == inside ? AlarmType.BIOHAZARD : AlarmType.NONE, network.alarm());
        }

        // One block south of the inside cloud's centre, within its 3.5 radius; five ticks are
        // enough to get poison at amplifier 1 plus nausea and weakness.
        session.player.moveTo(inside.getX() + 0.5, inside.getY(), inside.getZ() + 1.5, 0, 0);
        session.tick(5);
        assertEquals(1, session.player.getEffect(MobEffects.POISON).getAmplifier());
        assertTrue(session.player.hasEffect(MobEffects.CONFUSION));
        assertTrue(session.player.hasEffect(MobEffects.WEAKNESS));
    }
}
