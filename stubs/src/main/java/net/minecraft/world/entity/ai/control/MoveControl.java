// Stand-in for Minecraft's MoveControl: applies a strafe relative to the mob's facing on the next tick.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;

public class MoveControl {
    protected final Mob mob;
    private float forward, right;
    private boolean strafing;

    public MoveControl(Mob mob) {
        this.mob = mob;
    }

    public void strafe(float forward, float right) {
        this.forward = forward;
        this.right = right;
        strafing = true;
    }

    public void tick() {
        if (!strafing) return;
        strafing = false;
        double speed = mob.getAttributeValue(Attributes.MOVEMENT_SPEED), r = Math.toRadians(mob.getYRot());
        double sin = Math.sin(r), cos = Math.cos(r);
        // Moves the position at once with no collision; Minecraft feeds the strafe into normal
        // movement.
        mob.setPos(mob.getX() + (right * cos - forward * sin) * speed, mob.getY(), mob.getZ() + (forward * cos + right * sin) * speed);
    }
}
