package net.valreren.bunkers.worldgen;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.valreren.bunkers.security.BunkerVariant;

/**
 * The pure maths of an underground bunker network: a set of 3D cells on a grid, each carrying the
 * horizontal corridors that connect it to its neighbours, its vertical links (stair wells) and the
 * {@link RoomKind} chosen for it. It knows nothing about Minecraft blocks or the world.
 *
 * <p>Design: each floor is grown as a <em>connected</em> set of cells inside a square footprint
 * whose size depends on the variant and size tier, in a variant-specific style, and most variants
 * then add a few extra corridors to create loops. Consecutive floors are stacked: a floor's
 * footprint contains the position of a stair cell from the previous floor, and a cell is flagged
 * {@code stairsDown} when another floor is stacked beneath it, so the underground reads as a
 * consistent three-dimensional complex instead of unrelated floating rooms.</p>
 *
 * <p>Instances are built via {@link #generate}. Cells are addressed by grid position:
 * {@code gridX} grows east, {@code gridZ} grows south.</p>
 */
public final class BunkerLayout {
    /** A cell is this many blocks on each side. */
    public static final int CELL_SIZE = 13;
    /** Vertical distance between two floors of the same layout, in blocks. */
    public static final int FLOOR_HEIGHT = 8;

    /** One cell of the bunker footprint. Mutable during generation, read-only afterwards. */
    public static final class Cell {
        /**
         * Grid position is per floor; the same (gx, gz) on different floors are different cells.
         */
        private final int floor;
        private final int gx;
        private final int gz;
        /**
         * EnumSets make adding the same direction twice harmless. The open set is always a subset
         * of doors because open() also calls connect.
         */
        private final Set<Direction> doors = EnumSet.noneOf(Direction.class);
        private final Set<Direction> open = EnumSet.noneOf(Direction.class);
        private RoomKind kind = RoomKind.CORRIDOR;
        private boolean stairsDown;
        private boolean stairsUp;
        /**
         * Set only by growSpine. assignKinds turns spine cells into CORRIDOR unless they are the
         * entrance, a stairwell or the reactor.
         */
        private boolean spine;

        private Cell(int floor, int gx, int gz) {
            this.floor = floor;
            this.gx = gx;
            this.gz = gz;
        }

        public int floor() {
            return floor;
        }

        public int gridX() {
            return gx;
        }

        public int gridZ() {
            return gz;
        }

        public RoomKind kind() {
            return kind;
        }

        /** Horizontal directions in which this cell connects to a neighbour. */
        public Set<Direction> doors() {
            return doors;
        }

        /** Horizontal directions in which this cell merges with its neighbour into one open hall. */
        public Set<Direction> open() {
            return open;
        }

        public boolean hasStairsDown() {
            return stairsDown;
        }

        public boolean hasStairsUp() {
            return stairsUp;
        }
    }

    private final List<Cell> cells = new ArrayList<>();
    private final int floors;
    private final int gridSize;
    private final Cell entrance;
    private final BunkerVariant variant;

