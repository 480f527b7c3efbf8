// Stand-in for Minecraft's Blocks: the vanilla blocks the mod names, as plain blocks.
package net.minecraft.world.level.block;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;
import net.minecraft.world.level.material.MapColor;

public class Blocks {
    public static final Block AIR = reg("air", new AirBlock(Properties.of().replaceable().noOcclusion()));
    public static final Block CAVE_AIR = reg("cave_air", new AirBlock(Properties.of().replaceable().noOcclusion()));
    public static final Block STONE = reg("stone", new Block(stone().strength(1.5F, 6.0F)));
    public static final Block COBBLESTONE = reg("cobblestone", new Block(stone().strength(2.0F, 6.0F)));
    public static final Block DIRT = reg("dirt", new Block(dirt()));
    public static final Block COARSE_DIRT = reg("coarse_dirt", new Block(dirt()));
    public static final Block PODZOL = reg("podzol", new Block(dirt()));
    public static final Block GRAVEL = reg("gravel", new Block(dirt().sound(SoundType.GRAVEL)));
    /**
     * A plain block with no fluid, unlike Minecraft's liquid water.
     */
    public static final Block WATER = reg("water", new Block(Properties.of().mapColor(MapColor.WATER).replaceable()
            .noOcclusion().strength(100.0F)));
    public static final Block LADDER = reg("ladder", new LadderBlock(Properties.of().strength(0.4F).sound(SoundType.LADDER)
            .noOcclusion()));
    public static final Block REDSTONE_BLOCK = reg("redstone_block", new PoweredBlock(Properties.of()
            .mapColor(MapColor.FIRE).requiresCorrectToolForDrops().strength(5.0F, 6.0F).sound(SoundType.METAL)));

    private static Properties stone() {
        return Properties.of().mapColor(MapColor.STONE).requiresCorrectToolForDrops();
    }

    private static Properties dirt() {
        return Properties.of().mapColor(MapColor.DIRT).strength(0.5F).sound(SoundType.GRAVEL);
    }

    /**
     * Only the fallback id is set here, and the block is not added to the block registry as in
     * Minecraft.
     */
    private static Block reg(String name, Block block) {
        block.vanillaId = ResourceLocation.withDefaultNamespace(name);
        return block;
    }
}
