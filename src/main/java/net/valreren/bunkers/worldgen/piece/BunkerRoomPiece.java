/*
 * Builds one room of an underground complex as a structure piece and saves its layout to NBT, so a
 * reloaded piece rebuilds the same room. postProcess seeds a new RandomSource from the stored seed
 * on every call. It then runs shell, doorways, shaft, lights, props, security devices and guards
 * in that order, and later steps overwrite earlier blocks. Local cells are offsets from the
 * bounding box minimum: place() writes them as they are, while prop() turns both position and
 * block state by a seed-derived rotation. Every block write, block-entity setup and spawn is
 * clipped to the chunk box passed in, but the random draws are taken whether or not a cell falls
 * inside it.
 */
package net.valreren.bunkers.worldgen.piece;

import java.util.EnumSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DirectionalBlock;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.LadderBlock;
import net.minecraft.world.level.block.RotatedPillarBlock;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceSerializationContext;
import net.minecraft.world.level.storage.loot.LootTable;
import net.valreren.bunkers.BunkersConfig;
import net.valreren.bunkers.block.AlarmSystemBlock;
import net.valreren.bunkers.block.entity.AlarmSystemBlockEntity;
import net.valreren.bunkers.block.entity.LootContainerBlockEntity;
import net.valreren.bunkers.block.entity.SecurityDeviceBlockEntity;
import net.valreren.bunkers.block.entity.SurveillanceCameraBlockEntity;
import net.valreren.bunkers.entity.SoldierEntity;
import net.valreren.bunkers.entity.SoldierRole;
import net.valreren.bunkers.entity.SoldierVariant;
import net.valreren.bunkers.registry.ModBlocks;
import net.valreren.bunkers.registry.ModEntities;
import net.valreren.bunkers.registry.ModStructures;
import net.valreren.bunkers.security.BunkerVariant;
import net.valreren.bunkers.worldgen.BunkerLayout;
import net.valreren.bunkers.worldgen.BunkerPalette;
import net.valreren.bunkers.worldgen.RoomKind;

/**
 * ─────────────────────────────────────────────────────────────────────────────
 *  BUNKER ROOM PIECE
 * ─────────────────────────────────────────────────────────────────────────────
 *
 * One fixed-size room of the underground complex, 13 × 13 cells and 8 high:
 * a shell, doorways, an optional stair shaft, lighting, themed props, security
 * devices and a garrison.
 *
 * Everything goes through {@link #postProcess}, which clips to the chunk being
 * filled, so any number of pieces can share a single chunk safely.
 */
public class BunkerRoomPiece extends StructurePiece {

    /** Horizontal footprint; each room's own walls live on cells 0 and 12. */
    private static final int SIZE = BunkerLayout.CELL_SIZE;

    /** Room height, floor to ceiling. */
    private static final int HEIGHT = BunkerLayout.FLOOR_HEIGHT;

    /** The centre cell of each wall, where doorways and wall devices sit. */
    private static final int CENTRE = 6;

    /** The stair shaft: a 3 × 3 hole beside the west wall. */
    private static final int SHAFT_MIN_X = 1, SHAFT_MAX_X = 3;
    /**
     * With SHAFT_MIN_X at 1 and Z spanning 5 to 7, the hole is centred on row CENTRE. The ladder
     * that cutStairs puts at (SHAFT_MIN_X, CENTRE) therefore sits in the hole's middle row,
     * against the west wall at x 0.
     */
    private static final int SHAFT_MIN_Z = 5, SHAFT_MAX_Z = 7;

    /* ── Persisted layout ───────────────────────────────────────────────────── */

    private final RoomKind kind;
    /**
     * ABANDONED adds floor rubble in buildShell and makes addSecurityDevices return at once. The
     * variant is also passed to the palette and to every device and soldier this piece sets up.
     */
    private final BunkerVariant variant;
    private final Set<Direction> doors;     // wall touching another room — doorway cut here
    private final Set<Direction> open;      // fully OPEN wall — no wall blocks
    private final boolean stairsDown;       // shaft cut through this room's floor
    private final boolean stairsUp;         // shaft cut through this room's ceiling
    private final long seed;                // drives all decoration, loot and spawns
    private final UUID networkId;           // shared by every device wired into this complex
    private final BoundingBox zone;         // the whole complex, for the security host

    /**
     * Used when the layout is first planned. A side listed in both doors and open gets no doorway
     * cut, because cutDoors skips open sides.
     */
    public BunkerRoomPiece(BoundingBox box, RoomKind kind, BunkerVariant variant,
                           Set<Direction> doors, Set<Direction> open,
                           boolean stairsDown, boolean stairsUp,
                           long seed, UUID networkId, BoundingBox zone) {
        // Gen depth 0 and the given box. The box minimum becomes local cell (0, 0, 0), the
        // north-west floor corner that worldPos adds every local cell to.
        super(ModStructures.BUNKER_ROOM.get(), 0, box);
        this.kind = kind;
        this.variant = variant;
        // Both side sets are copied into new EnumSets, so later edits to the caller's sets cannot
        // reach this piece. EnumSet iterates in Direction's declaration order (NORTH, SOUTH, WEST,
        // EAST for the horizontal sides), and that order decides which doorway cutDoors treats as
        // first.
        this.doors = copyOf(doors);
        this.open = copyOf(open);
        this.stairsDown = stairsDown;
        this.stairsUp = stairsUp;
        this.seed = seed;
        this.networkId = networkId;
        this.zone = zone;
    }

    /**
     * Load path, reading back exactly the keys addAdditionalSaveData writes. An unknown Kind name
     * makes RoomKind.valueOf throw, so renaming a RoomKind constant breaks pieces already saved
     * under the old name.
     */
    public BunkerRoomPiece(CompoundTag tag) {
        super(ModStructures.BUNKER_ROOM.get(), tag);

        this.kind = RoomKind.valueOf(tag.getString("Kind"));
        this.variant = BunkerVariant.byName(tag.getString("Variant"));
        // decodeSides only reads the four horizontal bits, so UP or DOWN in a saved set do not
        // survive a reload.
        this.doors = decodeSides(tag.getInt("Doors"));
        this.open = decodeSides(tag.getInt("Open"));
        this.stairsDown = tag.getBoolean("StairsDown");
        this.stairsUp = tag.getBoolean("StairsUp");
        this.seed = tag.getLong("Seed");
        // A tag without a Network UUID gets a fresh random one each time it is loaded, so that id
        // is shared with no other piece.
        this.networkId = tag.hasUUID("Network") ? tag.getUUID("Network") : UUID.randomUUID();

        // getIntArray yields an empty array for a missing key. Only a full six-value array
        // restores the zone, in the order written on save: min x, y, z, then max x, y, z. Any
        // other length falls back to this room's own bounding box.
        int[] z = tag.getIntArray("Zone");
        this.zone = z.length == 6
                ? new BoundingBox(z[0], z[1], z[2], z[3], z[4], z[5])
                : boundingBox;
    }

    private static Set<Direction> copyOf(Set<Direction> sides) {
        Set<Direction> copy = EnumSet.noneOf(Direction.class);
        copy.addAll(sides);
        return copy;
    }

    @Override
    protected void addAdditionalSaveData(StructurePieceSerializationContext ctx, CompoundTag tag) {
        // Key names and the side encoding must stay in step with the loading constructor. The zone
        // is written as six ints, minimums first.
        tag.putString("Kind", kind.name());
        tag.putString("Variant", variant.getSerializedName());
        tag.putInt("Doors", encodeSides(doors));
        tag.putInt("Open", encodeSides(open));
        tag.putBoolean("StairsDown", stairsDown);
        tag.putBoolean("StairsUp", stairsUp);
        tag.putLong("Seed", seed);
        tag.putUUID("Network", networkId);
        tag.putIntArray("Zone", new int[]{
                zone.minX(), zone.minY(), zone.minZ(),
                zone.maxX(), zone.maxY(), zone.maxZ()});
    }

    private static int encodeSides(Set<Direction> sides) {
        int bits = 0;
        // Each side sets the bit at its 2D data value (SOUTH 0, WEST 1, NORTH 2, EAST 3). For
        // example, {NORTH, EAST} encodes as 4 + 8 = 12.
        for (Direction d : sides) bits |= 1 << d.get2DDataValue();
        return bits;
    }

    private static Set<Direction> decodeSides(int bits) {
        Set<Direction> sides = EnumSet.noneOf(Direction.class);
        // Shift binds tighter than &, so this tests bits & (1 << value). Decoding 12 gives back
        // NORTH and EAST.
        for (Direction d : Direction.Plane.HORIZONTAL) if ((bits & 1 << d.get2DDataValue()) != 0) sides.add(d);
        return sides;
    }

    /* ── Building ───────────────────────────────────────────────────────────── */

