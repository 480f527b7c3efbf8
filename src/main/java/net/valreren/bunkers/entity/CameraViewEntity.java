package net.valreren.bunkers.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/**
 * Invisible, data-less entity used to drive a player's view from a camera.
 * It has no physics or gravity, cannot be picked or collided with, and is
 * never saved; its rotation is set from outside through {@link #aim}.
 */
public class CameraViewEntity extends Entity {

    /**
     * Both settings keep the camera where it is placed. tick() never moves it, and nothing here
     * pushes it.
     */
    public CameraViewEntity(EntityType<? extends CameraViewEntity> type, Level level) {
        super(type, level);
        this.noPhysics = true;
        this.setNoGravity(true);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
    }

    @Override
    public void tick() {
        // Passive — rotation is only changed through aim().
    }

    @Override
    public boolean isPickable() {
        return false;
    }

    @Override
    public boolean isInvisible() {
        return true;
    }

    @Override
    public boolean shouldBeSaved() {
        // Because the entity is never saved, the save hooks above can stay empty.
        return false;
    }

    @Override
    public boolean canBeCollidedWith() {
        return false;
    }

    /** Sets current and previous yaw/pitch alike, so the view snaps without interpolation. */
    public void aim(float yaw, float pitch) {
        this.setYRot(yaw);
        this.setXRot(pitch);
        this.yRotO = yaw;
        this.xRotO = pitch;
    }
}
