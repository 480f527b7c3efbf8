// Stand-in for Minecraft's LandRandomPos: a random standing spot on solid ground near a mob.
package net.minecraft.world.entity.ai.util;

import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Takes the first of ten random spots with no pathfinding or walk-target weighting, which
 * Minecraft's LandRandomPos applies.
 */
public class LandRandomPos {
    @Nullable
    public static Vec3 getPos(PathfinderMob mob, int horizontal, int vertical) {
        RandomSource r = mob.getRandom();
        Level level = mob.level();
        BlockPos origin = mob.blockPosition();
        for (int i = 0; i < 10; i++) {
            BlockPos p = origin.offset(r.nextInt(2 * horizontal + 1) - horizontal, r.nextInt(2 * vertical + 1) - vertical,
                    r.nextInt(2 * horizontal + 1) - horizontal);
            for (int k = 0; k < 2 * vertical && !level.getBlockState(p).isAir(); k++) p = p.above();
            for (int k = 0; k < 2 * vertical && level.getBlockState(p.below()).isAir(); k++) p = p.below();
            if (Math.abs(p.getY() - origin.getY()) <= vertical && level.getBlockState(p).isAir()
                    && level.getBlockState(p.above()).isAir() && !level.getBlockState(p.below()).isAir()) {
                return Vec3.atBottomCenterOf(p);
            }
        }
        return null;
    }
}
