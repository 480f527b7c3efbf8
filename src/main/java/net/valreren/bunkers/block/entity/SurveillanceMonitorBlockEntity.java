/*
 * Binds the surveillance monitor to its registered block entity type; all stored state and
 * behaviour come unchanged from SecurityDeviceBlockEntity.
 */
package net.valreren.bunkers.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;
import net.valreren.bunkers.registry.ModBlockEntities;

/** Block entity of the surveillance monitor. */
public class SurveillanceMonitorBlockEntity extends SecurityDeviceBlockEntity {

    public SurveillanceMonitorBlockEntity(BlockPos pos, BlockState blockState) {
        super(ModBlockEntities.SURVEILLANCE_MONITOR.get(), pos, blockState);
    }
}