    private BunkerLayout(RandomSource random, BunkerVariant variant, int sizeTier) {
        this.variant = variant;
        // Nuclear bunkers spread one cell wider; bigger tiers widen every variant.
        this.gridSize = variant == BunkerVariant.NUCLEAR ? 4 + sizeTier : 3 + sizeTier;

        // Bigger tiers and certain variants push the maze deeper.
        int maxFloors = 2 + sizeTier; // tier 0 -> 2-3 floors, tier 1 -> 2-4, tier 2 -> 2-5
        // This switch has no default, so a new BunkerVariant needs a case here and in every switch
        // below. RESEARCH and MILITARY draw 2 to maxFloors + 1, so maxFloors must be positive.
        // ABANDONED is the only variant that can have a single floor.
        int floorCount = switch (variant) {
            case NUCLEAR -> 2 + random.nextInt(2);          // 2-3 deep
            case RESEARCH -> 2 + random.nextInt(maxFloors); // up to maxFloors + 1
            case ABANDONED -> 1 + random.nextInt(3);        // 1-3, collapsed
            case MILITARY -> 2 + random.nextInt(maxFloors);
        };
        // Must be assigned before the loop, because layOutFloor reads floors to find the deepest
        // floor for the reactor hall.
        this.floors = floorCount;

        // The stairwell column: where each floor connects to the one below (and the next floor down from it).
        int stairGx = random.nextInt(gridSize);
        int stairGz = random.nextInt(gridSize);
        Cell previous = null;
        Cell entrance = null;

        for (int f = 0; f < floorCount; f++) {
            Map<Long, Cell> floorCells = new HashMap<>();
            // The seed is the first cell in every floor map, so growTree and growSpine grow
            // outward from it and the stair is always connected to the rest of the floor.
            Cell stair = addCell(floorCells, f, stairGx, stairGz);
            if (f == 0) {
                entrance = stair;
            }
            if (previous != null) {
                stair.stairsUp = true; // something above leads here
            }
            layOutFloor(random, floorCells, f, stair);
            // The deepest floor gets no drop, so it has no stairsDown cell.
            if (f < floorCount - 1) {
                // pick a cell without an upward stair and outside the reactor hall to drop the next floor from
                Cell drop = pickStairCell(random, floorCells, stair);
                drop.stairsDown = true;
                previous = drop;
                stairGx = drop.gx;
                stairGz = drop.gz;
            }
            // Cells are appended floor by floor in HashMap order, so the list is grouped by floor
            // but unordered within a floor.
            cells.addAll(floorCells.values());
        }

        this.entrance = entrance;
        if (this.entrance != null) {
            // assignKinds tests the entrance before the stair flags, so this cell still becomes
            // ENTRANCE, not STAIRWELL.
            this.entrance.stairsUp = true; // surface access
        }
        // Runs last because it reads the stair flags, reactor kinds and floor indices of every
        // floor.
        assignKinds(random, variant);
    }

    /** Generates a fresh layout. */
    public static BunkerLayout generate(RandomSource random, BunkerVariant variant, int sizeTier) {
        return new BunkerLayout(random, variant, sizeTier);
    }

    public List<Cell> cells() {
        return cells;
    }

    public int floors() {
        return floors;
    }

    public int gridSize() {
        return gridSize;
    }

    public Cell entrance() {
        return entrance;
    }

    // ---------------------------------------------------------------- generation internals

    /** Lays out one floor around its seed cell in the style of the variant. */
    private void layOutFloor(RandomSource random, Map<Long, Cell> floorCells, int floor, Cell seed) {
        switch (variant) {
            case NUCLEAR -> {
                // A 4x4 nuclear floor targets (int) (16 * 0.55) = 8 cells, and never fewer than 6.
                growTree(random, floorCells, floor, Math.max(6, (int) (gridSize * gridSize * 0.55)));
                // Loops are added before the hall is carved, so they only join cells the tree
                // already placed.
                addLoops(random, floorCells, 5);
                // the reactor sits on the deepest floor
                if (floor == floors - 1) {
                    carveReactorHall(random, floorCells, floor);
                }
            }
            // Abandoned floors stay pure trees with no loops. A 3x3 grid gives (int) 2.88 = 2,
            // raised to the minimum of 3.
            case ABANDONED -> growTree(random, floorCells, floor, Math.max(3, (int) (gridSize * gridSize * 0.32)));
            case RESEARCH -> {
                growSpine(random, floorCells, floor, seed);
                addLoops(random, floorCells, 8);
            }
            default -> {
                // Fills 45% to 80% of the grid, so a 3x3 grid targets 4 to 7 cells.
                int target = Math.max(4, (int) (gridSize * gridSize * (0.45 + random.nextDouble() * 0.35)));
                growTree(random, floorCells, floor, target);
                addLoops(random, floorCells, 5);
            }
        }
    }

