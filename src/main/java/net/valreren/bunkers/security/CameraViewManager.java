package net.valreren.bunkers.security;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSetCameraPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.phys.Vec3;
import net.valreren.bunkers.BunkersConfig;
import net.valreren.bunkers.block.entity.SurveillanceCameraBlockEntity;
import net.valreren.bunkers.entity.CameraViewEntity;
import net.valreren.bunkers.registry.ModEntities;

/**
 * Server authority for watching a surveillance camera from a monitor.
 *
 * <p>The player is not moved: a {@link CameraViewEntity} is placed at the camera's
 * lens and {@link ClientboundSetCameraPacket} switches the client's view onto it.
 * Discarding the view entity and sending the packet with the player returns the
 * view to the player's own body.</p>
 */
public final class CameraViewManager {
    /**
     * Ticks after spawning the view entity before the client's camera is switched
     * onto it, so the client has received the entity first.
     */
    private static final int HANDSHAKE_TICKS = 2;

    /** Live sessions, keyed by player: the camera watched and its view entity. */
    private static final Map<UUID, Session> SESSIONS = new HashMap<>();

    public static boolean isViewing(ServerPlayer player) {
        return SESSIONS.containsKey(player.getUUID());
    }

    /** The camera a player is watching, or null. */
    @Nullable
    public static BlockPos watchedCamera(ServerPlayer player) {
        Session session = SESSIONS.get(player.getUUID());
        return session == null ? null : session.camera;
    }

    /**
     * Start streaming {@code cameraPos} to {@code player}.
     *
     * @return a rejection message, or null on success.
     */
    @Nullable
    public static Component start(ServerPlayer player, BlockPos monitorPos, BlockPos cameraPos) {
        ServerLevel level = player.serverLevel();
        // 64.0 is a squared distance: the player must be within 8 blocks of the monitor's centre.
        if (player.distanceToSqr(Vec3.atCenterOf(monitorPos)) > 64.0) {
            return Component.translatable("message.bunkers.too_far_from_monitor");
        }
        // A camera in an unloaded chunk, or a position holding no camera, is reported as offline.
        if (!level.isLoaded(cameraPos) || !(level.getBlockEntity(cameraPos) instanceof SurveillanceCameraBlockEntity camera)) {
            return Component.translatable("message.bunkers.camera_offline");
        }
        UUID owner = camera.getOwner();
        // A camera with no owner can be watched by anyone.
        if (owner != null && !owner.equals(player.getUUID())) {
            return Component.translatable("message.bunkers.access_denied");
        }
        if (camera.isDisabled()) {
            return Component.translatable("message.bunkers.camera_disabled");
        }
        double range = maxSignalRange(level);
        // Both sides are squared. Example: a range of 64 compares against 4096.
        if (monitorPos.distSqr(cameraPos) > range * range) {
            return Component.translatable("message.bunkers.signal_out_of_range");
        }

        // stop also points the client back at the player and discards the old view entity before
        // the new one is spawned.
        stop(player); // switching feeds must not stack two cameras

        CameraViewEntity view = ModEntities.CAMERA_VIEW.get().create(level);
        if (view == null) {
            return Component.translatable("message.bunkers.camera_offline");
        }
        Vec3 lens = camera.eyePosition();
        view.moveTo(lens.x, lens.y, lens.z, camera.totalYaw(), camera.totalPitch());
        view.aim(camera.totalYaw(), camera.totalPitch());
        level.addFreshEntity(view);

        // The session is stored before the client is switched. tick sends that switch when the
        // handshake count reaches zero.
        SESSIONS.put(player.getUUID(), new Session(cameraPos.immutable(), view));
        // The client's camera is switched onto the view entity in tick(), once
        // HANDSHAKE_TICKS have passed.
        player.playNotifySound(SoundEvents.BEACON_ACTIVATE, SoundSource.BLOCKS, 0.4F, 1.8F);
        return null;
    }

