// Stand-in for Minecraft's ChunkGenerator: a flat world whose top block is at groundY.
package net.minecraft.world.level.chunk;

import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.RandomState;

public class ChunkGenerator {
    private final int groundY;

    public ChunkGenerator(int groundY) {
        this.groundY = groundY;
    }

    public int getSeaLevel() {
        return 63;
    }

    public int getGenDepth() {
        return 384;
    }

    /**
     * Every argument is ignored, so all columns share one height, unlike Minecraft's noise
     * generators.
     */
    public int getBaseHeight(int x, int z, Heightmap.Types type, LevelHeightAccessor level, RandomState random) {
        return groundY + 1;
    }

    public int getFirstOccupiedHeight(int x, int z, Heightmap.Types type, LevelHeightAccessor level, RandomState random) {
        return getBaseHeight(x, z, type, level, random) - 1;
    }
}
