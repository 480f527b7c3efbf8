/*
 * Tests the bunker security network on a generated military bunker. A camera scan that spots the
 * player raises an alarm, sirens play it to players nearby, alarms replace or extend each other by
 * urgency, and network, index and device state come back after a save and load. bunker builds the
 * shared setup; stand and scan place the player relative to the tower camera's look and run one
 * scan. heard drains the play and stop packets sent to a player, and play builds the line heard
 * should report for a siren at the player's distance. Because heard clears the list, each call
 * reports only what was sent since the previous one.
 */
package net.valreren.bunkers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.network.protocol.game.ClientboundStopSoundPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.valreren.bunkers.block.entity.AlarmSystemBlockEntity;
import net.valreren.bunkers.block.entity.SurveillanceCameraBlockEntity;
import net.valreren.bunkers.entity.SoldierEntity;
import net.valreren.bunkers.example.BunkersExample;
import net.valreren.bunkers.security.AlarmType;
import net.valreren.bunkers.security.BunkerNetwork;
import net.valreren.bunkers.security.BunkerNetworkData;
import net.valreren.bunkers.security.CameraIndex;

class SecurityNetworkTest {
    /** A watchtower camera of the seed's military bunker, looking east, and the siren beside it. */
    static final BlockPos CAMERA = new BlockPos(-8, 90, -9);
    /**
     * Two blocks west of CAMERA on the same row.
     */
    static final BlockPos SIREN = new BlockPos(-10, 90, -9);
    /**
     * The order in which the stop packets arrive and heard lists them.
     */
    static final List<String> STOP_ALL = List.of("stop alarm_intruder", "stop alarm_biohazard", "stop alarm_nuclear");

    /** The military bunker without its garrison, whose soldiers would raise the alarm on sighting the player themselves. */
    static BunkersExample bunker() {
        BunkersExample session = BunkersExample.boot(StartupTest.CONFIG);
        session.generate("military_bunker");
        // The box spans x and z from -64 to 128 and y from 0 to 160; the 100 ticks run before any
        // test moves the player.
        session.level.getEntitiesOfClass(SoldierEntity.class, new AABB(-64, 0, -64, 128, 160, 128)).forEach(Entity::discard);
        session.tick(100);
        return session;
    }

    static BunkerNetwork network(BunkersExample session) {
        // Tests take the first network of the level as the bunker's.
        return BunkerNetworkData.get(session.level).all().get(0);
    }

    static SurveillanceCameraBlockEntity camera(BunkersExample session) {
        return (SurveillanceCameraBlockEntity) session.level.getBlockEntity(CAMERA);
    }

    /** Puts the player's eyes {@code ahead} blocks along the tower camera's look and {@code above} blocks square to it. */
    static void stand(BunkersExample session, double ahead, double above) {
        Vec3 look = camera(session).lookVector();
        // (-look.y, look.x, 0) is the look turned a quarter turn in the x-y plane: a level
        // eastward look (1, 0, 0) gives (0, 1, 0), so above raises the eyes straight up.
        Vec3 eyes = camera(session).eyePosition().add(look.scale(ahead)).add(new Vec3(-look.y, look.x, 0).scale(above));
        // The feet go one eye height below the computed point, so the eyes, not the feet, end up
        // there.
        session.player.moveTo(eyes.x, eyes.y - session.player.getEyeHeight(), eyes.z, 0, 0);
    }

    /** Whether the tower camera detects the player after one scan, and the network's alarm. */
    static String scan(BunkersExample session, double ahead, double above) {
        stand(session, ahead, above);
        // 21 ticks are taken as long enough for one scan.
        session.tick(21);
        // Gives strings such as "true INTRUDER" or "false NONE".
        return camera(session).isDetecting() + " " + network(session).alarm();
    }

    /** The sounds sent to the player since the last call. */
    static List<String> heard(ServerPlayer player) {
        List<String> out = new ArrayList<>();
        for (Packet<?> packet : player.connection.sent) {
            if (packet instanceof ClientboundSoundPacket sound) {
                // The volume has three decimals and the position one; the path drops the
                // namespace, giving for example "alarm_intruder".
                out.add(String.format("play %s %.3f at %.1f %.1f %.1f", sound.getSound().value().getLocation().getPath(),
                        sound.getVolume(), sound.getX(), sound.getY(), sound.getZ()));
            } else if (packet instanceof ClientboundStopSoundPacket stop) {
                out.add("stop " + stop.getName().getPath());
            }
        }
        player.connection.sent.clear();
        return out;
    }

    /** What the player hears of {@code sound} from the siren at {@code pos}: fainter with distance, silent at 80. */
    static String play(String sound, ServerPlayer player, BlockPos pos) {
        Vec3 at = Vec3.atCenterOf(pos);
        // The volume falls linearly from 1 at the block centre to 0 at 80 blocks: at 40 blocks it
        // is 0.500. It uses the same format as heard, so the two strings compare equal.
        return String.format("play %s %.3f at %.1f %.1f %.1f", sound, 1 - Math.sqrt(player.distanceToSqr(at)) / 80, at.x, at.y, at.z);
    }

