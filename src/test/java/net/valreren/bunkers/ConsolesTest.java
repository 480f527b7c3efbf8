/*
 * Runs the surveillance monitor and security terminal screens end to end in a booted example
 * session. Each test places devices or generates a bunker, right-clicks them, and reads the open
 * screen's widget labels and drawn strings as plain string lists. It presses buttons by label or
 * sends view and rotate payloads directly, then compares results against literal expected lists.
 * messages() clears the player's chat log as it reads it, so each call sees only messages sent
 * since the previous call.
 */
package net.valreren.bunkers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import io.netty.handler.codec.EncoderException;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.valreren.bunkers.block.ElectricFenceBlock;
import net.valreren.bunkers.block.entity.SurveillanceCameraBlockEntity;
import net.valreren.bunkers.entity.CameraViewEntity;
import net.valreren.bunkers.example.BunkersExample;
import net.valreren.bunkers.network.ModNetwork;
import net.valreren.bunkers.network.RotateCameraPayload;
import net.valreren.bunkers.network.ViewCameraPayload;
import net.valreren.bunkers.registry.ModBlocks;
import net.valreren.bunkers.registry.ModItems;
import net.valreren.bunkers.security.AlarmType;
import net.valreren.bunkers.security.BunkerNetwork;
import net.valreren.bunkers.security.BunkerNetworkData;
import net.valreren.bunkers.security.CameraViewManager;
import net.valreren.bunkers.worldgen.BunkerGenerationTest;

class ConsolesTest {
    /**
     * shown() tags any string drawn in exactly this colour with " (warn)", so assertions can check
     * the status line's colour without comparing raw ints.
     */
    static final int WARN = 0xFFE35B4A;

    /** Generates a military bunker and lets its devices register; returns its blocks. */
    static Map<Block, List<BlockPos>> bunker(BunkersExample session) {
        Map<Block, List<BlockPos>> blocks = BunkerGenerationTest.blocks(session, session.generate("military_bunker"));
        // Ticks 100 times after generating, before any test opens a console.
        session.tick(100);
        return blocks;
    }

