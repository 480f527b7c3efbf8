package net.valreren.bunkers.security;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.valreren.bunkers.block.ElectricFenceBlock;

/** Pushes a network's fence switch to the electric fence blocks inside its zone. */
public final class FencePower {

    /**
     * Sets POWERED to the network's fence power on every electric fence in the zone, plain or
     * reinforced, where it differs. Disabled fences have no POWERED state and are left alone.
     */
    public static void apply(ServerLevel level, BunkerNetwork network) {
        boolean powered = network.isFencePowered();
        BoundingBox zone = network.zone();
        for (int x = zone.minX(); x <= zone.maxX(); x++) {
            for (int y = zone.minY(); y <= zone.maxY(); y++) {
                for (int z = zone.minZ(); z <= zone.maxZ(); z++) {
                    BlockPos pos = new BlockPos(x, y, z);
                    BlockState state = level.getBlockState(pos);
                    if (state.getBlock() instanceof ElectricFenceBlock
                            && state.getValue(ElectricFenceBlock.POWERED) != powered) {
                        // UPDATE_CLIENTS sends the change to clients without neighbour updates.
                        level.setBlock(pos, state.setValue(ElectricFenceBlock.POWERED, powered), Block.UPDATE_CLIENTS);
                    }
                }
            }
        }
    }

    private FencePower() {
    }
}
