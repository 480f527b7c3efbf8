// Stand-in for Minecraft's TerrainAdjustment: how terrain is fitted around a structure.
package net.minecraft.world.level.levelgen.structure;

import net.minecraft.util.StringRepresentable;

public enum TerrainAdjustment implements StringRepresentable {
    NONE, BURY, BEARD_THIN, BEARD_BOX, ENCAPSULATE;

    @Override
    public String getSerializedName() {
        return name().toLowerCase();
    }
}
