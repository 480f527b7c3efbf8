/*
 * Block entity of the security terminal, adding nothing to SecurityDeviceBlockEntity beyond
 * binding the SECURITY_TERMINAL type from ModBlockEntities.
 */
package net.valreren.bunkers.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;
import net.valreren.bunkers.registry.ModBlockEntities;

/** Block entity of the security terminal. */
public class SecurityTerminalBlockEntity extends SecurityDeviceBlockEntity {

    public SecurityTerminalBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.SECURITY_TERMINAL.get(), pos, state);
    }
}
