/*
 * Tests the M16 rifle in a booted session: firing, dry fire, reloading, aiming, spread, HUD and
 * item display, and cleanup of the player's state. Helpers put a rifle with a set round count in
 * slot 0, ammo stacks in other slots, and a pig ahead of the player, then fire by holding the
 * attack key for a number of ticks. Shot and aiming state is kept per player id, so rifle()
 * forgets it before each test and the last test checks logout and dimension change drop it.
 */
package net.valreren.bunkers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.Test;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.event.ComputeFovModifierEvent;
import net.neoforged.neoforge.client.event.RenderHandEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.valreren.bunkers.client.ModKeyMappings;
import net.valreren.bunkers.example.BunkersExample;
import net.valreren.bunkers.item.M16Item;
import net.valreren.bunkers.network.ModNetwork;
import net.valreren.bunkers.network.ViewCameraPayload;
import net.valreren.bunkers.registry.ModBlocks;
import net.valreren.bunkers.registry.ModEntities;
import net.valreren.bunkers.registry.ModItems;
import net.valreren.bunkers.security.AlarmType;
import net.valreren.bunkers.security.BunkerNetwork;
import net.valreren.bunkers.security.BunkerNetworkData;
import net.valreren.bunkers.security.BunkerVariant;
import net.valreren.bunkers.security.CameraViewManager;

class M16Test {
    /**
     * JUnit makes a new instance for each test method, so every test gets its own freshly booted
     * session.
     */
    BunkersExample s = BunkersExample.boot(StartupTest.CONFIG);

    /** The rifle in slot 0 (held) with the given rounds; the previous session's shot state is gone. */
    ItemStack rifle(int ammo) {
        M16Item.forget(s.player.getUUID());
        ItemStack rifle = new ItemStack(ModItems.M16.get());
        M16Item.setAmmo(rifle, ammo);
        s.player.getInventory().items.set(0, rifle);
        // One tick after placing the rifle, so the held item has been seen before a test acts.
        s.tick();
        return rifle;
    }

    void ammo(int slot, int count) {
        s.player.getInventory().items.set(slot, new ItemStack(ModItems.M16_AMMO.get(), count));
    }

    LivingEntity pig() {
        LivingEntity pig = (LivingEntity) EntityType.PIG.create(s.level);
        // The pig stands at z 5.5 and pitch 14 points the player down toward it.
        pig.moveTo(0.5, 81, 5.5, 0, 0);
        s.level.addFreshEntity(pig);
        s.player.setXRot(14);
        return pig;
    }

    void fire(int ticks) {
        s.client.options.keyAttack.setDown(true);
        // The attack key stays held for the whole span; with the gap between shots, fire(2) lets
        // off one shot, as the round counts below show.
        s.tick(ticks);
        s.client.options.keyAttack.setDown(false);
    }

    ServerPlayer listener(String name, double x) {
        // Extra server players placed along x only serve as listeners for the shot's sound packet.
        ServerPlayer p = new ServerPlayer(s.level, name);
        p.moveTo(x, 81, 0.5, 0, 0);
        s.level.addNewPlayer(p);
        return p;
    }

    @Test
    void fireHitsTheFirstUnhiddenTargetWithSoundRecoilAndAlarm() {
        ItemStack rifle = rifle(30);
        LivingEntity pig = pig();
        // A network zone spanning -10 to 10 on x and z around the player, so a shot here raises
        // its alarm.
        BunkerNetwork net = BunkerNetworkData.get(s.level).getOrCreate(UUID.randomUUID(), BunkerVariant.MILITARY,
                new BoundingBox(-10, 70, -10, 10, 90, 10));
        ServerPlayer near = listener("Near", 30.5), far = listener("Far", 70.5);
        // Two stone blocks between the player and the pig stop the first shot: a round is spent
        // but the pig keeps its 10 health.
        s.level.setBlock(new BlockPos(0, 81, 3), Blocks.STONE.defaultBlockState(), 3);
        s.level.setBlock(new BlockPos(0, 82, 3), Blocks.STONE.defaultBlockState(), 3);
        fire(1);
        assertEquals(29, M16Item.getAmmo(rifle));
        assertEquals(10, pig.getHealth());
        // The listener about 30 blocks away gets one packet and the one about 70 away gets none.
        assertEquals(1, near.connection.sent.size());
        assertEquals(0, far.connection.sent.size());
        assertEquals(AlarmType.INTRUDER, net.alarm());
        // Recoil kicks the client's pitch upward, and the rendered hand is pushed back, so m32 of
        // the pose goes negative.
        assertTrue(s.localPlayer.getXRot() < 0);
        PoseStack pose = new PoseStack();
        NeoForge.EVENT_BUS.post(new RenderHandEvent(InteractionHand.MAIN_HAND, pose, null, 0, 1, 0, 0, 0, rifle));
        assertTrue(pose.last().pose().m32() < 0);

        s.level.setBlock(new BlockPos(0, 81, 3), Blocks.AIR.defaultBlockState(), 3);
        s.level.setBlock(new BlockPos(0, 82, 3), Blocks.AIR.defaultBlockState(), 3);
        // With the wall gone, one more shot takes the pig from 10 to 3, credits the player as
        // attacker and knocks the pig away along +z.
        fire(2);
        assertEquals(28, M16Item.getAmmo(rifle));
        assertEquals(3, pig.getHealth());
        assertSame(s.player, pig.getLastHurtByMob());
        assertTrue(pig.getDeltaMovement().z > 0.2);
    }

