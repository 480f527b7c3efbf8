/*
 * Declares the common config in one static initializer. Each value is defined inside a named
 * section opened by push and closed by pop, and its range bounds what a user can set. SPEC is
 * built only after every field is assigned, and the constructor hands it to the mod container.
 * Callers such as the fence and siren code read values through get() when they need them, not at
 * class load.
 */
package net.valreren.bunkers;

import net.neoforged.neoforge.common.ModConfigSpec;

/** Common config values for weapons, surveillance, alarms, fences and worldgen. */
public final class BunkersConfig {
    public static final ModConfigSpec SPEC;

    public static final ModConfigSpec.DoubleValue M16_DAMAGE;
    public static final ModConfigSpec.IntValue M16_RANGE;
    public static final ModConfigSpec.IntValue M16_MAGAZINE_SIZE;
    public static final ModConfigSpec.IntValue M16_FIRE_DELAY;
    public static final ModConfigSpec.IntValue M16_RELOAD_TICKS;

    public static final ModConfigSpec.IntValue CAMERA_LINK_RANGE;
    public static final ModConfigSpec.IntValue CAMERA_DETECTION_RANGE;
    public static final ModConfigSpec.IntValue CAMERA_SCAN_INTERVAL;

    public static final ModConfigSpec.IntValue ALARM_DURATION_TICKS;
    public static final ModConfigSpec.IntValue ALARM_HEARING_RANGE;

    public static final ModConfigSpec.DoubleValue FENCE_DAMAGE;
    public static final ModConfigSpec.DoubleValue REINFORCED_FENCE_DAMAGE;

    public static final ModConfigSpec.BooleanValue SPAWN_GUARDS;
    public static final ModConfigSpec.IntValue MAX_GUARDS_PER_ROOM;

    static {
        // push and pop nest keys, so m16_damage is stored as weapons.m16_damage in the config
        // file; every push needs its matching pop before the next section.
        ModConfigSpec.Builder b = new ModConfigSpec.Builder();

        b.push("weapons");
        M16_DAMAGE = b.comment("Damage of a single M16 round.").defineInRange("m16_damage", 7.0, 0.0, 100.0);
        M16_RANGE = b.comment("Maximum hitscan range of the M16, in blocks.").defineInRange("m16_range", 90, 8, 256);
        M16_MAGAZINE_SIZE = b.comment("Rounds per magazine.").defineInRange("m16_magazine_size", 30, 1, 200);
        // The rate in the comment follows from 20 ticks per second: one shot every 2 ticks is 10
        // shots a second, 600 a minute.
        M16_FIRE_DELAY = b.comment("Ticks between shots. 2 ticks is roughly 600 RPM.").defineInRange("m16_fire_delay", 2, 1, 40);
        // At the default of 48 ticks a reload takes 2.4 seconds.
        M16_RELOAD_TICKS = b.comment("Reload duration in ticks.").defineInRange("m16_reload_ticks", 48, 5, 200);
        b.pop();

        b.push("surveillance");
        CAMERA_LINK_RANGE = b.comment("Maximum distance between a monitor and a camera it can display.")
                .defineInRange("camera_link_range", 128, 16, 256);
        CAMERA_DETECTION_RANGE = b.comment("How far a camera can spot an intruder.")
                .defineInRange("camera_detection_range", 20, 4, 64);
        CAMERA_SCAN_INTERVAL = b.comment("Ticks between detection sweeps of a single camera. Higher is cheaper.")
                .defineInRange("camera_scan_interval", 20, 5, 200);
        b.pop();

        b.push("alarms");
        // 1800 ticks is 90 seconds at 20 ticks per second, and the 24000 maximum equals one full
        // in-game day.
        ALARM_DURATION_TICKS = b.comment("How long an alarm stays up after the last confirmed sighting.")
                .defineInRange("alarm_duration_ticks", 1800, 100, 24000);
        ALARM_HEARING_RANGE = b.comment("Distance at which a siren stops being audible.")
                .defineInRange("alarm_hearing_range", 80, 16, 256);
        b.pop();

        b.push("electric_fence");
        FENCE_DAMAGE = b.defineInRange("fence_damage", 4.0, 0.0, 100.0);
        REINFORCED_FENCE_DAMAGE = b.defineInRange("reinforced_fence_damage", 8.0, 0.0, 100.0);
        b.pop();

        b.push("worldgen");
        SPAWN_GUARDS = b.comment("Spawn the garrison when a bunker generates.").define("spawn_guards", true);
        MAX_GUARDS_PER_ROOM = b.defineInRange("max_guards_per_room", 2, 0, 8);
        b.pop();

        // build() comes after every define call so all values above belong to SPEC; a value
        // defined after this line would not.
        SPEC = b.build();
    }

    /**
     * Only holds static values and is never instantiated.
     */
    private BunkersConfig() {}
}
