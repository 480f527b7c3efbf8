package net.valreren.bunkers.block;

import net.minecraft.world.level.block.state.BlockBehaviour;
import net.valreren.bunkers.BunkersConfig;

/** The reinforced variant of the electric fence, with its own configurable shock damage. */
public class ReinforcedElectricFenceBlock extends ElectricFenceBlock {

    public ReinforcedElectricFenceBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected double shockDamage() {
        // Read at call time, so a config reload applies on the next call.
        return BunkersConfig.REINFORCED_FENCE_DAMAGE.get();
    }
}