    @Override
    public void postProcess(WorldGenLevel level, StructureManager structures, ChunkGenerator generator,
                            RandomSource vanillaRandom, BoundingBox chunkBox, ChunkPos chunkPos,
                            BlockPos pivot) {
        // A new generator from the stored seed on every call means each chunk the room overlaps
        // replays the same sequence of draws. Palette picks, prop facings and spawn cells
        // therefore agree across chunk seams.
        RandomSource random = RandomSource.create(seed);
        // A new palette per call, fed from the same random source as everything else here.
        BunkerPalette palette = new BunkerPalette(variant);

        // Halls keep the unturned layout; every other kind gets a seed-derived
        // rotation for its furnishings.
        Rotation rot = kind.isHall() ? Rotation.NONE : layoutRotation();

        // Order matters. The shell clears the interior to air and lays the walls; doorways and the
        // shaft then carve into it; lights replace ceiling cells. Props, devices and guards come
        // last, so the guard check sees every solid prop. The draws each step takes shift every
        // later step, so adding or removing a draw changes what later steps pick for an existing
        // seed.
        buildShell(level, chunkBox, random, palette);
        cutDoors(level, chunkBox, random, palette);
        cutStairs(level, chunkBox);
        addLights(level, chunkBox, random, palette);
        decorate(level, chunkBox, random, palette, rot);
        addSecurityDevices(level, chunkBox, random, palette, rot);
        spawnGarrison(level, chunkBox, random, palette);
    }

    /** One of the four rotations, picked from the seed. */
    private Rotation layoutRotation() {
        // seed >> 17 drops the low bits, and floorMod keeps the result in 0..3 even for negative
        // seeds. Seed 393216 (3 << 17) gives 3, which is COUNTERCLOCKWISE_90. Seed -1 gives -1 >>
        // 17 = -1, and floorMod(-1, 4) is 3, also COUNTERCLOCKWISE_90.
        return switch ((int) Math.floorMod(seed >> 17, 4L)) {
            case 1 -> Rotation.CLOCKWISE_90;
            case 2 -> Rotation.CLOCKWISE_180;
            case 3 -> Rotation.COUNTERCLOCKWISE_90;
            default -> Rotation.NONE;
        };
    }

    /* ── Shell ──────────────────────────────────────────────────────────────── */

    /** Floor, ceiling and walls, with air inside; abandoned bunkers get rubble. */
    private void buildShell(WorldGenLevel level, BoundingBox chunkBox, RandomSource random, BunkerPalette palette) {
        // Every cell of the SIZE × SIZE × HEIGHT box is written, interior included, so whatever
        // was there becomes cave air. The loops visit cells outside the chunk too, which keeps the
        // palette draws identical in every chunk.
        for (int y = 0; y < HEIGHT; y++) {
            for (int x = 0; x < SIZE; x++) {
                for (int z = 0; z < SIZE; z++) {
                    boolean onSide = x == 0 || x == SIZE - 1 || z == 0 || z == SIZE - 1;

                    BlockState state;
                    // The floor and ceiling layers win over walls. The rim cells at y 0 and HEIGHT
                    // - 1 get floor and ceiling blocks, so an open side still keeps its floor and
                    // ceiling.
                    if (y == 0) {
                        state = palette.floor(random);
                    } else if (y == HEIGHT - 1) {
                        state = palette.ceiling(random);
                    } else if (onSide && !isOpenAt(x, z)) {
                        // Corner columns take the palette's structural block, which is not passed
                        // the random source, rather than a wall pick.
                        boolean corner = (x == 0 || x == SIZE - 1) && (z == 0 || z == SIZE - 1);
                        state = corner ? palette.structural() : palette.wall(random);
                    } else {
                        state = Blocks.CAVE_AIR.defaultBlockState();
                    }
                    place(level, chunkBox, x, y, z, state);
                }
            }
        }

        if (variant == BunkerVariant.ABANDONED) scatterRubble(level, chunkBox, random, palette);
    }

    /** Whether a wall cell lies on an open side. */
    private boolean isOpenAt(int x, int z) {
        // Local z 0 is the north wall and x 0 the west wall, matching world north (−Z) and west
        // (−X), because worldPos adds these cells to the box minimum.
        if (open.isEmpty()) return false;

        boolean northSouth = z == 0 || z == SIZE - 1;          // a run along the Z wall
        boolean eastWest = x == 0 || x == SIZE - 1;            // a run down the X wall
        boolean corner = northSouth && eastWest;

        // Example with open = {NORTH}: cell (5, 0) is a plain north-wall cell and opens. Corner
        // (0, 0) needs NORTH and WEST both open, so it stays a wall, and the open side is bounded
        // by its corner posts.
        if (corner) {
            // A corner is only open when both walls meeting there are open.
            Direction along = z == 0 ? Direction.NORTH : Direction.SOUTH;
            Direction across = x == 0 ? Direction.WEST : Direction.EAST;
            return open.contains(along) && open.contains(across);
        }
        if (northSouth) return open.contains(z == 0 ? Direction.NORTH : Direction.SOUTH);
        if (eastWest) return open.contains(x == 0 ? Direction.WEST : Direction.EAST);
        return false;
    }

    /**
     * ABANDONED — rubble scattered across the floor, and cracked concrete hanging
     * under the ceiling here and there.
     */
    private void scatterRubble(WorldGenLevel level, BoundingBox chunkBox, RandomSource random, BunkerPalette palette) {
        // Fourteen tries, each at x and z from 2 to SIZE - 3 (2 + nextInt(SIZE - 4)), which keeps
        // rubble off the cells just inside the walls. A palette pick that comes back as air is
        // skipped, so fewer than fourteen piles can appear.
        for (int i = 0; i < 14; i++) {
            int x = 2 + random.nextInt(SIZE - 4);
            int z = 2 + random.nextInt(SIZE - 4);
            BlockState rubble = palette.rubble(random);
            if (!rubble.isAir()) place(level, chunkBox, x, 1, z, rubble);

            // A one-in-four roll hangs cracked concrete at HEIGHT - 2, directly under the ceiling
            // above the same spot. The roll is taken on every try, so the number of draws stays
            // fixed.
            if (random.nextInt(4) == 0) {
                place(level, chunkBox, x, HEIGHT - 2, z, ModBlocks.CRACKED_BUNKER_CONCRETE.get().defaultBlockState());
            }
        }
    }

    /* ── Doorways through the dividing walls ──────────────────────────────── */

    /** Opens the centre of every wall that faces a neighbouring room. A secured
     *  room gets a security door in its first doorway instead of a plain gap. */
    private void cutDoors(WorldGenLevel level, BoundingBox chunkBox, RandomSource random, BunkerPalette palette) {
        // isBroken is asked once here. A broken roll leaves a restricted core with plain gaps
        // only.
        boolean secured = kind.isRestrictedCore() && !palette.isBroken(random);

        int spent = 0;
        // doors iterates in EnumSet order, so the security door goes to the first non-open side
        // among NORTH, SOUTH, WEST, EAST. Open sides are skipped before spent is counted, so they
        // never use up the door.
        for (Direction side : doors) {
            if (open.contains(side)) continue; // no wall to cut

            boolean withDoor = secured && spent == 0;
            spent++;

            // A plain gap is three cells wide and three tall; a door gap is one
            // cell wide and two tall.
            int half = withDoor ? 0 : 1;
            // With HEIGHT 8, top is 2 for a door gap and 3 for a plain one. y starts at 1, so the
            // floor under the gap stays.
            int top = withDoor ? HEIGHT - 6 : HEIGHT - 5;

            for (int flat = -half; flat <= half; flat++) {
                for (int y = 1; y <= top; y++) {
                    // East and west sides fix x at the wall and spread z around CENTRE; north and
                    // south sides fix z and spread x. Example: a plain NORTH gap clears x 5 to 7
                    // at z 0, from y 1 up to top.
                    int x = side.getAxis() == Direction.Axis.X
                            ? (side == Direction.EAST ? SIZE - 1 : 0) : CENTRE + flat;
                    int z = side.getAxis() == Direction.Axis.Z
                            ? (side == Direction.SOUTH ? SIZE - 1 : 0) : CENTRE + flat;
                    place(level, chunkBox, x, y, z, Blocks.CAVE_AIR.defaultBlockState());
                }
            }

            // The door is hung after its gap is cleared, so its two halves replace the air just
            // placed.
            if (withDoor) hangSecurityDoor(level, chunkBox, side);
        }
    }

    private void hangSecurityDoor(WorldGenLevel level, BoundingBox chunkBox, Direction opening) {
        boolean xAxis = opening.getAxis() == Direction.Axis.X;

        // This is the centre cell of the one-wide gap cutDoors cleared. Like the gap it is on the
        // real, unrotated wall, since doorways follow the actual sides.
        int x = xAxis ? (opening == Direction.EAST ? SIZE - 1 : 0) : CENTRE;
        int z = xAxis ? CENTRE : (opening == Direction.SOUTH ? SIZE - 1 : 0);

        // Both halves are written explicitly, because setBlock does not add a door's upper half by
        // itself. setValue needs the security door block to carry DoorBlock's FACING and HALF
        // properties and throws otherwise.
        BlockState lower = ModBlocks.SECURITY_DOOR.get().defaultBlockState()
                .setValue(DoorBlock.FACING, opening.getOpposite())
                .setValue(DoorBlock.HALF, DoubleBlockHalf.LOWER);

        place(level, chunkBox, x, 1, z, lower);
        place(level, chunkBox, x, 2, z, lower.setValue(DoorBlock.HALF, DoubleBlockHalf.UPPER));
    }

