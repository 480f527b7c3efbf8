/*
 * Generates each bunker variant through example sessions and checks the results by scanning world
 * blocks over the pieces' combined bounds, reading the pieces' save tags and querying entities in
 * fixed boxes. The helpers turn that state into block maps, sets of room kinds, sorted mob strings
 * and slot listings, so the tests can compare by value. Each test boots its own session and builds
 * one or more bunkers by structure name and seed. Some tests tick the session before they look at
 * entities and networks. The loot tests open crates through the block's use action, so the checks
 * go through the same path a player's click does.
 */
package net.valreren.bunkers.worldgen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import com.google.gson.JsonParser;
import com.mojang.serialization.JsonOps;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.pieces.PiecesContainer;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceSerializationContext;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.valreren.bunkers.PlacedBlocksTest;
import net.valreren.bunkers.StartupTest;
import net.valreren.bunkers.block.entity.AlarmSystemBlockEntity;
import net.valreren.bunkers.block.entity.LootContainerBlockEntity;
import net.valreren.bunkers.block.entity.SurveillanceCameraBlockEntity;
import net.valreren.bunkers.entity.SoldierEntity;
import net.valreren.bunkers.example.BunkersExample;
import net.valreren.bunkers.registry.ModBlocks;
import net.valreren.bunkers.registry.ModItems;
import net.valreren.bunkers.security.BunkerNetwork;
import net.valreren.bunkers.security.BunkerNetworkData;
import net.valreren.bunkers.worldgen.piece.BunkerRoomPiece;
import net.valreren.bunkers.worldgen.piece.BunkerSurfacePiece;

public class BunkerGenerationTest {

    /** Every block of the bunker's bounds, by block. */
    public static Map<Block, List<BlockPos>> blocks(BunkersExample session, List<StructurePiece> pieces) {
        // The combined box is inflated by 2, so blocks placed just past the pieces' edges are
        // counted as well. A block type that is missing from the map was found nowhere in that
        // region, which the abandoned-bunker test checks with containsKey.
        Map<Block, List<BlockPos>> out = new HashMap<>();
        for (BlockPos pos : BunkersExample.cells(new PiecesContainer(pieces).calculateBoundingBox().inflatedBy(2))) {
            out.computeIfAbsent(session.level.getBlockState(pos).getBlock(), k -> new ArrayList<>()).add(pos);
        }
        return out;
    }

    static Set<String> kinds(BunkersExample session, List<StructurePiece> pieces) {
        // The room kind is read from each piece's save tag under "Kind", so pieces of the same
        // class still give their separate kinds.
        return pieces.stream().map(p -> p.createTag(StructurePieceSerializationContext.fromLevel(session.level)).getString("Kind"))
                .collect(Collectors.toSet());
    }

