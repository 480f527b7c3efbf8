/*
 * Exercises the soldier entity: spawn-egg setup, variant stats and gear, shooting, alarm reports,
 * alert movement by role, wandering, saving and choice of target. spawn uses the spawn egg through
 * PlacedBlocksTest.place, can fix the soldier's variant and role, and can bind it to network NET
 * as a military bunker covering ZONE, which the soldier's network() then returns. flat measures
 * horizontal distance to a block centre and is used to judge where soldiers stand. Several tests
 * move the player to (300.5, 81, 300.5), far outside ZONE, while the soldiers' own movement is
 * checked.
 */
package net.valreren.bunkers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.junit.jupiter.api.Test;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.phys.AABB;
import net.valreren.bunkers.entity.SoldierEntity;
import net.valreren.bunkers.entity.SoldierRole;
import net.valreren.bunkers.entity.SoldierVariant;
import net.valreren.bunkers.example.BunkersExample;
import net.valreren.bunkers.item.M16Item;
import net.valreren.bunkers.registry.ModEntities;
import net.valreren.bunkers.registry.ModItems;
import net.valreren.bunkers.security.AlarmType;
import net.valreren.bunkers.security.BunkerNetwork;
import net.valreren.bunkers.security.BunkerVariant;
import net.valreren.bunkers.util.ModDamageTypes;

class SoldierTest {
    /**
     * Covers x and z from -20 to 20 and y from 70 to 100.
     */
    static final BoundingBox ZONE = new BoundingBox(-20, 70, -20, 20, 100, 20);
    /**
     * Chosen once, so every networked soldier in a session shares the same network.
     */
    static final UUID NET = UUID.randomUUID();

    /** The player uses the spawn egg on the ground at x, z; the soldier is then set up as a garrison's is. */
    static SoldierEntity spawn(BunkersExample s, int x, int z, SoldierVariant variant, SoldierRole role, boolean networked) {
        PlacedBlocksTest.place(s, ModItems.SOLDIER_SPAWN_EGG, new BlockPos(x, 80, z), Direction.UP);
        // The soldier is looked up in the cell above the clicked block, and the first one found is
        // taken.
        SoldierEntity soldier = s.level.getEntitiesOfClass(SoldierEntity.class, new AABB(new BlockPos(x, 81, z))).get(0);
        // Role is set only together with variant, so a null variant keeps both of the egg's random
        // picks.
        if (variant != null) {
            soldier.setVariant(variant);
            soldier.setRole(role);
        }
        if (networked) {
            soldier.assignToNetwork(NET, BunkerVariant.MILITARY, ZONE);
        }
        return soldier;
    }

    static double flat(SoldierEntity soldier, BlockPos pos) {
        // Using the soldier's own y leaves only the x and z offsets: a soldier at (-7.5, 81, 10.5)
        // is 2.0 from the post (-10, 81, 10), whose centre is (-9.5, 10.5).
        return Math.sqrt(soldier.distanceToSqr(pos.getX() + 0.5, soldier.getY(), pos.getZ() + 0.5));
    }

    @Test
    void spawnEggGivesRandomVariantAndRoleWithTheirGear() {
        BunkersExample s = BunkersExample.boot(StartupTest.CONFIG);
        EnumSet<SoldierVariant> variants = EnumSet.noneOf(SoldierVariant.class);
        EnumSet<SoldierRole> roles = EnumSet.noneOf(SoldierRole.class);
        // Thirty spawns in a row along x (3, 5, ... 61), each on its own ground cell.
        for (int i = 0; i < 30; i++) {
            SoldierEntity soldier = spawn(s, 3 + 2 * i, 3, null, null, false);
            SoldierVariant variant = soldier.getVariant();
            variants.add(variant);
            roles.add(soldier.getRole());
            assertEquals(variant.health(), soldier.getHealth());
            assertEquals(variant.speed(), soldier.getAttributeValue(Attributes.MOVEMENT_SPEED));
            assertEquals(variant.isCombatant() ? ModItems.M16.get() : ModItems.RADIO.get(), soldier.getMainHandItem().getItem());
            // A soldier from the egg is not removed for being far from players.
            assertFalse(soldier.removeWhenFarAway(1000.0));
        }
        // Each place call hands over a new single egg that is used up, so the hand ends empty.
        assertEquals(0, s.player.getMainHandItem().getCount());
        assertTrue(variants.size() > 2, variants.toString());
        // Over thirty eggs more than one role shows up, and TECHNICIAN never does.
        assertTrue(roles.size() > 1 && !roles.contains(SoldierRole.TECHNICIAN), roles.toString());
    }