    /** The shaft punches through the floor under this room or the ceiling above it. */
    private void cutStairs(WorldGenLevel level, BoundingBox chunkBox) {
        // Both shaft cuts use place, not prop, so the shaft stays at the same corner whatever the
        // layout rotation is.
        if (stairsDown) {
            // Floor gap, plus a ladder standing in the hole.
            int y = 0;
            for (int x = SHAFT_MIN_X; x <= SHAFT_MAX_X; x++)
                for (int z = SHAFT_MIN_Z; z <= SHAFT_MAX_Z; z++)
                    place(level, chunkBox, x, y, z, Blocks.CAVE_AIR.defaultBlockState());
            // The ladder takes one cell of the floor hole, at (SHAFT_MIN_X, 0, CENTRE). Facing
            // EAST, it rests against the west wall at x 0.
            place(level, chunkBox, SHAFT_MIN_X, y, CENTRE, ladder());
        }
        if (stairsUp) {
            // The ladder below climbs from y 1 through HEIGHT - 1, so its top cell stands in the
            // ceiling gap just cleared. onLadder relies on this column being at (SHAFT_MIN_X,
            // CENTRE).
            int y = HEIGHT - 1;
            for (int x = SHAFT_MIN_X; x <= SHAFT_MAX_X; x++)
                for (int z = SHAFT_MIN_Z; z <= SHAFT_MAX_Z; z++)
                    place(level, chunkBox, x, y, z, Blocks.CAVE_AIR.defaultBlockState());

            // A ladder from the floor up to the ceiling gap.
            for (int rise = 1; rise <= HEIGHT - 1; rise++)
                place(level, chunkBox, SHAFT_MIN_X, rise, CENTRE, ladder());
        }
    }

    private static BlockState ladder() {
        return Blocks.LADDER.defaultBlockState().setValue(LadderBlock.FACING, Direction.EAST);
    }

    /* ── Lighting ───────────────────────────────────────────────────────────── */

    private void addLights(WorldGenLevel level, BoundingBox chunkBox, RandomSource random, BunkerPalette palette) {
        if (kind == RoomKind.COLLAPSED) return; // no lights in a collapsed room

        // Four ceiling lights always, a centre one unless the palette rolls broken.
        int[] points = {3, SIZE - 4};
        // With SIZE 13 the four lights sit on the ceiling layer at (3, 3), (3, 9), (9, 3) and (9,
        // 9). All lie outside the shaft's z 5 to 7, so a ceiling shaft is not plugged.
        for (int x : points) {
            for (int z : points) {
                place(level, chunkBox, x, HEIGHT - 1, z, palette.light(random));
            }
        }
        // The centre light takes a palette light draw only when isBroken comes back false. The
        // draw count here depends on that roll, not on the chunk.
        if (!palette.isBroken(random)) {
            place(level, chunkBox, CENTRE, HEIGHT - 1, CENTRE, palette.light(random));
        }
    }

    /* ── Decoration ─────────────────────────────────────────────────────────── */

