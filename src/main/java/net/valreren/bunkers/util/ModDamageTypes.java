/*
 * Declares four damage-type registry keys in the mod's own namespace and turns them into damage
 * sources by looking each key up in the level's damage-type registry. The two source overloads
 * differ only in whether an attacking entity is recorded; the shooting code uses the first with
 * the shooter as attacker.
 */
package net.valreren.bunkers.util;

import javax.annotation.Nullable;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.valreren.bunkers.Bunkers;

/** Custom damage type keys and helpers that build damage sources from them. */
public final class ModDamageTypes {

    public static final ResourceKey<DamageType> ELECTRIC_FENCE = key("electric_fence");
    public static final ResourceKey<DamageType> GUNSHOT = key("gunshot");
    public static final ResourceKey<DamageType> RADIATION = key("radiation");
    public static final ResourceKey<DamageType> BIOHAZARD = key("biohazard");

    private ModDamageTypes() {
    }

    private static ResourceKey<DamageType> key(String path) {
        return ResourceKey.create(Registries.DAMAGE_TYPE, Bunkers.id(path));
    }

    /** Damage source of the given type, attributed to {@code attacker} if there is one. */
    public static DamageSource source(Level level, ResourceKey<DamageType> type, @Nullable Entity attacker) {
        // registryOrThrow and getHolderOrThrow throw if the entry is absent, so every key must
        // resolve to a registered damage type before a source is built.
        return new DamageSource(level.registryAccess().registryOrThrow(Registries.DAMAGE_TYPE)
                .getHolderOrThrow(type), attacker);
    }

    /**
     * Same lookup, but the source carries no attacker entity.
     */
    public static DamageSource source(Level level, ResourceKey<DamageType> type) {
        return new DamageSource(level.registryAccess().registryOrThrow(Registries.DAMAGE_TYPE)
                .getHolderOrThrow(type));
    }
}
