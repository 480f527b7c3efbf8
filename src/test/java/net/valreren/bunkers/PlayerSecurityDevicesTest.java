/*
 * Drives a placed siren and a placed surveillance camera through player actions, reading sound
 * packets with SecurityNetworkTest.heard. SIREN and POWER are neighbours on x, so a redstone block
 * set at POWER powers a siren placed on SIREN.below(). The use helper makes a player click a block
 * with no item involved. Each heard call empties the packet list, so every assertion sees only
 * what the ticks since the last call sent.
 */
package net.valreren.bunkers;

import static net.valreren.bunkers.SecurityNetworkTest.STOP_ALL;
import static net.valreren.bunkers.SecurityNetworkTest.heard;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.valreren.bunkers.block.AlarmSystemBlock;
import net.valreren.bunkers.block.entity.SurveillanceCameraBlockEntity;
import net.valreren.bunkers.example.BunkersExample;
import net.valreren.bunkers.registry.ModItems;
import net.valreren.bunkers.security.BunkerNetwork;
import net.valreren.bunkers.security.CameraIndex;

class PlayerSecurityDevicesTest {
    /**
     * A siren placed on top of SIREN.below() ends up at this cell.
     */
    static final BlockPos SIREN = new BlockPos(10, 81, 0);
    /**
     * One block east of SIREN, so a redstone block here sits right beside the siren.
     */
    static final BlockPos POWER = new BlockPos(11, 81, 0);

