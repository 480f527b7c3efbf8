// Stand-in for Minecraft's MapColor: a map colour id and its RGB value.
package net.minecraft.world.level.material;

public class MapColor {
    public static final MapColor NONE = new MapColor(0, 0);
    public static final MapColor FIRE = new MapColor(4, 0xFF0000);
    public static final MapColor METAL = new MapColor(6, 0xA7A7A7);
    public static final MapColor DIRT = new MapColor(10, 0x976D4D);
    public static final MapColor STONE = new MapColor(11, 0x707070);
    public static final MapColor WATER = new MapColor(12, 0x4040FF);
    public static final MapColor COLOR_GRAY = new MapColor(21, 0x4C4C4C);
    public final int id;
    public final int col;

    /**
     * Unlike Minecraft, this constructor fills no table for looking colours up by id.
     */
    private MapColor(int id, int col) {
        this.id = id;
        this.col = col;
    }
}
