/*
 * Registers every block of the mod in a deferred block register under the mod id, pairing each
 * name with either a plain Block or a block class and a Properties chain. Each chain starts from
 * one of five private presets (concrete, metal, device, sign, fence) that set map colour, hardness
 * and blast resistance, sound, and sometimes tool requirement and occlusion. Entries then override
 * parts of the preset, usually strength. The Properties are built eagerly during class
 * initialization, but blocks are constructed only when the register fires after register(bus).
 * ModBlockEntities and ModCreativeTabs read these holders with get().
 */
package net.valreren.bunkers.registry;

import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.FenceGateBlock;
import net.minecraft.world.level.block.IronBarsBlock;
import net.minecraft.world.level.block.RotatedPillarBlock;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.valreren.bunkers.Bunkers;
import net.valreren.bunkers.block.AlarmSystemBlock;
import net.valreren.bunkers.block.BiohazardContainerBlock;
import net.valreren.bunkers.block.CableBlock;
import net.valreren.bunkers.block.DangerSignBlock;
import net.valreren.bunkers.block.ElectricFenceBlock;
import net.valreren.bunkers.block.FacingDecorBlock;
import net.valreren.bunkers.block.LootContainerBlock;
import net.valreren.bunkers.block.ReinforcedElectricFenceBlock;
import net.valreren.bunkers.block.SecurityDoorBlock;
import net.valreren.bunkers.block.SecurityTerminalBlock;
import net.valreren.bunkers.block.SurveillanceCameraBlock;
import net.valreren.bunkers.block.SurveillanceMonitorBlock;

/**
 * All blocks of the mod.
 */
public final class ModBlocks {
    /**
     * Holds the block suppliers; registerSimpleBlock makes a plain Block, and registerBlock takes
     * a constructor taking Properties.
     */
    public static final DeferredRegister.Blocks BLOCKS =
            DeferredRegister.createBlocks(Bunkers.MODID);

    // ---- Structural -------------------------------------------------------

    public static final DeferredBlock<Block> BUNKER_CONCRETE = BLOCKS.registerSimpleBlock(
            "bunker_concrete", concrete());

    /**
     * A later strength call replaces the preset's values, so cracked concrete mines at 2.5 instead
     * of 3.0 and resists 7 instead of 9.
     */
    public static final DeferredBlock<Block> CRACKED_BUNKER_CONCRETE = BLOCKS.registerSimpleBlock(
            "cracked_bunker_concrete", concrete().strength(2.5F, 7.0F));

    /**
     * Hardness 9 and resistance 60 against the base concrete's 3 and 9 make this the toughest
     * structural block.
     */
    public static final DeferredBlock<Block> REINFORCED_CONCRETE = BLOCKS.registerSimpleBlock(
            "reinforced_concrete", concrete().strength(9.0F, 60.0F));

    public static final DeferredBlock<Block> METAL_FLOOR = BLOCKS.registerSimpleBlock(
            "metal_floor", metal());

    public static final DeferredBlock<Block> METAL_WALL = BLOCKS.registerSimpleBlock(
            "metal_wall", metal());

    /**
     * Weaker than the metal preset's 4.0/10.0.
     */
    public static final DeferredBlock<Block> RUSTY_METAL_WALL = BLOCKS.registerSimpleBlock(
            "rusty_metal_wall", metal().strength(3.0F, 8.0F));

    public static final DeferredBlock<Block> METAL_PANEL = BLOCKS.registerSimpleBlock(
            "metal_panel", metal());

    public static final DeferredBlock<Block> WARNING_STRIPES = BLOCKS.registerSimpleBlock(
            "warning_stripes", metal());

    /**
     * Neighbouring faces stay visible through the grate because it does not occlude, and its
     * view-blocking predicate always answers false.
     */
    public static final DeferredBlock<Block> METAL_GRATE = BLOCKS.registerSimpleBlock(
            "metal_grate", metal().noOcclusion().isViewBlocking((s, l, p) -> false));

    public static final DeferredBlock<Block> VENTILATION_BLOCK = BLOCKS.registerSimpleBlock(
            "ventilation_block", metal());

    /**
     * Hardness 6 and resistance 30, above plain metal's 4/10.
     */
    public static final DeferredBlock<Block> REACTOR_CASING = BLOCKS.registerSimpleBlock(
            "reactor_casing", metal().strength(6.0F, 30.0F));

