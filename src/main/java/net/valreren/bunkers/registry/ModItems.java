/*
 * Declares the mod's items in one deferred item register: plain materials and utility items, a
 * weapon with its ammunition, block items for blocks held in ModBlocks, a spawn egg tied to the
 * soldier entity type and a door item. Nothing is built until register attaches the register to a
 * mod event bus. The block items and the spawn egg look up holders from ModBlocks and ModEntities,
 * so those registers must be attached too for the lookups to resolve.
 */
package net.valreren.bunkers.registry;

import net.minecraft.world.item.DoubleHighBlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.DeferredSpawnEggItem;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.valreren.bunkers.Bunkers;
import net.valreren.bunkers.item.M16Item;

/**
 * Items, materials and block items.
 */
public final class ModItems {

    /**
     * It is created with the mod id, so every name registered below becomes an id in that
     * namespace, for example steel_plate under Bunkers.MODID.
     */
    public static final DeferredRegister.Items ITEMS = DeferredRegister.createItems(Bunkers.MODID);

    /** Materials */
    public static final DeferredItem<Item> STEEL_PLATE = ITEMS.registerSimpleItem("steel_plate");
    /**
     * Simple items with no properties passed use the defaults, so they stack to 64 and have common
     * rarity.
     */
    public static final DeferredItem<Item> ELECTRONIC_COMPONENT = ITEMS.registerSimpleItem("electronic_component");
    public static final DeferredItem<Item> CIRCUIT_BOARD = ITEMS.registerSimpleItem("circuit_board");
    public static final DeferredItem<Item> CAMERA_LENS = ITEMS.registerSimpleItem("camera_lens");

    /** Weapons and ammunition */
    public static final DeferredItem<M16Item> M16 = ITEMS.register("m16",
            () -> new M16Item(new Item.Properties().rarity(Rarity.UNCOMMON)));
    /**
     * stacksTo(64) equals the default stack size, while magazines stop at 16 per slot.
     */
    public static final DeferredItem<Item> M16_AMMO = ITEMS.registerSimpleItem("m16_ammo", new Item.Properties().stacksTo(64));
    public static final DeferredItem<Item> M16_MAGAZINE = ITEMS.registerSimpleItem("m16_magazine", new Item.Properties().stacksTo(16));

    /** Utility */
    public static final DeferredItem<Item> RADIO = ITEMS.registerSimpleItem("radio", new Item.Properties().stacksTo(1));
    /**
     * Unlike the radio above, which stacks to 1, this item uses default properties and stacks to
     * 64.
     */
    public static final DeferredItem<Item> MILITARY_DOCUMENT =
            ITEMS.registerSimpleItem("military_document");
    /**
     * Rarity only changes the colour of the item name, uncommon here and rare for the uranium rod.
     * Both of these items stop at 16 per stack.
     */
    public static final DeferredItem<Item> HAZMAT_SAMPLE =
            ITEMS.registerSimpleItem("hazmat_sample", new Item.Properties().stacksTo(16).rarity(Rarity.UNCOMMON));
    public static final DeferredItem<Item> URANIUM_ROD =
            ITEMS.registerSimpleItem("uranium_rod", new Item.Properties().stacksTo(16).rarity(Rarity.RARE));

