// Stand-in for Minecraft's WorldgenRandom: a random source reseeded for a feature or structure chunk.
package net.minecraft.world.level.levelgen;

import net.minecraft.util.RandomSource;

public class WorldgenRandom implements RandomSource {
    private final RandomSource randomSource;

    public WorldgenRandom(RandomSource randomSource) {
        this.randomSource = randomSource;
    }

    public void setLargeFeatureSeed(long seed, int chunkX, int chunkZ) {
        setSeed(seed);
        long a = nextLong();
        long b = nextLong();
        setSeed((long) chunkX * a ^ (long) chunkZ * b ^ seed);
    }

    public RandomSource fork() {
        return randomSource.fork();
    }

    public void setSeed(long seed) {
        randomSource.setSeed(seed);
    }

    public int nextInt() {
        return randomSource.nextInt();
    }

    public int nextInt(int bound) {
        return randomSource.nextInt(bound);
    }

    public long nextLong() {
        return randomSource.nextLong();
    }

    public boolean nextBoolean() {
        return randomSource.nextBoolean();
    }

    public float nextFloat() {
        return randomSource.nextFloat();
    }

    public double nextDouble() {
        return randomSource.nextDouble();
    }

    public double nextGaussian() {
        return randomSource.nextGaussian();
    }
}
