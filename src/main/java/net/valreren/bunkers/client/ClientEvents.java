/*
 * Routes client game events to the camera and rifle helpers. Each client tick advances camera
 * state before gun state. While a camera view is active, walking and jumping input is zeroed and
 * interaction keys are cancelled. While an M16 is in the main hand, attack and use keys are
 * cancelled without a swing, aiming narrows the field of view, and the held item is shifted for
 * aiming and tilted by the interpolated recoil.
 */
package net.valreren.bunkers.client;

import com.mojang.math.Axis;

import net.minecraft.client.Minecraft;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.ComputeFovModifierEvent;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.client.event.MovementInputUpdateEvent;
import net.neoforged.neoforge.client.event.RenderHandEvent;
import net.valreren.bunkers.Bunkers;
import net.valreren.bunkers.item.M16Item;

@EventBusSubscriber(modid = Bunkers.MODID, value = Dist.CLIENT)
public final class ClientEvents {
    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        Minecraft minecraft = Minecraft.getInstance();
        CameraClient.clientTick(minecraft);
        GunClient.clientTick(minecraft);
    }

    @SubscribeEvent
    public static void onMovementInput(MovementInputUpdateEvent event) {
        if (CameraClient.isViewingCamera(Minecraft.getInstance())) {
            event.getInput().leftImpulse = 0;
            event.getInput().forwardImpulse = 0;
            event.getInput().jumping = false;
        }
    }

    @SubscribeEvent
    public static void onInteractionKey(InputEvent.InteractionKeyMappingTriggered event) {
        Minecraft minecraft = Minecraft.getInstance();
        if (CameraClient.isViewingCamera(minecraft)) {
            event.setCanceled(true);
            return;
        }
        // Only the vanilla attack and use actions are cancelled here; GunClient.clientTick polls
        // keyAttack and keyUse directly to fire and aim.
        if (GunClient.holdingRifle(minecraft.player) && (event.isAttack() || event.isUseItem())) {
            event.setSwingHand(false);
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onComputeFov(ComputeFovModifierEvent event) {
        if (GunClient.isAiming() && event.getPlayer() == Minecraft.getInstance().player) {
            // Scales whatever modifier is already set rather than replacing it, so a modifier of
            // 1.0 becomes 0.55.
            event.setNewFovModifier(event.getNewFovModifier() * 0.55F);
        }
    }

    @SubscribeEvent
    public static void onRenderHand(RenderHandEvent event) {
        if (!(event.getItemStack().getItem() instanceof M16Item)) {
            return;
        }

        float kick = GunClient.recoil(event.getPartialTick());
        if (GunClient.isAiming()) {
            // The aim offset is applied before the recoil transforms, so the kick acts in the
            // aimed position.
            event.getPoseStack().translate(-0.14F, 0.05F, 0.16F);
        }

        if (kick > 0.0F) {
            // Offsets grow linearly with kick: at 1.0 the hand moves 0.02 on Y and -0.09 on Z and
            // rotates -9 degrees about X.
            event.getPoseStack().translate(0.0F, kick * 0.02F, -kick * 0.09F);
            event.getPoseStack().mulPose(Axis.XP.rotationDegrees(-kick * 9.0F));
        }
    }

    private ClientEvents() {
    }
}