    /**
     * Keeps the metal preset's tool requirement but takes glass sound and turns off mob spawning,
     * redstone conduction, suffocation and view blocking; every predicate ignores its arguments
     * and returns false.
     */
    public static final DeferredBlock<Block> REINFORCED_GLASS = BLOCKS.registerSimpleBlock(
            "reinforced_glass", metal().strength(4.0F, 20.0F)
                    .sound(SoundType.GLASS)
                    .noOcclusion()
                    .isValidSpawn((state, level, pos, entity) -> false)
                    .isRedstoneConductor((s, l, p) -> false)
                    .isSuffocating((s, l, p) -> false)
                    .isViewBlocking((s, l, p) -> false));

    // ---- Piping & power ---------------------------------------------------

    public static final DeferredBlock<RotatedPillarBlock> INDUSTRIAL_PIPE = BLOCKS.registerBlock(
            "industrial_pipe", RotatedPillarBlock::new, metal());

    /**
     * RotatedPillarBlock gives the pipe an axis that follows the face it is placed against.
     */
    public static final DeferredBlock<RotatedPillarBlock> COOLING_PIPE = BLOCKS.registerBlock(
            "cooling_pipe", RotatedPillarBlock::new, metal());

    /**
     * Softer than base metal (1.5/3.0) and non-occluding.
     */
    public static final DeferredBlock<CableBlock> CABLE = BLOCKS.registerBlock(
            "cable", CableBlock::new, metal().strength(1.5F, 3.0F).noOcclusion());

    /**
     * Light 15 is the maximum and does not depend on block state.
     */
    public static final DeferredBlock<Block> INDUSTRIAL_LIGHT = BLOCKS.registerSimpleBlock(
            "industrial_light", metal().lightLevel(state -> 15));

    /**
     * Constant light of 9, dimmer than the industrial light.
     */
    public static final DeferredBlock<Block> EMERGENCY_LIGHT = BLOCKS.registerSimpleBlock(
            "emergency_light", metal().lightLevel(state -> 9));

    /**
     * A directional block with a constant light of 13.
     */
    public static final DeferredBlock<FacingDecorBlock> SECURITY_LIGHT = BLOCKS.registerBlock(
            "security_light", FacingDecorBlock::new, metal().lightLevel(state -> 13));

    // ---- Facility machines & furniture (mostly non-interactive decor) -----

    public static final DeferredBlock<FacingDecorBlock> SERVER_RACK = BLOCKS.registerBlock(
            "server_rack", FacingDecorBlock::new, device().lightLevel(state -> 4));

    /**
     * The device preset does not require the correct tool, so these drop when broken by hand, and
     * it does not occlude.
     */
    public static final DeferredBlock<FacingDecorBlock> COMPUTER = BLOCKS.registerBlock(
            "computer", FacingDecorBlock::new, device().lightLevel(state -> 6));

    public static final DeferredBlock<FacingDecorBlock> CONTROL_PANEL = BLOCKS.registerBlock(
            "control_panel", FacingDecorBlock::new, device().lightLevel(state -> 7));

    /**
     * Unlike the other machines this uses the metal preset, so it needs the proper tool and
     * occludes neighbours.
     */
    public static final DeferredBlock<FacingDecorBlock> GENERATOR = BLOCKS.registerBlock(
            "generator", FacingDecorBlock::new, metal().lightLevel(state -> 5));

    public static final DeferredBlock<FacingDecorBlock> TRANSFORMER = BLOCKS.registerBlock(
            "transformer", FacingDecorBlock::new, metal());

    /**
     * Same 2.5/6.0 strength as the device preset, but it keeps metal's tool requirement and
     * occlusion.
     */
    public static final DeferredBlock<FacingDecorBlock> LAB_TABLE = BLOCKS.registerBlock(
            "lab_table", FacingDecorBlock::new, metal().strength(2.5F, 6.0F));

    /**
     * Hardness 8, resistance 40, and a constant light of 12.
     */
    public static final DeferredBlock<Block> REACTOR_CORE = BLOCKS.registerSimpleBlock(
            "reactor_core", metal().strength(8.0F, 40.0F).lightLevel(state -> 12));

