/*
 * Lists the soldier variants; each constant fixes a texture path built from its name plus the base
 * health, attack damage and speed that SoldierEntity copies into its attributes when the variant
 * is set.
 */
package net.valreren.bunkers.entity;

import net.minecraft.resources.ResourceLocation;
import net.valreren.bunkers.Bunkers;

/**
 * The variants of the single soldier entity: each has its own texture and
 * tuned health / damage / speed attributes.
 */
public enum SoldierVariant {
    MARINE("marine", 24.0, 5.0, 0.30),
    MARINE_VETERAN("marine_veteran", 28.0, 6.0, 0.30),
    NAVY("navy", 30.0, 6.0, 0.31),
    SPECIAL_FORCES("special_forces", 40.0, 8.0, 0.34),
    BODYGUARD("bodyguard", 44.0, 9.0, 0.32),
    COLONEL("colonel", 60.0, 10.0, 0.30),
    NUCLEAR_TECHNICIAN("nuclear_technician", 20.0, 3.0, 0.28),
    BIOHAZARD_OPERATOR("biohazard_operator", 22.0, 4.0, 0.28),
    BIOHAZARD_SPECIALIST("biohazard_specialist", 26.0, 5.0, 0.28);

    /**
     * Cached once; byId indexes it by the ordinal stored in synced data and saves, so constant
     * order matters.
     */
    private static final SoldierVariant[] VALUES = values();

    private final String name;
    private final double health;
    private final double attackDamage;
    private final double speed;
    private final ResourceLocation texture;

    SoldierVariant(String name, double health, double attackDamage, double speed) {
        this.name = name;
        this.health = health;
        this.attackDamage = attackDamage;
        this.speed = speed;
        // Example: NAVY resolves to textures/entity/soldier/navy.png through Bunkers.id.
        this.texture = Bunkers.id("textures/entity/soldier/" + name + ".png");
    }

    public String getName() {
        return this.name;
    }

    public double health() {
        return this.health;
    }

    public double attackDamage() {
        return this.attackDamage;
    }

    public double speed() {
        return this.speed;
    }

    public ResourceLocation texture() {
        return this.texture;
    }

    /** True for variants that actively fight intruders. */
    public boolean isCombatant() {
        // Only these two variants are non-combatants; every other one, including
        // BIOHAZARD_SPECIALIST, fights.
        return this != NUCLEAR_TECHNICIAN && this != BIOHAZARD_OPERATOR;
    }

    public static SoldierVariant byId(int id) {
        // Out-of-range ids fall back to MARINE.
        return id < 0 || id >= VALUES.length ? MARINE : VALUES[id];
    }
}
