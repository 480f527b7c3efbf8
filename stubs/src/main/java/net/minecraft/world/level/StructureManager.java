// Stand-in for Minecraft's StructureManager: the mod's pieces take one but read nothing from it.
package net.minecraft.world.level;

public class StructureManager {
}
