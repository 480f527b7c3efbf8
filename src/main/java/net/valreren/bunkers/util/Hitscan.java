package net.valreren.bunkers.util;

import javax.annotation.Nullable;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;

/**
 * Instant-hit shooting. A ray is cast along the aim, whatever it strikes takes the damage
 * that same tick, and the bullet is never simulated as a travelling entity.
 *
 * <p>Damage goes through the {@link ModDamageTypes#GUNSHOT} damage type, attributed to the shooter.
 */
public final class Hitscan {

    /** Tracer is drawn as a chain of particles; this caps how many one shot spends. */
    private static final int MAX_TRACER_POINTS = 24;

    private Hitscan() {
    }

    /**
     * Fires one shot. Damages the first entity struck within {@code range}, stopping at the
     * first block, and draws a tracer between muzzle and impact.
     *
     * @param muzzle the position the shot starts from
     * @param aim    direction of the shot (see {@link #applySpread})
     * @return the entity struck, or {@code null} for a miss or a block hit
     */
    @Nullable
    public static Entity fire(ServerLevel level, LivingEntity shooter, Vec3 muzzle, Vec3 aim,
                              double damage, int range) {
        // The ray length is range times the length of aim. fire does not normalize aim, so the
        // caller must pass a unit vector to reach exactly range blocks.
        Vec3 end = muzzle.add(aim.scale(range));

        // Blocks first: a wall between the shooter and the target stops the ray.
        BlockHitResult blockHit = level.clip(new ClipContext(
                muzzle, end, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, CollisionContext.empty()));
        Vec3 impact = blockHit.getType() == HitResult.Type.MISS ? end : blockHit.getLocation();

        // Entities second, within the part of the ray that has not already hit a block.
        AABB sweep = new AABB(muzzle, impact).inflate(1.0);
        // The ray stops at impact, so entities behind the struck block are never considered. The
        // filter leaves out the shooter, dead entities and non-pickable ones.
        EntityHitResult entityHit = ProjectileUtil.getEntityHitResult(level, shooter, muzzle, impact,
                sweep, e -> e != shooter && e.isAlive() && e.isPickable());

        Entity struck = null;
        Vec3 tracerEnd = impact;
        if (entityHit != null) {
            struck = entityHit.getEntity();
            tracerEnd = entityHit.getLocation();
            struck.hurt(ModDamageTypes.source(level, ModDamageTypes.GUNSHOT, shooter), (float) damage);
            if (struck instanceof LivingEntity living) {
                // The direction is negated because knockback pushes away from the given vector.
                // This pushes the target along the shot.
                living.knockback(0.25, -aim.x, -aim.z);
            }
            level.sendParticles(ParticleTypes.DAMAGE_INDICATOR,
                    tracerEnd.x, tracerEnd.y, tracerEnd.z, 4, 0.1, 0.1, 0.1, 0.0);
        } else if (blockHit.getType() != HitResult.Type.MISS) {
            // Sparks where the shot hit a block. A miss into open air throws no effect.
            level.sendParticles(ParticleTypes.CRIT,
                    impact.x, impact.y, impact.z, 6, 0.05, 0.05, 0.05, 0.02);
        }

        drawTracer(level, muzzle, tracerEnd);
        return struck;
    }

    /** Chain of particles from muzzle to impact. */
    private static void drawTracer(ServerLevel level, Vec3 from, Vec3 to) {
        Vec3 span = to.subtract(from);
        double length = span.length();
        // The early return also skips the muzzle smoke for point-blank hits.
        if (length < 0.5) {
            return; // too short to draw
        }
        // Length 10 gives 5 points, length 1 gives 2, and length 60 is capped at 24. Spacing by
        // points + 1 keeps crits off both endpoints.
        int points = (int) Math.min(MAX_TRACER_POINTS, Math.max(2, length / 2));
        for (int i = 1; i <= points; i++) {
            Vec3 point = from.add(span.scale((double) i / (points + 1)));
            level.sendParticles(ParticleTypes.CRIT,
                    point.x, point.y, point.z, 1, 0.0, 0.0, 0.0, 0.0);
        }
        // Faint smoke at the muzzle so the shot is anchored to the gun.
        level.sendParticles(ParticleTypes.SMOKE, from.x, from.y, from.z, 2, 0.05, 0.05, 0.05, 0.005);
    }

    /**
     * Deflects {@code aim} by a random pitch and a random yaw, each up to
     * {@code spreadDegrees}, and returns it normalized.
     */
    public static Vec3 applySpread(RandomSource random, Vec3 aim, float spreadDegrees) {
        if (spreadDegrees <= 0f) {
            // Zero or negative spread returns aim as given, without normalizing it.
            return aim;
        }
        // The spread is the full deviation each way: spreadDegrees 4 yields pitch and yaw each
        // within ±4°.
        double half = Math.toRadians(spreadDegrees);
        float pitch = (float) ((random.nextDouble() - 0.5) * 2.0 * half);
        float yaw = (float) ((random.nextDouble() - 0.5) * 2.0 * half);
        // Pitch is rotated before yaw.
        return aim.xRot(pitch).yRot(yaw).normalize();
    }
}
