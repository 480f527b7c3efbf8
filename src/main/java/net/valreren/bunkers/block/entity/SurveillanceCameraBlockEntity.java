package net.valreren.bunkers.block.entity;

import java.util.List;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.valreren.bunkers.BunkersConfig;
import net.valreren.bunkers.block.SurveillanceCameraBlock;
import net.valreren.bunkers.registry.ModBlockEntities;
import net.valreren.bunkers.security.AlarmType;
import net.valreren.bunkers.security.BunkerNetwork;
import net.valreren.bunkers.security.BunkerNetworkData;
import net.valreren.bunkers.security.BunkerVariant;
import net.valreren.bunkers.security.CameraIndex;

/**
 * A surveillance camera. Facility cameras are bound to a {@link BunkerNetwork}; they scan for
 * players along their view cone and raise that network's intruder alarm when they see one.
 */
public class SurveillanceCameraBlockEntity extends BaseSyncedBlockEntity {

    /** Largest angle from the look vector at which a player is still seen, in degrees. */
    private static final double FIELD_OF_VIEW = 55.0D;

    /** The mechanical gimbal's maximum deflection from the wall-mount direction. */
    public static final float MAX_YAW = 75.0F;
    /**
     * Pitch limit for the gimbal. clamp makes both ranges symmetric, so yaw stays in [-75, 75] and
     * pitch in [-45, 45].
     */
    public static final float MAX_PITCH = 45.0F;

    /** The player who owns the camera, if any. */
    @Nullable
    private UUID owner;

    /** Facility network membership, or null for a standalone camera. */
    @Nullable
    private UUID networkId;
    /**
     * Passed to getOrCreate when the camera registers, so it only matters if that call has to
     * create the network.
     */
    private BunkerVariant variant = BunkerVariant.MILITARY;

    /** Protected zone the camera watches, shared with the rest of its network. */
    @Nullable
    private BoundingBox zone;

    /** Display label (e.g. "CAM-03"). Empty means use the auto-generated one. */
    private String label = "";

    /** Current mechanical aim, as deflection from the wall-mount direction. */
    private float yaw;
    private float pitch;

    /** Whether the camera currently sees an intruder. */
    private boolean detecting;

    /** True while the camera is switched off; it then never detects. */
    private boolean disabled;

    /**
     * Ticks left before the next scan. It starts at 0, so the first scan runs on the first server
     * tick.
     */
    private int scanCooldown;
    /**
     * Not saved, so each freshly loaded block entity registers with its network once, on its first
     * server tick.
     */
    private boolean registered;

    public SurveillanceCameraBlockEntity(BlockPos pos, BlockState blockState) {
        super(ModBlockEntities.SURVEILLANCE_CAMERA.get(), pos, blockState);
    }

    // ---- Membership ----

    @Nullable
    public UUID getOwner() {
        return owner;
    }

    public void setOwner(@Nullable UUID owner) {
        this.owner = owner;
        setChanged();
    }

    @Nullable
    public UUID getNetworkId() {
        return networkId;
    }

    public boolean isFacilityCamera() {
        return networkId != null;
    }

    /**
     * Only marks the block dirty and does not sync to clients, unlike setLabel and rotate.
     */
    public void assignToNetwork(UUID networkId, BunkerVariant variant, BoundingBox zone, String label) {
        this.networkId = networkId;
        this.variant = variant;
        this.zone = zone;
        this.label = label;
        setChanged();
    }

    // ---- Display ----

    public String getLabel() {
        return label.isEmpty() ? defaultLabel() : label;
    }

    public void setLabel(String label) {
        this.label = label;
        setChangedAndSync();
    }

    private String defaultLabel() {
        // floorMod keeps the result in 0..98 even for a negative hash, giving CAM-01 to CAM-99.
        // Different positions can share a default label.
        return String.format("CAM-%02d", Math.floorMod(worldPosition.hashCode(), 99) + 1);
    }

    public float getYaw() {
        return yaw;
    }

    public float getPitch() {
        return pitch;
    }

    public boolean isDetecting() {
        return detecting;
    }