    /** Themed props per room kind, placed in the rotated layout. */
    private void decorate(WorldGenLevel level, BoundingBox chunkBox, RandomSource random, BunkerPalette palette,
                          Rotation rot) {
        // These cases place their blocks through prop, so positions and facings follow rot.
        // REACTOR and COLLAPSED build with place and ignore rot; the reactor does so because it is
        // aimed at the real open sides.
        switch (kind) {
            // In the layout frame: signs near opposite corners, a panel and a computer side by
            // side at z 2, and a looted cabinet at x SIZE - 4.
            case ENTRANCE, SECURITY_CHECK -> {
                sign(level, chunkBox, rot, ModBlocks.RESTRICTED_AREA_SIGN.get(), 2, 2);
                sign(level, chunkBox, rot, ModBlocks.DANGER_SIGN.get(), SIZE - 3, SIZE - 3);
                furniture(level, chunkBox, rot, ModBlocks.CONTROL_PANEL.get(), Direction.SOUTH, 4, 1, 2);
                furniture(level, chunkBox, rot, ModBlocks.COMPUTER.get(), Direction.SOUTH, 5, 1, 2);
                container(level, chunkBox, rot, ModBlocks.METAL_CABINET.get(), SIZE - 4, 1, 2, random);
            }
            case SURVEILLANCE -> {
                // With SIZE 13, x runs 3 to 8. Each column gets a control panel on the floor row
                // with a monitor stacked above it at z 1. wireDevice then joins each monitor to
                // the network at the same rotated cell.
                for (int x = 3; x <= SIZE - 5; x++) {
                    furniture(level, chunkBox, rot, ModBlocks.SURVEILLANCE_MONITOR.get(), Direction.SOUTH, x, 2, 1);
                    furniture(level, chunkBox, rot, ModBlocks.CONTROL_PANEL.get(), Direction.SOUTH, x, 1, 1);
                    wireDevice(level, chunkBox, rot, x, 2, 1);
                }
                furniture(level, chunkBox, rot, ModBlocks.SECURITY_TERMINAL.get(), Direction.WEST, SIZE - 2, 1, CENTRE);
                // wireDevice must follow the prop for the same cell, because it reads the block
                // entity at the rotated position, and that exists only once the block is set.
                wireDevice(level, chunkBox, rot, SIZE - 2, 1, CENTRE);
            }
            case CONTROL_ROOM, COMMAND_CENTER, OPERATIONS -> {
                // With SIZE 13, z takes 3, 5, 7 and 9. Computers at x 2 face east and panels at x
                // 10 face west, so before rotation they face each other across the room.
                for (int z = 3; z <= SIZE - 4; z += 2) {
                    furniture(level, chunkBox, rot, ModBlocks.COMPUTER.get(), Direction.EAST, 2, 1, z);
                    furniture(level, chunkBox, rot, ModBlocks.CONTROL_PANEL.get(), Direction.WEST, SIZE - 3, 1, z);
                }
                furniture(level, chunkBox, rot, ModBlocks.SECURITY_TERMINAL.get(), Direction.SOUTH, CENTRE, 1, 1);
                wireDevice(level, chunkBox, rot, CENTRE, 1, 1);
                // Unlike furniture, container picks a random facing and seeds the kind's loot
                // table into the block entity.
                container(level, chunkBox, rot, ModBlocks.METAL_CABINET.get(), SIZE - 3, 1, 2, random);
            }
            case COMMUNICATIONS -> {
                for (int x = 3; x <= SIZE - 4; x += 2) {
                    furniture(level, chunkBox, rot, ModBlocks.SERVER_RACK.get(), Direction.SOUTH, x, 1, 2);
                    furniture(level, chunkBox, rot, ModBlocks.SERVER_RACK.get(), Direction.SOUTH, x, 2, 2);
                }
                cableRun(level, chunkBox, rot, 2);
            }
            case BARRACKS, DORMITORY -> {
                // Bunks at z 2, 5 and 8 down both side columns, x 2 and SIZE - 3.
                for (int z = 2; z <= SIZE - 3; z += 3) { bunk(level, chunkBox, rot, 2, z); bunk(level, chunkBox, rot, SIZE - 3, z); }
                container(level, chunkBox, rot, ModBlocks.METAL_CABINET.get(), CENTRE, 1, 2, random);
            }
            case LOCKER_ROOM -> {
                // These cabinets go through furniture, so they get a fixed facing and no loot.
                // Only the crate below is looted.
                for (int x = 2; x <= SIZE - 3; x++) furniture(level, chunkBox, rot, ModBlocks.METAL_CABINET.get(), Direction.SOUTH, x, 1, 1);
                container(level, chunkBox, rot, ModBlocks.MILITARY_CRATE.get(), CENTRE, 1, SIZE - 3, random);
            }
            case CANTEEN -> {
                // Tables at x 3, 6 and 9, in two rows at z 5 and 7 either side of CENTRE.
                for (int x = 3; x <= SIZE - 4; x += 3) {
                    furniture(level, chunkBox, rot, ModBlocks.LAB_TABLE.get(), Direction.NORTH, x, 1, 5);
                    furniture(level, chunkBox, rot, ModBlocks.LAB_TABLE.get(), Direction.NORTH, x, 1, 7);
                }
            }
            case INFIRMARY, EMERGENCY -> {
                for (int z = 3; z <= SIZE - 4; z += 3) furniture(level, chunkBox, rot, ModBlocks.LAB_TABLE.get(), Direction.EAST, 2, 1, z);
                container(level, chunkBox, rot, ModBlocks.METAL_CABINET.get(), SIZE - 3, 1, 3, random);
                // The emergency light hangs at HEIGHT - 2, just inside the north wall of the
                // layout.
                prop(level, chunkBox, rot, CENTRE, HEIGHT - 2, 1, ModBlocks.EMERGENCY_LIGHT.get().defaultBlockState());
            }
            case ARMORY -> {
                // z takes 2, 4, 6, 8 and 10: crates down the west column and ammunition boxes down
                // the east one, each looted.
                for (int z = 2; z <= SIZE - 3; z += 2) {
                    container(level, chunkBox, rot, ModBlocks.MILITARY_CRATE.get(), 2, 1, z, random);
                    container(level, chunkBox, rot, ModBlocks.AMMUNITION_BOX.get(), SIZE - 3, 1, z, random);
                }
                sign(level, chunkBox, rot, ModBlocks.AUTHORIZED_PERSONNEL_SIGN.get(), CENTRE, 2);
            }
            case AMMO_STORAGE -> {
                for (int x = 2; x <= SIZE - 3; x += 2) {
                    container(level, chunkBox, rot, ModBlocks.AMMUNITION_BOX.get(), x, 1, 2, random);
                    container(level, chunkBox, rot, ModBlocks.AMMUNITION_BOX.get(), x, 1, SIZE - 3, random);
                }
            }
            case STORAGE -> {
                for (int x = 2; x <= SIZE - 3; x += 3)
                    for (int z = 2; z <= SIZE - 3; z += 3)
                        container(level, chunkBox, rot, ModBlocks.MILITARY_CRATE.get(), x, 1, z, random);
            }
            case VAULT -> {
                // With SIZE 13, x takes 4, 6 and 8 along the centre row. Each crate is capped by
                // reinforced concrete at y 2.
                for (int x = 4; x <= SIZE - 5; x += 2) {
                    container(level, chunkBox, rot, ModBlocks.MILITARY_CRATE.get(), x, 1, CENTRE, random);
                    prop(level, chunkBox, rot, x, 2, CENTRE, ModBlocks.REINFORCED_CONCRETE.get().defaultBlockState());
                }
                sign(level, chunkBox, rot, ModBlocks.RESTRICTED_AREA_SIGN.get(), CENTRE, 2);
            }
            case GENERATOR_ROOM -> {
                for (int x = 3; x <= SIZE - 4; x += 3) {
                    furniture(level, chunkBox, rot, ModBlocks.GENERATOR.get(), Direction.SOUTH, x, 1, 3);
                    prop(level, chunkBox, rot, x, 2, 3, ModBlocks.INDUSTRIAL_PIPE.get()
                            .defaultBlockState().setValue(RotatedPillarBlock.AXIS, Direction.Axis.Y));
                }
                cableRun(level, chunkBox, rot, SIZE - 3);
                container(level, chunkBox, rot, ModBlocks.MILITARY_CRATE.get(), 2, 1, SIZE - 3, random);
            }
            case ELECTRICAL -> {
                for (int z = 3; z <= SIZE - 4; z += 3) {
                    furniture(level, chunkBox, rot, ModBlocks.TRANSFORMER.get(), Direction.EAST, 2, 1, z);
                    furniture(level, chunkBox, rot, ModBlocks.TRANSFORMER.get(), Direction.WEST, SIZE - 3, 1, z);
                }
                cableRun(level, chunkBox, rot, CENTRE);
                sign(level, chunkBox, rot, ModBlocks.HIGH_VOLTAGE_SIGN.get(), CENTRE, 2);
            }
            case LABORATORY -> {
                for (int z = 3; z <= SIZE - 4; z += 3) {
                    furniture(level, chunkBox, rot, ModBlocks.LAB_TABLE.get(), Direction.SOUTH, 3, 1, z);
                    furniture(level, chunkBox, rot, ModBlocks.LAB_TABLE.get(), Direction.SOUTH, 4, 1, z);
                    prop(level, chunkBox, rot, 3, 2, z, ModBlocks.BIOHAZARD_CONTAINER.get().defaultBlockState());
                }
                furniture(level, chunkBox, rot, ModBlocks.COMPUTER.get(), Direction.WEST, SIZE - 3, 1, CENTRE);
                container(level, chunkBox, rot, ModBlocks.METAL_CABINET.get(), SIZE - 3, 1, 3, random);
                sign(level, chunkBox, rot, ModBlocks.BIOHAZARD_SIGN.get(), CENTRE, 2);
            }
            case NUCLEAR_LAB -> {
                for (int x = 3; x <= SIZE - 4; x += 3) {
                    furniture(level, chunkBox, rot, ModBlocks.LAB_TABLE.get(), Direction.SOUTH, x, 1, 3);
                    prop(level, chunkBox, rot, x, 2, 3, ModBlocks.REINFORCED_GLASS.get().defaultBlockState());
                }
                // Reactor casing stands on the floor two rows south of centre, with a reactor core
                // block stacked on it.
                prop(level, chunkBox, rot, CENTRE, 1, CENTRE + 2, ModBlocks.REACTOR_CASING.get().defaultBlockState());
                prop(level, chunkBox, rot, CENTRE, 2, CENTRE + 2, ModBlocks.REACTOR_CORE.get().defaultBlockState());
                container(level, chunkBox, rot, ModBlocks.MILITARY_CRATE.get(), 2, 1, SIZE - 3, random);
                sign(level, chunkBox, rot, ModBlocks.RADIATION_SIGN.get(), CENTRE, 2);
            }
            // The reactor quarter reads the real open sides and is built without rotation, so it
            // is not given rot.
            case REACTOR -> buildReactorQuarter(level, chunkBox, random);
            case TURBINE_HALL -> buildTurbineHall(level, chunkBox, rot, random);
            case COOLING_PLANT -> buildCoolingPlant(level, chunkBox, rot, random);
            case ANIMAL_PENS -> buildAnimalPens(level, chunkBox, rot, random);
            case SPECIMEN_LAB -> buildSpecimenLab(level, chunkBox, rot, random);
            case DECONTAMINATION -> buildDecontamination(level, chunkBox, rot);
            case COLLAPSED -> buildCollapse(level, chunkBox, random);
            case MAINTENANCE -> {
                cableRun(level, chunkBox, rot, 3);
                cableRun(level, chunkBox, rot, SIZE - 4);
                // Pipe segments at z 2, 6 and 10 on the CENTRE column. Their axis is Z in the
                // layout and turns with rot through prop.
                for (int z = 2; z <= SIZE - 3; z += 4) {
                    prop(level, chunkBox, rot, CENTRE, 1, z, ModBlocks.INDUSTRIAL_PIPE.get()
                            .defaultBlockState().setValue(RotatedPillarBlock.AXIS, Direction.Axis.Z));
                }
                container(level, chunkBox, rot, ModBlocks.MILITARY_CRATE.get(), 3, 1, CENTRE, random);
            }
            case DUCTS -> {
                // Grates at y 1 and vents at HEIGHT - 4 run the full inside width along CENTRE,
                // from x 1 to SIZE - 2.
                for (int x = 1; x < SIZE - 1; x++) {
                    prop(level, chunkBox, rot, x, 1, CENTRE, ModBlocks.METAL_GRATE.get().defaultBlockState());
                    prop(level, chunkBox, rot, x, HEIGHT - 4, CENTRE, ModBlocks.VENTILATION_BLOCK.get().defaultBlockState());
                }
            }
            case CORRIDOR -> {
                // Warning stripes five cells wide, x CENTRE - 2 to CENTRE + 2, near the north and
                // south walls.
                for (int x = CENTRE - 2; x <= CENTRE + 2; x++) {
                    prop(level, chunkBox, rot, x, 1, 2, ModBlocks.WARNING_STRIPES.get().defaultBlockState());
                    prop(level, chunkBox, rot, x, 1, SIZE - 3, ModBlocks.WARNING_STRIPES.get().defaultBlockState());
                }
                cableRun(level, chunkBox, rot, 1);
            }
            case STAIRWELL -> {
                sign(level, chunkBox, rot, ModBlocks.DANGER_SIGN.get(), SIZE - 3, 2);
                prop(level, chunkBox, rot, SIZE - 3, 1, SIZE - 3, ModBlocks.METAL_GRATE.get().defaultBlockState());
            }
        }
    }

    /* ── The Reactor ─────────────────────────────────────────────────────── */