    @Test
    void militaryBunkerBuildsItsRoomsCompoundDevicesAndGarrisonOnOneNetwork() {
        BunkersExample session = BunkersExample.boot(StartupTest.CONFIG);
        List<StructurePiece> pieces = session.generate("military_bunker");
        // Runs 100 ticks before the network, devices and soldiers are inspected.
        session.tick(100);

        assertTrue(kinds(session, pieces).containsAll(Set.of("ENTRANCE", "SECURITY_CHECK", "SURVEILLANCE", "CONTROL_ROOM",
                "ARMORY", "AMMO_STORAGE", "BARRACKS", "GENERATOR_ROOM", "COMMAND_CENTER", "VAULT")));
        Map<Block, List<BlockPos>> blocks = blocks(session, pieces);
        assertFalse(blocks.get(ModBlocks.ELECTRIC_FENCE.get()).isEmpty());
        assertFalse(blocks.get(ModBlocks.ELECTRIC_FENCE_GATE.get()).isEmpty());

        List<BunkerNetwork> networks = BunkerNetworkData.get(session.level).all();
        // The whole bunker, including its rooms, compound and devices, must register exactly one
        // network.
        assertEquals(1, networks.size());
        BunkerNetwork network = networks.get(0);
        List<BlockPos> cameras = blocks.get(ModBlocks.SURVEILLANCE_CAMERA.get());
        List<BlockPos> sirens = blocks.get(ModBlocks.ALARM_SYSTEM.get());
        // Comparing sets in both directions means every camera found in the bounds is on the
        // network, and the network lists no camera that isn't there.
        assertEquals(Set.copyOf(cameras), network.cameras());
        assertEquals(Set.copyOf(sirens), network.sirens());
        for (BlockPos pos : cameras) {
            assertEquals(network.id(), ((SurveillanceCameraBlockEntity) session.level.getBlockEntity(pos)).getNetworkId());
        }
        for (BlockPos pos : sirens) {
            assertEquals(network.id(), ((AlarmSystemBlockEntity) session.level.getBlockEntity(pos)).getNetworkId());
        }
        // The zone's max corner is treated as an inclusive block, so 1 is added to reach its far
        // face; for example, maxX 10 becomes 11, which covers the whole block column at x 10.
        List<SoldierEntity> soldiers = session.level.getEntitiesOfClass(SoldierEntity.class, new AABB(network.zone().minX(), network.zone().minY(), network.zone().minZ(),
                network.zone().maxX() + 1, network.zone().maxY() + 1, network.zone().maxZ() + 1));
        assertTrue(soldiers.size() > 10);
        // Every soldier in the zone, not just some of them, must carry the network's id.
        soldiers.forEach(soldier -> assertEquals(network.id(), soldier.getNetworkId()));
    }

    @Test
    void abandonedBunkerHasNoDevicesNoGarrisonAndADeadFence() {
        BunkersExample session = BunkersExample.boot(StartupTest.CONFIG);
        List<StructurePiece> pieces = session.generate("abandoned_bunker");
        session.tick(100);

        Map<Block, List<BlockPos>> blocks = blocks(session, pieces);
        assertFalse(blocks.containsKey(ModBlocks.SURVEILLANCE_CAMERA.get()));
        assertFalse(blocks.containsKey(ModBlocks.ALARM_SYSTEM.get()));
        assertFalse(blocks.containsKey(ModBlocks.ELECTRIC_FENCE.get()));
        // A disabled fence must be present; get returns null when none was found, so the test
        // fails in that case too.
        assertFalse(blocks.get(ModBlocks.DISABLED_ELECTRIC_FENCE.get()).isEmpty());
        assertTrue(BunkerNetworkData.get(session.level).all().isEmpty());
        // This ±200 box, from the world's bottom to its top, serves as the whole search area here
        // and in the later tests.
        assertTrue(session.level.getEntitiesOfClass(SoldierEntity.class, new AABB(-200, -64, -200, 200, 320, 200)).isEmpty());
    }