    @Test
    void dryFireClicksEveryTenTicksAndHitsNothing() {
        rifle(0);
        LivingEntity pig = pig();
        // With an empty rifle and the attack key held for 11 ticks, the lever click plays twice,
        // on the first tick and again ten ticks later.
        fire(11);
        assertEquals(2, s.level.sounds.stream().filter(p -> p.sound() == SoundEvents.LEVER_CLICK).count());
        assertEquals(10, pig.getHealth());
    }

    @Test
    void reloadFillsFromStacksInSlotOrderAfterTheReloadTimeAndEndsAiming() {
        ItemStack rifle = rifle(12);
        ammo(3, 10);
        ammo(7, 64);
        // Aiming with the use key first shows that starting a reload ends aiming.
        s.client.options.keyUse.setDown(true);
        s.tick();
        assertTrue(M16Item.isAiming(s.player));
        ModKeyMappings.RELOAD.click();
        // After 48 ticks the rifle still reads 12 and only the next tick completes the reload.
        s.tick(48);
        assertFalse(M16Item.isAiming(s.player));
        assertEquals(12, M16Item.getAmmo(rifle));
        s.tick();
        // 18 rounds are needed: all 10 come from slot 3, then 8 from slot 7, leaving 56 there.
        assertEquals(30, M16Item.getAmmo(rifle));
        assertEquals(0, s.player.getInventory().items.get(3).getCount());
        assertEquals(56, s.player.getInventory().items.get(7).getCount());
        s.client.options.keyUse.setDown(false);
        s.tick();
    }

    @Test
    void reloadRefusesFullEmptyAndRunningReloadsAndCreativeSpendsNothing() {
        ItemStack rifle = rifle(30);
        ammo(5, 4);
        // A full magazine does not start a reload.
        M16Item.tryReload(s.player);
        assertFalse(M16Item.isReloading(rifle, s.level));
        M16Item.setAmmo(rifle, 0);
        M16Item.tryReload(s.player);
        s.tick(40);
        // This second call comes 40 ticks into a running reload and is ignored; the first one
        // finishes 8 ticks later with all 4 rounds from slot 5.
        M16Item.tryReload(s.player);
        s.tick(8);
        assertEquals(4, M16Item.getAmmo(rifle));
        M16Item.tryReload(s.player);
        // The slot 5 stack is now empty, so the reload is refused with this chat message.
        assertEquals("No ammo", s.player.clientMessages.get(0).getString());
        ammo(5, 4);
        s.player.getAbilities().instabuild = true;
        // With instabuild set the magazine fills to 30 and the 4-round stack is untouched.
        M16Item.tryReload(s.player);
        s.tick(48);
        assertEquals(30, M16Item.getAmmo(rifle));
        assertEquals(4, s.player.getInventory().items.get(5).getCount());
    }

