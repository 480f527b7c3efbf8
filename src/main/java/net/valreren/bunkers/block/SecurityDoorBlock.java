/*
 * Door block that differs from the vanilla door only in its block set type, which takes whatever
 * ModBlockSetTypes.SECURITY defines, such as sounds and whether hands can open it.
 */
package net.valreren.bunkers.block;

import com.mojang.serialization.MapCodec;

import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;

/** A door using the security block set type. */
public class SecurityDoorBlock extends DoorBlock {
    public static final MapCodec<SecurityDoorBlock> CODEC = simpleCodec(SecurityDoorBlock::new);

    public SecurityDoorBlock(BlockBehaviour.Properties properties) {
        super(ModBlockSetTypes.SECURITY, properties);
    }

    @Override
    public MapCodec<? extends DoorBlock> codec() {
        return CODEC;
    }
}