    @Test
    void shaftLaddersStayWholeLadderTopsLeadOutAndNoSoldierStartsInsideABlock() {
        for (String name : List.of("military_bunker", "research_bunker", "nuclear_bunker", "abandoned_bunker")) {
            for (long seed : new long[] {BunkersExample.SEED, 1, 2}) {
                BunkersExample session = BunkersExample.boot(StartupTest.CONFIG);
                List<StructurePiece> pieces = session.generate(name, seed);
                // The variant and seed prefix each failure message, so a failing case names its
                // bunker.
                String at = name + " " + seed + " ";
                for (StructurePiece piece : pieces) {
                    BoundingBox box = piece.getBoundingBox();
                    if (piece instanceof BunkerRoomPiece) {
                        // The shaft's ladder: local (1, 0, 6) over a stair down, (1, 1..7, 6) under a stair up.
                        CompoundTag tag = piece.createTag(StructurePieceSerializationContext.fromLevel(session.level));
                        // The check at y 0 is governed by the StairsDown flag, and the checks at y
                        // 1 to 7 by StairsUp; the cell is always one block in on x and six in on z
                        // from the room's min corner.
                        for (int y = 0; y < 8; y++) {
                            BlockPos cell = new BlockPos(box.minX() + 1, box.minY() + y, box.minZ() + 6);
                            if (tag.getBoolean(y == 0 ? "StairsDown" : "StairsUp")) {
                                assertTrue(session.level.getBlockState(cell).is(Blocks.LADDER), at + cell);
                            }
                        }
                    } else {
                        // In the other pieces, the topmost block of each ladder column must have
                        // two air blocks above it, so a climber can step out. For example, a
                        // ladder at y 64 with none at 65 needs air at 65 and 66.
                        for (BlockPos cell : BunkersExample.cells(box)) {
                            if (session.level.getBlockState(cell).is(Blocks.LADDER) && !session.level.getBlockState(cell.above()).is(Blocks.LADDER)) {
                                assertTrue(session.level.getBlockState(cell.above()).isAir() && session.level.getBlockState(cell.above(2)).isAir(), at + cell);
                            }
                        }
                    }
                }
                for (SoldierEntity soldier : session.level.getEntitiesOfClass(SoldierEntity.class, new AABB(-200, -64, -200, 200, 320, 200))) {
                    // Both the feet cell and the eye cell are tested, because a soldier whose head
                    // is inside a full block still starts stuck.
                    for (BlockPos cell : List.of(soldier.blockPosition(), BlockPos.containing(soldier.getX(), soldier.getEyeY(), soldier.getZ()))) {
                        assertFalse(session.level.getBlockState(cell).isCollisionShapeFullBlock(session.level, cell), at + cell);
                    }
                }
            }
        }
    }

    @Test
    void chunkByChunkEachPieceBuildsWhatOnePassOverItsWholeBoxBuilds() {
        // At world seed 3 guards and subjects stand on both sides of chunk seams.
        for (String name : List.of("military_bunker", "research_bunker", "nuclear_bunker", "abandoned_bunker")) {
            // The chunked session builds the bunker at world seed 3 through generate. The whole
            // session finds the same start at chunk 0,0 with that seed and post-processes each
            // piece once against a box wide enough to hold it all.
            BunkersExample chunked = BunkersExample.boot(StartupTest.CONFIG);
            List<StructurePiece> pieces = chunked.generate(name, 3);
            BunkersExample whole = BunkersExample.boot(StartupTest.CONFIG);
            ChunkGenerator generator = new ChunkGenerator(BunkersExample.GROUND_Y);
            Structure.GenerationStub stub = BunkersExample.decode(name).getOrThrow().findValidGenerationPoint(
                    new Structure.GenerationContext(generator, whole.level, 3, new ChunkPos(0, 0))).orElseThrow();
            BoundingBox everything = new BoundingBox(-1000, -64, -1000, 1000, 319, 1000);
            for (StructurePiece piece : stub.getPiecesBuilder().build().pieces()) {
                piece.postProcess(whole.level, new StructureManager(), generator, whole.level.getRandom(), everything,
                        new ChunkPos(0, 0), stub.position());
            }
            for (StructurePiece piece : pieces) {
                for (BlockPos pos : BunkersExample.cells(piece.getBoundingBox())) {
                    // Only the cells inside the chunked pieces' boxes are compared, with the
                    // variant and position in each failure message.
                    assertEquals(whole.level.getBlockState(pos), chunked.level.getBlockState(pos), name + " " + pos);
                }
            }
            // Mobs are compared as sorted strings, so the order in which they spawned doesn't
            // matter, only where and what they are.
            assertEquals(mobs(whole), mobs(chunked), name);
        }
    }