    public boolean isDisabled() {
        return disabled;
    }

    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
        if (disabled) {
            detecting = false;
        }
        setChangedAndSync();
    }

    /** Rotates the gimbal by the given deltas, clamped to the mechanical range. */
    public void rotate(float deltaYaw, float deltaPitch) {
        float newYaw = clamp(yaw + deltaYaw, MAX_YAW);
        float newPitch = clamp(pitch + deltaPitch, MAX_PITCH);
        // Only saves and syncs when the clamp actually moved the aim, so holding against a limit
        // sends nothing.
        if (newYaw != yaw || newPitch != pitch) {
            this.yaw = newYaw;
            this.pitch = newPitch;
            setChangedAndSync();
        }
    }

    private static float clamp(float value, float limit) {
        return Math.max(-limit, Math.min(limit, value));
    }

    // ---- Orientation ----

    /** The wall-mount direction, used as the zero point of the gimbal. */
    public Direction baseDirection() {
        var state = getBlockState();
        // Falls back to NORTH when the block here is no longer a camera, so the orientation maths
        // never reads a missing FACING property.
        return state.getBlock() instanceof SurveillanceCameraBlock
                ? state.getValue(SurveillanceCameraBlock.FACING)
                : Direction.NORTH;
    }

    /** World-space yaw, full 360°. 0 points south (+Z), matching {@link Direction#toYRot}. */
    public float totalYaw() {
        Direction base = baseDirection();
        // Floor and ceiling mounts have no horizontal heading, so their gimbal yaw is measured
        // from 0, which is south.
        float baseYaw = base.getAxis().isHorizontal() ? base.toYRot() : 0.0F;
        return baseYaw + yaw;
    }

    /** World-space pitch, +down / -up. Walls bias the view downward to watch floors. */
    public float totalPitch() {
        Direction base = baseDirection();
        // Example: a wall camera at pitch -45 looks 35° up and at +45 looks 55° down. A
        // DOWN-facing camera spans 5° to 95°.
        float basePitch = base == Direction.DOWN ? 50.0F : base == Direction.UP ? -50.0F : 10.0F;
        return basePitch + pitch;
    }

    /** The point the camera "sees" from, just in front of the lens. */
    public Vec3 eyePosition() {
        Direction base = baseDirection();
        // Moves the ray origin 0.28 blocks out along the facing, so line-of-sight rays start
        // outside the camera's own block.
        return Vec3.atCenterOf(worldPosition).add(base.getStepX() * 0.28, base.getStepY() * 0.28, base.getStepZ() * 0.28);
    }

    /** Unit look vector for the current aim. */
    public Vec3 lookVector() {
        return Vec3.directionFromRotation(totalPitch(), totalYaw());
    }

    // ---- Scanning ----

    public static void serverTick(Level level, BlockPos pos, BlockState state, SurveillanceCameraBlockEntity camera) {
        // Scanning and network lookup need a ServerLevel. Client ticks do nothing.
        if (!(level instanceof ServerLevel serverLevel)) {
            return;
        }
        if (!camera.registered) {
            camera.registered = true;
            camera.registerWithNetwork(serverLevel);
        }
        // Post-decrement: with an interval of N, the cooldown runs N, N-1 … 0, -1, so scans happen
        // every N+1 ticks (interval 20 scans every 21 ticks).
        if (camera.scanCooldown-- > 0) {
            return;
        }
        camera.scanCooldown = BunkersConfig.CAMERA_SCAN_INTERVAL.get();
        camera.scan(serverLevel);
    }

    private void registerWithNetwork(ServerLevel level) {
        // Standalone cameras, and any camera without a saved zone, never join a network.
        if (networkId != null && zone != null) {
            BunkerNetwork network = BunkerNetworkData.get(level).getOrCreate(networkId, variant, zone);
            network.addCamera(worldPosition);
        }
    }

    private void scan(ServerLevel level) {
        // Clears the flag here too, so a camera that is switched off or has lost its network does
        // not stay in the detecting state.
        if (disabled || networkId == null) {
            setDetecting(false);
            return;
        }
        BunkerNetwork network = BunkerNetworkData.get(level).get(networkId);
        if (network == null) {
            setDetecting(false);
            return;
        }

        int range = BunkersConfig.CAMERA_DETECTION_RANGE.get();
        Vec3 eye = eyePosition();
        Vec3 look = lookVector();
        // A cube around the block. The distance check below trims it to a sphere measured from the
        // lens.
        AABB box = new AABB(worldPosition).inflate(range);

        List<Player> candidates = level.getEntitiesOfClass(Player.class, box,
                p -> !p.isSpectator() && !p.isCreative() && p.isAlive());
        for (Player player : candidates) {
            Vec3 target = player.getEyePosition();
            Vec3 towards = target.subtract(eye);
            double distance = towards.length();
            // A zero-length vector cannot be normalised, so a player exactly at the lens is
            // skipped.
            if (distance > range || distance < 0.0001D) {
                continue;
            }

            // Inside the view cone?
            double angle = Math.toDegrees(Math.acos(look.dot(towards.scale(1.0D / distance))));
            if (angle > FIELD_OF_VIEW) {
                continue;
            }
            if (!hasLineOfSight(level, eye, target)) {
                continue;
            }

            // Stops at the first player seen, so each scan raises at most one alarm.
            setDetecting(true);
            network.raiseAlarm(level, AlarmType.INTRUDER, player.blockPosition(), player);
            BunkerNetworkData.get(level).setDirty();
            return;
        }
        setDetecting(false);
    }

    private void setDetecting(boolean value) {
        if (detecting != value) {
            detecting = value;
            setChangedAndSync();
        }
    }

    /**
     * Uses visual block shapes and ignores fluids. Any block between the lens and the player's
     * eyes blocks sight.
     */
    private static boolean hasLineOfSight(Level level, Vec3 from, Vec3 to) {
        BlockHitResult hit = level.clip(new ClipContext(from, to, ClipContext.Block.VISUAL,
                ClipContext.Fluid.NONE, CollisionContext.empty()));
        return hit.getType() == HitResult.Type.MISS;
    }

    /** Removes the camera from the various indexes when broken. */
    public void onBroken(ServerLevel level) {
        // Owner and network entries are removed independently, since a camera may have either,
        // both or neither.
        if (owner != null) {
            CameraIndex.get(level).remove(owner, worldPosition);
        }
        if (networkId != null) {
            BunkerNetwork network = BunkerNetworkData.get(level).get(networkId);
            if (network != null) {
                network.removeCamera(worldPosition);
                BunkerNetworkData.get(level).setDirty();
            }
        }
    }

    // ---- Persistence ----

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        if (owner != null) {
            tag.putUUID("Owner", owner);
        }
        if (networkId != null) {
            tag.putUUID("Network", networkId);
        }
        if (zone != null) {
            // Stored as six ints, min corner then max corner. Loading accepts only an array of
            // exactly six.
            tag.putIntArray("Zone",
                    new int[]{zone.minX(), zone.minY(), zone.minZ(), zone.maxX(), zone.maxY(), zone.maxZ()});
        }
        tag.putString("Variant", variant.getSerializedName());
        tag.putString("Label", label);
        tag.putFloat("Yaw", yaw);
        tag.putFloat("Pitch", pitch);
        tag.putBoolean("Detecting", detecting);
        tag.putBoolean("Disabled", disabled);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        owner = tag.hasUUID("Owner") ? tag.getUUID("Owner") : null;
        networkId = tag.hasUUID("Network") ? tag.getUUID("Network") : null;
        int[] box = tag.getIntArray("Zone");
        zone = box.length == 6 ? new BoundingBox(box[0], box[1], box[2], box[3], box[4], box[5]) : null;
        variant = BunkerVariant.byName(tag.getString("Variant"));
        label = tag.getString("Label");
        yaw = tag.getFloat("Yaw");
        pitch = tag.getFloat("Pitch");
        detecting = tag.getBoolean("Detecting");
        disabled = tag.getBoolean("Disabled");
    }
}
