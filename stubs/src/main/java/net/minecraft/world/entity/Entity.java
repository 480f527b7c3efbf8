// Stand-in for Minecraft's Entity: position, rotation, motion, box, data and saving.
package net.minecraft.world.entity;

import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public abstract class Entity {
    private final EntityType<?> type;
    private final Level level;
    protected final RandomSource random = RandomSource.create();
    protected final SynchedEntityData entityData;
    /**
     * Two raw random longs; Minecraft also sets the version-4 UUID bits.
     */
    private UUID uuid = new UUID(random.nextLong(), random.nextLong());
    private Vec3 position;
    private Vec3 deltaMovement = Vec3.ZERO;
    private AABB bb;
    private float yRot, xRot;
    public double xo, yo, zo;
    public float yRotO, xRotO;
    public boolean noPhysics;
    public int tickCount, invulnerableTime;
    private boolean removed, shiftKeyDown;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        SynchedEntityData.Builder builder = new SynchedEntityData.Builder(this);
        defineSynchedData(builder);
        entityData = builder.build();
        setPos(0, 0, 0);
    }

    protected abstract void defineSynchedData(SynchedEntityData.Builder builder);

    protected abstract void readAdditionalSaveData(CompoundTag tag);

    protected abstract void addAdditionalSaveData(CompoundTag tag);

    public void tick() {
        baseTick();
    }

    public void baseTick() {
        xo = getX();
        yo = getY();
        zo = getZ();
        yRotO = yRot;
        xRotO = xRot;
        tickCount++;
        if (invulnerableTime > 0) invulnerableTime--;
        // Block contact is checked from the current box on every tick here; Minecraft checks it as
        // the entity moves.
        if (!noPhysics) checkInsideBlocks();
    }

    protected void checkInsideBlocks() {
        AABB b = bb;
        for (int x = floor(b.minX + 1e-7); x <= floor(b.maxX - 1e-7); x++)
            for (int y = floor(b.minY + 1e-7); y <= floor(b.maxY - 1e-7); y++)
                for (int z = floor(b.minZ + 1e-7); z <= floor(b.maxZ - 1e-7); z++) {
                    BlockPos p = new BlockPos(x, y, z);
                    level.getBlockState(p).entityInside(level, p, this);
                    if (removed) return;
                }
    }

    private static int floor(double v) {
        return (int) Math.floor(v);
    }

    public EntityType<?> getType() {
        return type;
    }

    public Level level() {
        return level;
    }

    public RandomSource getRandom() {
        return random;
    }

    public UUID getUUID() {
        return uuid;
    }

    public void setUUID(UUID uuid) {
        this.uuid = uuid;
    }

    public double getX() {
        return position.x;
    }

    public double getY() {
        return position.y;
    }

    public double getZ() {
        return position.z;
    }

    public Vec3 position() {
        return position;
    }

    public BlockPos blockPosition() {
        return new BlockPos(floor(getX()), floor(getY()), floor(getZ()));
    }

    public void setPos(double x, double y, double z) {
        position = new Vec3(x, y, z);
        double w = getBbWidth() / 2;
        bb = new AABB(x - w, y, z - w, x + w, y + getBbHeight(), z + w);
    }

    public void moveTo(double x, double y, double z, float yRot, float xRot) {
        setPos(x, y, z);
        xo = x;
        yo = y;
        zo = z;
        setYRot(yRot);
        setXRot(xRot);
        yRotO = yRot;
        xRotO = xRot;
    }

    public float getBbWidth() {
        return type.getWidth();
    }

    public float getBbHeight() {
        return type.getHeight();
    }

    public AABB getBoundingBox() {
        return bb;
    }

    public float getEyeHeight() {
        return type.getEyeHeight();
    }

    public double getEyeY() {
        return getY() + getEyeHeight();
    }

    public Vec3 getEyePosition() {
        return new Vec3(getX(), getEyeY(), getZ());
    }

    public Vec3 getViewVector(float partialTick) {
        // partialTick is ignored, so this is always the current rotation; Minecraft interpolates
        // from the previous one.
        return Vec3.directionFromRotation(xRot, yRot);
    }

    public Direction getDirection() {
        return new Direction[] {Direction.SOUTH, Direction.WEST, Direction.NORTH, Direction.EAST}[Math.floorMod(floor(yRot / 90.0 + 0.5), 4)];
    }

    public float getYRot() {
        return yRot;
    }

    public void setYRot(float yRot) {
        this.yRot = yRot;
    }

    public float getXRot() {
        return xRot;
    }

    public void setXRot(float xRot) {
        this.xRot = xRot;
    }

    public Vec3 getDeltaMovement() {
        return deltaMovement;
    }

    public void setDeltaMovement(Vec3 motion) {
        deltaMovement = motion;
    }

    public double distanceToSqr(double x, double y, double z) {
        double dx = getX() - x, dy = getY() - y, dz = getZ() - z;
        return dx * dx + dy * dy + dz * dz;
    }

    public double distanceToSqr(Vec3 v) {
        return distanceToSqr(v.x, v.y, v.z);
    }

    public double distanceToSqr(Entity e) {
        return distanceToSqr(e.position());
    }

    public boolean hurt(DamageSource source, float amount) {
        return false;
    }

    /**
     * Only sets a flag here; Minecraft also takes the entity out of its level.
     */
    public void discard() {
        removed = true;
    }

    public boolean isRemoved() {
        return removed;
    }

    public boolean isAlive() {
        return !removed;
    }

    /**
     * Ignored here; Minecraft stores the flag and stops applying gravity.
     */
    public void setNoGravity(boolean noGravity) {
    }

    public boolean isShiftKeyDown() {
        return shiftKeyDown;
    }

    public void setShiftKeyDown(boolean down) {
        shiftKeyDown = down;
    }

    public boolean isPickable() {
        return false;
    }

    /**
     * Always false here; Minecraft reads the entity's invisible flag.
     */
    public boolean isInvisible() {
        return false;
    }

    public boolean isSpectator() {
        return false;
    }

    public boolean shouldBeSaved() {
        return !removed && type.canSerialize();
    }

    public boolean canBeCollidedWith() {
        return false;
    }

    public CompoundTag saveWithoutId(CompoundTag tag) {
        // Pos and Motion go in as long arrays of double bits, with Yaw and Pitch apart; Minecraft
        // writes double lists and a Rotation pair, so the formats differ.
        tag.putLongArray("Pos", bits(getX(), getY(), getZ()));
        tag.putLongArray("Motion", bits(deltaMovement.x, deltaMovement.y, deltaMovement.z));
        tag.putFloat("Yaw", yRot);
        tag.putFloat("Pitch", xRot);
        tag.putUUID("UUID", uuid);
        addAdditionalSaveData(tag);
        return tag;
    }

    public void load(CompoundTag tag) {
        double[] p = unbits(tag.getLongArray("Pos")), m = unbits(tag.getLongArray("Motion"));
        moveTo(p[0], p[1], p[2], tag.getFloat("Yaw"), tag.getFloat("Pitch"));
        deltaMovement = new Vec3(m[0], m[1], m[2]);
        if (tag.hasUUID("UUID")) uuid = tag.getUUID("UUID");
        readAdditionalSaveData(tag);
    }

    private static long[] bits(double x, double y, double z) {
        return new long[] {Double.doubleToLongBits(x), Double.doubleToLongBits(y), Double.doubleToLongBits(z)};
    }

    private static double[] unbits(long[] l) {
        double[] d = new double[3];
        for (int i = 0; i < Math.min(3, l.length); i++) d[i] = Double.longBitsToDouble(l[i]);
        return d;
    }
}