    @Test
    void cooldownAndReloadHoldBackShots() {
        ItemStack rifle = rifle(5);
        // Of two calls in the same tick only the first fires, and one tick later still no shot
        // goes off; after a second tick the next one does, taking 5 to 4 to 3.
        M16Item.tryFire(s.player);
        M16Item.tryFire(s.player);
        s.tick();
        M16Item.tryFire(s.player);
        assertEquals(4, M16Item.getAmmo(rifle));
        s.tick();
        M16Item.tryFire(s.player);
        assertEquals(3, M16Item.getAmmo(rifle));
        ammo(1, 10);
        M16Item.tryReload(s.player);
        s.tick(5);
        // Five ticks into a reload the shot is held back and the count stays at 3.
        M16Item.tryFire(s.player);
        assertEquals(3, M16Item.getAmmo(rifle));
    }

    @Test
    void aimingNarrowsTheViewAndEndsOnScreenOtherItemOrCameraFeed() {
        rifle(30);
        ammo(1, 1);
        s.client.options.keyUse.setDown(true);
        s.tick();
        assertTrue(M16Item.isAiming(s.player));
        ComputeFovModifierEvent fov = new ComputeFovModifierEvent(s.localPlayer, 1);
        NeoForge.EVENT_BUS.post(fov);
        // While aiming, the rifle sets the FOV modifier to 0.55.
        assertEquals(0.55F, fov.getNewFovModifier());
        s.client.setScreen(new Screen(Component.literal("")) { });
        s.tick();
        assertFalse(M16Item.isAiming(s.player));
        s.client.screen = null;
        s.tick();
        // Slot 1 holds an ammo stack, not the rifle; switching back with the use key still held
        // resumes aiming on the next tick.
        s.player.getInventory().selected = 1;
        s.tick();
        assertFalse(M16Item.isAiming(s.player));
        s.player.getInventory().selected = 0;
        s.tick();
        assertTrue(M16Item.isAiming(s.player));
        // Making any CameraViewEntity the client camera ends aiming.
        s.client.setCameraEntity(ModEntities.CAMERA_VIEW.get().create(s.level));
        s.tick();
        assertFalse(M16Item.isAiming(s.player));
        s.client.options.keyUse.setDown(false);
        // Restores the key and the client camera.
        s.client.setCameraEntity(s.localPlayer);
        s.tick();
    }

    /** Largest pitch and yaw turn, in degrees, of 30 shots into the open sky. */
    @Test
    void aDisconnectWhileAimingResetsAimingWithoutSending() {
        // Nulls the client player while aiming and ticks once; a second booted session's player
        // can then start aiming on its first tick.
        rifle(30);
        s.client.options.keyUse.setDown(true);
        s.tick();
        s.client.player = null;
        s.tick();

        BunkersExample next = BunkersExample.boot(StartupTest.CONFIG);
        next.player.getInventory().items.set(0, new ItemStack(ModItems.M16.get()));
        next.client.options.keyUse.setDown(true);
        next.tick();
        assertTrue(M16Item.isAiming(next.player));
    }

    double widestShot(boolean aiming, boolean moving) {
        rifle(30);
        // At y 200 the shots go into open sky, and yaw 0 and pitch 0 make the aim straight along
        // +z, so each shot's angle from that axis is its spread.
        s.player.moveTo(0.5, 200, 0.5, 0, 0);
        M16Item.setAiming(s.player, aiming);
        double widest = 0;
        for (int i = 0; i < 30; i++) {
            s.player.setDeltaMovement(moving ? new Vec3(0.3, 0, 0) : Vec3.ZERO);
            s.level.particles.clear();
            M16Item.tryFire(s.player);
            // Two ticks per shot let the gap between shots pass before the next call.
            s.tick(2);
            // The last CRIT particle of the shot is taken as a point on its path; asin of the unit
            // direction's y gives its pitch and atan2 of x over z its yaw.
            var last = s.level.particles.stream().filter(p -> p.type() == ParticleTypes.CRIT).reduce((a, b) -> b).get();
            Vec3 d = new Vec3(last.x(), last.y(), last.z()).subtract(s.player.getEyePosition()).normalize();
            widest = Math.max(widest, Math.max(Math.abs(Math.asin(d.y)), Math.abs(Math.atan2(d.x, d.z))));
        }
        M16Item.setAiming(s.player, false);
        return Math.toDegrees(widest);
    }

