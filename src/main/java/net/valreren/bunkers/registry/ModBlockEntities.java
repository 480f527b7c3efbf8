/*
 * Registers the mod's block entity types in a deferred register keyed by the mod id. Each holder's
 * supplier builds a type from a block entity constructor plus the blocks it may sit on, fetched
 * through ModBlocks holders. The suppliers run only after register(bus) has attached the register
 * and the registry event fires. At that point the referenced blocks must already exist, or their
 * get() calls fail.
 */
package net.valreren.bunkers.registry;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.valreren.bunkers.Bunkers;
import net.valreren.bunkers.block.entity.AlarmSystemBlockEntity;
import net.valreren.bunkers.block.entity.LootContainerBlockEntity;
import net.valreren.bunkers.block.entity.SecurityTerminalBlockEntity;
import net.valreren.bunkers.block.entity.SurveillanceCameraBlockEntity;
import net.valreren.bunkers.block.entity.SurveillanceMonitorBlockEntity;

/**
 * Block entity types used by the mod.
 */
public final class ModBlockEntities {
    /**
     * Collects the type suppliers below; nothing is created until this register is attached to the
     * mod event bus.
     */
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
            DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, Bunkers.MODID);

    /**
     * build(null) passes no data-fixer type; the annotation only silences the nullness inspection
     * on that argument.
     */
    @SuppressWarnings("ConstantConditions")
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<SurveillanceCameraBlockEntity>> SURVEILLANCE_CAMERA =
            BLOCK_ENTITIES.register("surveillance_camera", () -> BlockEntityType.Builder
                    .of(SurveillanceCameraBlockEntity::new, ModBlocks.SURVEILLANCE_CAMERA.get())
                    .build(null));

    @SuppressWarnings("ConstantConditions")
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<SurveillanceMonitorBlockEntity>> SURVEILLANCE_MONITOR =
            BLOCK_ENTITIES.register("surveillance_monitor", () -> BlockEntityType.Builder
                    .of(SurveillanceMonitorBlockEntity::new, ModBlocks.SURVEILLANCE_MONITOR.get())
                    .build(null));

    @SuppressWarnings("ConstantConditions")
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<AlarmSystemBlockEntity>> ALARM_SYSTEM =
            BLOCK_ENTITIES.register("alarm_system", () -> BlockEntityType.Builder
                    .of(AlarmSystemBlockEntity::new, ModBlocks.ALARM_SYSTEM.get())
                    .build(null));

    @SuppressWarnings("ConstantConditions")
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<SecurityTerminalBlockEntity>> SECURITY_TERMINAL =
            BLOCK_ENTITIES.register("security_terminal", () -> BlockEntityType.Builder
                    .of(SecurityTerminalBlockEntity::new, ModBlocks.SECURITY_TERMINAL.get())
                    .build(null));

    /**
     * One type is shared by three blocks, so a loot container entity is valid on any of them; a
     * new LootContainerBlock must also be added to this list.
     */
    @SuppressWarnings("ConstantConditions")
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<LootContainerBlockEntity>> LOOT_CONTAINER =
            BLOCK_ENTITIES.register("loot_container", () -> BlockEntityType.Builder
                    .of(LootContainerBlockEntity::new,
                            ModBlocks.MILITARY_CRATE.get(), ModBlocks.AMMUNITION_BOX.get(),
                            ModBlocks.METAL_CABINET.get())
                    .build(null));

    /**
     * Must be called while the mod is being constructed; otherwise the holders are never bound and
     * their get() fails.
     */
    public static void register(final IEventBus bus) {
        BLOCK_ENTITIES.register(bus);
    }

    /**
     * Only static holders live here, so instances are blocked.
     */
    private ModBlockEntities() {
    }
}
