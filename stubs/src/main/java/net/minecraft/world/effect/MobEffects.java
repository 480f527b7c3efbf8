// Stand-in for Minecraft's MobEffects: the effects the mod gives.
package net.minecraft.world.effect;

import net.minecraft.core.Holder;

public class MobEffects {
    public static final Holder<MobEffect> POISON = of("poison");
    public static final Holder<MobEffect> CONFUSION = of("nausea");
    public static final Holder<MobEffect> WEAKNESS = of("weakness");
    public static final Holder<MobEffect> GLOWING = of("glowing");

    /**
     * Direct holders outside any registry, unlike Minecraft's registered effects.
     */
    private static Holder<MobEffect> of(String id) {
        return Holder.direct(new MobEffect(id));
    }
}