    /** Grows a random spanning tree of up to {@code target} connected cells on the given floor. */
    private void growTree(RandomSource random, Map<Long, Cell> cells, int floor, int target) {
        // Starts from the cells already on the floor, normally just the seed. Each new cell is
        // attached to one of them, so the floor stays one connected tree.
        List<Cell> frontier = new ArrayList<>(cells.values());
        // Picks can hit the edge or an occupied spot, and full cells never leave the frontier, so
        // attempts are capped at 12 per target cell. The floor may end up smaller than target.
        int safety = target * 12;
        // target counts every cell on the floor, including the seed.
        while (cells.size() < target && safety-- > 0 && !frontier.isEmpty()) {
            Cell from = frontier.get(random.nextInt(frontier.size()));
            Direction dir = Direction.Plane.HORIZONTAL.getRandomDirection(random);
            int nx = from.gx + dir.getStepX();
            int nz = from.gz + dir.getStepZ();
            if (!inBounds(nx, nz)) {
                continue;
            }
            if (cells.containsKey(key(nx, nz))) {
                continue;
            }
            Cell to = addCell(cells, floor, nx, nz);
            connect(from, to, dir);
            frontier.add(to);
        }
    }

    /**
     * Lays a straight corridor across the whole floor through the seed cell and buds side wings
     * off it, sometimes two cells deep.
     */
    private void growSpine(RandomSource random, Map<Long, Cell> cells, int floor, Cell seed) {
        boolean alongX = random.nextBoolean();
        // The spine runs through the seed's row or column, which keeps the stair cell on the spine
        // and connected.
        int line = alongX ? seed.gz : seed.gx;
        Cell previous = null;
        for (int i = 0; i < gridSize; i++) {
            int gx = alongX ? i : line;
            int gz = alongX ? line : i;
            // At the seed position addCell returns the existing seed, so it is flagged as spine
            // too. Its stair or entrance role still wins in assignKinds.
            Cell cell = addCell(cells, floor, gx, gz);
            cell.spine = true;
            if (previous != null) {
                // i grows gx or gz, so the link from the previous cell is EAST or SOUTH.
                connect(previous, cell, alongX ? Direction.EAST : Direction.SOUTH);
            }
            previous = cell;
        }
        // Runs after the whole spine exists, so the lookup below always finds a cell.
        for (int i = 0; i < gridSize; i++) {
            int gx = alongX ? i : line;
            int gz = alongX ? line : i;
            Cell spine = cells.get(key(gx, gz));
            for (Direction side : alongX ? new Direction[] {Direction.NORTH, Direction.SOUTH}
                    : new Direction[] {Direction.WEST, Direction.EAST}) {
                // 70% chance per side. A placed wing then has a one-in-three chance of a second
                // cell further out in the same direction.
                if (random.nextInt(10) < 7) {
                    Cell wing = budWing(random, cells, floor, spine, side);
                    if (wing != null && random.nextInt(3) == 0) {
                        budWing(random, cells, floor, wing, side);
                    }
                }
            }
        }
    }

    /** Adds a connected neighbour of {@code from} towards {@code side}, or returns null if that spot is taken. */
    private Cell budWing(RandomSource random, Map<Long, Cell> cells, int floor, Cell from, Direction side) {
        int nx = from.gx + side.getStepX();
        int nz = from.gz + side.getStepZ();
        if (inBounds(nx, nz) && !cells.containsKey(key(nx, nz))) {
            Cell wing = addCell(cells, floor, nx, nz);
            connect(from, wing, side);
            return wing;
        }
        return null;
    }

