/*
 * Lists the room kinds a bunker can hold, each with a string id, a base guard count, a base camera
 * chance and a loot table key that may be null. The camera chances given here run from 0.00 to
 * 1.00. Predicate methods sort kinds into passages, restricted core rooms and halls.
 */
package net.valreren.bunkers.worldgen;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.storage.loot.LootTable;

/**
 * Room types, each carrying its base guard count, base camera chance and optional loot table.
 */
public enum RoomKind {
    /**
     * ENTRANCE, CORRIDOR, DUCTS, STAIRWELL, DECONTAMINATION and COLLAPSED pass null for loot, so
     * they carry no loot table.
     */
    ENTRANCE("entrance", 1, 0.90f, null),
    CORRIDOR("corridor", 1, 0.35f, null),
    MAINTENANCE("maintenance", 0, 0.15f, BunkerLoot.MAINTENANCE),
    /**
     * DUCTS has zero guards and a 0.00 camera chance, the same as COLLAPSED at the end of the
     * list.
     */
    DUCTS("ducts", 0, 0.00f, null),
    STAIRWELL("stairwell", 1, 0.50f, null),

    /**
     * SECURITY_CHECK, ARMORY, VAULT and REACTOR are the kinds with a camera chance of 1.00.
     */
    SECURITY_CHECK("security_check", 2, 1.00f, BunkerLoot.OFFICE),
    OPERATIONS("operations", 2, 0.70f, BunkerLoot.OFFICE),
    SURVEILLANCE("surveillance", 1, 0.40f, BunkerLoot.OFFICE),
    CONTROL_ROOM("control_room", 1, 0.60f, BunkerLoot.OFFICE),
    COMMAND_CENTER("command_center", 2, 0.80f, BunkerLoot.OFFICE),
    COMMUNICATIONS("communications", 1, 0.50f, BunkerLoot.OFFICE),

    BARRACKS("barracks", 3, 0.40f, BunkerLoot.BARRACKS),
    DORMITORY("dormitory", 1, 0.20f, BunkerLoot.BARRACKS),
    CANTEEN("canteen", 1, 0.20f, BunkerLoot.BARRACKS),
    LOCKER_ROOM("locker_room", 1, 0.30f, BunkerLoot.BARRACKS),
    INFIRMARY("infirmary", 0, 0.30f, BunkerLoot.INFIRMARY),
    ARMORY("armory", 2, 1.00f, BunkerLoot.ARMORY),
    AMMO_STORAGE("ammo_storage", 1, 0.80f, BunkerLoot.AMMO),
    STORAGE("storage", 1, 0.40f, BunkerLoot.MILITARY_STORAGE),
    VAULT("vault", 1, 1.00f, BunkerLoot.VAULT),

    GENERATOR_ROOM("generator_room", 1, 0.50f, BunkerLoot.MAINTENANCE),
    ELECTRICAL("electrical", 0, 0.40f, BunkerLoot.MAINTENANCE),

    LABORATORY("laboratory", 1, 0.70f, BunkerLoot.LABORATORY),
    NUCLEAR_LAB("nuclear_lab", 1, 0.90f, BunkerLoot.NUCLEAR),

    EMERGENCY("emergency", 0, 0.30f, BunkerLoot.INFIRMARY),
    REACTOR("reactor", 2, 1.00f, BunkerLoot.NUCLEAR),
    TURBINE_HALL("turbine_hall", 1, 0.70f, BunkerLoot.MAINTENANCE),
    COOLING_PLANT("cooling_plant", 1, 0.50f, BunkerLoot.MAINTENANCE),
    ANIMAL_PENS("animal_pens", 1, 0.80f, BunkerLoot.LABORATORY),
    SPECIMEN_LAB("specimen_lab", 1, 0.90f, BunkerLoot.LABORATORY),

    DECONTAMINATION("decontamination", 1, 0.60f, null),
    COLLAPSED("collapsed", 0, 0.00f, null);

    private final String id;
    private final int guards;
    private final float cameraChance;
    /**
     * Null here means the room has no loot table, so callers of loot() must handle null.
     */
    @Nullable private final ResourceKey<LootTable> loot;

    RoomKind(String id, int guards, float cameraChance, @Nullable ResourceKey<LootTable> loot) {
        this.id = id;
        this.guards = guards;
        this.cameraChance = cameraChance;
        this.loot = loot;
    }

    public String id() { return id; }
    public int guards() { return guards; }
    public float cameraChance() { return cameraChance; }
    @Nullable public ResourceKey<LootTable> loot() { return loot; }

    /** Passages rather than proper rooms. */
    public boolean isPassage() {
        // DECONTAMINATION is declared apart from the first group but still counts as a passage
        // alongside CORRIDOR, DUCTS and STAIRWELL.
        return this == CORRIDOR || this == DUCTS || this == STAIRWELL || this == DECONTAMINATION;
    }

    /** The restricted core rooms (vault, control, …). */
    public boolean isRestrictedCore() {
        // Seven kinds count as restricted core, including the ANIMAL_PENS and SPECIMEN_LAB group
        // next to REACTOR.
        return this == ARMORY || this == VAULT || this == NUCLEAR_LAB || this == COMMAND_CENTER
                || this == CONTROL_ROOM || this == SPECIMEN_LAB || this == ANIMAL_PENS;
    }

    /** Whether this kind is a hall. */
    public boolean isHall() { return this == REACTOR; }
}
