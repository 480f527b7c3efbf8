// Stand-in for Minecraft's Attributes: the attributes the mod reads and sets.
package net.minecraft.world.entity.ai.attributes;

import net.minecraft.core.Holder;

public class Attributes {
    public static final Holder<Attribute> MAX_HEALTH = of("generic.max_health", 20, 1, 1024);
    public static final Holder<Attribute> MOVEMENT_SPEED = of("generic.movement_speed", 0.7, 0, 1024);
    public static final Holder<Attribute> ATTACK_DAMAGE = of("generic.attack_damage", 2, 0, 2048);
    public static final Holder<Attribute> FOLLOW_RANGE = of("generic.follow_range", 32, 0, 2048);
    public static final Holder<Attribute> KNOCKBACK_RESISTANCE = of("generic.knockback_resistance", 0, 0, 1);
    public static final Holder<Attribute> STEP_HEIGHT = of("generic.step_height", 0.6, 0, 10);

    /**
     * Wraps each attribute in a direct holder outside any registry, unlike Minecraft, which
     * registers them.
     */
    private static Holder<Attribute> of(String id, double def, double min, double max) {
        return Holder.direct(new Attribute(id, def, min, max));
    }
}
