/*
 * Keeps the client's rifle state in static fields and turns held keys into GunActionPayload
 * requests. clientTick runs each tick and decays the kick, counts down the fire delay, and then
 * acts only with the rifle held, no screen open and no camera view. In that state it sends aim
 * start or stop when the use key changes, fire while attack is held, and one reload per reload
 * press. onShotFired adds kick, and recoil(partialTick) gives renderers a smoothed value.
 */
package net.valreren.bunkers.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemStack;
import net.valreren.bunkers.BunkersConfig;
import net.valreren.bunkers.item.M16Item;
import net.valreren.bunkers.network.GunActionPayload;
import net.valreren.bunkers.network.ModNetwork;

/** Client-side M16 handling: recoil kick, aiming and fire/reload requests to the server. */
public final class GunClient {
    private static float recoil;
    private static float previousRecoil;
    private static boolean aiming;
    private static int fireCooldown;

    public static boolean isAiming() {
        return aiming;
    }

    public static float recoil(float partialTick) {
        return Mth.lerp(partialTick, previousRecoil, recoil);
    }

    public static void onShotFired() {
        // Each shot adds 0.55 up to a cap of 1.0, so a second shot before any decay goes from 0.55
        // to 1.0.
        recoil = Math.min(1.0F, recoil + 0.55F);
    }

    public static boolean holdingRifle(LocalPlayer player) {
        return player != null && player.getMainHandItem().getItem() instanceof M16Item;
    }

    public static void clientTick(Minecraft minecraft) {
        previousRecoil = recoil;
        // Decays by 28% per tick, and values under 0.001 snap to zero so the renderer stops
        // applying kick.
        recoil *= 0.72F;
        if (recoil < 0.001F) recoil = 0.0F;

        if (fireCooldown > 0) fireCooldown--;

        LocalPlayer player = minecraft.player;
        // With no player the connection is gone, so aiming just resets and nothing is sent.
        if (player == null) aiming = false;
        if (player == null || minecraft.screen != null || !holdingRifle(player) || CameraClient.isViewingCamera(minecraft)) {
            stopAiming();
            return;
        }

        boolean wantsAim = minecraft.options.keyUse.isDown();
        if (wantsAim != aiming) {
            aiming = wantsAim;
            ModNetwork.sendToServer(new GunActionPayload(aiming ? GunActionPayload.AIM_START : GunActionPayload.AIM_STOP));
        }

        if (minecraft.options.keyAttack.isDown() && fireCooldown <= 0) {
            // Requires at least one tick between fire requests, even if the configured delay is
            // zero or negative.
            fireCooldown = Math.max(1, BunkersConfig.M16_FIRE_DELAY.get());
            ModNetwork.sendToServer(new GunActionPayload(GunActionPayload.FIRE));
        }

        while (ModKeyMappings.RELOAD.consumeClick()) {
            ModNetwork.sendToServer(new GunActionPayload(GunActionPayload.RELOAD));
        }
    }

    private static void stopAiming() {
        if (aiming) {
            aiming = false;
            ModNetwork.sendToServer(new GunActionPayload(GunActionPayload.AIM_STOP));
        }
    }

    public static int heldAmmo(LocalPlayer player) {
        ItemStack stack = player.getMainHandItem();
        return stack.getItem() instanceof M16Item ? M16Item.getAmmo(stack) : -1;
    }

    private GunClient() {
    }
}