    @Test
    void combatantClosesInAndFiresBurstsOfGunshots() {
        BunkersExample s = BunkersExample.boot(StartupTest.CONFIG);
        // 41 blocks off: it has to close in before it may fire.
        SoldierEntity soldier = spawn(s, -41, 0, SoldierVariant.MARINE, SoldierRole.STATIONARY, true);
        List<Integer> shots = new ArrayList<>();
        int hits = 0;
        for (int t = 0; t < 600; t++) {
            s.tick();
            // A shot is counted each time the total of SMOKE particles exceeds the shots seen so
            // far, and every shot must come from within 34 blocks of the player.
            if (s.level.particles.stream().filter(p -> p.type() == ParticleTypes.SMOKE).count() > shots.size()) {
                shots.add(t);
                assertTrue(soldier.distanceToSqr(s.player) <= 34 * 34);
            }
            if (s.player.getHealth() < 20.0F) {
                // One round of the variant's damage each hit; the player is healed to see more bursts.
                assertEquals(15.0F, s.player.getHealth());
                // The player's health goes from 20 to 15 on a hit, so each hit deals 5.
                s.player.setHealth(20.0F);
                hits++;
            }
        }
        assertSame(s.player, soldier.getTarget());
        assertTrue(shots.size() > 20 && hits > 0, shots + ", " + hits + " hits");
        // Gaps 1 and 2 of every three are 3 ticks and every third gap is 26 to 45 ticks, so shots
        // come in bursts of three.
        for (int i = 1; i < shots.size(); i++) {
            int gap = shots.get(i) - shots.get(i - 1);
            assertTrue(i % 3 != 0 ? gap == 3 : gap >= 26 && gap <= 45, shots.toString());
        }
        // Hits go through the hitscan (its hit marker) and are credited to the soldier.
        assertSame(soldier, s.player.getLastHurtByMob());
        assertTrue(s.level.particles.stream().anyMatch(p -> p.type() == ParticleTypes.DAMAGE_INDICATOR));
    }

    @Test
    void hurtOrNewlyTargetingRaisesTheIntruderAlarm() {
        BunkersExample s = BunkersExample.boot(StartupTest.CONFIG);
        SoldierEntity technician = spawn(s, -15, 0, SoldierVariant.NUCLEAR_TECHNICIAN, SoldierRole.STATIONARY, true);
        // The technician, not the player, gives the network the test watches.
        BunkerNetwork network = technician.network();
        // The player fires from outside the zone, so only the soldier's report can raise the alarm.
        s.player.moveTo(-25.5, 81, 0.5, -90.0F, 0.0F);
        ItemStack rifle = new ItemStack(ModItems.M16.get());
        M16Item.setAmmo(rifle, 30);
        s.player.setItemInHand(InteractionHand.MAIN_HAND, rifle);
        // The player fires until the technician is first hurt, at most 30 rounds, and the alarm
        // must still be NONE before each shot.
        for (int i = 0; i < 30 && technician.getHealth() == technician.getMaxHealth(); i++) {
            assertEquals(AlarmType.NONE, network.alarm());
            M16Item.tryFire(s.player);
            s.tick();
        }
        assertEquals(AlarmType.INTRUDER, network.alarm());
        // The sighting is the player's block: (-25.5, 81, 0.5) becomes (-26, 81, 0).
        assertEquals(new BlockPos(-26, 81, 0), network.lastSighting());
        assertEquals(s.player.getUUID(), network.intruder());
        // The technician is one of the unarmed variants and takes no target.
        assertNull(technician.getTarget());

        // With the alarm cleared and the player at (0.5, 81, 0.5) inside ZONE, a marine spawned 10
        // blocks east must pick the player and raise the alarm at (0, 81, 0).
        network.clearAlarm(s.level);
        s.player.moveTo(0.5, 81, 0.5, 0.0F, 0.0F);
        SoldierEntity marine = spawn(s, 10, 0, SoldierVariant.MARINE, SoldierRole.STATIONARY, true);
        for (int t = 0; t < 200 && marine.getTarget() == null; t++) {
            s.tick();
        }
        assertSame(s.player, marine.getTarget());
        assertEquals(AlarmType.INTRUDER, network.alarm());
        assertEquals(new BlockPos(0, 81, 0), network.lastSighting());
    }