    /** Each mob's type, cell, facing, and a soldier's variant and role. */
    private static List<String> mobs(BunkersExample session) {
        // Each string holds the type, block position and yaw, plus the variant and role for
        // soldiers, so a guard turned the other way still counts as a mismatch.
        return session.level.getEntitiesOfClass(Mob.class, new AABB(-200, -64, -200, 200, 320, 200)).stream()
                .map(m -> m.getType() + " " + m.blockPosition() + " " + m.getYRot()
                        + (m instanceof SoldierEntity soldier ? " " + soldier.getVariant() + " " + soldier.getRole() : ""))
                .sorted().toList();
    }

    @Test
    void aHatchWithItsDoorInTheEastWallKeepsTheDoorWhole() {
        BunkersExample session = BunkersExample.boot(StartupTest.CONFIG);
        // At world seed 5 the military compound's gate is on the east, with a hatch over the shaft.
        List<StructurePiece> pieces = session.generate("military_bunker", 5);
        // The last piece is taken as the surface piece; the save-tag test asserts that order.
        BoundingBox surface = pieces.get(pieces.size() - 1).getBoundingBox();
        List<BlockPos> doors = blocks(session, pieces).get(ModBlocks.SECURITY_DOOR.get());
        // At least one security door must lie in the surface piece, so the compound's gate door is
        // part of this check.
        assertTrue(doors.stream().anyMatch(surface::isInside));
        for (BlockPos pos : doors) {
            DoubleBlockHalf half = session.level.getBlockState(pos).getValue(DoorBlock.HALF);
            // A lower half must have a security door above it and an upper half one below it, so a
            // door cut in two by the hatch fails here.
            assertTrue(session.level.getBlockState(half == DoubleBlockHalf.LOWER ? pos.above() : pos.below()).is(ModBlocks.SECURITY_DOOR.get()), "" + pos);
        }
    }

    @Test
    void aSizeTierOutOfRangeIsRefusedByDecoding() {
        String json = "{\"type\":\"bunkers:bunker\",\"biomes\":\"#bunkers:has_structure/bunker\",\"spawn_overrides\":{},"
                + "\"step\":\"underground_structures\",\"variant\":\"military\",\"size_tier\":7}";
        // The structure's map codec is turned into a plain codec, so a JSON object can be parsed
        // directly and the range error surfaces as the parse result.
        var result = BunkerStructure.CODEC.codec().parse(JsonOps.INSTANCE, JsonParser.parseString(json));
        assertEquals("Value 7 outside of range [0:3]", result.error().orElseThrow().message());
    }

    @Test
    void generatedCratesRollTheirRoomsTableOnceAndTheSameForTheSameSeed() {
        BunkersExample session = BunkersExample.boot(StartupTest.CONFIG);
        List<StructurePiece> pieces = session.generate("military_bunker");
        // Only the first crate found for each table path is kept; untabled ends up as whichever
        // crate with no table the scan reaches last.
        Map<String, LootContainerBlockEntity> byTable = new HashMap<>();
        LootContainerBlockEntity untabled = null;
        for (List<BlockPos> positions : blocks(session, pieces).values()) {
            for (BlockPos pos : positions) {
                if (session.level.getBlockEntity(pos) instanceof LootContainerBlockEntity crate) {
                    if (crate.getLootTable() == null) untabled = crate;
                    else byTable.putIfAbsent(crate.getLootTable().location().getPath(), crate);
                }
            }
        }
        LootContainerBlockEntity armory = byTable.get("chests/armory");
        // The first open rolls the table. The table is then cleared, and a second open must list
        // the same slots, which shows the roll happens only once.
        List<String> loot = open(session, armory);
        assertFalse(loot.isEmpty());
        assertEquals(27, armory.getContainerSize());
        assertNull(armory.getLootTable());
        assertEquals(loot, open(session, armory));

        BunkersExample again = BunkersExample.boot(StartupTest.CONFIG);
        again.generate("military_bunker");
        // A new session that generates with the same default seed must give the same loot in the
        // crate at the same position.
        assertEquals(loot, open(again, (LootContainerBlockEntity) again.level.getBlockEntity(armory.getBlockPos())));

        assertTrue(open(session, untabled).isEmpty());
        BlockPos ground = new BlockPos(200, BunkersExample.GROUND_Y, 200);
        PlacedBlocksTest.place(session, ModItems.MILITARY_CRATE, ground, Direction.UP);
        // A crate placed by the player from the item has no table and opens empty.
        assertTrue(open(session, (LootContainerBlockEntity) session.level.getBlockEntity(ground.above())).isEmpty());

        BlockPos pos = armory.getBlockPos();
        // Cutting up to the first space removes the slot index and leaves "count name", the form
        // describe gives a dropped stack. The crate's own block item is then added, since breaking
        // it drops the block as well.
        List<String> expected = new ArrayList<>(loot.stream().map(s -> s.substring(s.indexOf(' ') + 1)).toList());
        expected.add(describe(new ItemStack(session.level.getBlockState(pos).getBlock())));
        session.level.destroyBlock(pos, true);
        // Breaking the crate with drops must spill exactly its contents plus the crate, found
        // within one block of it and compared without regard to order.
        assertEquals(expected.stream().sorted().toList(), session.level.getEntitiesOfClass(ItemEntity.class,
                new AABB(pos).inflate(1)).stream().map(e -> describe(e.getItem())).sorted().toList());
    }

