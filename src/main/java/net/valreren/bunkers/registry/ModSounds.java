/*
 * Declares sound events in a deferred register, each created through simple so that its registry
 * name and its sound id share one name. register attaches the register to a mod event bus.
 */
package net.valreren.bunkers.registry;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.sounds.SoundEvent;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.valreren.bunkers.Bunkers;

/**
 * The mod's own sounds.
 */
public final class ModSounds {

    public static final DeferredRegister<SoundEvent> SOUNDS =
            DeferredRegister.create(BuiltInRegistries.SOUND_EVENT, Bunkers.MODID);

    public static final DeferredHolder<SoundEvent, SoundEvent> ALARM_INTRUDER = simple("alarm_intruder");
    public static final DeferredHolder<SoundEvent, SoundEvent> ALARM_BIOHAZARD = simple("alarm_biohazard");
    public static final DeferredHolder<SoundEvent, SoundEvent> ALARM_NUCLEAR = simple("alarm_nuclear");
    public static final DeferredHolder<SoundEvent, SoundEvent> M16_SHOOT = simple("m16_shoot");

    /**
     * Variable-range events have no fixed hearing distance. The distance grows with the volume the
     * sound is played at, so a louder play carries farther.
     */
    private static DeferredHolder<SoundEvent, SoundEvent> simple(String name) {
        return SOUNDS.register(name,
                () -> SoundEvent.createVariableRangeEvent(Bunkers.id(name)));
    }

    public static void register(IEventBus bus) {
        SOUNDS.register(bus);
    }

    private ModSounds() {}
}
