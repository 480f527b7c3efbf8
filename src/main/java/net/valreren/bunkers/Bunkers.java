/*
 * Mod entry point wiring: the constructor passes the mod event bus to each registry holder's
 * register method in the order listed. It then subscribes two handlers, one for network payload
 * registration and one for entity attribute creation. Last, it registers the common config spec
 * with the mod container; id builds resource locations in this mod's namespace.
 */
package net.valreren.bunkers;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.valreren.bunkers.network.ModNetwork;
import net.valreren.bunkers.registry.ModBlockEntities;
import net.valreren.bunkers.registry.ModBlocks;
import net.valreren.bunkers.registry.ModCreativeTabs;
import net.valreren.bunkers.registry.ModDataComponents;
import net.valreren.bunkers.registry.ModEntities;
import net.valreren.bunkers.registry.ModItems;
import net.valreren.bunkers.registry.ModSounds;
import net.valreren.bunkers.registry.ModStructures;

/**
 * Mod entry point. Registers all content with the mod event bus, hooks up the network payloads
 * and entity attributes, and registers the common config.
 */
@Mod(Bunkers.MODID)
public class Bunkers {
    public static final String MODID = "bunkers";

    public Bunkers(IEventBus modBus, ModContainer container) {
        ModSounds.register(modBus);
        ModDataComponents.register(modBus);
        ModBlocks.register(modBus);
        ModItems.register(modBus);
        ModBlockEntities.register(modBus);
        ModEntities.register(modBus);
        ModStructures.register(modBus);
        ModCreativeTabs.register(modBus);

        // Method references are subscribed on the mod bus, and NeoForge picks the event type each
        // one handles from the method's parameter.
        modBus.addListener(ModNetwork::onRegisterPayloads);
        modBus.addListener(ModEntities::onCreateAttributes);

        container.registerConfig(ModConfig.Type.COMMON, BunkersConfig.SPEC);
    }

    /**
     * Every location lands in the "bunkers" namespace, e.g. id("m16") gives bunkers:m16.
     */
    public static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath(MODID, path);
    }
}
