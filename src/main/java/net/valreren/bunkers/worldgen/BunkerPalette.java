package net.valreren.bunkers.worldgen;

import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.valreren.bunkers.registry.ModBlocks;
import net.valreren.bunkers.security.BunkerVariant;

/**
 * Material and rule selection for one bunker variant. Turns abstract decisions into concrete
 * block states using the block set from {@link ModBlocks}: walls, floors, ceilings, lights,
 * rubble, fences and how heavily the bunker is manned.
 *
 * <p>Randomised methods draw from the supplied RNG; the structural ones are stable so the shell
 * stays visually coherent.</p>
 */
public final class BunkerPalette {
    /**
     * Fixed per palette; every method branches on it.
     */
    private final BunkerVariant variant;

    public BunkerPalette(BunkerVariant variant) {
        this.variant = variant;
    }

    public BunkerVariant variant() {
        return variant;
    }

    /** Wall material: concrete base, variant-specific accent mixed in. */
    public BlockState wall(RandomSource random) {
        if (variant == BunkerVariant.ABANDONED) {
            // Abandoned walls are 2 in 6 cracked, 1 in 6 rusty metal and half plain concrete.
            return switch (random.nextInt(6)) {
                case 0, 1 -> ModBlocks.CRACKED_BUNKER_CONCRETE.get().defaultBlockState();
                case 2 -> ModBlocks.RUSTY_METAL_WALL.get().defaultBlockState();
                default -> ModBlocks.BUNKER_CONCRETE.get().defaultBlockState();
            };
        }
        if (variant == BunkerVariant.RESEARCH) {
            // Research walls are 1 in 4 metal panels; other variants are 1 in 5 metal walls.
            return random.nextInt(4) == 0 ? ModBlocks.METAL_PANEL.get().defaultBlockState()
                    : ModBlocks.BUNKER_CONCRETE.get().defaultBlockState();
        }
        return random.nextInt(5) == 0 ? ModBlocks.METAL_WALL.get().defaultBlockState()
                : ModBlocks.BUNKER_CONCRETE.get().defaultBlockState();
    }

    /** Floor material: mostly concrete, occasional metal plating. */
    public BlockState floor(RandomSource random) {
        // The second draw only runs if this one fails. Abandoned floors end up 1/4 cracked, 1/4
        // metal and 1/2 concrete; other variants are 1/3 metal.
        if (variant == BunkerVariant.ABANDONED && random.nextInt(4) == 0) {
            return ModBlocks.CRACKED_BUNKER_CONCRETE.get().defaultBlockState();
        }
        return random.nextInt(3) == 0 ? ModBlocks.METAL_FLOOR.get().defaultBlockState()
                : ModBlocks.BUNKER_CONCRETE.get().defaultBlockState();
    }

    /** Ceiling material: concrete with occasional vents. */
    public BlockState ceiling(RandomSource random) {
        return random.nextInt(6) == 0 ? ModBlocks.VENTILATION_BLOCK.get().defaultBlockState()
                : ModBlocks.BUNKER_CONCRETE.get().defaultBlockState();
    }

    /** Structural reinforcement block. */
    public BlockState structural() {
        return ModBlocks.REINFORCED_CONCRETE.get().defaultBlockState();
    }

    /** Ceiling light: mostly industrial, some emergency lighting; abandoned bunkers are mostly unlit. */
    public BlockState light(RandomSource random) {
        if (variant == BunkerVariant.ABANDONED) {
            // 3 of 5 abandoned light spots get a plain metal panel instead of a light, leaving
            // them dark.
            return switch (random.nextInt(5)) {
                case 0 -> ModBlocks.EMERGENCY_LIGHT.get().defaultBlockState();
                case 1 -> ModBlocks.INDUSTRIAL_LIGHT.get().defaultBlockState();
                default -> ModBlocks.METAL_PANEL.get().defaultBlockState();
            };
        }
        return random.nextInt(5) == 0 ? ModBlocks.EMERGENCY_LIGHT.get().defaultBlockState()
                : ModBlocks.INDUSTRIAL_LIGHT.get().defaultBlockState();
    }

    /** Whether a spot should be broken; only abandoned bunkers are damaged. */
    public boolean isBroken(RandomSource random) {
        // For other variants && short-circuits and no random number is drawn, so RNG consumption
        // differs by variant.
        return variant == BunkerVariant.ABANDONED && random.nextInt(3) == 0;
    }

    /** A rubble block, or air. */
    public BlockState rubble(RandomSource random) {
        // Each outcome is 1 in 4, so a quarter of rubble spots stay air.
        return switch (random.nextInt(4)) {
            case 0 -> Blocks.GRAVEL.defaultBlockState();
            case 1 -> ModBlocks.CRACKED_BUNKER_CONCRETE.get().defaultBlockState();
            case 2 -> Blocks.COBBLESTONE.defaultBlockState();
            default -> Blocks.AIR.defaultBlockState();
        };
    }

    /** The perimeter fence: live, or disabled in abandoned bunkers. */
    public BlockState fence() {
        // fence, innerFence and structural draw no random numbers, so they return the same block
        // on every call.
        return variant == BunkerVariant.ABANDONED
                ? ModBlocks.DISABLED_ELECTRIC_FENCE.get().defaultBlockState()
                : ModBlocks.ELECTRIC_FENCE.get().defaultBlockState();
    }

    /** The inner fence: reinforced, or disabled in abandoned bunkers. */
    public BlockState innerFence() {
        return variant == BunkerVariant.ABANDONED
                ? ModBlocks.DISABLED_ELECTRIC_FENCE.get().defaultBlockState()
                : ModBlocks.REINFORCED_ELECTRIC_FENCE.get().defaultBlockState();
    }

    /** How manned this variant is, scaling the garrison: 1 full, 0 empty. */
    public float garrisonFactor() {
        // ABANDONED yields 0, an empty garrison.
        return switch (variant) {
            case MILITARY -> 1.0F;
            case NUCLEAR -> 0.85F;
            case RESEARCH -> 0.6F;
            case ABANDONED -> 0.0F;
        };
    }
}