    static void use(BunkersExample session, ServerPlayer player, BlockPos pos) {
        // useWithoutItem runs the block's own click on its top face, whatever the player holds.
        session.level.getBlockState(pos).useWithoutItem(session.level, player,
                new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false));
    }

    @Test
    void aPlacedSirenLoopsWhilePoweredCyclesItsTypeAndStopsWhenUnpoweredOrBroken() {
        BunkersExample session = BunkersExample.boot(StartupTest.CONFIG);
        PlacedBlocksTest.place(session, ModItems.ALARM_SYSTEM, SIREN.below(), Direction.UP);
        // Five unpowered ticks send no sound.
        session.tick(5);
        assertEquals(List.of(), heard(session.player));
        session.level.setBlock(POWER, Blocks.REDSTONE_BLOCK.defaultBlockState(), 3);
        session.tick();
        // Under the 1 - distance / 80 rule in SecurityNetworkTest.play, a volume of 0.875 is a
        // distance of 10 blocks.
        String intruder = "play alarm_intruder 0.875 at 10.5 81.5 0.5";
        assertEquals(List.of(intruder), heard(session.player));
        // Nothing is sent for 600 ticks; the next tick sends the three stop packets and then the
        // play again, so the loop restarts 601 ticks after the first play.
        session.tick(600);
        assertEquals(List.of(), heard(session.player));
        session.tick();
        assertEquals(List.of(STOP_ALL.get(0), STOP_ALL.get(1), STOP_ALL.get(2), intruder), heard(session.player));

        List<String> cycled = new ArrayList<>();
        // Each click changes the siren type and sends one chat message, so message i belongs to
        // click i; the replay on the next tick comes after the three stop packets, at index 3.
        for (int i = 0; i < 3; i++) {
            use(session, session.player, SIREN);
            session.tick();
            // Order over three clicks: Intruder goes to Biohazard, then Nuclear, then back to
            // Intruder.
            cycled.add(session.player.clientMessages.get(i).getString() + ", " + heard(session.player).get(3));
        }
        assertEquals(List.of("Siren type: Biohazard, play alarm_biohazard 0.875 at 10.5 81.5 0.5",
                "Siren type: Nuclear, play alarm_nuclear 0.875 at 10.5 81.5 0.5",
                "Siren type: Intruder, " + intruder), cycled);

        // Removing the power clears ACTIVE and sends the three stop packets at once, with no tick.
        session.level.setBlock(POWER, Blocks.AIR.defaultBlockState(), 3);
        assertFalse(session.level.getBlockState(SIREN).getValue(AlarmSystemBlock.ACTIVE));
        assertEquals(STOP_ALL, heard(session.player));
        // The unpowered siren stays silent past the 601-tick loop.
        session.tick(700);
        assertEquals(List.of(), heard(session.player));
        session.level.setBlock(POWER, Blocks.REDSTONE_BLOCK.defaultBlockState(), 3);
        session.tick();
        // This drains the packets of the restart, so only what the break sends is checked next.
        heard(session.player);
        session.level.destroyBlock(SIREN, true);
        assertEquals(STOP_ALL, heard(session.player));
    }

    @Test
    void sirenVolumeFallsWithDistanceAndNothingIsSentNearOrPastTheHearingRange() {
        BunkersExample session = BunkersExample.boot(StartupTest.CONFIG);
        PlacedBlocksTest.place(session, ModItems.ALARM_SYSTEM, SIREN.below(), Direction.UP);
        List<String> volumes = new ArrayList<>();
        List<ServerPlayer> listeners = new ArrayList<>();
        // Listeners stand east of the siren's centre. At 40 blocks the volume is 1 - 40/80 =
        // 0.500, at 77 it is 1 - 77/80 = 0.0375, printed as 0.038, and at 79 and 81 nothing is
        // sent.
        for (int distance : new int[] {40, 77, 79, 81}) {
            ServerPlayer listener = new ServerPlayer(session.level, "P" + distance);
            listener.moveTo(10.5 + distance, 81.5, 0.5, 0, 0);
            session.level.addNewPlayer(listener);
            listeners.add(listener);
        }
        session.level.setBlock(POWER, Blocks.REDSTONE_BLOCK.defaultBlockState(), 3);
        session.tick();
        // String.join gives "" for a listener who heard nothing.
        listeners.forEach(listener -> volumes.add(String.join(",", heard(listener))));
        assertEquals(List.of("play alarm_intruder 0.500 at 10.5 81.5 0.5", "play alarm_intruder 0.038 at 10.5 81.5 0.5", "", ""),
                volumes);
    }

    @Test
    void aPlacedCameraIsItsPlacersWhoAloneSwitchesItAndBreakingItUnlistsIt() {
        BunkersExample session = BunkersExample.boot(StartupTest.CONFIG);
        BlockPos plain = new BlockPos(5, 81, 5);
        BlockPos named = new BlockPos(8, 81, 5);
        PlacedBlocksTest.place(session, ModItems.SURVEILLANCE_CAMERA, plain.below(), Direction.UP);
        // This camera is placed by hand, not through place, because place always makes a fresh
        // stack with no name.
        ItemStack renamed = new ItemStack(ModItems.SURVEILLANCE_CAMERA.get());
        renamed.set(DataComponents.CUSTOM_NAME, Component.literal("Back Door"));
        session.player.setItemInHand(InteractionHand.MAIN_HAND, renamed);
        renamed.getItem().useOn(new UseOnContext(session.player, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(named.below()), Direction.UP, named.below(), false)));
        SurveillanceCameraBlockEntity camera = (SurveillanceCameraBlockEntity) session.level.getBlockEntity(plain);
        assertEquals(session.player.getUUID(), camera.getOwner());
        // An unnamed camera gets "CAM-" and two digits as its label, and the named one takes its
        // stack's custom name.
        assertTrue(camera.getLabel().matches("CAM-\\d\\d"), camera.getLabel());
        assertEquals("Back Door", ((SurveillanceCameraBlockEntity) session.level.getBlockEntity(named)).getLabel());
        // Both cameras are listed under the placer's UUID.
        assertEquals(Set.of(plain, named), CameraIndex.get(session.level).camerasOf(session.player.getUUID()));

        // The owner's clicks switch the camera off and then on again.
        use(session, session.player, plain);
        assertTrue(camera.isDisabled());
        use(session, session.player, plain);
        assertFalse(camera.isDisabled());
        ServerPlayer other = new ServerPlayer(session.level, "Other");
        session.level.addNewPlayer(other);
        // Another player's click leaves the camera as it was and sends "Access denied" as that
        // player's first message.
        use(session, other, plain);
        assertFalse(camera.isDisabled());
        assertEquals("Access denied", other.clientMessages.get(0).getString());

        // Breaking the camera removes it from the owner's index list.
        session.level.destroyBlock(plain, true);
        assertEquals(Set.of(named), CameraIndex.get(session.level).camerasOf(session.player.getUUID()));
        // A second session on a generated bunker checks that breaking a networked camera also
        // drops it from its network's camera set.
        BunkersExample bunker = SecurityNetworkTest.bunker();
        BunkerNetwork network = SecurityNetworkTest.network(bunker);
        bunker.level.destroyBlock(SecurityNetworkTest.CAMERA, true);
        assertFalse(network.cameras().contains(SecurityNetworkTest.CAMERA));
        assertEquals(25, network.cameras().size());
    }
}
