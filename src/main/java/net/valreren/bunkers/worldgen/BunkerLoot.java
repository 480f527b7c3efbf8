/*
 * Declares the resource keys for the bunker chest loot tables. Each key is built once, when the
 * class loads, by one private helper from a path under "chests/", and the class cannot be
 * instantiated.
 */
package net.valreren.bunkers.worldgen;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.storage.loot.LootTable;
import net.valreren.bunkers.Bunkers;

/**
 * Resource keys for the custom bunker loot tables.
 */
public final class BunkerLoot {
    public static final ResourceKey<LootTable> ARMORY = key("chests/armory");
    public static final ResourceKey<LootTable> AMMO = key("chests/ammo_storage");
    public static final ResourceKey<LootTable> MILITARY_STORAGE = key("chests/military_storage");
    public static final ResourceKey<LootTable> BARRACKS = key("chests/barracks");
    public static final ResourceKey<LootTable> OFFICE = key("chests/office");
    public static final ResourceKey<LootTable> LABORATORY = key("chests/laboratory");
    public static final ResourceKey<LootTable> NUCLEAR = key("chests/nuclear");
    public static final ResourceKey<LootTable> INFIRMARY = key("chests/infirmary");
    public static final ResourceKey<LootTable> MAINTENANCE = key("chests/maintenance");
    public static final ResourceKey<LootTable> VAULT = key("chests/vault");

    /**
     * Binds the id from Bunkers.id to the LOOT_TABLE registry, so each key names a loot table and
     * not an entry of another registry.
     */
    private static ResourceKey<LootTable> key(String path) {
        return ResourceKey.create(Registries.LOOT_TABLE, Bunkers.id(path));
    }

    /**
     * The private constructor keeps this class a holder of constants only.
     */
    private BunkerLoot() {
    }
}