    // ---- Loot containers --------------------------------------------------

    public static final DeferredBlock<LootContainerBlock> MILITARY_CRATE = BLOCKS.registerBlock(
            "military_crate", LootContainerBlock::new, metal().strength(3.0F, 6.0F));

    /**
     * The three loot blocks share identical properties; all three are bound to LOOT_CONTAINER in
     * ModBlockEntities.
     */
    public static final DeferredBlock<LootContainerBlock> AMMUNITION_BOX = BLOCKS.registerBlock(
            "ammunition_box", LootContainerBlock::new, metal().strength(3.0F, 6.0F));

    public static final DeferredBlock<LootContainerBlock> METAL_CABINET = BLOCKS.registerBlock(
            "metal_cabinet", LootContainerBlock::new, metal().strength(3.0F, 6.0F));

    /**
     * Glass-like like the reinforced glass, but fragile at 1.5/2.0 and glowing at level 6.
     */
    public static final DeferredBlock<BiohazardContainerBlock> BIOHAZARD_CONTAINER = BLOCKS.registerBlock(
            "biohazard_container", BiohazardContainerBlock::new, metal()
                    .strength(1.5F, 2.0F)
                    .sound(SoundType.GLASS)
                    .noOcclusion()
                    .lightLevel(state -> 6)
                    .isValidSpawn((state, level, pos, entity) -> false)
                    .isRedstoneConductor((s, l, p) -> false)
                    .isSuffocating((s, l, p) -> false)
                    .isViewBlocking((s, l, p) -> false));

    // ---- Warning / information signs, electric barriers -------------------

    public static final DeferredBlock<DangerSignBlock> DANGER_SIGN = BLOCKS.registerBlock(
            "danger_sign", DangerSignBlock::new, sign());

    /**
     * Signs share DangerSignBlock and the sign preset, which does not require the correct tool for
     * drops.
     */
    public static final DeferredBlock<DangerSignBlock> RESTRICTED_AREA_SIGN = BLOCKS.registerBlock(
            "restricted_area_sign", DangerSignBlock::new, sign());

    public static final DeferredBlock<DangerSignBlock> HIGH_VOLTAGE_SIGN = BLOCKS.registerBlock(
            "high_voltage_sign", DangerSignBlock::new, sign());

    public static final DeferredBlock<DangerSignBlock> AUTHORIZED_PERSONNEL_SIGN = BLOCKS.registerBlock(
            "authorized_personnel_sign", DangerSignBlock::new, sign());

    public static final DeferredBlock<DangerSignBlock> BIOHAZARD_SIGN = BLOCKS.registerBlock(
            "biohazard_sign", DangerSignBlock::new, sign());

    public static final DeferredBlock<DangerSignBlock> RADIATION_SIGN = BLOCKS.registerBlock(
            "radiation_sign", DangerSignBlock::new, sign());

    public static final DeferredBlock<DangerSignBlock> NUCLEAR_FACILITY_SIGN = BLOCKS.registerBlock(
            "nuclear_facility_sign", DangerSignBlock::new, sign());

    /**
     * Fence preset: hardness 5, resistance 20, chain sound, correct tool required.
     */
    public static final DeferredBlock<ElectricFenceBlock> ELECTRIC_FENCE = BLOCKS.registerBlock(
            "electric_fence", ElectricFenceBlock::new, fence());

    /**
     * Starts from the fence preset and raises strength to 7/30.
     */
    public static final DeferredBlock<ReinforcedElectricFenceBlock> REINFORCED_ELECTRIC_FENCE =
            BLOCKS.registerBlock("reinforced_electric_fence", ReinforcedElectricFenceBlock::new,
                    fence().strength(7.0F, 30.0F));

    /**
     * A plain IronBarsBlock, so it has none of ElectricFenceBlock's own behaviour and is softer at
     * 4/12.
     */
    public static final DeferredBlock<IronBarsBlock> DISABLED_ELECTRIC_FENCE = BLOCKS.registerBlock(
            "disabled_electric_fence", IronBarsBlock::new, fence().strength(4.0F, 12.0F));

