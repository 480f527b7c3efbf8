/*
 * Declares the mod's entity types in a deferred register, so each type is built from its supplier
 * only once register has attached that register to a mod event bus and the entity type registry
 * event fires. onCreateAttributes then gives the soldier type its attribute set when it is handed
 * the attribute creation event.
 */
package net.valreren.bunkers.registry;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.valreren.bunkers.Bunkers;
import net.valreren.bunkers.entity.CameraViewEntity;
import net.valreren.bunkers.entity.SoldierEntity;

/**
 * Entity types. Mob attributes are supplied in {@link #onCreateAttributes}.
 */
public final class ModEntities {

    public static final DeferredRegister<EntityType<?>> ENTITIES =
            DeferredRegister.create(Registries.ENTITY_TYPE, Bunkers.MODID);

    /**
     * A monster-category mob with a 0.6 by 1.95 block hitbox and eyes 1.74 blocks up, tracked by
     * clients within 10 chunks.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<SoldierEntity>> SOLDIER =
            ENTITIES.register("soldier", () -> EntityType.Builder
                    .of(SoldierEntity::new, MobCategory.MONSTER)
                    .sized(0.6f, 1.95f)
                    .eyeHeight(1.74f)
                    .clientTrackingRange(10)
                    .build("soldier"));

    /**
     * A tiny 0.2 block box whose position is sent to clients every tick. It takes no fire damage,
     * is never written to disk with its chunk and cannot be created with the summon command.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<CameraViewEntity>> CAMERA_VIEW =
            ENTITIES.register("camera_view", () -> EntityType.Builder
                    .of(CameraViewEntity::new, MobCategory.MISC)
                    .sized(0.2f, 0.2f)
                    .clientTrackingRange(16)
                    .updateInterval(1)
                    .fireImmune()
                    .noSave()
                    .noSummon()
                    .build("camera_view"));

    public static void onCreateAttributes(EntityAttributeCreationEvent event) {
        // The holder is resolved here, which works only because the entity registry has already
        // been filled when this event is posted.
        event.put(SOLDIER.get(), SoldierEntity.createAttributes().build());
    }

    public static void register(IEventBus bus) {
        ENTITIES.register(bus);
    }

    private ModEntities() {}
}