    /**
     * Tries to merge a 2x2 block of cells touching the existing floor into one open reactor hall,
     * avoiding the cell with the upward stairs.
     */
    private void carveReactorHall(RandomSource random, Map<Long, Cell> cells, int floor) {
        // If all 24 attempts fail, the floor gets no reactor hall.
        for (int attempt = 0; attempt < 24; attempt++) {
            // The bound gridSize - 1 keeps gx + 1 and gz + 1 inside the grid.
            int gx = random.nextInt(gridSize - 1);
            int gz = random.nextInt(gridSize - 1);
            // At least one of the four cells must already be on the floor. New cells are joined
            // only to each other, so the hall is reached through that existing cell's doors.
            boolean reachable = cells.containsKey(key(gx, gz)) || cells.containsKey(key(gx + 1, gz))
                    || cells.containsKey(key(gx, gz + 1)) || cells.containsKey(key(gx + 1, gz + 1));
            // The stair check below is made here first, before any cell is added, or a failed
            // attempt would leave unjoined cells on the floor.
            if (reachable && !stairsUpAt(cells, gx, gz) && !stairsUpAt(cells, gx + 1, gz)
                    && !stairsUpAt(cells, gx, gz + 1) && !stairsUpAt(cells, gx + 1, gz + 1)) {
                Cell a = addCell(cells, floor, gx, gz);
                Cell b = addCell(cells, floor, gx + 1, gz);
                Cell c = addCell(cells, floor, gx, gz + 1);
                Cell d = addCell(cells, floor, gx + 1, gz + 1);
                // Below floor 0 the seed is the only cell with stairsUp at this point, so the hall
                // never covers the arrival stair.
                if (!a.stairsUp && !b.stairsUp && !c.stairsUp && !d.stairsUp) {
                    open(a, b, Direction.EAST);
                    open(c, d, Direction.EAST);
                    open(a, c, Direction.SOUTH);
                    open(b, d, Direction.SOUTH);
                    // Overwrites any earlier kind; assignKinds later leaves REACTOR cells alone.
                    for (Cell cell : List.of(a, b, c, d)) {
                        cell.kind = RoomKind.REACTOR;
                    }
                    return;
                }
            }
        }
    }

    private static boolean stairsUpAt(Map<Long, Cell> cells, int gx, int gz) {
        Cell cell = cells.get(key(gx, gz));
        return cell != null && cell.stairsUp;
    }

    /** Adds a few cross-passages so the maze is not a single tree (dead ends are a feature). */
    private void addLoops(RandomSource random, Map<Long, Cell> cells, int divisor) {
        List<Cell> all = new ArrayList<>(cells.values());
        // 13 cells with divisor 5 give 2 attempts. An attempt pointing off the floor finds no cell
        // and adds nothing, so no bounds check is needed.
        int loops = Math.max(1, all.size() / divisor);
        for (int i = 0; i < loops; i++) {
            Cell from = all.get(random.nextInt(all.size()));
            Direction dir = Direction.Plane.HORIZONTAL.getRandomDirection(random);
            Cell to = cells.get(key(from.gx + dir.getStepX(), from.gz + dir.getStepZ()));
            if (to != null) {
                connect(from, to, dir); // may coincide with an existing tree edge; that's fine
            }
        }
    }

    private boolean inBounds(int gx, int gz) {
        return gx >= 0 && gz >= 0 && gx < gridSize && gz < gridSize;
    }

    private Cell addCell(Map<Long, Cell> cells, int floor, int gx, int gz) {
        // Revisiting a position returns the existing cell, so positions are never duplicated and
        // the floor argument only applies to new cells.
        return cells.computeIfAbsent(key(gx, gz), k -> new Cell(floor, gx, gz));
    }

    /**
     * Callers must pass b as a's neighbour in direction dir; adjacency is not checked here.
     */
    private static void connect(Cell a, Cell b, Direction dir) {
        a.doors.add(dir);
        b.doors.add(dir.getOpposite());
    }

    private static void open(Cell a, Cell b, Direction dir) {
        // An open side is always also a door.
        connect(a, b, dir);
        a.open.add(dir);
        b.open.add(dir.getOpposite());
    }

    /**
     * Any cell of the floor without an upward stair and outside the reactor hall can take a stair
     * drop-down; falls back to {@code fallback} if there is none.
     */
    private Cell pickStairCell(RandomSource random, Map<Long, Cell> cells, Cell fallback) {
        List<Cell> pool = new ArrayList<>(cells.values());
        pool.removeIf(cell -> cell.stairsUp || cell.kind == RoomKind.REACTOR);
        // fallback is the floor's seed. If it is used, that cell carries both stairsUp and
        // stairsDown, and the next floor starts directly beneath it.
        if (pool.isEmpty()) {
            return fallback;
        }
        return pool.get(random.nextInt(pool.size()));
    }

