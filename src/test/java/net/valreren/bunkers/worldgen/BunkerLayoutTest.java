/*
 * Generates bunker layouts for every variant, tiers 0 to 3 and seeds 0 to 19, and checks their
 * structure. Doorways must be two-sided and must join all cells of a floor into one walkable
 * group. Each floor except the deepest must have exactly one stair down, landing on a cell with
 * stairs up directly below it. The entrance must be of kind ENTRANCE. A second test checks that
 * each variant places a fixed set of room kinds and that reactor cells sit only on the deepest
 * floor.
 */
package net.valreren.bunkers.worldgen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.valreren.bunkers.security.BunkerVariant;

class BunkerLayoutTest {

    private static BunkerLayout.Cell at(List<BunkerLayout.Cell> cells, int floor, int gx, int gz) {
        return cells.stream().filter(c -> c.floor() == floor && c.gridX() == gx && c.gridZ() == gz).findFirst().orElse(null);
    }

    @Test
    void everyFloorIsConnectedAndStairsJoinTheFloors() {
        for (BunkerVariant variant : BunkerVariant.values()) {
            // Tiers 0 through 3 inclusive, with 20 seeds for each, so every variant is checked
            // against 80 layouts.
            for (int tier = 0; tier <= 3; tier++) {
                for (long seed = 0; seed < 20; seed++) {
                    BunkerLayout layout = BunkerLayout.generate(RandomSource.create(seed), variant, tier);
                    List<BunkerLayout.Cell> cells = layout.cells();
                    for (int floor = 0; floor < layout.floors(); floor++) {
                        // Lambdas can only capture effectively final locals, so the loop counter
                        // is copied into f.
                        int f = floor;
                        List<BunkerLayout.Cell> onFloor = cells.stream().filter(c -> c.floor() == f).toList();
                        // Every cell of the floor is reached from its first through doorways.
                        Set<BunkerLayout.Cell> seen = new HashSet<>(List.of(onFloor.get(0)));
                        // Both push and pop work on the head of the deque, so the walk is
                        // depth-first; the order does not change which cells are reached.
                        Deque<BunkerLayout.Cell> todo = new ArrayDeque<>(seen);
                        while (!todo.isEmpty()) {
                            BunkerLayout.Cell cell = todo.pop();
                            for (Direction d : cell.doors()) {
                                BunkerLayout.Cell next = at(cells, f, cell.gridX() + d.getStepX(), cell.gridZ() + d.getStepZ());
                                // Each door must lead to a cell on the same floor that has the
                                // opposite door. For example, an EAST door at grid (2,3) needs the
                                // cell at (3,3) to have a WEST door.
                                assertTrue(next != null && next.doors().contains(d.getOpposite()), variant + " " + seed);
                                // add returns false for a cell already seen, so each cell is
                                // pushed at most once and the walk ends even though every door is
                                // matched by one leading back.
                                if (seen.add(next)) todo.push(next);
                            }
                        }
                        // Equal counts mean the walk reached every cell of the floor. A floor with
                        // no cells would already have thrown at onFloor.get(0).
                        assertEquals(onFloor.size(), seen.size(), variant + " tier " + tier + " seed " + seed + " floor " + f);
                        // One stair down from every floor but the deepest, onto a stair up below it.
                        List<BunkerLayout.Cell> down = onFloor.stream().filter(BunkerLayout.Cell::hasStairsDown).toList();
                        // With 3 floors, floors 0 and 1 need exactly one stair down each and floor
                        // 2 needs none.
                        assertEquals(f < layout.floors() - 1 ? 1 : 0, down.size());
                        for (BunkerLayout.Cell stair : down) {
                            // If no cell exists one floor deeper at the same grid position, this
                            // throws a NullPointerException rather than failing the assertion.
                            assertTrue(at(cells, f + 1, stair.gridX(), stair.gridZ()).hasStairsUp());
                        }
                    }
                    assertEquals(RoomKind.ENTRANCE, layout.entrance().kind());
                }
            }
        }
    }

    @Test
    void theMandatoryRoomsArePlacedAndTheReactorHallIsOnTheDeepestFloor() {
        for (long seed = 0; seed < 20; seed++) {
            // containsAll allows extra kinds, so this proves only that each listed kind is present
            // at least once.
            assertTrue(kinds(seed, BunkerVariant.MILITARY, 1).containsAll(Set.of(RoomKind.SECURITY_CHECK, RoomKind.SURVEILLANCE,
                    RoomKind.CONTROL_ROOM, RoomKind.ARMORY, RoomKind.AMMO_STORAGE, RoomKind.BARRACKS, RoomKind.GENERATOR_ROOM,
                    RoomKind.COMMAND_CENTER, RoomKind.VAULT)), "seed " + seed);
            // A research spine leaves few free cells below tier 3.
            assertTrue(kinds(seed, BunkerVariant.RESEARCH, 3).containsAll(Set.of(RoomKind.SECURITY_CHECK, RoomKind.SURVEILLANCE,
                    RoomKind.CONTROL_ROOM, RoomKind.ANIMAL_PENS, RoomKind.SPECIMEN_LAB, RoomKind.LABORATORY, RoomKind.INFIRMARY,
                    RoomKind.DECONTAMINATION, RoomKind.GENERATOR_ROOM, RoomKind.STORAGE)), "seed " + seed);
            assertTrue(kinds(seed, BunkerVariant.NUCLEAR, 1).containsAll(Set.of(RoomKind.SECURITY_CHECK, RoomKind.CONTROL_ROOM,
                    RoomKind.TURBINE_HALL, RoomKind.COOLING_PLANT, RoomKind.NUCLEAR_LAB, RoomKind.ELECTRICAL,
                    RoomKind.GENERATOR_ROOM, RoomKind.SURVEILLANCE, RoomKind.STORAGE)), "seed " + seed);
            // Generates the nuclear tier-1 layout for this seed again so that its cells and floor
            // count can be inspected directly.
            BunkerLayout nuclear = BunkerLayout.generate(RandomSource.create(seed), BunkerVariant.NUCLEAR, 1);
            List<BunkerLayout.Cell> reactor = nuclear.cells().stream().filter(c -> c.kind() == RoomKind.REACTOR).toList();
            // Requires at least one reactor cell, and every reactor cell must be on floor index
            // floors() - 1.
            assertTrue(!reactor.isEmpty() && reactor.stream().allMatch(c -> c.floor() == nuclear.floors() - 1));
        }
    }

    /**
     * Builds one layout and keeps only its distinct room kinds, dropping how many cells have each
     * kind.
     */
    private static Set<RoomKind> kinds(long seed, BunkerVariant variant, int tier) {
        Set<RoomKind> kinds = new HashSet<>();
        BunkerLayout.generate(RandomSource.create(seed), variant, tier).cells().forEach(c -> kinds.add(c.kind()));
        return kinds;
    }
}