    /**
     * A quarter of a round reactor centred just outside the corner between the
     * open sides: core and casing, a grated catwalk ring, cooling pipes further
     * out, and controls along the two closed walls. Built unrotated.
     */
    private void buildReactorQuarter(WorldGenLevel level, BoundingBox chunkBox, RandomSource random) {
        // The centre sits half a block outside the room on the east side only when EAST is open,
        // and on the west side otherwise; SOUTH decides south against north the same way. With
        // neither open, the centre is (−0.5, −0.5).
        double centreX = open.contains(Direction.EAST) ? SIZE - 0.5 : -0.5;
        double centreZ = open.contains(Direction.SOUTH) ? SIZE - 0.5 : -0.5;

        // Only cells 1 to SIZE - 2 are touched, so the walls remain. The bands go by distance from
        // the centre; with centre (−0.5, −0.5): (1, 1) at 2.12 is core, (3, 3) at 4.95 is casing,
        // (4, 4) at 6.36 falls in the 6.0–6.6 gap and stays air, and (6, 2) at 6.96 is catwalk.
        for (int x = 1; x < SIZE - 1; x++) {
            for (int z = 1; z < SIZE - 1; z++) {
                double dist = Math.hypot(x - centreX, z - centreZ);
                // The core fills y 1 to 4 with a casing cap at y 5. The next band out is solid
                // casing from y 1 to 5, the same height.
                if (dist <= 4.2) {
                    for (int y = 1; y <= 4; y++) {
                        place(level, chunkBox, x, y, z, ModBlocks.REACTOR_CORE.get().defaultBlockState());
                    }
                    place(level, chunkBox, x, 5, z, ModBlocks.REACTOR_CASING.get().defaultBlockState());
                } else if (dist <= 6.0) {
                    for (int y = 1; y <= 5; y++) {
                        place(level, chunkBox, x, y, z, ModBlocks.REACTOR_CASING.get().defaultBlockState());
                    }
                } else if (dist <= 7.4 && dist > 6.6) {
                    place(level, chunkBox, x, 4, z, ModBlocks.METAL_GRATE.get().defaultBlockState());
                } else if (dist > 8.5 && dist < 9.5 && (x + z) % 4 == 0) {
                    for (int y = 1; y <= 6; y++) {
                        place(level, chunkBox, x, y, z, ModBlocks.COOLING_PIPE.get()
                                .defaultBlockState().setValue(RotatedPillarBlock.AXIS, Direction.Axis.Y));
                    }
                }
            }
        }

        // The closed walls, away from the reactor.
        Direction outX = open.contains(Direction.EAST) ? Direction.WEST : Direction.EAST;
        Direction outZ = open.contains(Direction.SOUTH) ? Direction.NORTH : Direction.SOUTH;
        // wallX and wallZ are the inside columns next to the closed walls, either 1 or SIZE - 2.
        int wallX = outX == Direction.WEST ? 1 : SIZE - 2;
        int wallZ = outZ == Direction.NORTH ? 1 : SIZE - 2;

        // i takes 3, 6 and 9 when SIZE is 13. Panels go along the closed X wall and computers
        // along the closed Z wall, all facing toward the reactor.
        for (int i = 3; i <= SIZE - 4; i += 3) {
            place(level, chunkBox, wallX, 1, i, ModBlocks.CONTROL_PANEL.get().defaultBlockState()
                    .setValue(HorizontalDirectionalBlock.FACING, outX.getOpposite()));
            place(level, chunkBox, i, 1, wallZ, ModBlocks.COMPUTER.get().defaultBlockState()
                    .setValue(HorizontalDirectionalBlock.FACING, outZ.getOpposite()));
        }
        // The sign takes the inside corner cell where both closed walls meet.
        place(level, chunkBox, wallX, 1, wallZ, ModBlocks.RADIATION_SIGN.get().defaultBlockState()
                .setValue(HorizontalDirectionalBlock.FACING, outZ.getOpposite()));
        // With SIZE 13 the crate lands on the wallX column at z 3 or 9, cells the panel loop also
        // filled. Placed later, it replaces that panel. containerAt keeps it unrotated like the
        // rest of the reactor.
        containerAt(level, chunkBox, ModBlocks.MILITARY_CRATE.get(), wallX, 1, wallZ == 1 ? 3 : SIZE - 4, random);
    }

    /** Two rows of turbines under pipework, with a control panel and a crate. */
    private void buildTurbineHall(WorldGenLevel level, BoundingBox chunkBox, Rotation rot, RandomSource random) {
        // Two rows, at z 3 and SIZE - 4: a casing base from x 2 to SIZE - 3 under a pipe running
        // along X. Generators at x 4 and 8 then replace two casing blocks in each row.
        for (int z : new int[]{3, SIZE - 4}) {
            for (int x = 2; x <= SIZE - 3; x++) {
                prop(level, chunkBox, rot, x, 1, z, ModBlocks.REACTOR_CASING.get().defaultBlockState());
                prop(level, chunkBox, rot, x, 2, z, ModBlocks.INDUSTRIAL_PIPE.get()
                        .defaultBlockState().setValue(RotatedPillarBlock.AXIS, Direction.Axis.X));
            }
            furniture(level, chunkBox, rot, ModBlocks.GENERATOR.get(), Direction.SOUTH, 4, 1, z);
            furniture(level, chunkBox, rot, ModBlocks.GENERATOR.get(), Direction.SOUTH, 8, 1, z);
        }
        // One more pipe runs overhead at y 6 down the centre row. prop turns its X axis to Z on a
        // quarter turn, so it stays along the row.
        for (int x = 2; x <= SIZE - 3; x++) {
            prop(level, chunkBox, rot, x, 6, CENTRE, ModBlocks.INDUSTRIAL_PIPE.get()
                    .defaultBlockState().setValue(RotatedPillarBlock.AXIS, Direction.Axis.X));
        }
        cableRun(level, chunkBox, rot, 1);
        furniture(level, chunkBox, rot, ModBlocks.CONTROL_PANEL.get(), Direction.SOUTH, CENTRE, 1, 1);
        container(level, chunkBox, rot, ModBlocks.MILITARY_CRATE.get(), 2, 1, CENTRE, random);
        sign(level, chunkBox, rot, ModBlocks.HIGH_VOLTAGE_SIGN.get(), SIZE - 3, CENTRE);
    }

    /** A glass-rimmed cooling pool sunk into the floor, with pipework along the walls. */
    private void buildCoolingPlant(WorldGenLevel level, BoundingBox chunkBox, Rotation rot, RandomSource random) {
        // The square spans x and z 3 to SIZE - 4. Its rim replaces floor cells at y 0 with
        // reinforced concrete and adds a glass kerb at y 1. The inner cells become water in the
        // floor layer itself.
        for (int x = 3; x <= SIZE - 4; x++) {
            for (int z = 3; z <= SIZE - 4; z++) {
                boolean rim = x == 3 || x == SIZE - 4 || z == 3 || z == SIZE - 4;
                prop(level, chunkBox, rot, x, 0, z, rim
                        ? ModBlocks.REINFORCED_CONCRETE.get().defaultBlockState()
                        : Blocks.WATER.defaultBlockState());
                if (rim) prop(level, chunkBox, rot, x, 1, z, ModBlocks.REINFORCED_GLASS.get().defaultBlockState());
            }
        }
        // Transformers at x 2, 6 and 10 along the north inside row, each with a vertical cooling
        // pipe from y 2 to HEIGHT - 2 above it.
        for (int x = 2; x <= SIZE - 3; x += 4) {
            furniture(level, chunkBox, rot, ModBlocks.TRANSFORMER.get(), Direction.SOUTH, x, 1, 1);
            for (int y = 2; y <= HEIGHT - 2; y++) {
                prop(level, chunkBox, rot, x, y, 1, ModBlocks.COOLING_PIPE.get()
                        .defaultBlockState().setValue(RotatedPillarBlock.AXIS, Direction.Axis.Y));
            }
        }
        // A horizontal pipe runs along the west inside column at HEIGHT - 3, from z 2 to SIZE - 3.
        for (int z = 2; z <= SIZE - 3; z++) {
            prop(level, chunkBox, rot, 1, HEIGHT - 3, z, ModBlocks.COOLING_PIPE.get()
                    .defaultBlockState().setValue(RotatedPillarBlock.AXIS, Direction.Axis.Z));
        }
        container(level, chunkBox, rot, ModBlocks.MILITARY_CRATE.get(), SIZE - 3, 1, SIZE - 3, random);
        sign(level, chunkBox, rot, ModBlocks.DANGER_SIGN.get(), 2, SIZE - 3);
    }

    /** Four pens, each holding a subject, with lab tables down the middle. */
    private void buildAnimalPens(WorldGenLevel level, BoundingBox chunkBox, Rotation rot, RandomSource random) {
        // px 2 and 6 with pz 2 and 8 give four 3 × 3 pens, at x 2–4 or 6–8 and z 2–4 or 8–10. This
        // leaves rows 5 to 7 free for the tables. Pens at pz 2 face SOUTH and those at 8 face
        // NORTH, both toward the middle.
        for (int px = 2; px <= 8; px += 4) {
            for (int pz : new int[]{2, 8}) {
                // Pens are built, and their subjects drawn, in loop order, so each pen's random
                // draws are the same in every chunk.
                buildPen(level, chunkBox, rot, random, px, pz, pz == 2 ? Direction.SOUTH : Direction.NORTH);
            }
        }
        for (int x = 3; x <= SIZE - 4; x += 3) {
            furniture(level, chunkBox, rot, ModBlocks.LAB_TABLE.get(), Direction.SOUTH, x, 1, CENTRE);
        }
        furniture(level, chunkBox, rot, ModBlocks.CONTROL_PANEL.get(), Direction.EAST, 1, 1, CENTRE);
        container(level, chunkBox, rot, ModBlocks.METAL_CABINET.get(), SIZE - 2, 1, CENTRE, random);
        sign(level, chunkBox, rot, ModBlocks.BIOHAZARD_SIGN.get(), CENTRE, 1);
    }