    private static long key(int gx, int gz) {
        // gx fills the high 32 bits and gz the low 32, masked so a negative gz cannot sign-extend
        // into gx's half. For example, key(2, 3) is 0x0000000200000003. The floor is not part of
        // the key because each floor has its own map.
        return ((long) gx << 32) ^ (gz & 0xFFFFFFFFL);
    }

    // ---------------------------------------------------------------- room assignment

    /**
     * Assigns every cell a {@link RoomKind}: structural cells (entrance, stair wells, reactor hall,
     * research spine) are fixed, the rest are drawn from a mandatory set for the variant first (so
     * critical rooms always exist) and filled out with the variant's palette.
     */
    private void assignKinds(RandomSource random, BunkerVariant variant) {
        List<Cell> free = new ArrayList<>();
        for (Cell cell : cells) {
            // Check order matters: the entrance wins over its stair flags, the reactor over
            // stairs, and stairs over the spine.
            if (cell == entrance) {
                cell.kind = RoomKind.ENTRANCE;
            } else if (cell.kind == RoomKind.REACTOR) {
                continue; // the reactor hall keeps its kind
            } else if (cell.stairsDown || cell.stairsUp) {
                cell.kind = RoomKind.STAIRWELL;
            } else if (cell.spine) {
                cell.kind = RoomKind.CORRIDOR;
            } else {
                free.add(cell);
            }
        }

        // research bunkers always get an airlock
        if (variant == BunkerVariant.RESEARCH && !free.isEmpty()) {
            // Removed before the mandatory rooms, so takeCell cannot hand it out again. Together
            // with RESEARCH's own mandatory DECONTAMINATION there can be two.
            Cell airlock = free.remove(random.nextInt(free.size()));
            airlock.kind = RoomKind.DECONTAMINATION;
        }

        // floors is at least 1, so this is never negative.
        int deepest = floors - 1;

        // each variant has a handful of must-have rooms
        RoomKind[] mandatory = switch (variant) {
            case MILITARY -> new RoomKind[] {
                    RoomKind.SECURITY_CHECK, RoomKind.SURVEILLANCE, RoomKind.CONTROL_ROOM,
                    RoomKind.ARMORY, RoomKind.AMMO_STORAGE, RoomKind.BARRACKS,
                    RoomKind.GENERATOR_ROOM, RoomKind.COMMAND_CENTER, RoomKind.VAULT
            };
            case NUCLEAR -> new RoomKind[] {
                    RoomKind.SECURITY_CHECK, RoomKind.CONTROL_ROOM, RoomKind.TURBINE_HALL,
                    RoomKind.TURBINE_HALL, RoomKind.COOLING_PLANT, RoomKind.COOLING_PLANT,
                    RoomKind.NUCLEAR_LAB, RoomKind.ELECTRICAL, RoomKind.ELECTRICAL,
                    RoomKind.GENERATOR_ROOM, RoomKind.SURVEILLANCE, RoomKind.STORAGE
            };
            case RESEARCH -> new RoomKind[] {
                    RoomKind.SECURITY_CHECK, RoomKind.SURVEILLANCE, RoomKind.CONTROL_ROOM,
                    RoomKind.ANIMAL_PENS, RoomKind.ANIMAL_PENS,
                    RoomKind.SPECIMEN_LAB, RoomKind.SPECIMEN_LAB, RoomKind.LABORATORY,
                    RoomKind.LABORATORY, RoomKind.INFIRMARY, RoomKind.DECONTAMINATION,
                    RoomKind.GENERATOR_ROOM, RoomKind.STORAGE
            };
            case ABANDONED -> new RoomKind[] {
                    RoomKind.SECURITY_CHECK, RoomKind.GENERATOR_ROOM, RoomKind.STORAGE,
                    RoomKind.INFIRMARY, RoomKind.COLLAPSED, RoomKind.COLLAPSED
            };
        };

        // place mandatory rooms, deepest-preference for the vault/lab, least-deep for the checkpoint
        for (RoomKind kind : mandatory) {
            // Kinds are placed in array order. Once free is empty takeCell returns null and the
            // remaining kinds are skipped, so earlier entries are placed first.
            Cell cell = takeCell(random, free, kind, deepest);
            if (cell != null) {
                cell.kind = kind;
            }
        }

        // fill the rest from the variant palette; a chance of extra corridor cells keeps dead ends
        RoomKind[] palette = switch (variant) {
            case MILITARY -> new RoomKind[] {
                    RoomKind.OPERATIONS, RoomKind.BARRACKS, RoomKind.DORMITORY, RoomKind.LOCKER_ROOM,
                    RoomKind.CANTEEN, RoomKind.STORAGE, RoomKind.AMMO_STORAGE, RoomKind.COMMUNICATIONS,
                    RoomKind.MAINTENANCE, RoomKind.INFIRMARY, RoomKind.EMERGENCY
            };
            case NUCLEAR -> new RoomKind[] {
                    RoomKind.ELECTRICAL, RoomKind.TURBINE_HALL, RoomKind.COOLING_PLANT, RoomKind.NUCLEAR_LAB,
                    RoomKind.MAINTENANCE, RoomKind.STORAGE, RoomKind.OPERATIONS, RoomKind.DUCTS, RoomKind.EMERGENCY
            };
            case RESEARCH -> new RoomKind[] {
                    RoomKind.LABORATORY, RoomKind.SPECIMEN_LAB, RoomKind.ANIMAL_PENS, RoomKind.STORAGE,
                    RoomKind.DECONTAMINATION, RoomKind.INFIRMARY, RoomKind.OPERATIONS, RoomKind.DORMITORY,
                    RoomKind.MAINTENANCE
            };
            case ABANDONED -> new RoomKind[] {
                    RoomKind.COLLAPSED, RoomKind.MAINTENANCE, RoomKind.DUCTS, RoomKind.STORAGE,
                    RoomKind.DORMITORY, RoomKind.LOCKER_ROOM, RoomKind.CANTEEN, RoomKind.EMERGENCY
            };
        };

        // Only unclaimed cells remain in free; mandatory and airlock cells keep their kinds.
        for (Cell cell : free) {
            // abandoned bunkers collapse often; otherwise the cell sometimes stays a plain corridor
            if (variant == BunkerVariant.ABANDONED && random.nextInt(10) < 4) {
                cell.kind = RoomKind.COLLAPSED;
            } else if (random.nextInt(10) < 3) {
                cell.kind = RoomKind.CORRIDOR;
            } else {
                cell.kind = palette[random.nextInt(palette.length)];
            }
        }
    }

