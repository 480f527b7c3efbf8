// Stand-in for Minecraft's PathNavigation: walks a mob in a straight line to a point or an entity.
package net.minecraft.world.entity.ai.navigation;

import javax.annotation.Nullable;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Moves the mob in a straight line through any blocks, where Minecraft's PathNavigation follows a
 * computed path; the level argument is ignored.
 */
public class PathNavigation {
    protected final Mob mob;
    @Nullable
    private Vec3 point;
    @Nullable
    private Entity entity;
    private double speedModifier;

    public PathNavigation(Mob mob, Level level) {
        this.mob = mob;
    }

    /**
     * Always returns true in this stub, while Minecraft returns false when no path can be found.
     */
    public boolean moveTo(double x, double y, double z, double speed) {
        point = new Vec3(x, y, z);
        entity = null;
        speedModifier = speed;
        return true;
    }

    public boolean moveTo(Entity entity, double speed) {
        this.entity = entity;
        point = null;
        speedModifier = speed;
        return true;
    }

    public void stop() {
        point = null;
        entity = null;
    }

    public boolean isDone() {
        return point == null && entity == null;
    }

    public void tick() {
        if (isDone()) return;
        if (entity != null && !entity.isAlive()) {
            stop();
            return;
        }
        Vec3 to = entity != null ? entity.position() : point, d = to.subtract(mob.position());
        double dist = d.length(), step = speedModifier * mob.getAttributeValue(Attributes.MOVEMENT_SPEED);
        double go = Math.min(step, dist - (entity != null ? 1.0 : 0.0));
        if (go > 0) {
            mob.setYRot((float) Math.toDegrees(Math.atan2(d.z, d.x)) - 90.0F);
            mob.setPos(mob.getX() + d.x * go / dist, mob.getY() + d.y * go / dist, mob.getZ() + d.z * go / dist);
        }
        if (go < step) stop();
    }
}
