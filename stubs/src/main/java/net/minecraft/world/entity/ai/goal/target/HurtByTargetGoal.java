// Stand-in for Minecraft's HurtByTargetGoal: targets the last attacker and can hand it to nearby mobs.
package net.minecraft.world.entity.ai.goal.target;

import java.util.Arrays;
import javax.annotation.Nullable;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;

public class HurtByTargetGoal extends TargetGoal {
    private final Class<?>[] toIgnoreDamage;
    @Nullable
    private Class<?>[] toIgnoreAlert;
    private int timestamp = -1;

    public HurtByTargetGoal(PathfinderMob mob, Class<?>... toIgnoreDamage) {
        super(mob, true);
        this.toIgnoreDamage = toIgnoreDamage;
    }

    /** Nearby mobs of this mob's own class are called in, except those whose class is given. */
    public HurtByTargetGoal setAlertOthers(Class<?>... toIgnoreAlert) {
        this.toIgnoreAlert = toIgnoreAlert;
        return this;
    }

    @Override
    public boolean canUse() {
        LivingEntity attacker = mob.getLastHurtByMob();
        return attacker != null && mob.getLastHurtByMobTimestamp() != timestamp && mob.canAttack(attacker)
                && Arrays.stream(toIgnoreDamage).noneMatch(c -> c.isInstance(attacker));
    }

    @Override
    public void start() {
        targetMob = mob.getLastHurtByMob();
        mob.setTarget(targetMob);
        timestamp = mob.getLastHurtByMobTimestamp();
        unseenMemoryTicks = 300;
        if (toIgnoreAlert != null) {
            double range = getFollowDistance();
            // Unlike Minecraft, mobs allied with the attacker are not skipped, nor tamed mobs with
            // another owner.
            for (Mob other : mob.level().getEntitiesOfClass(mob.getClass(), searchArea(range, 10.0), m -> m != mob && m.getTarget() == null
                    && Arrays.stream(toIgnoreAlert).noneMatch(c -> c == m.getClass()))) {
                other.setTarget(targetMob);
            }
        }
        super.start();
    }
}