    @Test
    void everyTableNamedByARoomKindIsShipped() {
        BunkersExample session = BunkersExample.boot(StartupTest.CONFIG);
        for (RoomKind kind : RoomKind.values()) {
            // Only kinds that name a table are checked; each of those tables must give at least
            // one item in a single roll.
            if (kind.loot() != null) {
                assertNotEquals(List.of(), net.minecraft.world.level.storage.loot.LootTable.byKey(kind.loot())
                        .getRandomItems(session.level.getRandom()), kind.name());
            }
        }
    }

    @Test
    void piecesComeBackTheSameFromTheirSaveTagsAndShareOneNetwork() {
        BunkersExample session = BunkersExample.boot(StartupTest.CONFIG);
        StructurePieceSerializationContext context = StructurePieceSerializationContext.fromLevel(session.level);
        List<StructurePiece> pieces = session.generate("research_bunker");
        Set<Object> networks = new java.util.HashSet<>();
        for (StructurePiece piece : pieces) {
            CompoundTag tag = piece.createTag(context);
            // Each piece is rebuilt from its tag through the constructor for its class, and its
            // tag is written again; the two tags must be equal.
            StructurePiece loaded = piece instanceof BunkerRoomPiece ? new BunkerRoomPiece(tag) : new BunkerSurfacePiece(tag);
            assertEquals(tag, loaded.createTag(context));
            // Every piece stores the network's id, and the set must hold only one id at the end.
            networks.add(tag.getUUID("Network"));
        }
        assertTrue(pieces.get(pieces.size() - 1) instanceof BunkerSurfacePiece);
        assertEquals(1, networks.size());
    }

    /** Opens the crate as the player would, and lists what it holds by slot. */
    static List<String> open(BunkersExample session, LootContainerBlockEntity crate) {
        BlockPos pos = crate.getBlockPos();
        // Acts as a right-click by the session's player on the block's top face, aimed at its
        // centre, so any loot roll on use takes place first.
        session.level.getBlockState(pos).useWithoutItem(session.level, session.player,
                new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false));
        List<String> items = new ArrayList<>();
        for (int slot = 0; slot < crate.getContainerSize(); slot++) {
            // Only filled slots are listed, each prefixed with its index, so equal lists mean the
            // same items in the same slots.
            if (!crate.getItem(slot).isEmpty()) items.add(slot + " " + describe(crate.getItem(slot)));
        }
        return items;
    }

    static String describe(ItemStack stack) {
        // Count first, then display name, for example "3 Arrow"; the loot check depends on this
        // order.
        return stack.getCount() + " " + stack.getHoverName().getString();
    }
}