    private void buildPen(WorldGenLevel level, BoundingBox chunkBox, Rotation rot,
                          RandomSource random, int px, int pz, Direction facing) {
        // Only the ring of edge cells is built, three high. The grate side is the one toward the
        // middle row (z = pz + 2 for SOUTH, z = pz for NORTH); the other sides are glass.
        int span = 3;
        for (int x = px; x < px + span; x++) {
            for (int z = pz; z < pz + span; z++) {
                boolean edge = x == px || x == px + span - 1 || z == pz || z == pz + span - 1;
                boolean frontWall = facing == Direction.SOUTH ? z == pz + span - 1 : z == pz;
                if (!edge) continue;
                BlockState wall = frontWall
                        ? ModBlocks.METAL_GRATE.get().defaultBlockState()
                        : ModBlocks.REINFORCED_GLASS.get().defaultBlockState();
                for (int y = 1; y <= 3; y++) prop(level, chunkBox, rot, x, y, z, wall);
            }
        }
        // A grate lid over the pen's centre.
        prop(level, chunkBox, rot, px + 1, 3, pz + 1, ModBlocks.METAL_GRATE.get().defaultBlockState());

        // The subject stands in the pen's open centre at y 1, under the lid at y 3. Its position
        // is rotated like the pen, so it lands inside it.
        spawnSubject(level, chunkBox, random, rotatedWorldPos(rot, px + 1, 1, pz + 1));
    }

    /** Two glass specimen tanks, each with a subject, a lab table and a container. */
    private void buildSpecimenLab(WorldGenLevel level, BoundingBox chunkBox, Rotation rot, RandomSource random) {
        // tank takes 2 and 7, so the tanks span x 2–4 and 7–9, with z 3–5. Sides are glass from y
        // 1 to 3, and y 4 is a casing roof over all nine cells, the centre included.
        for (int tank = 2; tank <= 8; tank += 5) {
            for (int x = tank; x < tank + 3; x++) {
                for (int z = 3; z < 6; z++) {
                    boolean edge = x == tank || x == tank + 2 || z == 3 || z == 5;
                    for (int y = 1; y <= 4; y++) {
                        BlockState block = y == 4
                                ? ModBlocks.REACTOR_CASING.get().defaultBlockState()
                                : ModBlocks.REINFORCED_GLASS.get().defaultBlockState();
                        if (edge || y == 4) prop(level, chunkBox, rot, x, y, z, block);
                    }
                }
            }
            // The subject goes in the tank's centre, (tank + 1, 1, 4), the only column left as air
            // below the roof.
            spawnSubject(level, chunkBox, random, rotatedWorldPos(rot, tank + 1, 1, 4));
            prop(level, chunkBox, rot, tank + 1, 1, SIZE - 3, ModBlocks.BIOHAZARD_CONTAINER.get().defaultBlockState());
            furniture(level, chunkBox, rot, ModBlocks.LAB_TABLE.get(), Direction.NORTH, tank + 1, 1, 9);
        }
        furniture(level, chunkBox, rot, ModBlocks.COMPUTER.get(), Direction.WEST, SIZE - 2, 1, CENTRE);
        container(level, chunkBox, rot, ModBlocks.METAL_CABINET.get(), 1, 1, SIZE - 3, random);
        sign(level, chunkBox, rot, ModBlocks.BIOHAZARD_SIGN.get(), SIZE - 3, 1);
    }

    /** A three-wide grated lane between solid panel banks, with a security door at each end. */
    private void buildDecontamination(WorldGenLevel level, BoundingBox chunkBox, Rotation rot) {
        // The lane is rows z 5 to 7 (|z − CENTRE| ≤ 1). Every other inside cell is filled with
        // metal panel from y 1 to HEIGHT - 2. The lane runs along local X, so after rotation it
        // meets only the two walls at its ends.
        int lane = CENTRE;
        for (int x = 1; x < SIZE - 1; x++) {
            for (int z = 1; z < SIZE - 1; z++) {
                if (Math.abs(z - lane) > 1) {
                    for (int y = 1; y <= HEIGHT - 2; y++) prop(level, chunkBox, rot, x, y, z, ModBlocks.METAL_PANEL.get().defaultBlockState());
                    continue;
                }
                // Inside the lane, the floor cell at y 0 becomes a grate and y 4 a vent, leaving y
                // 1 to 3 clear.
                prop(level, chunkBox, rot, x, 0, z, ModBlocks.METAL_GRATE.get().defaultBlockState());
                prop(level, chunkBox, rot, x, 4, z, ModBlocks.VENTILATION_BLOCK.get().defaultBlockState());
            }
        }
        // Doors cross the lane at x 3 and SIZE - 4, with both halves written together. Warning
        // stripes fill the lane's two side rows beside each door.
        for (int x : new int[]{3, SIZE - 4}) {
            BlockState door = ModBlocks.SECURITY_DOOR.get().defaultBlockState()
                    .setValue(DoorBlock.FACING, Direction.EAST).setValue(DoorBlock.HALF, DoubleBlockHalf.LOWER);
            prop(level, chunkBox, rot, x, 1, CENTRE, door);
            prop(level, chunkBox, rot, x, 2, CENTRE, door.setValue(DoorBlock.HALF, DoubleBlockHalf.UPPER));
            prop(level, chunkBox, rot, x, 1, CENTRE - 1, ModBlocks.WARNING_STRIPES.get().defaultBlockState());
            prop(level, chunkBox, rot, x, 1, CENTRE + 1, ModBlocks.WARNING_STRIPES.get().defaultBlockState());
        }
        // The sign lands in the lane itself, at (CENTRE, 1, CENTRE + 1).
        sign(level, chunkBox, rot, ModBlocks.BIOHAZARD_SIGN.get(), CENTRE, CENTRE + 1);
    }

    /** Rubble piled round a random slump point, where the ceiling has broken through. */
    private void buildCollapse(WorldGenLevel level, BoundingBox chunkBox, RandomSource random) {
        // The slump point has x and z from 3 to SIZE - 4.
        int slumpX = 3 + random.nextInt(SIZE - 6);
        int slumpZ = 3 + random.nextInt(SIZE - 6);
        for (int x = 1; x < SIZE - 1; x++) {
            for (int z = 1; z < SIZE - 1; z++) {
                double dist = Math.hypot(x - slumpX, z - slumpZ);
                if (dist > 4.5) continue;
                // Pile height is 4 minus the distance, truncated: distance 0 gives 4 blocks (y 1
                // to 4), 1 gives 3, 2.24 gives 1, and beyond 3 there is nothing up to the 4.5
                // cut-off.
                int pile = (int) Math.max(0, 4 - dist);
                for (int y = 1; y <= pile; y++) place(level, chunkBox, x, y, z, spoil(random));
                // Within 2.5 the ceiling cell is opened, and the three cells above the room,
                // HEIGHT to HEIGHT + 2, are filled with spoil. These lie outside the room's own
                // height but are still clipped by the chunk box.
                if (dist < 2.5) {
                    for (int y = HEIGHT - 1; y < HEIGHT + 3; y++) {
                        place(level, chunkBox, x, y, z, y == HEIGHT - 1 ? Blocks.CAVE_AIR.defaultBlockState() : spoil(random));
                    }
                }
            }
        }
        // Ten cracked blocks at random inside cells: x and z from 1 to SIZE - 2, y from 1 to
        // HEIGHT - 3. All three draws are taken for every try, whatever the block lands on.
        for (int i = 0; i < 10; i++) {
            int x = 1 + random.nextInt(SIZE - 2);
            int z = 1 + random.nextInt(SIZE - 2);
            int y = 1 + random.nextInt(HEIGHT - 3);
            if (x == 0 || z == 0) continue;
            place(level, chunkBox, x, y, z, ModBlocks.CRACKED_BUNKER_CONCRETE.get().defaultBlockState());
        }
    }

    private static BlockState spoil(RandomSource random) {
        // Five equal outcomes, so gravel, dirt, cobblestone, cracked concrete and stone each come
        // up one time in five.
        return switch (random.nextInt(5)) {
            case 0 -> Blocks.GRAVEL.defaultBlockState();
            case 1 -> Blocks.DIRT.defaultBlockState();
            case 2 -> Blocks.COBBLESTONE.defaultBlockState();
            case 3 -> ModBlocks.CRACKED_BUNKER_CONCRETE.get().defaultBlockState();
            default -> Blocks.STONE.defaultBlockState();
        };
    }

    /** A bunk: a metal panel with a grate on top. */
    private void bunk(WorldGenLevel level, BoundingBox chunkBox, Rotation rot, int x, int z) {
        prop(level, chunkBox, rot, x, 1, z, ModBlocks.METAL_PANEL.get().defaultBlockState());
        prop(level, chunkBox, rot, x, 2, z, ModBlocks.METAL_GRATE.get().defaultBlockState());
    }

    /** Exposed cable along the ceiling at row z. */
    private void cableRun(WorldGenLevel level, BoundingBox chunkBox, Rotation rot, int z) {
        // Cable along X at HEIGHT - 2, from x 1 to SIZE - 2. prop turns the axis with rot, so the
        // cable still runs along the row.
        BlockState cable = ModBlocks.CABLE.get().defaultBlockState().setValue(RotatedPillarBlock.AXIS, Direction.Axis.X);
        for (int x = 1; x < SIZE - 1; x++) {
            prop(level, chunkBox, rot, x, HEIGHT - 2, z, cable);
        }
    }