    @Test
    void aCameraSeeingASurvivalPlayerRaisesTheIntruderAlarmAtThem() {
        BunkersExample session = bunker();
        assertEquals("true INTRUDER", scan(session, 6, 0));
        assertEquals(session.player.getUUID(), network(session).intruder());
        assertEquals(session.player.blockPosition(), network(session).lastSighting());
    }

    @Test
    void theScanSeesOnlyInRangeAndConeWithNothingBetweenNorCreativeSpectatorNorWhenDisabled() {
        // At 10 blocks ahead, a side offset of 10·tan 54° puts the player 54° off the camera's
        // look and is seen, while 56° is not; 19.5 and 20.5 bracket the range, and -3 is behind
        // the camera.
        assertEquals("true INTRUDER", scan(bunker(), 10, 10 * Math.tan(Math.toRadians(54))));
        assertEquals("false NONE", scan(bunker(), 10, 10 * Math.tan(Math.toRadians(56))));
        assertEquals("true INTRUDER", scan(bunker(), 19.5, 0));
        assertEquals("false NONE", scan(bunker(), 20.5, 0));
        assertEquals("false NONE", scan(bunker(), -3, 0));
        BunkersExample walled = bunker();
        // Stone set three blocks east of the camera and one down must block the line to eyes 6
        // blocks ahead.
        walled.level.setBlock(CAMERA.offset(3, -1, 0), Blocks.STONE.defaultBlockState(), 3);
        assertEquals("false NONE", scan(walled, 6, 0));
        for (GameType mode : List.of(GameType.CREATIVE, GameType.SPECTATOR)) {
            BunkersExample session = bunker();
            session.player.setGameMode(mode);
            assertEquals("false NONE", scan(session, 6, 0));
        }
        BunkersExample off = bunker();
        camera(off).setDisabled(true);
        assertEquals("false NONE", scan(off, 6, 0));
    }

    @Test
    void sirensSoundTheAlarmFromTheNearestOnceALoopStopForLeaversAndGoOffOnExpiry() {
        BunkersExample session = bunker();
        BunkerNetwork network = network(session);
        stand(session, 6, 0);
        // The loop stops on the tick the alarm comes on, at most 21 ticks, so raised is the tick
        // it was raised.
        for (int i = 0; i < 21 && !network.isAlarmActive(); i++) {
            session.tick();
        }
        long raised = session.level.getGameTime();
        // Every siren of the network gives light 13 while the alarm is on.
        assertEquals(Set.of(13), network.sirens().stream().map(pos -> session.level.getBlockState(pos).getLightEmission())
                .collect(Collectors.toSet()));
        // Only one play packet arrives, from SIREN, at the volume for the player's distance.
        assertEquals(List.of(play("alarm_intruder", session.player, SIREN)), heard(session.player));

        stand(session, -3, 0); // out of sight, beside the siren
        // The player waits until raised + 600 with nothing sent; the next tick brings the three
        // stops followed by the play again.
        session.tick((int) (raised + 600 - session.level.getGameTime()));
        assertEquals(List.of(), heard(session.player));
        session.tick();
        List<String> loop = new ArrayList<>(STOP_ALL);
        loop.add(play("alarm_intruder", session.player, SIREN));
        assertEquals(loop, heard(session.player));

        // Once the player moves far away, the three stop packets reach them within 20 ticks.
        session.player.moveTo(200, 81, 14, 0, 0);
        session.tick(20);
        assertEquals(STOP_ALL, heard(session.player));
        // The alarm is still on at raised + 1799 and gone one tick later, so it runs 1800 ticks;
        // all sirens then drop to light 0.
        session.tick((int) (raised + 1799 - session.level.getGameTime()));
        assertEquals(AlarmType.INTRUDER, network.alarm());
        session.tick();
        assertEquals(AlarmType.NONE, network.alarm());
        assertEquals(Set.of(0), network.sirens().stream().map(pos -> session.level.getBlockState(pos).getLightEmission())
                .collect(Collectors.toSet()));
    }

