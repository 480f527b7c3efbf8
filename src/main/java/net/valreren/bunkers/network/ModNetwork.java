/*
 * Registers the mod's payloads under one version and wires each payload to a handler. Client-bound
 * payloads are queued onto the client thread and passed to ClientPayloadHandler. Server-bound
 * payloads run on the server thread in private handlers. These handlers check for a ServerPlayer,
 * sanitize the input, and then call CameraViewManager, the bunker network or M16Item. sendTo and
 * sendToServer wrap PacketDistributor for senders elsewhere.
 */
package net.valreren.bunkers.network;

import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import net.valreren.bunkers.block.entity.SecurityDeviceBlockEntity;
import net.valreren.bunkers.client.ClientPayloadHandler;
import net.valreren.bunkers.item.M16Item;
import net.valreren.bunkers.security.BunkerNetwork;
import net.valreren.bunkers.security.BunkerNetworkData;
import net.valreren.bunkers.security.CameraViewManager;
import net.valreren.bunkers.security.FencePower;

/**
 * Payload registration and handler wiring. Client payloads are dispatched
 * through {@link ClientPayloadHandler}.
 */
public final class ModNetwork {

    private static final String VERSION = "1";
    /** Server-side interaction range (squared). */
    private static final double REACH_SQ = 64.0;

    /**
     * Each entry binds a payload type, its codec and a handler. enqueueWork moves the handler off
     * the network thread onto the main thread, where world and screen state can be touched.
     */
    public static void onRegisterPayloads(RegisterPayloadHandlersEvent event) {
        PayloadRegistrar r = event.registrar(VERSION);

        r.playToClient(OpenMonitorPayload.TYPE, OpenMonitorPayload.STREAM_CODEC,
                (payload, ctx) -> ctx.enqueueWork(() -> ClientPayloadHandler.openMonitor(payload)));

        r.playToClient(OpenTerminalPayload.TYPE, OpenTerminalPayload.STREAM_CODEC,
                (payload, ctx) -> ctx.enqueueWork(() -> ClientPayloadHandler.openTerminal(payload)));

        r.playToClient(RecoilPayload.TYPE, RecoilPayload.STREAM_CODEC,
                (payload, ctx) -> ctx.enqueueWork(() -> ClientPayloadHandler.applyRecoil(payload)));

        r.playToServer(ViewCameraPayload.TYPE, ViewCameraPayload.STREAM_CODEC,
                (payload, ctx) -> ctx.enqueueWork(() -> handleViewCamera(payload, ctx.player())));

        r.playToServer(RotateCameraPayload.TYPE, RotateCameraPayload.STREAM_CODEC,
                (payload, ctx) -> ctx.enqueueWork(() -> handleRotate(payload, ctx.player())));

        r.playToServer(SecurityActionPayload.TYPE, SecurityActionPayload.STREAM_CODEC,
                (payload, ctx) -> ctx.enqueueWork(() -> handleSecurityAction(payload, ctx.player())));

        r.playToServer(GunActionPayload.TYPE, GunActionPayload.STREAM_CODEC,
                (payload, ctx) -> ctx.enqueueWork(() -> handleGunAction(payload, ctx.player())));
    }

    /**
     * Delegates to CameraViewManager.start. A non-null result is a refusal reason shown on the
     * action bar, while null means viewing began and no message is shown.
     */
    private static void handleViewCamera(ViewCameraPayload payload, Player sender) {
        if (!(sender instanceof ServerPlayer player)) return;
        Component refusal = CameraViewManager.start(player, payload.monitor(), payload.camera());
        if (refusal != null) {
            player.displayClientMessage(refusal, true);
        }
    }

    private static void handleRotate(RotateCameraPayload payload, Player sender) {
        if (!(sender instanceof ServerPlayer player)) return;
        CameraViewManager.rotate(player, clampDelta(payload.deltaYaw()), clampDelta(payload.deltaPitch()));
    }

    /** Client input is untrusted — clamp so one packet can't snap the view arbitrarily. */
    private static float clampDelta(float delta) {
        // NaN or infinite values become 0, because Math.max and Math.min would pass NaN through.
        // For example, 45 becomes 30, -100 becomes -30 and 12.5 stays 12.5.
        if (!Float.isFinite(delta)) return 0f;
        return Math.max(-30f, Math.min(30f, delta));
    }

    private static void handleSecurityAction(SecurityActionPayload payload, Player sender) {
        if (!(sender instanceof ServerPlayer player)) return;
        // Stopping is handled first because it needs no device, so the payload's position is
        // ignored and no reach check applies.
        if (payload.action() == SecurityActionPayload.STOP_VIEWING) {
            CameraViewManager.stop(player);
            return;
        }

        // Distance is measured to the block centre. A REACH_SQ of 64 allows 8 blocks, while a
        // player 9 blocks away gives 81 and is refused. Whether the position is loaded and the
        // block entity's type are checked after that.
        ServerLevel level = player.serverLevel();
        // Re-validate authority server-side: never trust the client's claim that it could interact.
        if (player.distanceToSqr(Vec3.atCenterOf(payload.device())) > REACH_SQ) return;
        if (!level.isLoaded(payload.device())) return;
        if (!(level.getBlockEntity(payload.device()) instanceof SecurityDeviceBlockEntity device)) return;

        // The network is taken from the device itself, not from anything the client sent. A null
        // result means the device has no network, and the player is told so.
        BunkerNetwork net = device.resolveNetwork(level);
        if (net == null) {
            player.displayClientMessage(Component.translatable("message.bunkers.no_network"), true);
            return;
        }
        switch (payload.action()) {
            case SecurityActionPayload.DISABLE_ALARM -> {
                net.clearAlarm(level);
                player.displayClientMessage(Component.translatable("message.bunkers.alarm_disabled"), true);
            }
            // The flag is flipped first, and FencePower.apply then pushes the new state into the
            // world. The message reads the updated flag, so it names the state that was just set.
            case SecurityActionPayload.TOGGLE_FENCE -> {
                net.setFencePowered(!net.isFencePowered());
                FencePower.apply(level, net);
                player.displayClientMessage(Component.translatable(net.isFencePowered()
                        ? "message.bunkers.fence_on" : "message.bunkers.fence_off"), true);
            }
            default -> { }
        }
        // Marks the saved network data dirty so that the alarm or fence change is written out with
        // the level.
        BunkerNetworkData.get(level).setDirty();
    }

    /**
     * Codes outside the four constants fall to the empty default and are ignored.
     */
    private static void handleGunAction(GunActionPayload payload, Player sender) {
        if (!(sender instanceof ServerPlayer player)) return;
        switch (payload.action()) {
            case GunActionPayload.FIRE -> M16Item.tryFire(player);
            case GunActionPayload.RELOAD -> M16Item.tryReload(player);
            case GunActionPayload.AIM_START -> M16Item.setAiming(player, true);
            case GunActionPayload.AIM_STOP -> M16Item.setAiming(player, false);
            default -> { }
        }
    }

    /**
     * Thin wrappers over PacketDistributor. sendTo targets one player from the server, and
     * sendToServer is for callers on the client side.
     */
    public static void sendTo(ServerPlayer player, CustomPacketPayload payload) {
        PacketDistributor.sendToPlayer(player, payload);
    }

    public static void sendToServer(CustomPacketPayload payload) {
        PacketDistributor.sendToServer(payload);
    }

    private ModNetwork() {}
}
