/*
 * Places a security door from its item and checks that both halves appear, that clicking opens and
 * closes them together, and that the level records iron door sounds in order.
 */
package net.valreren.bunkers;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.valreren.bunkers.example.BunkersExample;
import net.valreren.bunkers.registry.ModBlocks;
import net.valreren.bunkers.registry.ModItems;

class SecurityDoorTest {
    @Test
    void placedDoorHasBothHalvesAndOpensByHandWithIronSounds() {
        BunkersExample session = BunkersExample.boot(StartupTest.CONFIG);
        ServerLevel level = session.level;
        // Placed on (0, 80, 3), the lower half lands at (0, 81, 3) with the upper half above it,
        // and the placed stack is used up.
        PlacedBlocksTest.place(session, ModItems.SECURITY_DOOR, new BlockPos(0, 80, 3), Direction.UP);
        BlockPos lower = new BlockPos(0, 81, 3);
        assertEquals(DoubleBlockHalf.LOWER, level.getBlockState(lower).getValue(DoorBlock.HALF));
        assertEquals(DoubleBlockHalf.UPPER, level.getBlockState(lower.above()).getValue(DoorBlock.HALF));
        assertEquals(0, session.player.getMainHandItem().getCount());

        // Clicking the lower half opens both halves and clicking the upper half then closes both,
        // so open is expected only on the first pass.
        for (BlockPos used : List.of(lower, lower.above())) {
            level.getBlockState(used).useWithoutItem(level, session.player,
                    new BlockHitResult(Vec3.atCenterOf(used), Direction.NORTH, used, false));
            boolean open = used.equals(lower);
            assertEquals(open, level.getBlockState(lower).getValue(DoorBlock.OPEN));
            assertEquals(open, level.getBlockState(lower.above()).getValue(DoorBlock.OPEN));
        }
        assertEquals(ModBlocks.SECURITY_DOOR.get(), level.getBlockState(lower).getBlock());
        // Exactly two sounds are recorded, the open and then the close.
        assertEquals(List.of(SoundEvents.IRON_DOOR_OPEN, SoundEvents.IRON_DOOR_CLOSE),
                level.sounds.stream().map(ServerLevel.PlayedSound::sound).toList());
    }
}