    /**
     * FenceGateBlock needs open and close sounds as well as the properties, so a lambda supplies
     * the iron door sounds.
     */
    public static final DeferredBlock<FenceGateBlock> ELECTRIC_FENCE_GATE = BLOCKS.registerBlock(
            "electric_fence_gate",
            properties -> new FenceGateBlock(properties, SoundEvents.IRON_DOOR_OPEN,
                    SoundEvents.IRON_DOOR_CLOSE),
            fence());

    // ---- Security systems -------------------------------------------------

    public static final DeferredBlock<SurveillanceCameraBlock> SURVEILLANCE_CAMERA = BLOCKS.registerBlock(
            "surveillance_camera", SurveillanceCameraBlock::new,
            device().strength(2.0F, 4.0F).lightLevel(state -> 3));

    /**
     * Constant light of 8.
     */
    public static final DeferredBlock<SurveillanceMonitorBlock> SURVEILLANCE_MONITOR = BLOCKS.registerBlock(
            "surveillance_monitor", SurveillanceMonitorBlock::new,
            device().lightLevel(state -> 8));

    /**
     * Light is read per state: 13 when ACTIVE is true, 0 otherwise; ACTIVE must be in
     * AlarmSystemBlock's state definition or getValue throws.
     */
    public static final DeferredBlock<AlarmSystemBlock> ALARM_SYSTEM = BLOCKS.registerBlock(
            "alarm_system", AlarmSystemBlock::new,
            device().lightLevel(state -> state.getValue(AlarmSystemBlock.ACTIVE) ? 13 : 0));

    /**
     * Constant light of 9.
     */
    public static final DeferredBlock<SecurityTerminalBlock> SECURITY_TERMINAL = BLOCKS.registerBlock(
            "security_terminal", SecurityTerminalBlock::new,
            device().lightLevel(state -> 9));

    /**
     * PushReaction.DESTROY makes pistons break the door instead of moving it.
     */
    public static final DeferredBlock<SecurityDoorBlock> SECURITY_DOOR = BLOCKS.registerBlock(
            "security_door", SecurityDoorBlock::new,
            metal().strength(6.0F, 30.0F)
                    .noOcclusion()
                    .pushReaction(PushReaction.DESTROY));

    // ---- Property presets -------------------------------------------------

    private static BlockBehaviour.Properties concrete() {
        // Each call returns a new Properties, so overrides chained on one entry never leak into
        // another.
        return BlockBehaviour.Properties.of()
                .mapColor(MapColor.COLOR_GRAY)
                .requiresCorrectToolForDrops()
                .strength(3.0F, 9.0F)
                .sound(SoundType.STONE);
    }

    /**
     * Default for most blocks: metal map colour, correct tool required, 4.0/10.0, metal sound.
     */
    private static BlockBehaviour.Properties metal() {
        // Occlusion stays on, so metal entries that need see-through rendering add noOcclusion
        // themselves.
        return BlockBehaviour.Properties.of()
                .mapColor(MapColor.METAL)
                .requiresCorrectToolForDrops()
                .strength(4.0F, 10.0F)
                .sound(SoundType.METAL);
    }

    /**
     * No tool requirement and no occlusion, for small devices.
     */
    private static BlockBehaviour.Properties device() {
        return BlockBehaviour.Properties.of()
                .mapColor(MapColor.COLOR_GRAY)
                .strength(2.5F, 6.0F)
                .sound(SoundType.METAL)
                .noOcclusion();
    }

    /**
     * Same as device except metal map colour and a softer 1.5/3.0.
     */
    private static BlockBehaviour.Properties sign() {
        return BlockBehaviour.Properties.of()
                .mapColor(MapColor.METAL)
                .strength(1.5F, 3.0F)
                .sound(SoundType.METAL)
                .noOcclusion();
    }

    /**
     * The only preset with chain sound; it requires the correct tool and does not occlude.
     */
    private static BlockBehaviour.Properties fence() {
        return BlockBehaviour.Properties.of()
                .mapColor(MapColor.METAL)
                .requiresCorrectToolForDrops()
                .strength(5.0F, 20.0F)
                .sound(SoundType.CHAIN)
                .noOcclusion();
    }

    /**
     * Must run during mod construction so the deferred blocks are registered before other
     * registers call get().
     */
    public static void register(final IEventBus bus) {
        BLOCKS.register(bus);
    }

    /**
     * Only static holders live here, so instances are blocked.
     */
    private ModBlocks() {
    }
}
