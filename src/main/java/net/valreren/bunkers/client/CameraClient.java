package net.valreren.bunkers.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.valreren.bunkers.entity.CameraViewEntity;
import net.valreren.bunkers.network.ModNetwork;
import net.valreren.bunkers.network.RotateCameraPayload;
import net.valreren.bunkers.network.SecurityActionPayload;

/**
 * Client side of remote camera viewing. Mouse turns are sent to the server as camera rotations,
 * and sneak or jump ends the session.
 */
public final class CameraClient {

    /** Below this, a tick's turning is treated as noise rather than worth a packet. */
    private static final float DEAD_ZONE = 0.01F;

    /**
     * True once the head angles are frozen for the current viewing session. Reset whenever no
     * camera is viewed, so the next session freezes afresh.
     */
    private static boolean active;
    private static float frozenYaw;
    private static float frozenPitch;

    public static boolean isViewingCamera(Minecraft minecraft) {
        return minecraft.getCameraEntity() instanceof CameraViewEntity;
    }

    /**
     * Runs every client tick. While viewing a camera the player's head is held still, so every
     * turn registers as a camera command.
     */
    public static void clientTick(Minecraft minecraft) {
        LocalPlayer player = minecraft.player;
        if (player == null || !isViewingCamera(minecraft)) {
            active = false;
            return;
        }

        // The first tick only records the angles and sends no packet.
        if (!active) {
            active = true;
            freeze(player);
            return;
        }

        // Yaw and pitch go out together in a single packet.
        float deltaYaw = Mth.wrapDegrees(player.getYRot() - frozenYaw);
        float deltaPitch = player.getXRot() - frozenPitch;
        if (Math.abs(deltaYaw) > DEAD_ZONE || Math.abs(deltaPitch) > DEAD_ZONE) {
            ModNetwork.sendToServer(new RotateCameraPayload(deltaYaw, deltaPitch));
        }
        // Snapping back every tick means each delta covers only that tick's mouse movement.
        restore(player);

        // Sneak or jump ends the session.
        if (minecraft.options.keyShift.isDown() || minecraft.options.keyJump.isDown()) {
            disconnect();
        }
    }

    private static void freeze(LocalPlayer player) {
        frozenYaw = player.getYRot();
        frozenPitch = player.getXRot();
    }

    private static void restore(LocalPlayer player) {
        player.setYRot(frozenYaw);
        player.setXRot(frozenPitch);
        // Previous-tick angles are set too, so frame interpolation draws no swing back.
        player.yRotO = frozenYaw;
        player.xRotO = frozenPitch;
    }

    /** Asks the server to tear the session down. */
    public static void disconnect() {
        // Cleared at once, so if the view is still active next tick the head is frozen again.
        active = false;
        ModNetwork.sendToServer(new SecurityActionPayload(BlockPos.ZERO, SecurityActionPayload.STOP_VIEWING));
    }

    private CameraClient() {
    }
}