    /** Structure */
    public static final DeferredItem<?> BUNKER_CONCRETE = ITEMS.registerSimpleBlockItem(ModBlocks.BUNKER_CONCRETE);
    /**
     * registerSimpleBlockItem names each item after its block's id and wraps the block in a plain
     * BlockItem. The block is read from its holder when the item supplier runs, which happens
     * after blocks are registered.
     */
    public static final DeferredItem<?> CRACKED_BUNKER_CONCRETE = ITEMS.registerSimpleBlockItem(ModBlocks.CRACKED_BUNKER_CONCRETE);
    public static final DeferredItem<?> REINFORCED_CONCRETE = ITEMS.registerSimpleBlockItem(ModBlocks.REINFORCED_CONCRETE);
    public static final DeferredItem<?> METAL_FLOOR = ITEMS.registerSimpleBlockItem(ModBlocks.METAL_FLOOR);
    public static final DeferredItem<?> METAL_WALL = ITEMS.registerSimpleBlockItem(ModBlocks.METAL_WALL);
    public static final DeferredItem<?> RUSTY_METAL_WALL = ITEMS.registerSimpleBlockItem(ModBlocks.RUSTY_METAL_WALL);
    public static final DeferredItem<?> METAL_PANEL = ITEMS.registerSimpleBlockItem(ModBlocks.METAL_PANEL);
    public static final DeferredItem<?> WARNING_STRIPES = ITEMS.registerSimpleBlockItem(ModBlocks.WARNING_STRIPES);
    public static final DeferredItem<?> METAL_GRATE = ITEMS.registerSimpleBlockItem(ModBlocks.METAL_GRATE);
    public static final DeferredItem<?> VENTILATION_BLOCK = ITEMS.registerSimpleBlockItem(ModBlocks.VENTILATION_BLOCK);
    public static final DeferredItem<?> REACTOR_CASING = ITEMS.registerSimpleBlockItem(ModBlocks.REACTOR_CASING);
    public static final DeferredItem<?> REINFORCED_GLASS = ITEMS.registerSimpleBlockItem(ModBlocks.REINFORCED_GLASS);

    /** Infrastructure */
    public static final DeferredItem<?> INDUSTRIAL_PIPE = ITEMS.registerSimpleBlockItem(ModBlocks.INDUSTRIAL_PIPE);
    /**
     * Pipes, cable and lights get plain block items like the structural blocks, so any placement
     * behaviour comes from the blocks themselves.
     */
    public static final DeferredItem<?> COOLING_PIPE = ITEMS.registerSimpleBlockItem(ModBlocks.COOLING_PIPE);
    public static final DeferredItem<?> CABLE = ITEMS.registerSimpleBlockItem(ModBlocks.CABLE);
    public static final DeferredItem<?> INDUSTRIAL_LIGHT = ITEMS.registerSimpleBlockItem(ModBlocks.INDUSTRIAL_LIGHT);
    public static final DeferredItem<?> EMERGENCY_LIGHT = ITEMS.registerSimpleBlockItem(ModBlocks.EMERGENCY_LIGHT);
    public static final DeferredItem<?> SECURITY_LIGHT = ITEMS.registerSimpleBlockItem(ModBlocks.SECURITY_LIGHT);

    /** Technology */
    public static final DeferredItem<?> SERVER_RACK = ITEMS.registerSimpleBlockItem(ModBlocks.SERVER_RACK);
    /**
     * Each of these is a plain BlockItem with default properties, stacking to 64.
     */
    public static final DeferredItem<?> COMPUTER = ITEMS.registerSimpleBlockItem(ModBlocks.COMPUTER);
    public static final DeferredItem<?> CONTROL_PANEL = ITEMS.registerSimpleBlockItem(ModBlocks.CONTROL_PANEL);
    public static final DeferredItem<?> GENERATOR = ITEMS.registerSimpleBlockItem(ModBlocks.GENERATOR);
    public static final DeferredItem<?> TRANSFORMER = ITEMS.registerSimpleBlockItem(ModBlocks.TRANSFORMER);

    /** Interior */
    public static final DeferredItem<?> LAB_TABLE = ITEMS.registerSimpleBlockItem(ModBlocks.LAB_TABLE);
    /**
     * These are registered as plain block items too, so the items carry no extra properties such
     * as rarity or a stack limit.
     */
    public static final DeferredItem<?> REACTOR_CORE = ITEMS.registerSimpleBlockItem(ModBlocks.REACTOR_CORE);
    public static final DeferredItem<?> MILITARY_CRATE = ITEMS.registerSimpleBlockItem(ModBlocks.MILITARY_CRATE);
    public static final DeferredItem<?> AMMUNITION_BOX = ITEMS.registerSimpleBlockItem(ModBlocks.AMMUNITION_BOX);
    public static final DeferredItem<?> METAL_CABINET = ITEMS.registerSimpleBlockItem(ModBlocks.METAL_CABINET);
    public static final DeferredItem<?> BIOHAZARD_CONTAINER = ITEMS.registerSimpleBlockItem(ModBlocks.BIOHAZARD_CONTAINER);