    /** Hand the camera back to the player. Safe to call when not viewing. */
    public static void stop(ServerPlayer player) {
        // The session is removed first, so a repeated call finds none and does nothing.
        Session session = SESSIONS.remove(player.getUUID());
        if (session == null) {
            return;
        }
        // Point the client's camera back at the player.
        if (player.connection != null) {
            player.connection.send(new ClientboundSetCameraPacket(player));
        }
        session.view.discard();
    }

    /**
     * Turn the watched camera and aim the view entity to match. Ends the session
     * if the camera is gone.
     */
    public static void rotate(ServerPlayer player, float deltaYaw, float deltaPitch) {
        Session session = SESSIONS.get(player.getUUID());
        if (session == null) {
            return;
        }
        ServerLevel level = player.serverLevel();
        if (!(level.getBlockEntity(session.camera) instanceof SurveillanceCameraBlockEntity camera)) {
            stop(player);
            return;
        }
        camera.rotate(deltaYaw, deltaPitch);
        session.view.aim(camera.totalYaw(), camera.totalPitch());
    }

    /** Tear down any view whose camera is gone or out of range, and finish pending handshakes. */
    public static void tick(ServerLevel level) {
        if (SESSIONS.isEmpty()) {
            return;
        }
        Iterator<Map.Entry<UUID, Session>> it = SESSIONS.entrySet().iterator();
        // Example: a signal range of 64 gives 64 × 64 × 4 = 16384, which is 128 blocks.
        double rangeSq = maxSignalRange(level) * maxSignalRange(level) * 4.0;
        // Twice the signal range, measured from the player to the camera.
        while (it.hasNext()) {
            Map.Entry<UUID, Session> entry = it.next();
            ServerPlayer player = level.getServer().getPlayerList().getPlayer(entry.getKey());
            Session session = entry.getValue();
            // Sessions of offline players, or players in another level, are left alone here.
            // Offline sessions stay until forget removes them.
            if (player == null || player.serverLevel() != level) {
                continue; // not in this level
            }
            boolean alive = player.isAlive()
                    && level.isLoaded(session.camera)
                    && level.getBlockEntity(session.camera) instanceof SurveillanceCameraBlockEntity camera
                    && !camera.isDisabled()
                    && player.distanceToSqr(Vec3.atCenterOf(session.camera)) <= rangeSq;
            if (!alive) {
                // The iterator removes the entry instead of calling stop(), which would modify
                // SESSIONS during iteration.
                it.remove();
                if (player.connection != null) {
                    player.connection.send(new ClientboundSetCameraPacket(player));
                }
                session.view.discard();
                // Say why the feed ended.
                player.displayClientMessage(Component.translatable("message.bunkers.signal_lost"), true);
                continue;
            }
            // The liveness check runs first, so a session that ends during the handshake never
            // switches the client. With HANDSHAKE_TICKS at 2, the switch is sent on the second
            // tick after start. It is sent only once, because the count stops at zero.
            if (session.handshake > 0 && --session.handshake == 0) {
                player.connection.send(new ClientboundSetCameraPacket(session.view));
            }
        }
    }

    /** Drop a player's view without resetting their client camera, e.g. on logout. */
    public static void forget(UUID playerId) {
        // No camera packet is sent here, only the view entity is discarded.
        Session session = SESSIONS.remove(playerId);
        if (session != null) {
            session.view.discard();
        }
    }

    /** The farthest a camera can be from its monitor, in blocks. */
    private static double maxSignalRange(ServerLevel level) {
        int range = BunkersConfig.CAMERA_LINK_RANGE.get();
        // Capped to roughly the server's view distance, but never below 32 blocks.
        var chunkRange = Math.max(32, (level.getServer().getPlayerList().getViewDistance() - 1) * 16);
        // The configured range applies only when it is smaller than the chunk-based cap.
        return Math.min(range, chunkRange);
    }

    private CameraViewManager() {
    }

    /** One player's stream: which camera, and the view entity at the lens. */
    private static final class Session {
        private final BlockPos camera;
        private final CameraViewEntity view;
        /**
         * Counted down once per tick by tick(). It stays at zero once the switch has been sent.
         */
        private int handshake = HANDSHAKE_TICKS;

        private Session(BlockPos camera, CameraViewEntity view) {
            this.camera = camera;
            this.view = view;
        }
    }
}
