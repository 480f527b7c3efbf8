/*
 * Checks, through a booted BunkersExample session, that the mod's blocks get the expected facing,
 * axis and light when placed from their items, and the expected drops when broken. The place
 * helper puts a fresh stack of the item in the player's main hand and calls useOn against one face
 * of a block, so the new block lands in the neighbouring cell. The breakWith helper destroys a
 * cell through the player's game mode, then gathers, discards and formats the item entities around
 * it. Both helpers reuse the one session player, so each call replaces whatever the hand held
 * before.
 */
package net.valreren.bunkers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.google.gson.JsonParser;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.RotatedPillarBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.registries.DeferredItem;
import net.valreren.bunkers.block.AlarmSystemBlock;
import net.valreren.bunkers.block.FacingDecorBlock;
import net.valreren.bunkers.block.SurveillanceCameraBlock;
import net.valreren.bunkers.block.entity.LootContainerBlockEntity;
import net.valreren.bunkers.example.BunkersExample;
import net.valreren.bunkers.registry.ModItems;

public class PlacedBlocksTest {
    /** The player uses the item on the given face of a block; returns what stands in front of that face. */
    public static BlockState place(BunkersExample session, DeferredItem<?> item, BlockPos against, Direction face) {
        // A new stack is made on every call because placing uses up the held item
        // (SecurityDoorTest sees the count reach 0), and a later call would otherwise find an
        // empty hand.
        session.player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(item.get()));
        // The hit sits at the centre of against with inside set to false, like a click on that
        // face from outside; the return value is ignored and only the resulting world state is
        // checked.
        session.player.getMainHandItem().getItem().useOn(new UseOnContext(session.player, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(against), face, against, false)));
        // relative(face) is the cell one step out from the clicked face: against (0, 80, 0)
        // clicked on UP gives (0, 81, 0).
        return session.level.getBlockState(against.relative(face));
    }

    @Test
    void placedBlocksTakeFacingAxisAndLight() {
        BunkersExample session = BunkersExample.boot(StartupTest.CONFIG);
        // Set once before the loop, so every facing placement below reads this same yaw.
        session.player.setYRot(90.0F);
        List<DeferredItem<?>> facing = List.of(ModItems.SERVER_RACK, ModItems.COMPUTER, ModItems.CONTROL_PANEL,
                ModItems.GENERATOR, ModItems.TRANSFORMER, ModItems.LAB_TABLE, ModItems.SECURITY_LIGHT, ModItems.DANGER_SIGN,
                ModItems.RESTRICTED_AREA_SIGN, ModItems.HIGH_VOLTAGE_SIGN, ModItems.AUTHORIZED_PERSONNEL_SIGN,
                ModItems.BIOHAZARD_SIGN, ModItems.RADIATION_SIGN, ModItems.NUCLEAR_FACILITY_SIGN, ModItems.SURVEILLANCE_MONITOR,
                ModItems.SECURITY_TERMINAL, ModItems.MILITARY_CRATE, ModItems.AMMUNITION_BOX, ModItems.METAL_CABINET);
        // Each item gets its own cell along x, from -2 down to -20 for the 19 items, so no
        // placement lands on an earlier one; the item id is the assertion message, so a failure
        // names the block.
        for (int i = 0; i < facing.size(); i++) {
            // The player looks west, so the fronts face east, back at them.
            BlockState state = place(session, facing.get(i), new BlockPos(-2 - i, 80, 0), Direction.UP);
            assertEquals(Direction.EAST, state.getValue(FacingDecorBlock.FACING), facing.get(i).getId().toString());
        }

        // A stone block set directly gives a solid face on every side to click, away from the row
        // of facing blocks.
        BlockPos wall = new BlockPos(5, 82, 5);
        session.level.setBlock(wall, Blocks.STONE.defaultBlockState(), 3);
        for (DeferredItem<?> item : List.of(ModItems.INDUSTRIAL_PIPE, ModItems.COOLING_PIPE, ModItems.CABLE)) {
            for (Direction face : List.of(Direction.EAST, Direction.DOWN, Direction.SOUTH)) {
                // Pillars take the axis of the clicked face: EAST gives X, DOWN gives Y and SOUTH
                // gives Z.
                assertEquals(face.getAxis(), place(session, item, wall, face).getValue(RotatedPillarBlock.AXIS));
                // Clearing the pillar frees that cell for the next item clicked on the same face;
                // the camera and siren below also rely on these cells being empty.
                session.level.setBlock(wall.relative(face), Blocks.AIR.defaultBlockState(), 3);
            }
        }
        assertEquals(Direction.DOWN, place(session, ModItems.SURVEILLANCE_CAMERA, wall, Direction.DOWN)
                .getValue(SurveillanceCameraBlock.FACING));
        BlockState siren = place(session, ModItems.ALARM_SYSTEM, wall, Direction.WEST);
        assertEquals(Direction.WEST, siren.getValue(AlarmSystemBlock.FACING));
        // An unpowered siren gives no light.
        assertEquals(0, siren.getLightEmission());

        // The two lights go in separate cells at x 9 and 10, so neither is placed on the other.
        assertEquals(15, place(session, ModItems.INDUSTRIAL_LIGHT, new BlockPos(9, 80, 9), Direction.UP).getLightEmission());
        assertEquals(9, place(session, ModItems.EMERGENCY_LIGHT, new BlockPos(10, 80, 9), Direction.UP).getLightEmission());
        // Cell (-8, 81, 0) is index 6 of the facing list (x = -2 - 6), the SECURITY_LIGHT, which
        // gives light 13.
        assertEquals(13, session.level.getBlockState(new BlockPos(-8, 81, 0)).getLightEmission());
        // A standalone siren lights while redstone keeps it ACTIVE.
        BlockPos sirenPos = wall.relative(Direction.WEST);
        // sirenPos is (4, 82, 5), so the redstone block goes at (4, 81, 5) right under it; with
        // flag 3 neighbours are notified, so the light changes without a tick.
        session.level.setBlock(sirenPos.below(), Blocks.REDSTONE_BLOCK.defaultBlockState(), 3);
        assertEquals(13, session.level.getBlockState(sirenPos).getLightEmission());
        session.level.setBlock(sirenPos.below(), Blocks.AIR.defaultBlockState(), 3);
        // Taking the power away drops the light back to 0, again with no tick.
        assertEquals(0, session.level.getBlockState(sirenPos).getLightEmission());
    }

    /** The player breaks the block at pos holding the tool; returns what drops, as "count id". */
    private static List<String> breakWith(BunkersExample session, BlockPos pos, ItemStack tool) {
        // The stack is copied, so wear from one break does not carry over to the caller's tool,
        // which can then be reused for every break.
        session.player.setItemInHand(InteractionHand.MAIN_HAND, tool.copy());
        session.player.gameMode.destroyBlock(pos);
        // The search box reaches two blocks around the cell, which also catches drops that spawn
        // slightly off it, such as a door's.
        List<ItemEntity> drops = session.level.getEntitiesOfClass(ItemEntity.class, new AABB(pos).inflate(2));
        // Discarding the drops keeps them from being counted again by the next break in the same
        // area.
        drops.forEach(Entity::discard);
        // Each drop prints as count and item id, for example "1 bunkers:bunker_concrete", and the
        // list is sorted so the order of the entity search does not matter.
        return drops.stream().map(e -> e.getItem().getCount() + " " + e.getItem().getItem()).sorted().toList();
    }

    @Test
    void brokenBlocksDropTheirTableToTheRightToolOnlyAndNothingInCreative() {
        BunkersExample session = BunkersExample.boot(StartupTest.CONFIG);
        ItemStack pickaxe = new ItemStack(Items.IRON_PICKAXE);
        // Blocks placed on ground land at pos (0, 81, 0), which is where breakWith looks.
        BlockPos ground = new BlockPos(0, 80, 0), pos = ground.above();
        List<String> drops = new ArrayList<>();
        for (DeferredItem<?> item : List.of(ModItems.BUNKER_CONCRETE, ModItems.SURVEILLANCE_CAMERA, ModItems.DANGER_SIGN,
                ModItems.ELECTRIC_FENCE)) {
            // Each block is broken once with the pickaxe and once bare-handed, which gives eight
            // entries: concrete and fence drop nothing by hand, while camera and sign drop either
            // way.
            for (ItemStack tool : List.of(pickaxe, ItemStack.EMPTY)) {
                place(session, item, ground, Direction.UP);
                // The list's toString gives the bracketed form, so an empty drop list reads "[]".
                drops.add(breakWith(session, pos, tool).toString());
            }
        }
        assertEquals(List.of("[1 bunkers:bunker_concrete]", "[]", "[1 bunkers:surveillance_camera]", "[1 bunkers:surveillance_camera]",
                "[1 bunkers:danger_sign]", "[1 bunkers:danger_sign]", "[1 bunkers:electric_fence]", "[]"), drops);

        // Broken from its upper half, the door drops once; a crate drops with what it holds.
        place(session, ModItems.SECURITY_DOOR, ground, Direction.UP);
        // The upper half sits at (0, 82, 0); breaking it must still give exactly one door.
        assertEquals(List.of("1 bunkers:security_door"), breakWith(session, pos.above(), pickaxe));
        place(session, ModItems.MILITARY_CRATE, ground, Direction.UP);
        ((LootContainerBlockEntity) session.level.getBlockEntity(pos)).setItem(3, new ItemStack(ModItems.M16_AMMO.get(), 20));
        assertEquals(List.of("1 bunkers:military_crate", "20 bunkers:m16_ammo"), breakWith(session, pos, pickaxe));

        // Every block drops itself to a pickaxe, and the pickaxe tag names only registered blocks.
        for (ResourceLocation id : BuiltInRegistries.BLOCK.keySet()) {
            // Blocks are set directly rather than placed from an item, so every registered block
            // is tried at the same cell.
            session.level.setBlock(pos, BuiltInRegistries.BLOCK.get(id).defaultBlockState(), 3);
            assertEquals(List.of("1 " + id), breakWith(session, pos, pickaxe));
        }
        // The tag file is read from the classpath, and each entry is parsed as a resource location
        // and looked up in the block registry.
        JsonParser.parseReader(new InputStreamReader(PlacedBlocksTest.class.getResourceAsStream(
                "/data/minecraft/tags/block/mineable/pickaxe.json"))).getAsJsonObject().getAsJsonArray("values")
                .forEach(id -> assertNotNull(BuiltInRegistries.BLOCK.get(ResourceLocation.parse(id.getAsString())), id.toString()));

        // In creative mode nothing drops, even with the pickaxe.
        session.player.setGameMode(GameType.CREATIVE);
        for (DeferredItem<?> item : List.of(ModItems.BUNKER_CONCRETE, ModItems.SECURITY_DOOR)) {
            place(session, item, ground, Direction.UP);
            // The door is broken from its upper half here as well.
            assertEquals(List.of(), breakWith(session, item == ModItems.SECURITY_DOOR ? pos.above() : pos, pickaxe));
        }
    }
}
