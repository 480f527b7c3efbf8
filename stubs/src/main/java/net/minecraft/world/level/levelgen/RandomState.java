// Stand-in for Minecraft's RandomState: the noise state of a world seed (the flat stand-in world has none).
package net.minecraft.world.level.levelgen;

public final class RandomState {
}
