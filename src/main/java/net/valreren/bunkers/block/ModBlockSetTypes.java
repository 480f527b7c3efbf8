package net.valreren.bunkers.block;

import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.properties.BlockSetType;

/** Block set types of the mod's doors. */
public final class ModBlockSetTypes {
    /**
     * A metal set with the iron door sounds that opens by hand: generated rooms hang security doors
     * with no button or lever beside them.
     */
    public static final BlockSetType SECURITY = BlockSetType.register(new BlockSetType(
            "bunkers:security", true, true, false, BlockSetType.PressurePlateSensitivity.MOBS, SoundType.METAL,
            SoundEvents.IRON_DOOR_CLOSE, SoundEvents.IRON_DOOR_OPEN,
            SoundEvents.IRON_TRAPDOOR_CLOSE, SoundEvents.IRON_TRAPDOOR_OPEN,
            SoundEvents.METAL_PRESSURE_PLATE_CLICK_OFF, SoundEvents.METAL_PRESSURE_PLATE_CLICK_ON,
            SoundEvents.STONE_BUTTON_CLICK_OFF, SoundEvents.STONE_BUTTON_CLICK_ON));

    private ModBlockSetTypes() {
    }
}