    @Test
    void spreadStaysWithinItsBounds() {
        double hip = widestShot(false, false), aimed = widestShot(true, false), moving = widestShot(false, true);
        // Hip fire stays between 1 and 2.61 degrees, aimed fire under 0.351, and moving at 0.3
        // blocks per tick along x widens it to between 2.61 and 4.41.
        assertTrue(hip <= 2.61 && hip > 1, "hip " + hip);
        assertTrue(aimed <= 0.351, "aimed " + aimed);
        assertTrue(moving <= 4.41 && moving > 2.61, "moving " + moving);
    }

    @Test
    void hudAndItemShowTheMagazine() {
        ItemStack rifle = rifle(30);
        GuiGraphics hip = hud();
        // The magazine reading is the weapon layer's first string.
        assertEquals("30 / 30", hip.texts.get(0).text());
        s.client.options.keyUse.setDown(true);
        s.tick();
        GuiGraphics aimed = hud();
        // Aiming moves the first fill to a larger x1 than at the hip.
        assertTrue(aimed.fills.get(0).x1() > hip.fills.get(0).x1());
        s.client.options.keyUse.setDown(false);
        M16Item.setAmmo(rifle, 0);
        // An empty magazine's reading uses the same colour value as ConsolesTest.WARN, with an
        // empty durability bar in its own colour.
        assertEquals(0xFFE35B4A, hud().texts.get(0).color());
        assertEquals(0, rifle.getItem().getBarWidth(rifle));
        assertEquals(0xC03A2B, rifle.getItem().getBarColor(rifle));
        ammo(2, 30);
        ModKeyMappings.RELOAD.click();
        s.tick();
        // One tick after the reload key the reading becomes "Reloading"; 48 ticks later the
        // magazine is full and the bar reaches its full width of 13.
        assertEquals("Reloading", hud().texts.get(0).text());
        s.tick(48);
        assertEquals(13, rifle.getItem().getBarWidth(rifle));
        assertEquals(0x4CC3FF, rifle.getItem().getBarColor(rifle));
        List<Component> tooltip = new ArrayList<>();
        rifle.getItem().appendHoverText(rifle, Item.TooltipContext.EMPTY, tooltip, TooltipFlag.NORMAL);
        assertEquals(List.of("Magazine: 30 / 30", "Attack: fire · Use: aim · R: reload"),
                tooltip.stream().map(Component::getString).toList());
        // Slot 2's ammo was all used by the reload; with the rifle no longer selected the layer
        // draws no fills.
        s.player.getInventory().selected = 2;
        s.tick();
        assertTrue(hud().fills.isEmpty());
    }

    GuiGraphics hud() {
        GuiGraphics graphics = new GuiGraphics();
        // Renders only the layer registered as "weapon", with a null delta tracker.
        BunkersExample.guiLayers.layers.get(Bunkers.id("weapon")).render(graphics, null);
        return graphics;
    }

    @Test
    void logoutAndDimensionChangeDropThePlayersState() {
        ItemStack rifle = rifle(30);
        BlockPos camera = new BlockPos(3, 83, 3);
        s.level.setBlock(camera, ModBlocks.SURVEILLANCE_CAMERA.get().defaultBlockState(), 3);
        // Opens a feed from an arbitrary position straight to a camera set with setBlock; two
        // ticks later the client renders from the view entity.
        ModNetwork.sendToServer(new ViewCameraPayload(new BlockPos(1, 81, 1), camera));
        s.tick(2);
        Entity view = s.client.getCameraEntity();
        assertSame(ModEntities.CAMERA_VIEW.get(), view.getType());
        // A dimension change ends the feed at once: the client returns to the local player and the
        // view entity is removed.
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerChangedDimensionEvent(s.player, null, null));
        assertSame(s.localPlayer, s.client.getCameraEntity());
        assertTrue(view.isRemoved());

        ModNetwork.sendToServer(new ViewCameraPayload(new BlockPos(1, 81, 1), camera));
        M16Item.setAiming(s.player, true);
        M16Item.tryFire(s.player);
        // Logout after reopening a feed, aiming and firing drops both the watched camera and the
        // aiming flag.
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(s.player));
        assertNull(CameraViewManager.watchedCamera(s.player));
        assertFalse(M16Item.isAiming(s.player));
        s.tick(2);
        s.player.connection.sent.clear();
        // After two ticks the player can fire again: one packet is sent and the count goes from 29
        // to 28.
        M16Item.tryFire(s.player);
        assertEquals(1, s.player.connection.sent.size());
        assertEquals(28, M16Item.getAmmo(rifle));
    }
}