    @Test
    void aMoreUrgentAlarmTakesOverWhileAnEqualOrLowerOneOnlyPushesTheExpiry() {
        BunkersExample session = bunker();
        BunkerNetwork network = network(session);
        stand(session, -3, 0);
        // Raised with no position or player, the alarm still reaches the player standing beside
        // the siren within 100 ticks.
        network.raiseAlarm(session.level, AlarmType.INTRUDER, null, null);
        session.tick(100);
        assertEquals(List.of(play("alarm_intruder", session.player, SIREN)), heard(session.player));

        // BIOHAZARD replaces INTRUDER: the stop packets are sent at once, and the new sound plays
        // within 100 ticks.
        network.raiseAlarm(session.level, AlarmType.BIOHAZARD, CAMERA, null);
        assertEquals(STOP_ALL, heard(session.player));
        session.tick(100);
        assertEquals(List.of(play("alarm_biohazard", session.player, SIREN)), heard(session.player));

        long last = session.level.getGameTime();
        // An equal BIOHAZARD and a lower INTRUDER only restart the expiry. Nothing new plays and
        // the alarm stays BIOHAZARD, but the INTRUDER call still records its position and player.
        network.raiseAlarm(session.level, AlarmType.BIOHAZARD, null, null);
        network.raiseAlarm(session.level, AlarmType.INTRUDER, SIREN, session.player);
        session.tick();
        assertEquals(List.of(), heard(session.player));
        assertEquals(AlarmType.BIOHAZARD, network.alarm());
        assertEquals(SIREN, network.lastSighting());
        assertEquals(session.player.getUUID(), network.intruder());
        // The expiry counts from the last raise: still on at last + 1799, off one tick later, with
        // the stops sent and the sighting cleared.
        session.tick((int) (last + 1799 - session.level.getGameTime()));
        assertEquals(AlarmType.BIOHAZARD, network.alarm());
        // Drains earlier packets so that only the expiry's are checked.
        heard(session.player);
        session.tick();
        assertEquals(AlarmType.NONE, network.alarm());
        assertEquals(STOP_ALL, heard(session.player));
        assertNull(network.lastSighting());
    }

    @Test
    void theNetworkCameraIndexAndDevicesComeBackAfterARestart() {
        BunkersExample session = bunker();
        scan(session, 6, 0);
        BunkerNetwork network = network(session);
        // Each device is moved away from its generated state so the reload checks real values:
        // fence off, camera at yaw 20 and pitch -5, and the siren turned from INTRUDER to
        // BIOHAZARD.
        network.setFencePowered(false);
        camera(session).rotate(20, -5);
        AlarmSystemBlockEntity siren = (AlarmSystemBlockEntity) session.level.getBlockEntity(SIREN);
        siren.cycleAlarmType();
        CameraIndex.get(session.level).add(session.player.getUUID(), CAMERA);
        var registries = session.level.registryAccess();
        // All state is saved to tags before the second session; the block entity tags are saved
        // with full metadata.
        CompoundTag networks = BunkerNetworkData.get(session.level).save(new CompoundTag(), registries);
        CompoundTag index = CameraIndex.get(session.level).save(new CompoundTag(), registries);
        CompoundTag cameraTag = camera(session).saveWithFullMetadata(registries);
        CompoundTag sirenTag = siren.saveWithFullMetadata(registries);

        // What the host does on a restart: the saved data and the block entities are read back.
        BunkersExample restarted = BunkersExample.boot(StartupTest.CONFIG);
        // The loaded data is stored under these names in the new level, and BunkerNetworkData.get
        // and CameraIndex.get later read it back, so the names must match the ones those getters
        // use.
        restarted.level.getDataStorage().set("bunkers_networks", BunkerNetworkData.load(networks, registries));
        restarted.level.getDataStorage().set("bunkers_cameras", CameraIndex.load(index, registries));
        for (BlockPos pos : List.of(CAMERA, SIREN)) {
            // The block state is copied first so a block entity exists at pos, then the saved tag
            // is loaded into it.
            restarted.level.setBlock(pos, session.level.getBlockState(pos), 3);
            restarted.level.getBlockEntity(pos).loadWithComponents(pos.equals(CAMERA) ? cameraTag : sirenTag, registries);
        }
        BunkerNetwork loaded = BunkerNetworkData.get(restarted.level).get(network.id());
        // Saving the loaded networks gives a tag equal to the one saved earlier.
        assertEquals(networks, BunkerNetworkData.get(restarted.level).save(new CompoundTag(), registries));
        assertEquals(List.of(AlarmType.INTRUDER, network.lastSighting(), session.player.getUUID(), false, network.sirens(), network.cameras()),
                List.of(loaded.alarm(), loaded.lastSighting(), loaded.intruder(), loaded.isFencePowered(), loaded.sirens(), loaded.cameras()));
        assertEquals(Set.of(CAMERA), CameraIndex.get(restarted.level).camerasOf(session.player.getUUID()));

        SurveillanceCameraBlockEntity camera = camera(restarted);
        AlarmSystemBlockEntity sirenBack = (AlarmSystemBlockEntity) restarted.level.getBlockEntity(SIREN);
        // CAM-TWR is the generated tower camera's label; detecting is still true from the scan
        // before the save.
        assertEquals(List.of(network.id(), "CAM-TWR", 20.0F, -5.0F, true, false, network.id(), AlarmType.BIOHAZARD),
                List.of(camera.getNetworkId(), camera.getLabel(), camera.getYaw(), camera.getPitch(), camera.isDetecting(),
                        camera.isDisabled(), sirenBack.getNetworkId(), sirenBack.getAlarmType()));
        // After one tick in the new session, the restored INTRUDER alarm lights the siren and
        // sends the intruder sound.
        restarted.tick();
        assertEquals(13, restarted.level.getBlockState(SIREN).getLightEmission());
        assertTrue(heard(restarted.player).get(0).startsWith("play alarm_intruder"));
    }
}