    /**
     * Removes and returns a free cell for {@code kind}, biasing by depth where it matters: the
     * vault and labs belong deep, the security checkpoint belongs near the top.
     */
    private static Cell takeCell(RandomSource random, List<Cell> free, RoomKind kind, int deepestFloor) {
        boolean wantsDeep = kind == RoomKind.VAULT || kind == RoomKind.NUCLEAR_LAB
                || kind == RoomKind.ANIMAL_PENS || kind == RoomKind.SPECIMEN_LAB;
        boolean wantsShallow = kind == RoomKind.SECURITY_CHECK;
        // Each attempt relaxes depth by one floor. With deepest floor 3, a vault needs floor 3,
        // then 2 or more, then 1 or more; the checkpoint needs floor 0, then at most 1, then at
        // most 2.
        for (int attempt = 0; attempt < 3; attempt++) {
            // Draws free.size() cells with replacement, so a matching cell can be missed and the
            // search falls through to the last resort.
            for (int i = 0; i < free.size(); i++) {
                Cell cell = free.get(random.nextInt(free.size()));
                boolean deepEnough = !wantsDeep || cell.floor >= deepestFloor - attempt;
                boolean shallowEnough = !wantsShallow || cell.floor <= attempt;
                if (deepEnough && shallowEnough) {
                    // Cell does not override equals, so this removes the exact instance drawn.
                    free.remove(cell);
                    return cell;
                }
            }
        }
        // last resort: anything
        return free.isEmpty() ? null : free.remove(random.nextInt(free.size()));
    }
}
