package net.valreren.bunkers.security;

import java.util.function.Supplier;

import net.minecraft.sounds.SoundEvent;
import net.valreren.bunkers.registry.ModSounds;

/**
 * The three urgency levels a {@link BunkerNetwork} can broadcast. Ordered so a
 * higher-numbered alarm overrides a lower one - a biohazard superseding an
 * intrusion. {@link #NONE} is the inactive resting state.
 *
 * <p>Each type carries its own siren and the length of its tone, so the
 * network can restart the loop once per tone.</p>
 */
public enum AlarmType {
    /**
     * NONE must stay first: its ordinal 0 lets every real alarm override it. Declaration order is
     * both the urgency ranking and the saved form, since networks store the ordinal.
     */
    NONE(null, 0, 0x606060, "none"),
    /** A breach inside the bunker - red. */
    INTRUDER(() -> ModSounds.ALARM_INTRUDER.get(), 601, 0xFF4A3A, "intruder"),
    /** Exposure to living infected/contaminated matter - poison green. */
    BIOHAZARD(() -> ModSounds.ALARM_BIOHAZARD.get(), 1001, 0xB8FF3A, "biohazard"),
    /** Life-threatening nuclear radiation - caution amber. */
    NUCLEAR(() -> ModSounds.ALARM_NUCLEAR.get(), 477, 0xFFC63A, "nuclear");

    /** Null for {@link #NONE}. A supplier so the sound is only resolved when
     *  first needed. */
    private final Supplier<SoundEvent> sound;
    /** Ticks between re-stamps of the siren loop. */
    private final int loopTicks;
    private final int color;
    private final String id;

    AlarmType(Supplier<SoundEvent> sound, int loopTicks, int color, String id) {
        this.sound = sound;
        this.loopTicks = loopTicks;
        this.color = color;
        this.id = id;
    }

    /** The siren event, or null for {@link #NONE}. Resolved lazily. */
    public SoundEvent sound() {
        return sound == null ? null : sound.get();
    }

    /** Re-stamp interval in ticks. */
    public int loopTicks() {
        return loopTicks;
    }

    public int color() {
        return color;
    }

    public String translationKey() {
        return "gui.bunkers.alarm." + id;
    }

    /** Whether this alarm is more urgent than {@code current}. */
    public boolean overrides(AlarmType current) {
        // Strictly greater, so raising the same type again never counts as an override and never
        // restarts its tone.
        return ordinal() > current.ordinal();
    }

    public static AlarmType byOrdinal(int ordinal) {
        AlarmType[] values = values();
        // An ordinal outside the enum, such as from corrupt saved data, loads as NONE instead of
        // throwing.
        return ordinal >= 0 && ordinal < values.length ? values[ordinal] : NONE;
    }
}
