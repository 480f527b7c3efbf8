/*
 * Registers a single creative tab titled by the translation key itemGroup.bunkers, with an M16 as
 * its icon. Its display lambda runs whenever the tab contents are built, calling get() on item
 * holders from ModItems and block holders from ModBlocks. The order of accept calls is the order
 * shown in the tab. The list is written by hand: every block registered in ModBlocks appears, and
 * a new item or block shows up here only if a line is added.
 */
package net.valreren.bunkers.registry;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.valreren.bunkers.Bunkers;

/**
 * Creative tab registry.
 */
public final class ModCreativeTabs {
    /**
     * Deferred register for the tab itself; the tab is built only when the register fires.
     */
    public static final DeferredRegister<CreativeModeTab> TABS =
            DeferredRegister.create(Registries.CREATIVE_MODE_TAB, Bunkers.MODID);

    /**
     * The icon is a supplier so the ItemStack is made only when drawn, after items exist.
     */
    public static final DeferredHolder<CreativeModeTab, CreativeModeTab> MAIN =
            TABS.register("main", () -> CreativeModeTab.builder()
                    .title(Component.translatable("itemGroup.bunkers"))
                    .icon(() -> new ItemStack(ModItems.M16.get()))
                    .displayItems((parameters, output) -> {
                        // Weapon entries come first: the rifle, then its ammo and magazine, then
                        // the radio and spawn egg.
                        output.accept(ModItems.M16.get());
                        output.accept(ModItems.M16_AMMO.get());
                        output.accept(ModItems.M16_MAGAZINE.get());
                        output.accept(ModItems.RADIO.get());
                        output.accept(ModItems.SOLDIER_SPAWN_EGG.get());

                        // Material items follow the weapons, ahead of every block.
                        output.accept(ModItems.MILITARY_DOCUMENT.get());
                        output.accept(ModItems.HAZMAT_SAMPLE.get());
                        output.accept(ModItems.URANIUM_ROD.get());
                        output.accept(ModItems.STEEL_PLATE.get());
                        output.accept(ModItems.ELECTRONIC_COMPONENT.get());
                        output.accept(ModItems.CIRCUIT_BOARD.get());

                        output.accept(ModItems.CAMERA_LENS.get());

                        // Blocks are passed directly; accept turns them into their item form, so
                        // each listed block needs a matching item.
                        output.accept(ModBlocks.SURVEILLANCE_CAMERA.get());
                        output.accept(ModBlocks.SURVEILLANCE_MONITOR.get());
                        output.accept(ModBlocks.ALARM_SYSTEM.get());
                        output.accept(ModBlocks.SECURITY_TERMINAL.get());
                        output.accept(ModBlocks.SECURITY_DOOR.get());

                        // All four fence variants, including the plain disabled fence and the
                        // gate.
                        output.accept(ModBlocks.ELECTRIC_FENCE.get());
                        output.accept(ModBlocks.REINFORCED_ELECTRIC_FENCE.get());
                        output.accept(ModBlocks.DISABLED_ELECTRIC_FENCE.get());
                        output.accept(ModBlocks.ELECTRIC_FENCE_GATE.get());

                        // All seven sign blocks, in the same order as ModBlocks declares them.
                        output.accept(ModBlocks.DANGER_SIGN.get());
                        output.accept(ModBlocks.RESTRICTED_AREA_SIGN.get());
                        output.accept(ModBlocks.HIGH_VOLTAGE_SIGN.get());
                        output.accept(ModBlocks.AUTHORIZED_PERSONNEL_SIGN.get());
                        output.accept(ModBlocks.BIOHAZARD_SIGN.get());
                        output.accept(ModBlocks.RADIATION_SIGN.get());
                        output.accept(ModBlocks.NUCLEAR_FACILITY_SIGN.get());

                        // Reinforced glass is listed before the ventilation block, unlike the
                        // declaration order in ModBlocks.
                        output.accept(ModBlocks.BUNKER_CONCRETE.get());
                        output.accept(ModBlocks.CRACKED_BUNKER_CONCRETE.get());
                        output.accept(ModBlocks.REINFORCED_CONCRETE.get());
                        output.accept(ModBlocks.METAL_FLOOR.get());
                        output.accept(ModBlocks.METAL_WALL.get());
                        output.accept(ModBlocks.RUSTY_METAL_WALL.get());
                        output.accept(ModBlocks.METAL_PANEL.get());
                        output.accept(ModBlocks.WARNING_STRIPES.get());
                        output.accept(ModBlocks.METAL_GRATE.get());
                        output.accept(ModBlocks.REINFORCED_GLASS.get());
                        output.accept(ModBlocks.VENTILATION_BLOCK.get());

                        // Piping, cable and the three light blocks.
                        output.accept(ModBlocks.INDUSTRIAL_PIPE.get());
                        output.accept(ModBlocks.COOLING_PIPE.get());
                        output.accept(ModBlocks.CABLE.get());
                        output.accept(ModBlocks.INDUSTRIAL_LIGHT.get());
                        output.accept(ModBlocks.EMERGENCY_LIGHT.get());
                        output.accept(ModBlocks.SECURITY_LIGHT.get());

                        // The six directional machine and furniture blocks.
                        output.accept(ModBlocks.SERVER_RACK.get());
                        output.accept(ModBlocks.COMPUTER.get());
                        output.accept(ModBlocks.CONTROL_PANEL.get());
                        output.accept(ModBlocks.GENERATOR.get());
                        output.accept(ModBlocks.TRANSFORMER.get());
                        output.accept(ModBlocks.LAB_TABLE.get());

                        // The three loot containers sharing one block entity type, then the
                        // biohazard container.
                        output.accept(ModBlocks.MILITARY_CRATE.get());
                        output.accept(ModBlocks.AMMUNITION_BOX.get());
                        output.accept(ModBlocks.METAL_CABINET.get());
                        output.accept(ModBlocks.BIOHAZARD_CONTAINER.get());

                        // The reactor core is listed before its casing, and the two close the tab.
                        output.accept(ModBlocks.REACTOR_CORE.get());
                        output.accept(ModBlocks.REACTOR_CASING.get());
                    })
                    .build());

    /**
     * Must run during mod construction so the tab is registered along with the other registers.
     */
    public static void register(final IEventBus bus) {
        TABS.register(bus);
    }

    /**
     * Only static holders live here, so instances are blocked.
     */
    private ModCreativeTabs() {
    }
}