    @Test
    void hurtSoldierAnswersThePlayerAndCallsItsFellowsInButNotAFellowsStrayRound() {
        BunkersExample s = BunkersExample.boot(StartupTest.CONFIG);
        SoldierEntity hit = spawn(s, -15, 0, SoldierVariant.MARINE, SoldierRole.STATIONARY, false);
        SoldierEntity near = spawn(s, -15, 6, SoldierVariant.MARINE, SoldierRole.STATIONARY, false);
        SoldierEntity shooter = spawn(s, -15, -6, SoldierVariant.MARINE, SoldierRole.STATIONARY, false);
        s.player.moveTo(-25.5, 81, 0.5, -90.0F, 0.0F);
        s.tick(20);

        // A GUNSHOT from a fellow soldier is recorded as the last attacker, yet neither the hit
        // soldier nor the one beside it takes a target.
        hit.hurt(ModDamageTypes.source(s.level, ModDamageTypes.GUNSHOT, shooter), 5.0F);
        s.tick(5);
        assertSame(shooter, hit.getLastHurtByMob());
        assertNull(hit.getTarget());
        assertNull(near.getTarget());

        ItemStack rifle = new ItemStack(ModItems.M16.get());
        M16Item.setAmmo(rifle, 30);
        s.player.setItemInHand(InteractionHand.MAIN_HAND, rifle);
        // The player fires until the hit soldier records the player as its last attacker, at most
        // 30 rounds.
        for (int i = 0; i < 30 && hit.getLastHurtByMob() != s.player; i++) {
            M16Item.tryFire(s.player);
            s.tick();
        }
        assertSame(s.player, hit.getTarget());
        // The soldier 6 blocks away, never hit, also targets the player.
        assertSame(s.player, near.getTarget());
    }

    @Test
    void alarmAlertsSoldiersWhoConvergeByRoleThenStandDown() {
        BunkersExample s = BunkersExample.boot(StartupTest.CONFIG);
        s.player.moveTo(300.5, 81, 300.5, 0.0F, 0.0F);
        List<SoldierEntity> soldiers = new ArrayList<>();
        for (SoldierRole role : SoldierRole.values()) {
            // One soldier per role, 5 blocks apart along x at z = -12.
            soldiers.add(spawn(s, -12 + 5 * role.ordinal(), -12, SoldierVariant.MARINE, role, true));
        }
        // Called with no player, the report is expected to put the alert target at y 81; sighting
        // is the first soldier's own cell, used as the reference point for the roles that leave
        // their posts.
        soldiers.get(0).reportIntruder(null);
        BlockPos sighting = new BlockPos(-12, 81, -12);
        s.tick(21);
        for (SoldierEntity soldier : soldiers) {
            assertTrue(soldier.isAlerted());
            assertEquals(81, soldier.getAlertTarget().getY());
        }
        s.tick(200);
        for (SoldierEntity soldier : soldiers) {
            SoldierRole role = soldier.getRole();
            double fromStart = flat(soldier, new BlockPos(-12 + 5 * role.ordinal(), 81, -12));
            // Roles that leave their post end within 1.5 × their scatter + 3 of the sighting; the
            // others stay within 0.01 of their spawn point.
            assertTrue(role.leavesPost() ? flat(soldier, sighting) <= role.approachScatter() * 1.5 + 3 : fromStart < 0.01,
                    role + " at " + soldier.position());
        }
        soldiers.get(0).network().clearAlarm(s.level);
        // After the alarm is cleared, 21 ticks are enough for every soldier to drop its alert and
        // target.
        s.tick(21);
        for (SoldierEntity soldier : soldiers) {
            assertFalse(soldier.isAlerted());
            assertNull(soldier.getAlertTarget());
        }
    }

