/*
 * Names the bunker tiers, giving each a lowercase string that is saved, read by the codec and
 * matched back to a tier by byName.
 */
package net.valreren.bunkers.security;

import com.mojang.serialization.Codec;

import net.minecraft.util.StringRepresentable;

/**
 * The four bunker tiers. {@link #ABANDONED} is the derelict one.
 */
public enum BunkerVariant implements StringRepresentable {
    MILITARY("military"),
    RESEARCH("research"),
    NUCLEAR("nuclear"),
    ABANDONED("abandoned");

    /**
     * The codec reads and writes each tier through its getSerializedName string.
     */
    public static final Codec<BunkerVariant> CODEC = StringRepresentable.fromEnum(BunkerVariant::values);

    private final String name;

    BunkerVariant(String name) {
        this.name = name;
    }

    @Override
    public String getSerializedName() {
        return name;
    }

    public static BunkerVariant byName(String name) {
        for (BunkerVariant variant : values()) {
            if (variant.name.equals(name)) {
                return variant;
            }
        }
        // Any name that matches no tier falls back to MILITARY, so this lookup never returns null.
        return MILITARY;
    }

    /** True only for {@link #ABANDONED}. */
    public boolean isDerelict() {
        return this == ABANDONED;
    }
}