    /** A sign at floor level, facing south. */
    private void sign(WorldGenLevel level, BoundingBox chunkBox, Rotation rot, Block block, int x, int z) {
        // The sign block must carry HorizontalDirectionalBlock.FACING, since setValue throws for a
        // missing property. The SOUTH facing is in the layout frame, and prop turns it.
        prop(level, chunkBox, rot, x, 1, z, block.defaultBlockState().setValue(HorizontalDirectionalBlock.FACING, Direction.SOUTH));
    }

    /** A block turned to face the given way, if it has a facing. */
    private void furniture(WorldGenLevel level, BoundingBox chunkBox, Rotation rot, Block block, Direction facing,
                           int x, int y, int z) {
        BlockState state = block.defaultBlockState();
        // Unlike sign, a block without a facing is placed in its default state rather than
        // failing.
        if (state.hasProperty(HorizontalDirectionalBlock.FACING)) {
            state = state.setValue(HorizontalDirectionalBlock.FACING, facing);
        }
        prop(level, chunkBox, rot, x, y, z, state);
    }

    private void container(WorldGenLevel level, BoundingBox chunkBox, Rotation rot, Block block,
                           int x, int y, int z, RandomSource random) {
        BlockState state = block.defaultBlockState();
        if (state.hasProperty(HorizontalDirectionalBlock.FACING)) {
            // The facing draw happens only for blocks with a facing, but it never depends on the
            // chunk, so the sequence stays in step.
            state = state.setValue(HorizontalDirectionalBlock.FACING, Direction.Plane.HORIZONTAL.getRandomDirection(random));
        }
        prop(level, chunkBox, rot, x, y, z, state);
        // The loot lookup uses the same rotated position that prop has just written.
        fillLoot(level, chunkBox, rotatedWorldPos(rot, x, y, z));
    }

    /** Same as {@link #container}, at an unrotated cell. */
    private void containerAt(WorldGenLevel level, BoundingBox chunkBox, Block block,
                             int x, int y, int z, RandomSource random) {
        BlockState state = block.defaultBlockState();
        if (state.hasProperty(HorizontalDirectionalBlock.FACING)) {
            state = state.setValue(HorizontalDirectionalBlock.FACING, Direction.Plane.HORIZONTAL.getRandomDirection(random));
        }
        place(level, chunkBox, x, y, z, state);
        // worldPos, not rotatedWorldPos, to match the unrotated place above.
        fillLoot(level, chunkBox, worldPos(x, y, z));
    }

    private void fillLoot(WorldGenLevel level, BoundingBox chunkBox, BlockPos pos) {
        ResourceKey<LootTable> table = kind.loot();
        // A kind with no loot table leaves its containers empty. The chunk test comes before the
        // block-entity lookup, so only the chunk that placed the block configures it.
        if (table == null) return;
        if (!chunkBox.isInside(pos)) return;

        if (level.getBlockEntity(pos) instanceof LootContainerBlockEntity loot) {
            loot.setLootTable(table);
            // The loot seed is the room seed plus the position's hash. It is the same for a given
            // position in every chunk and after reloads, because the seed is saved.
            loot.setLootTableSeed(seed + pos.hashCode());
        }
    }

    /* ── Subjects — live creatures kept down there ──────────────────────────── */

    /** The animals that can be found as subjects in pens and tanks. */
    private static final EntityType<?>[] SUBJECTS = {
            EntityType.PIG, EntityType.COW, EntityType.SHEEP,
            EntityType.CHICKEN, EntityType.RABBIT, EntityType.WOLF, EntityType.FOX
    };

    private void spawnSubject(WorldGenLevel level, BoundingBox chunkBox, RandomSource random, BlockPos pos) {
        // The draws come first, so every chunk takes them. Only the chunk holding the cell spawns
        // the subject, so a pen that straddles a seam gets exactly one.
        EntityType<?> type = SUBJECTS[random.nextInt(SUBJECTS.length)];
        float yaw = random.nextFloat() * 360f;
        boolean weakened = random.nextBoolean();
        if (!chunkBox.isInside(pos)) return;

        // instanceof covers both a null result from create and a type that is not a Mob. Every
        // animal in SUBJECTS is a Mob.
        if (!(type.create(level.getLevel()) instanceof Mob subject)) return;

        subject.moveTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, yaw, 0);
        // finalizeSpawn gives the mob its usual setup for a STRUCTURE spawn.
        // setPersistenceRequired keeps it from despawning when no player is near.
        subject.finalizeSpawn(level, level.getCurrentDifficultyAt(pos), MobSpawnType.STRUCTURE, null);
        subject.setPersistenceRequired();

        // Subjects glow permanently, and half of them are weakened.
        subject.addEffect(new MobEffectInstance(MobEffects.GLOWING, Integer.MAX_VALUE, 0, false, false));
        // Both effects use the largest int duration, amplifier 0, and no ambient flag or
        // particles.
        if (weakened) {
            subject.addEffect(new MobEffectInstance(MobEffects.WEAKNESS, Integer.MAX_VALUE, 0, false, false));
        }

