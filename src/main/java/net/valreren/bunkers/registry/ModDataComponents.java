package net.valreren.bunkers.registry;

import com.mojang.serialization.Codec;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.network.codec.ByteBufCodecs;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.valreren.bunkers.Bunkers;

/**
 * Data components stored on item stacks: the M16's loaded rounds and the game time its reload
 * ends at.
 */
public final class ModDataComponents {
    public static final DeferredRegister.DataComponents COMPONENTS =
            DeferredRegister.createDataComponents(Bunkers.MODID);

    /** Rounds in the magazine. Saved with the stack and synced to clients. */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<Integer>> AMMO =
            COMPONENTS.registerComponentType("ammo",
                    builder -> builder.persistent(Codec.INT).networkSynchronized(ByteBufCodecs.VAR_INT));

    /** Game time at which the running reload ends; 0 while none runs. */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<Long>> RELOAD_END =
            COMPONENTS.registerComponentType("reload_end",
                    builder -> builder.persistent(Codec.LONG).networkSynchronized(ByteBufCodecs.VAR_LONG));

    /**
     * Must run on the mod bus before items register, since M16Item reads both types in its
     * constructor.
     */
    public static void register(IEventBus bus) {
        COMPONENTS.register(bus);
    }

    private ModDataComponents() {}
}