    @Test
    void rovingRolesWanderNearTheirPostAndStaticOnesReturnToIt() {
        BunkersExample s = BunkersExample.boot(StartupTest.CONFIG);
        s.player.moveTo(300.5, 81, 300.5, 0.0F, 0.0F);
        SoldierEntity security = spawn(s, -10, -10, SoldierVariant.MARINE, SoldierRole.SECURITY, true);
        SoldierEntity patrol = spawn(s, 10, 10, SoldierVariant.MARINE, SoldierRole.PATROL, true);
        SoldierEntity stationary = spawn(s, 10, -10, SoldierVariant.MARINE, SoldierRole.STATIONARY, true);
        SoldierEntity technician = spawn(s, -10, 10, SoldierVariant.MARINE, SoldierRole.TECHNICIAN, true);
        List<SoldierEntity> all = List.of(security, patrol, stationary, technician);
        for (SoldierEntity soldier : all) {
            // Each post is the soldier's block at spawn.
            soldier.setGuardPost(soldier.blockPosition());
        }
        // Stationary is pushed 6 blocks east of its post and the technician 2 blocks east of its
        // own.
        stationary.moveTo(16.5, 81, -9.5, 0.0F, 0.0F);
        technician.moveTo(-7.5, 81, 10.5, 0.0F, 0.0F);
        double[] farthest = new double[2];
        for (int t = 0; t < 1200; t++) {
            s.tick();
            farthest[0] = Math.max(farthest[0], flat(security, security.getGuardPost()));
            farthest[1] = Math.max(farthest[1], flat(patrol, patrol.getGuardPost()));
            // By tick 99 the stationary soldier is back within 3 blocks, while the technician
            // still stands exactly 2.0 away.
            if (t == 99) {
                assertTrue(flat(stationary, stationary.getGuardPost()) < 3.0);
                assertEquals(2.0, flat(technician, technician.getGuardPost()), 1e-9);
            }
        }
        // A pick beyond the wander radius + 6 of the post sends the soldier back to it.
        assertTrue(farthest[0] > 1.0 && farthest[0] <= 8 + 6 + 1, "security " + farthest[0]);
        assertTrue(farthest[1] > 1.0 && farthest[1] <= 14 + 6 + 1, "patrol " + farthest[1]);
        // No alarm is raised, so none of them is ever alerted.
        assertTrue(all.stream().noneMatch(SoldierEntity::isAlerted));
    }

    @Test
    void savedSoldierLoadsBackWithItsPostAndNetworkAndUnhealed() {
        BunkersExample s = BunkersExample.boot(StartupTest.CONFIG);
        SoldierEntity soldier = spawn(s, 5, 5, SoldierVariant.COLONEL, SoldierRole.SECURITY, false);
        // Assigned to a research network with a post and health 41 of the colonel's 60, so the
        // reload shows these were stored, not rebuilt.
        soldier.assignToNetwork(NET, BunkerVariant.RESEARCH, ZONE);
        soldier.setGuardPost(new BlockPos(7, 81, 9));
        soldier.setHealth(41.0F);
        CompoundTag tag = soldier.saveWithoutId(new CompoundTag());

        BunkersExample fresh = BunkersExample.boot(StartupTest.CONFIG);
        // Created straight from the entity type in a second session and loaded from the saved tag.
        SoldierEntity loaded = ModEntities.SOLDIER.get().create(fresh.level);
        loaded.load(tag);
        assertEquals(SoldierVariant.COLONEL, loaded.getVariant());
        assertEquals(SoldierRole.SECURITY, loaded.getRole());
        assertEquals(41.0F, loaded.getHealth());
        assertEquals(60.0F, loaded.getMaxHealth());
        // Attack damage 10 comes back with the COLONEL variant.
        assertEquals(10.0, loaded.getAttributeValue(Attributes.ATTACK_DAMAGE));
        assertEquals(new BlockPos(7, 81, 9), loaded.getGuardPost());
        assertEquals(NET, loaded.getNetworkId());
        // The new world has no network yet: the soldier's own facility and zone make it.
        BunkerNetwork network = loaded.network();
        assertEquals(BunkerVariant.RESEARCH, network.variant());
        assertEquals(ZONE, network.zone());
    }

    @Test
    void roleScatterStaysWithinEachRolesRadius() {
        BunkersExample s = BunkersExample.boot(StartupTest.CONFIG);
        s.player.moveTo(300.5, 81, 300.5, 0.0F, 0.0F);
        List<SoldierEntity> soldiers = new ArrayList<>();
        for (SoldierRole role : SoldierRole.values()) {
            for (int i = 0; i < 8; i++) {
                // Eight soldiers per role, 4 blocks apart in x, with each role's row 6 blocks
                // further along z.
                soldiers.add(spawn(s, -16 + 4 * i, -16 + 6 * role.ordinal(), SoldierVariant.MARINE, role, true));
            }
        }
        BlockPos sighting = new BlockPos(0, 90, 0);
        soldiers.get(0).network().raiseAlarm(s.level, AlarmType.INTRUDER, sighting, null);
        Map<SoldierRole, Integer> widest = new EnumMap<>(SoldierRole.class);
        // Over 21 × 12 = 252 ticks, each soldier's alert target must sit at the sighting's y of
        // 90; the widest x or z offset from the sighting's (0, 0) is kept for each role.
        for (int t = 0; t < 21 * 12; t++) {
            s.tick();
            for (SoldierEntity soldier : soldiers) {
                BlockPos target = soldier.getAlertTarget();
                if (target != null) {
                    assertEquals(90, target.getY());
                    int off = Math.max(Math.abs(target.getX()), Math.abs(target.getZ()));
                    widest.merge(soldier.getRole(), off, Math::max);
                }
            }
        }
        // The widest offsets expected: PATROL 10, SECURITY 6, RAPID_RESPONSE 2, and 0 for
        // STATIONARY and TECHNICIAN.
        assertEquals(Map.of(SoldierRole.PATROL, 10, SoldierRole.STATIONARY, 0, SoldierRole.SECURITY, 6,
                SoldierRole.RAPID_RESPONSE, 2, SoldierRole.TECHNICIAN, 0), widest);
    }

