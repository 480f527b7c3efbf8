package net.valreren.bunkers.block;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.IronBarsBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.valreren.bunkers.BunkersConfig;
import net.valreren.bunkers.util.ModDamageTypes;

/**
 * A bar fence that shocks living entities touching it while POWERED. The network's fence switch
 * turns POWERED off and on through {@link net.valreren.bunkers.security.FencePower}.
 */
public class ElectricFenceBlock extends IronBarsBlock {
    public static final MapCodec<ElectricFenceBlock> CODEC = simpleCodec(ElectricFenceBlock::new);
    public static final BooleanProperty POWERED = BooleanProperty.create("powered");

    public ElectricFenceBlock(BlockBehaviour.Properties properties) {
        super(properties);
        registerDefaultState(defaultBlockState().setValue(POWERED, true));
    }

    @Override
    public MapCodec<? extends IronBarsBlock> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        super.createBlockStateDefinition(builder);
        builder.add(POWERED);
    }

    /** Damage of one shock. Read at call time, so a config reload applies on the next shock. */
    protected double shockDamage() {
        return BunkersConfig.FENCE_DAMAGE.get();
    }

    @Override
    protected void entityInside(BlockState state, Level level, BlockPos pos, Entity entity) {
        // The victim's invulnerability after a hit spaces the shocks out.
        if (!level.isClientSide && state.getValue(POWERED) && entity instanceof LivingEntity living) {
            living.hurt(ModDamageTypes.source(level, ModDamageTypes.ELECTRIC_FENCE), (float) shockDamage());
        }
    }
}