    /** Signs */
    public static final DeferredItem<?> DANGER_SIGN = ITEMS.registerSimpleBlockItem(ModBlocks.DANGER_SIGN);
    /**
     * The sign blocks follow the same pattern, and their items keep default properties.
     */
    public static final DeferredItem<?> RESTRICTED_AREA_SIGN = ITEMS.registerSimpleBlockItem(ModBlocks.RESTRICTED_AREA_SIGN);
    public static final DeferredItem<?> HIGH_VOLTAGE_SIGN = ITEMS.registerSimpleBlockItem(ModBlocks.HIGH_VOLTAGE_SIGN);
    public static final DeferredItem<?> AUTHORIZED_PERSONNEL_SIGN = ITEMS.registerSimpleBlockItem(ModBlocks.AUTHORIZED_PERSONNEL_SIGN);
    public static final DeferredItem<?> BIOHAZARD_SIGN = ITEMS.registerSimpleBlockItem(ModBlocks.BIOHAZARD_SIGN);
    public static final DeferredItem<?> RADIATION_SIGN = ITEMS.registerSimpleBlockItem(ModBlocks.RADIATION_SIGN);
    public static final DeferredItem<?> NUCLEAR_FACILITY_SIGN = ITEMS.registerSimpleBlockItem(ModBlocks.NUCLEAR_FACILITY_SIGN);

    /** Security */
    public static final DeferredItem<?> ELECTRIC_FENCE =
            ITEMS.registerSimpleBlockItem(ModBlocks.ELECTRIC_FENCE);
    /**
     * Each fence variant, the disabled one included, is a separate block with its own item rather
     * than one item carrying a state.
     */
    public static final DeferredItem<?> REINFORCED_ELECTRIC_FENCE =
            ITEMS.registerSimpleBlockItem(ModBlocks.REINFORCED_ELECTRIC_FENCE);
    public static final DeferredItem<?> DISABLED_ELECTRIC_FENCE =
            ITEMS.registerSimpleBlockItem(ModBlocks.DISABLED_ELECTRIC_FENCE);
    public static final DeferredItem<?> ELECTRIC_FENCE_GATE =
            ITEMS.registerSimpleBlockItem(ModBlocks.ELECTRIC_FENCE_GATE);
    /**
     * The camera, monitor, alarm and terminal items are plain block items as well.
     */
    public static final DeferredItem<?> SURVEILLANCE_CAMERA =
            ITEMS.registerSimpleBlockItem(ModBlocks.SURVEILLANCE_CAMERA);
    public static final DeferredItem<?> SURVEILLANCE_MONITOR =
            ITEMS.registerSimpleBlockItem(ModBlocks.SURVEILLANCE_MONITOR);
    public static final DeferredItem<?> ALARM_SYSTEM =
            ITEMS.registerSimpleBlockItem(ModBlocks.ALARM_SYSTEM);
    public static final DeferredItem<?> SECURITY_TERMINAL =
            ITEMS.registerSimpleBlockItem(ModBlocks.SECURITY_TERMINAL);
    /**
     * The egg receives the entity holder rather than the built type, so the type is looked up only
     * when it is needed. The two hex numbers are the egg's base and spot colours as RGB.
     */
    public static final DeferredItem<DeferredSpawnEggItem> SOLDIER_SPAWN_EGG = ITEMS.register(
            "soldier_spawn_egg",
            () -> new DeferredSpawnEggItem(
                    ModEntities.SOLDIER, 0x4C5A34, 0x23272B, new Item.Properties()));

    /**
     * It is registered by hand instead of with registerSimpleBlockItem so that it can use
     * DoubleHighBlockItem, which clears the block above before placing, as vanilla door items do.
     * get() is called inside the supplier because the door block exists only after block
     * registration.
     */
    public static final DeferredItem<DoubleHighBlockItem> SECURITY_DOOR =
            ITEMS.register("security_door", () -> new DoubleHighBlockItem(
                    ModBlocks.SECURITY_DOOR.get(), new Item.Properties()));

    /**
     * This must run while the mod is being constructed so that the item registry event reaches the
     * register. Attaching it later misses the event.
     */
    public static void register(IEventBus bus) {
        ITEMS.register(bus);
    }

    private ModItems() {}
}