    @Test
    void variantsSetTheirStatsAndFullHealthAndOnlyTwoAreUnarmed() {
        BunkersExample s = BunkersExample.boot(StartupTest.CONFIG);
        // Made straight from the type, with no egg, so no variant or role has been set.
        SoldierEntity soldier = ModEntities.SOLDIER.get().create(s.level);
        // An unset soldier is a MARINE and has its stats from the type's attributes.
        assertEquals(SoldierVariant.MARINE, soldier.getVariant());
        assertEquals(List.of(SoldierVariant.MARINE.health(), SoldierVariant.MARINE.attackDamage(), SoldierVariant.MARINE.speed()),
                List.of((double) soldier.getMaxHealth(), soldier.getAttributeValue(Attributes.ATTACK_DAMAGE),
                        soldier.getAttributeValue(Attributes.MOVEMENT_SPEED)));
        for (SoldierVariant variant : SoldierVariant.values()) {
            // Health is dropped to 3 before each switch, so the checks show that setVariant with
            // equipForRole brings health back up to the variant's full value.
            soldier.setHealth(3.0F);
            soldier.setVariant(variant);
            soldier.equipForRole();
            assertEquals(variant.health(), soldier.getHealth());
            assertEquals(variant.health(), soldier.getMaxHealth());
            assertEquals(variant.attackDamage(), soldier.getAttributeValue(Attributes.ATTACK_DAMAGE));
            assertEquals(variant.speed(), soldier.getAttributeValue(Attributes.MOVEMENT_SPEED));
            boolean unarmed = variant == SoldierVariant.NUCLEAR_TECHNICIAN || variant == SoldierVariant.BIOHAZARD_OPERATOR;
            assertEquals(!unarmed, variant.isCombatant());
            assertEquals(unarmed ? ModItems.RADIO.get() : ModItems.M16.get(), soldier.getMainHandItem().getItem());
        }
    }

    @Test
    void targetPredicateSkipsCreativeSpectatorOutsidersUnlessAlertedAndNonCombatants() {
        BunkersExample s = BunkersExample.boot(StartupTest.CONFIG);
        SoldierEntity marine = spawn(s, 10, 0, SoldierVariant.MARINE, SoldierRole.STATIONARY, true);
        SoldierEntity technician = spawn(s, 0, 10, SoldierVariant.BIOHAZARD_OPERATOR, SoldierRole.STATIONARY, true);
        SoldierEntity unassigned = spawn(s, -10, 0, SoldierVariant.MARINE, SoldierRole.STATIONARY, false);
        List<SoldierEntity> all = List.of(marine, technician, unassigned);
        // Creative and spectator players stand at the origin inside ZONE; the survival player
        // stands at x 21.5, just past ZONE's edge at 20.
        for (GameType mode : List.of(GameType.CREATIVE, GameType.SPECTATOR, GameType.SURVIVAL)) {
            s.player.setGameMode(mode);
            // In survival the player stands just outside the zone.
            s.player.moveTo(mode == GameType.SURVIVAL ? 21.5 : 0.5, 81, 0.5, 0.0F, 0.0F);
            s.tick(80);
            assertTrue(all.stream().allMatch(soldier -> soldier.getTarget() == null), mode.toString());
        }
        assertEquals(AlarmType.NONE, marine.network().alarm());
        // Once the alarm is raised, the armed networked marine targets the player outside ZONE,
        // while the unarmed operator and the soldier with no network still do not.
        marine.network().raiseAlarm(s.level, AlarmType.INTRUDER, new BlockPos(0, 81, 0), null);
        s.tick(100);
        assertSame(s.player, marine.getTarget());
        assertNull(technician.getTarget());
        assertNull(unassigned.getTarget());
    }
}