        level.addFreshEntity(subject);
    }

    /* ── Security devices & garrison ───────────────────────────────────────── */

    /**
     * A camera (by the kind's camera chance) and a siren in key rooms, both wired
     * into the complex's network. Abandoned bunkers get neither.
     */
    private void addSecurityDevices(WorldGenLevel level, BoundingBox chunkBox, RandomSource random, BunkerPalette palette,
                                    Rotation rot) {
        // Returns before any draw, so abandoned rooms also skip the isBroken roll below.
        if (variant == BunkerVariant.ABANDONED) return;

        // nextFloat is in [0, 1), so a camera chance of 0 never places a camera and a chance of 1
        // always does.
        if (random.nextFloat() < kind.cameraChance()) {
            // Mounted high on a wall that is not open.
            Direction wall = solidWall(Direction.WEST, rot);
            // The wall is chosen in the layout frame, and againstWall gives the cell just inside
            // it at HEIGHT - 2. prop then turns both the cell and the facing.
            BlockPos at = againstWall(wall, HEIGHT - 2);

            BlockState camera = ModBlocks.SURVEILLANCE_CAMERA.get().defaultBlockState()
                    .setValue(DirectionalBlock.FACING, wall.getOpposite());
            prop(level, chunkBox, rot, at.getX(), at.getY(), at.getZ(), camera);

            // The label is derived from the camera's world position.
            BlockPos placed = rotatedWorldPos(rot, at.getX(), at.getY(), at.getZ());
            if (chunkBox.isInside(placed)
                    && level.getBlockEntity(placed) instanceof SurveillanceCameraBlockEntity camBe) {
                // Label example: a hash of 200 gives floorMod 2 and CAM-03; a hash of −1 gives 98
                // and CAM-99. Labels run from CAM-01 to CAM-99 and can repeat.
                camBe.assignToNetwork(networkId, variant, zone,
                        String.format("CAM-%02d", Math.floorMod(placed.hashCode(), 99) + 1));
            }
        }

        // A siren in key rooms, and in some corridors.
        boolean hasAlarm = kind == RoomKind.ENTRANCE || kind == RoomKind.SECURITY_CHECK
                || kind == RoomKind.SURVEILLANCE || kind == RoomKind.REACTOR
                || kind == RoomKind.ANIMAL_PENS
                || (kind == RoomKind.CORRIDOR && random.nextInt(3) == 0);
        // The corridor's nextInt(3) is drawn only when kind is CORRIDOR: the || chain stops early
        // for the listed kinds, and the && stops it for every other kind. isBroken is rolled only
        // when hasAlarm holds.
        if (hasAlarm && !palette.isBroken(random)) {
            // The siren prefers NORTH and the camera WEST, so they normally hang on different
            // walls.
            Direction wall = solidWall(Direction.NORTH, rot);
            BlockPos at = againstWall(wall, HEIGHT - 2);
            BlockState siren = ModBlocks.ALARM_SYSTEM.get().defaultBlockState()
                    .setValue(AlarmSystemBlock.FACING, wall.getOpposite());
            prop(level, chunkBox, rot, at.getX(), at.getY(), at.getZ(), siren);

            BlockPos placed = rotatedWorldPos(rot, at.getX(), at.getY(), at.getZ());
            if (chunkBox.isInside(placed)
                    && level.getBlockEntity(placed) instanceof AlarmSystemBlockEntity alarmBe) {
                // The block entity is set up only when its cell is inside this chunk, after the
                // siren has been placed there.
                alarmBe.assignToNetwork(networkId, variant, zone);
            }
        }
    }

    /**
     * The wall to hang a device on: the one asked for if it is not open,
     * otherwise the first horizontal side that is not open. A wall whose
     * device would stand in the shaft's ladder is passed over for the one across.
     */
    private Direction solidWall(Direction preferred, Rotation rot) {
        // Example: stairsUp with no rotation and preferred WEST gives cell (1, HEIGHT - 2,
        // CENTRE), which is in the ladder column. EAST is taken instead, if it is not open.
        if (!open.contains(preferred) && !onLadder(preferred, rot)) return preferred;
        // Passed over for the ladder, it takes the wall across, clear of the other device's wall.
        if (onLadder(preferred, rot) && !open.contains(preferred.getOpposite())) return preferred.getOpposite();
        // The fallback order is Plane.HORIZONTAL's: NORTH, EAST, SOUTH, WEST.
        for (Direction d : Direction.Plane.HORIZONTAL) {
            if (!open.contains(d) && !onLadder(d, rot)) return d;
        }
        return preferred; // no other wall to take: mount on the one asked for anyway
    }

    /** Whether a device high on the d wall, turned by rot, would take a cell of the shaft's ladder. */
    private boolean onLadder(Direction d, Rotation rot) {
        // Only the up-shaft ladder reaches HEIGHT - 2, so stairsDown alone never blocks a wall.
        // The device cell is turned by rot, but the ladder was set with place, so both are
        // compared in world coordinates. Example with SIZE 13: NORTH (6, y, 1) under
        // COUNTERCLOCKWISE_90 lands on (1, y, 6), the ladder.
        BlockPos at = againstWall(d, HEIGHT - 2);
        return stairsUp && rotatedWorldPos(rot, at.getX(), at.getY(), at.getZ()).equals(worldPos(SHAFT_MIN_X, at.getY(), CENTRE));
    }

    /** A point just inside the {@code d} wall of this piece, at its centre. */
    private static BlockPos againstWall(Direction d, int y) {
        // UP and DOWN fall back to the west cell.
        return switch (d) {
            case NORTH -> new BlockPos(CENTRE, y, 1);
            case SOUTH -> new BlockPos(CENTRE, y, SIZE - 2);
            case EAST -> new BlockPos(SIZE - 2, y, CENTRE);
            case WEST -> new BlockPos(1, y, CENTRE);
            default -> new BlockPos(1, y, CENTRE);
        };
    }

    private void wireDevice(WorldGenLevel level, BoundingBox chunkBox, Rotation rot, int x, int y, int z) {
        // Uses the same rotated cell prop wrote, so it finds the block entity that was just
        // placed.
        BlockPos pos = rotatedWorldPos(rot, x, y, z);
        if (chunkBox.isInside(pos)
                && level.getBlockEntity(pos) instanceof SecurityDeviceBlockEntity device) {
            device.assignToNetwork(networkId, variant, zone);
        }
    }

    private void spawnGarrison(WorldGenLevel level, BoundingBox chunkBox, RandomSource random, BunkerPalette palette) {
        // With the config switch off or a palette factor of zero or less, there are no guards and
        // no draws.
        if (!BunkersConfig.SPAWN_GUARDS.get()) return;
        float factor = palette.garrisonFactor();
        if (factor <= 0) return;

        // Example: guards 3 with factor 0.5 rounds 1.5 up to 2, then the config cap applies. A
        // product that rounds to 0 spawns none.
        int count = Math.min(BunkersConfig.MAX_GUARDS_PER_ROOM.get(),
                Math.round(kind.guards() * factor));
        if (count <= 0) return;

        for (int i = 0; i < count; i++) {
            // Guard posts have x and z from 3 to SIZE - 4, at y 1, away from the walls.
            int x = 3 + random.nextInt(SIZE - 6);
            int z = 3 + random.nextInt(SIZE - 6);
            BlockPos world = worldPos(x, 1, z);
            float yaw = random.nextFloat() * 360f;
            SoldierVariant soldierVariant = pickVariant(random);
            SoldierRole role = pickRole(random);
            // Every draw is taken before the clip test, so every chunk computes the same cells. A
            // soldier is spawned only by the chunk that owns its cell, so it is never spawned
            // twice.
            if (!chunkBox.isInside(world)) continue;

            SoldierEntity soldier = ModEntities.SOLDIER.get().create(level.getLevel());
            if (soldier == null) continue;

            soldier.moveTo(world.getX() + 0.5, world.getY(), world.getZ() + 0.5, yaw, 0);
            soldier.setVariant(soldierVariant);
            soldier.setRole(role);
            soldier.assignToNetwork(networkId, variant, zone);
            soldier.setGuardPost(world);
            soldier.equipForRole();
            // finalizeSpawn runs after the role's equipment and the network are set.
            soldier.finalizeSpawn(level, level.getCurrentDifficultyAt(world), MobSpawnType.STRUCTURE, null);

            // A guard whose feet or head cell is a solid prop is left out, after all its draws.
            if (level.getBlockState(world).isCollisionShapeFullBlock(level, world)
                    || level.getBlockState(world.above()).isCollisionShapeFullBlock(level, world.above())) continue;
            // Only here does the soldier enter the level; a blocked one is simply dropped.
            level.addFreshEntity(soldier);
        }
    }

    /**
     * COMMAND_CENTER gives a colonel one time in three. ARMORY and VAULT take no draw. The two
     * science groups split evenly between their two variants. Every other kind gives a veteran one
     * time in four.
     */
    private SoldierVariant pickVariant(RandomSource random) {
        return switch (kind) {
            case COMMAND_CENTER -> random.nextInt(3) == 0 ? SoldierVariant.COLONEL : SoldierVariant.BODYGUARD;
            case ARMORY, VAULT -> SoldierVariant.SPECIAL_FORCES;
            case LABORATORY, ANIMAL_PENS, SPECIMEN_LAB, DECONTAMINATION -> random.nextBoolean()
                    ? SoldierVariant.BIOHAZARD_OPERATOR : SoldierVariant.BIOHAZARD_SPECIALIST;
            case NUCLEAR_LAB, REACTOR, TURBINE_HALL, COOLING_PLANT -> random.nextBoolean()
                    ? SoldierVariant.NUCLEAR_TECHNICIAN : SoldierVariant.NAVY;
            default -> random.nextInt(4) == 0 ? SoldierVariant.MARINE_VETERAN : SoldierVariant.MARINE;
        };
    }

    /**
     * Fixed-role kinds take no draw. The science kinds split evenly between technician and
     * security. The rest get rapid response one time in three and patrol otherwise.
     */
    private SoldierRole pickRole(RandomSource random) {
        return switch (kind) {
            case ENTRANCE, SECURITY_CHECK, ARMORY, VAULT, DECONTAMINATION -> SoldierRole.STATIONARY;
            case SURVEILLANCE, CONTROL_ROOM, COMMAND_CENTER -> SoldierRole.SECURITY;
            case BARRACKS -> SoldierRole.RAPID_RESPONSE;
            case LABORATORY, NUCLEAR_LAB, REACTOR, TURBINE_HALL, COOLING_PLANT,
                    ANIMAL_PENS, SPECIMEN_LAB -> random.nextBoolean()
                    ? SoldierRole.TECHNICIAN : SoldierRole.SECURITY;
            default -> random.nextInt(3) == 0 ? SoldierRole.RAPID_RESPONSE : SoldierRole.PATROL;
        };
    }

    /* ── World-space placement ────────────────────────────────────────────── */

    private BlockPos worldPos(int x, int y, int z) {
        // No rotation: local (0, y, 0) is the box's minimum corner.
        return new BlockPos(boundingBox.minX() + x, boundingBox.minY() + y, boundingBox.minZ() + z);
    }

    /** World position of a local cell after turning the layout within the room. */
    private BlockPos rotatedWorldPos(Rotation rotation, int x, int y, int z) {
        // A quarter-turn about the room's middle. With SIZE 13 (m 12), (2, 1, 3) under
        // CLOCKWISE_90 becomes (9, 1, 2). A cell against the north wall lands against the east
        // wall, matching how state.rotate turns NORTH to EAST.
        int m = SIZE - 1;
        return switch (rotation) {
            case CLOCKWISE_90 -> worldPos(m - z, y, x);
            case CLOCKWISE_180 -> worldPos(m - x, y, m - z);
            case COUNTERCLOCKWISE_90 -> worldPos(z, y, m - x);
            default -> worldPos(x, y, z);
        };
    }

    /**
     * Clipping here lets every chunk the room overlaps run the full build while writing only its
     * own cells.
     */
    private void place(WorldGenLevel level, BoundingBox chunkBox, int x, int y, int z, BlockState state) {
        BlockPos pos = worldPos(x, y, z);
        if (chunkBox.isInside(pos)) {
            // UPDATE_CLIENTS sends the change to clients without neighbour updates, so half-built
            // structures do not trigger block reactions during generation.
            level.setBlock(pos, state, Block.UPDATE_CLIENTS);
        }
    }

    /** Places a block at a cell of the rotated layout, with its state rotated to match. */
    private void prop(WorldGenLevel level, BoundingBox chunkBox, Rotation rot, int x, int y, int z, BlockState state) {
        BlockPos pos = rotatedWorldPos(rot, x, y, z);
        if (chunkBox.isInside(pos)) {
            // state.rotate turns facings and axes by the same rotation as the position, so props
            // keep their orientation relative to the layout.
            level.setBlock(pos, state.rotate(rot), Block.UPDATE_CLIENTS);
        }
    }
}