    /** The first block of the kind; the player steps 2 blocks south of it. */
    static BlockPos near(BunkersExample session, Map<Block, List<BlockPos>> blocks, Block device) {
        BlockPos pos = blocks.get(device).get(0);
        session.player.moveTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 2.5, 0, 0);
        return pos;
    }

    /**
     * Stands in for an empty-hand right-click: it calls the block state's useWithoutItem directly
     * with a hit at the block centre on the north face, so no held item takes part.
     */
    static void use(BunkersExample session, BlockPos pos) {
        session.level.getBlockState(pos).useWithoutItem(session.level, session.player,
                new BlockHitResult(Vec3.atCenterOf(pos), Direction.NORTH, pos, false));
    }

    /** Each string the open screen draws, with its colour. */
    static List<String> shown(BunkersExample session) {
        GuiGraphics graphics = new GuiGraphics();
        // Renders into a fresh recording GuiGraphics at mouse 0,0, so only strings drawn in this
        // one frame are returned, in draw order.
        session.client.screen.render(graphics, 0, 0, 0);
        return graphics.texts.stream().map(t -> t.text() + (t.color() == WARN ? " (warn)" : "")).toList();
    }

    static List<String> rows(BunkersExample session) {
        // Each child of the open screen becomes its label, with " (off)" appended when the widget
        // is inactive; paging and action buttons appear after the rows.
        return session.client.screen.children().stream().map(b -> b.getMessage().getString() + (b.active ? "" : " (off)")).toList();
    }

    static void press(BunkersExample session, String label) {
        // Presses the first child whose label matches exactly; orElseThrow fails the test when no
        // such button is on screen.
        session.client.screen.children().stream().filter(b -> b.getMessage().getString().equals(label)).findFirst().orElseThrow().onPress();
    }

    static List<String> messages(BunkersExample session) {
        List<String> out = session.player.clientMessages.stream().map(Component::getString).toList();
        // Clearing after the read means two calls never return the same message twice.
        session.player.clientMessages.clear();
        return out;
    }

    /** A camera the player places on the ground at x, z; returns its position. */
    static BlockPos camera(BunkersExample session, int x, int z, String label) {
        // Cameras always sit at y 81, placed onto the block below from its top face; a null label
        // leaves whatever label the block entity gets by default.
        BlockPos pos = new BlockPos(x, 81, z);
        PlacedBlocksTest.place(session, ModItems.SURVEILLANCE_CAMERA, pos.below(), Direction.UP);
        if (label != null) {
            ((SurveillanceCameraBlockEntity) session.level.getBlockEntity(pos)).setLabel(label);
        }
        return pos;
    }

    static HudView hud(BunkersExample session) {
        GuiGraphics graphics = new GuiGraphics();
        // Renders every registered GUI layer, not just one, so the returned texts mix all HUD
        // overlays in layer order.
        BunkersExample.guiLayers.layers.values().forEach(layer -> layer.render(graphics, DeltaTracker.ZERO));
        return new HudView(graphics.texts.stream().map(GuiGraphics.Text::text).toList(),
                graphics.fills.stream().anyMatch(f -> f.color() == 0xC8FFFFFF));
    }

    record HudView(List<String> texts, boolean reticle) {
    }

    /** Feeds are kept by player id, which the next test's player shares. */
    @AfterEach
    void endFeed() {
        CameraViewManager.forget(Minecraft.getInstance().player.getUUID());
    }

    @Test
    void monitorListsOwnAndWiredCamerasWithPagingAndDisablesTheAlarm() {
        // The generated bunker's wired cameras are listed after the player's own camera "AAA"; the
        // alarm is raised on the first network before the monitor opens.
        BunkersExample session = BunkersExample.boot(StartupTest.CONFIG);
        BlockPos monitor = near(session, bunker(session), ModBlocks.SURVEILLANCE_MONITOR.get());
        camera(session, 30, -30, "AAA");
        BunkerNetworkData.get(session.level).all().iterator().next().raiseAlarm(session.level, AlarmType.INTRUDER, monitor, null);
        use(session, monitor);

        // Seven camera rows in all, including two separate "CAM-11" rows, then the up and down
        // paging buttons and the alarm button.
        assertEquals(List.of("AAA", "CAM-05  *", "CAM-10  *", "CAM-11  *", "CAM-11  *", "CAM-13  *", "CAM-14  *",
                "\u25B2", "\u25BC", "Disable Alarm"), rows(session));
        assertTrue(shown(session).contains("Status: Intruder (warn)"));
        // Scrolling by -1 moves the list one row: the first row goes from "AAA" to "CAM-05", and
        // pressing the down arrow moves it one more, to "CAM-10".
        session.client.screen.mouseScrolled(0, 0, 0, -1);
        assertEquals("CAM-05  *", rows(session).get(0));
        press(session, "\u25BC");
        assertEquals("CAM-10  *", rows(session).get(0));

        press(session, "Disable Alarm");
        // Disabling the alarm also closes the screen, clears the network's alarm and sends one
        // chat message.
        assertNull(session.client.screen);
        assertEquals(AlarmType.NONE, BunkerNetworkData.get(session.level).all().iterator().next().alarm());
        assertEquals(List.of("Alarm disabled"), messages(session));
    }

    @Test
    void monitorListsOnlyOwnCamerasInLinkRangeByLabelIgnoringCase() {
        BunkersExample session = BunkersExample.boot(StartupTest.CONFIG);
        // The monitor ends up at 0,81,3, so the camera at z 131 is exactly 128 blocks away and the
        // one at z 132 is 129.
        PlacedBlocksTest.place(session, ModItems.SURVEILLANCE_MONITOR, new BlockPos(0, 80, 3), Direction.UP);
        BlockPos monitor = new BlockPos(0, 81, 3);
        camera(session, 4, 8, "beta");
        camera(session, -6, 8, "Alpha");
        // Right-clicking "Cam edge" switches it off; it is still listed because it is within
        // range.
        use(session, camera(session, 0, 3 + 128, "Cam edge"));
        camera(session, 0, 3 + 129, "Cam beyond");
        // Set with setBlock and then given a random owner, so this camera is not the player's and
        // must not be listed.
        session.level.setBlock(new BlockPos(2, 81, 12), ModBlocks.SURVEILLANCE_CAMERA.get().defaultBlockState(), 3);
        ((SurveillanceCameraBlockEntity) session.level.getBlockEntity(new BlockPos(2, 81, 12))).setOwner(UUID.randomUUID());
        // A placed camera that is then replaced by air, so the monitor must not keep a stale entry
        // for it.
        session.level.setBlock(camera(session, 5, 5, "Gone"), Blocks.AIR.defaultBlockState(), 3);

        use(session, monitor);
        // Switched off: listed grey and not clickable. Unwired: no alarm button, all clear.
        assertEquals(List.of("Alpha", "beta", "Cam edge (off)"), rows(session));
        assertTrue(shown(session).contains("Status: All Clear"));
    }

    @Test
    void cameraRowOpensTheFeedWhichTurnsAndEndsOnSneak() {
        BunkersExample session = BunkersExample.boot(StartupTest.CONFIG);
        BlockPos monitor = near(session, bunker(session), ModBlocks.SURVEILLANCE_MONITOR.get());
        // Holding the rifle first shows its reticle on the HUD, so the later HUD check proves the
        // feed hides it.
        session.player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.M16.get()));
        session.tick();
        assertTrue(hud(session).reticle());
        use(session, monitor);
        press(session, "CAM-05  *");
        BlockPos watched = CameraViewManager.watchedCamera(session.player);
        SurveillanceCameraBlockEntity camera = (SurveillanceCameraBlockEntity) session.level.getBlockEntity(watched);
        assertEquals("CAM-05", camera.getLabel());

        // The feed takes two ticks to appear: after one the client still renders from the local
        // player, after the second from a CameraViewEntity at the camera's eye position.
        session.tick();
        assertSame(session.localPlayer, session.client.getCameraEntity());
        session.tick();
        CameraViewEntity view = assertInstanceOf(CameraViewEntity.class, session.client.getCameraEntity());
        assertEquals(camera.eyePosition(), view.position());
        // Advances to game time 23 mod 40: "REC" is drawn at that phase and gone one tick later,
        // while the other two lines stay.
        while (session.level.getGameTime() % 40 != 23) {
            session.tick();
        }
        assertEquals(new HudView(List.of("REC", "LIVE FEED", "Move the mouse to turn \u00B7 Sneak or jump to exit"), false), hud(session));
        session.tick();
        assertEquals(List.of("LIVE FEED", "Move the mouse to turn \u00B7 Sneak or jump to exit"), hud(session).texts());

        // The player starts at yaw 0 and pitch 0, so turning by +20 and -10 becomes the camera's
        // yaw 20 and pitch -10 after one tick, and the player's yaw is set back to 0.
        session.localPlayer.setYRot(session.localPlayer.getYRot() + 20);
        session.localPlayer.setXRot(session.localPlayer.getXRot() - 10);
        session.tick();
        assertEquals(20.0F, camera.getYaw());
        assertEquals(-10.0F, camera.getPitch());
        assertEquals(camera.totalYaw(), view.getYRot());
        assertEquals(0.0F, session.localPlayer.getYRot());

        // Holding sneak for one tick ends viewing on the server, returns the client camera to the
        // local player and removes the view entity.
        session.client.options.keyShift.setDown(true);
        session.tick();
        assertFalse(CameraViewManager.isViewing(session.player));
        assertSame(session.localPlayer, session.client.getCameraEntity());
        assertTrue(view.isRemoved());
    }

    @Test
    void viewRefusals() {
        BunkersExample session = BunkersExample.boot(StartupTest.CONFIG);
        BlockPos monitor = new BlockPos(0, 81, 3);
        PlacedBlocksTest.place(session, ModItems.SURVEILLANCE_MONITOR, monitor.below(), Direction.UP);
        // "own" is the player's camera, "off" is switched off by the right-click, "theirs" gets
        // another owner, and "far" is 129 blocks from the monitor.
        BlockPos own = camera(session, 4, 8, null);
        BlockPos off = camera(session, -4, 8, null);
        use(session, off);
        BlockPos theirs = camera(session, 2, 12, null);
        ((SurveillanceCameraBlockEntity) session.level.getBlockEntity(theirs)).setOwner(UUID.randomUUID());
        BlockPos far = camera(session, 0, 3 + 129, null);

        // At z 11.6 the player is 8.1 blocks from the monitor's centre, so even the player's own
        // valid camera is refused for distance.
        session.player.moveTo(0.5, 81, 3.5 + 8.1, 0, 0);
        ModNetwork.sendToServer(new ViewCameraPayload(monitor, own));
        session.player.moveTo(0.5, 81, 0.5, 0, 0);
        // Sent in this order from next to the monitor: an empty position, another player's camera,
        // a switched-off one, an out-of-range one; the messages come back in the same order.
        for (BlockPos camera : List.of(new BlockPos(5, 81, 5), theirs, off, far)) {
            ModNetwork.sendToServer(new ViewCameraPayload(monitor, camera));
        }
        assertFalse(CameraViewManager.isViewing(session.player));
        assertEquals(List.of("Too far from the monitor", "Camera offline", "Access denied", "That camera is switched off",
                "Camera out of signal range"), messages(session));
    }

    @Test
    void feedEndsWithSignalLostPastTwiceTheRangeOrWhenTheCameraIsBrokenOrSwitchedOff() {
        BunkersExample session = BunkersExample.boot(StartupTest.CONFIG);
        BlockPos monitor = new BlockPos(0, 81, 3);
        PlacedBlocksTest.place(session, ModItems.SURVEILLANCE_MONITOR, monitor.below(), Direction.UP);
        BlockPos camera = camera(session, 4, 8, null);
        // Each round opens a fresh feed and ends it a different way: by distance, by switching the
        // camera off, and by breaking it.
        for (int end = 0; end < 3; end++) {
            session.player.moveTo(0.5, 81, 0.5, 0, 0);
            ModNetwork.sendToServer(new ViewCameraPayload(monitor, camera));
            session.tick(2);
            assertInstanceOf(CameraViewEntity.class, session.client.getCameraEntity());
            if (end == 0) {
                // The camera's centre is 4.5, 81.5, 8.5, so this point is exactly 256 blocks away,
                // twice the 128 range, and the feed survives; 256.1 ends it.
                session.player.moveTo(4.5, 81.5, 8.5 + 256, 0, 0);
                session.tick();
                assertTrue(CameraViewManager.isViewing(session.player), "twice the range is still in reach");
                session.player.moveTo(4.5, 81.5, 8.5 + 256.1, 0, 0);
            } else if (end == 1) {
                use(session, camera);
            } else {
                session.level.setBlock(camera, Blocks.AIR.defaultBlockState(), 3);
            }
            // One tick after any of the three causes, the client is back on the local player with
            // a single "Signal lost" message.
            session.tick();
            assertSame(session.localPlayer, session.client.getCameraEntity());
            assertEquals(List.of("Signal lost"), messages(session));
            if (end == 1) {
                // Switches the camera back on so the next round can open a feed to it.
                use(session, camera);
            }
        }
    }

    @Test
    void rotationIsClampedPerPacketAndToTheGimbalAndIgnoresNaN() {
        BunkersExample session = BunkersExample.boot(StartupTest.CONFIG);
        BlockPos monitor = new BlockPos(0, 81, 3);
        PlacedBlocksTest.place(session, ModItems.SURVEILLANCE_MONITOR, monitor.below(), Direction.UP);
        BlockPos pos = camera(session, 4, 8, null);
        SurveillanceCameraBlockEntity camera = (SurveillanceCameraBlockEntity) session.level.getBlockEntity(pos);
        ModNetwork.sendToServer(new ViewCameraPayload(monitor, pos));

        // Traced from yaw 0, pitch 0: +100/-100 is capped to +30/-30; +29/-29 gives yaw 59 and
        // pitch -59 held at -45; +30/+30 gives yaw 89 held at 75 and pitch -15; the NaN and
        // infinite packet changes nothing; -500/+500 is capped to -30/+30, giving 45 and 15.
        float[][] sent = {{100, -100}, {29, -29}, {30, 30}, {Float.NaN, Float.POSITIVE_INFINITY}, {-500, 500}};
        float[][] aim = {{30, -30}, {59, -45}, {75, -15}, {75, -15}, {45, 15}};
        for (int i = 0; i < sent.length; i++) {
            // The assertions follow each send with no tick, so the rotation is applied while the
            // payload is handled.
            ModNetwork.sendToServer(new RotateCameraPayload(sent[i][0], sent[i][1]));
            assertEquals(aim[i][0], camera.getYaw(), "yaw after packet " + i);
            assertEquals(aim[i][1], camera.getPitch(), "pitch after packet " + i);
        }
    }

    @Test
    void aCameraLabelOverSixtyFourCharactersIsRefusedByTheMonitorCodec() {
        BunkersExample session = BunkersExample.boot(StartupTest.CONFIG);
        BlockPos monitor = new BlockPos(0, 81, 3);
        PlacedBlocksTest.place(session, ModItems.SURVEILLANCE_MONITOR, monitor.below(), Direction.UP);
        // A 64-character label still encodes and appears as the only row.
        BlockPos camera = camera(session, 4, 8, "x".repeat(64));
        use(session, monitor);
        assertEquals(List.of("x".repeat(64)), rows(session));

        ((SurveillanceCameraBlockEntity) session.level.getBlockEntity(camera)).setLabel("x".repeat(65));
        // setLabel itself accepts 65 characters; the refusal comes only when the monitor opens and
        // its camera list is encoded.
        assertThrows(EncoderException.class, () -> use(session, monitor));
    }

    @Test
    void terminalShowsItsNetworkAndControlsAlarmAndFences() {
        BunkersExample session = BunkersExample.boot(StartupTest.CONFIG);
        Map<Block, List<BlockPos>> blocks = bunker(session);
        BlockPos terminal = near(session, blocks, ModBlocks.SECURITY_TERMINAL.get());
        BunkerNetwork network = BunkerNetworkData.get(session.level).all().iterator().next();
        network.raiseAlarm(session.level, AlarmType.INTRUDER, terminal, null);
        List<BlockPos> fences = new ArrayList<>(blocks.get(ModBlocks.ELECTRIC_FENCE.get()));
        fences.addAll(blocks.get(ModBlocks.REINFORCED_ELECTRIC_FENCE.get()));
        use(session, terminal);
        // Labels and values alternate down the panel, then the two action buttons' labels; "26"
        // and "9" are the generated bunker's camera and siren counts.
        assertEquals(List.of("Security Terminal", "Facility", "Military", "Status: Intruder (warn)", "Fence", "Live",
                "Cameras", "26", "Sirens", "9", "Disable Alarm", "Cut Fence Power"), shown(session));
        GuiGraphics graphics = new GuiGraphics();
        session.client.screen.render(graphics, 0, 0, 0);
        // The last row, the sirens, ends above the first button.
        int sirensY = graphics.texts.stream().filter(t -> t.text().equals("Sirens")).findFirst().orElseThrow().y();
        // The sirens line's bottom edge, its y plus one font line height, must not pass the top of
        // the first button.
        assertTrue(sirensY + session.client.font.lineHeight <= session.client.screen.children().get(0).getY());
        press(session, "Disable Alarm");
        assertEquals(AlarmType.NONE, network.alarm());

        // Cut first, then restore; each pass reopens the terminal, since pressing a button closes
        // it, and checks both the network flag and every generated fence block's POWERED state.
        for (boolean powered : List.of(false, true)) {
            use(session, terminal);
            press(session, powered ? "Restore Fence Power" : "Cut Fence Power");
            assertEquals(powered, network.isFencePowered());
            assertTrue(fences.stream().allMatch(f -> session.level.getBlockState(f).getValue(ElectricFenceBlock.POWERED) == powered));
        }
        assertEquals(List.of("Alarm disabled", "Fence power cut", "Fence power restored"), messages(session));

        BlockPos own = new BlockPos(-20, 81, -20);
        // Stands 2 blocks south of the new terminal's centre before placing it there, away from
        // the bunker's network.
        session.player.moveTo(-19.5, 81, -17.5, 0, 0);
        PlacedBlocksTest.place(session, ModItems.SECURITY_TERMINAL, own.below(), Direction.UP);
        use(session, own);
        assertEquals(List.of("Security Terminal", "Facility", "Military", "Status: All Clear", "Fence", "Live",
                "Cameras", "0", "Sirens", "0"), shown(session).subList(0, 10));
        press(session, "Cut Fence Power");
        assertEquals(List.of("This console is not linked to a network"), messages(session));
    }
}
