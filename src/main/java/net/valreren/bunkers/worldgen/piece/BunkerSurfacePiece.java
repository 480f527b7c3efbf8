/*
 * Builds the above-ground compound of a bunker as a single structure piece: a levelled platform, a
 * fenced perimeter with a gate and warning signs, guard towers, a head house over the entrance
 * shaft, a landmark chosen by variant, and the shaft itself. postProcess is called once per chunk,
 * and each call rebuilds the whole compound from a RandomSource seeded with the stored seed. set()
 * writes only the blocks inside that chunk's box, so every random draw must happen in the same
 * order whatever chunk is being generated. Layout choices such as gate side, head-house style,
 * sign spacing and derelict fence gaps come straight from the seed bits instead of the random
 * source. Cameras, sirens and guards are all handed the same networkId, variant and zone. The
 * fields are written to NBT by addAdditionalSaveData and read back by the tag constructor.
 */
package net.valreren.bunkers.worldgen.piece;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CrossCollisionBlock;
import net.minecraft.world.level.block.DirectionalBlock;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.FenceGateBlock;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.LadderBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceSerializationContext;
import net.valreren.bunkers.BunkersConfig;
import net.valreren.bunkers.block.AlarmSystemBlock;
import net.valreren.bunkers.block.entity.AlarmSystemBlockEntity;
import net.valreren.bunkers.block.entity.SurveillanceCameraBlockEntity;
import net.valreren.bunkers.entity.SoldierEntity;
import net.valreren.bunkers.entity.SoldierRole;
import net.valreren.bunkers.entity.SoldierVariant;
import net.valreren.bunkers.registry.ModBlocks;
import net.valreren.bunkers.registry.ModEntities;
import net.valreren.bunkers.registry.ModStructures;
import net.valreren.bunkers.security.BunkerVariant;
import net.valreren.bunkers.worldgen.BunkerPalette;

/**
 * Every field is final and set once by a constructor, so repeated postProcess calls for different
 * chunks see identical inputs.
 */
public class BunkerSurfacePiece extends StructurePiece {

    /**
     * Wall height of the blockhouse, counting its roof course; the hangar uses one more, and the
     * hatch uses 3 directly.
     */
    private static final int SHED_HEIGHT = 5;
    /**
     * Height of a tower's concrete column; the deck sits one block above it, at surfaceY + 8.
     */
    private static final int TOWER_HEIGHT = 7;
    /**
     * Fence posts stand this many blocks above the perimeter base; bollards are one taller, and
     * the gate camera is mounted at this height.
     */
    private static final int FENCE_HEIGHT = 3;
    /**
     * The cooling tower loop runs y = 0 to 18 inclusive, so it has 19 layers starting at surfaceY
     * + 1.
     */
    private static final int COOLING_TOWER_HEIGHT = 18;
    /** Distance between warning signs along the fence. */
    private static final int SIGN_SPACING = 11;

    /**
     * Picks the palette, sign types, landmark and guard variants; ABANDONED switches every build
     * step to its derelict path.
     */
    private final BunkerVariant variant;
    /**
     * The only source of variation: it seeds the RandomSource in postProcess and feeds the bit
     * tests in gateSide, headHouse, maybeSign and isDerelictGap.
     */
    private final long seed;
    /**
     * Shared by every camera, siren and guard this piece creates, linking them into one security
     * network.
     */
    private final UUID networkId;
    /**
     * Passed unchanged to devices and guards through assignToNetwork; the piece itself never reads
     * its bounds for building.
     */
    private final BoundingBox zone;

    /**
     * Y of the platform's top layer and of every shed floor; all heights in the builders are
     * offsets from it.
     */
    private final int surfaceY;
    /** Bottom of the entrance shaft. */
    private final BlockPos shaftBottom;

    /**
     * Main constructor, used when the structure is first laid out.
     */
    public BunkerSurfacePiece(BoundingBox boundingBox, BunkerVariant variant, long seed, UUID networkId,
                              BoundingBox zone, int surfaceY, BlockPos shaftBottom) {
        // Registers the piece under the bunker-surface type at generation depth 0.
        super(ModStructures.BUNKER_SURFACE.get(), 0, boundingBox);
        this.variant = variant;
        this.seed = seed;
        this.networkId = networkId;
        this.zone = zone;
        this.surfaceY = surfaceY;
        // immutable() keeps a separate copy when a mutable position is passed in, so later changes
        // to the caller's object cannot move the shaft.
        this.shaftBottom = shaftBottom.immutable();
    }

    /**
     * Rebuilds a piece from the tag written by addAdditionalSaveData; the super call restores the
     * bounding box first, which the zone fallback below relies on.
     */
    public BunkerSurfacePiece(CompoundTag tag) {
        super(ModStructures.BUNKER_SURFACE.get(), tag);
        this.variant = BunkerVariant.byName(tag.getString("Variant"));
        this.seed = tag.getLong("Seed");
        // A tag with no Network entry gets a fresh random id, so devices and guards placed after
        // such a load join a new network and not the one from earlier chunks.
        this.networkId = tag.hasUUID("Network") ? tag.getUUID("Network") : UUID.randomUUID();
        int[] zoneArr = tag.getIntArray("Zone");
        // The zone is stored as min then max corners; an array of any other length falls back to
        // the piece's own bounding box.
        this.zone = zoneArr.length == 6
                ? new BoundingBox(zoneArr[0], zoneArr[1], zoneArr[2], zoneArr[3], zoneArr[4], zoneArr[5])
                : this.boundingBox;
        this.surfaceY = tag.getInt("SurfaceY");
        // The shaft bottom is stored as BlockPos's packed long form and unpacked with the matching
        // BlockPos.of.
        this.shaftBottom = BlockPos.of(tag.getLong("ShaftBottom"));
    }

    @Override
    protected void addAdditionalSaveData(StructurePieceSerializationContext ctx, CompoundTag tag) {
        // Each key here must match the one the tag constructor reads; renaming one side alone
        // drops that value to its default on load.
        tag.putString("Variant", variant.getSerializedName());
        tag.putLong("Seed", seed);
        tag.putUUID("Network", networkId);
        // Written min corner first, then max corner, in the same order the tag constructor indexes
        // zoneArr[0..5].
        tag.putIntArray("Zone", new int[]{zone.minX(), zone.minY(), zone.minZ(), zone.maxX(), zone.maxY(), zone.maxZ()});
        tag.putInt("SurfaceY", surfaceY);
        tag.putLong("ShaftBottom", shaftBottom.asLong());
    }

    // ---- per-bunker variation, all pure functions of the seed --------------

    /** Centre column of the shaft, which the compound is built around. */
    private int centreX() {
        // The shaft spans shaftBottom.x to x + 2, so x + 1 is its open middle column and not the
        // bounding box's centre.
        return shaftBottom.getX() + 1;
    }

    private int centreZ() {
        // The shaft spans z - 1 to z + 1 around shaftBottom.z, so this is already its middle.
        return shaftBottom.getZ();
    }

    private boolean derelict() {
        // Derelict mode is simply the ABANDONED variant; no randomness is involved.
        return variant == BunkerVariant.ABANDONED;
    }

    /** Compass side that faces the road out of the base. */
    private Direction gateSide() {
        // Bits from 5 upward, reduced to 0..3 with floorMod so negative seeds also work, then
        // mapped by Direction's 2D index (0 south, 1 west, 2 north, 3 east). Example: seed 64
        // gives 64 >> 5 = 2, so the gate faces NORTH.
        return Direction.from2DDataValue((int) Math.floorMod(seed >> 5, 4L));
    }

    /**
     * The three shed styles buildHeadHouse can put over the shaft.
     */
    private enum HeadHouse { BLOCKHOUSE, HANGAR, HATCH }

    private HeadHouse headHouse() {
        // Bits from 11 upward modulo 3. Example: seed 2048 gives 2048 >> 11 = 1, so HANGAR; a
        // remainder of 0 falls to BLOCKHOUSE.
        return switch ((int) Math.floorMod(seed >> 11, 3L)) {
            case 1 -> HeadHouse.HANGAR;
            case 2 -> HeadHouse.HATCH;
            default -> HeadHouse.BLOCKHOUSE;
        };
    }

    /** The point on the perimeter the road crosses, for a given side. */
    private BlockPos gatePos(Direction side) {
        // The road crossing lines up with the shaft centre on the side's edge of the bounding box,
        // at platform height.
        return switch (side) {
            case NORTH -> new BlockPos(centreX(), surfaceY, boundingBox.minZ());
            case SOUTH -> new BlockPos(centreX(), surfaceY, boundingBox.maxZ());
            case WEST -> new BlockPos(boundingBox.minX(), surfaceY, centreZ());
            default -> new BlockPos(boundingBox.maxX(), surfaceY, centreZ());
        };
    }

    @Override
    public void postProcess(WorldGenLevel level, StructureManager structures, ChunkGenerator chunkGen,
                            RandomSource random, BoundingBox chunkBox, ChunkPos chunkPos, BlockPos pivot) {
        // A new source is made from the seed on every call, so each chunk replays the same
        // sequence; the fixed build order below decides which draws each stage receives, and
        // adding or removing a draw in one stage shifts every stage after it.
        RandomSource rand = RandomSource.create(seed ^ 0x5EEDL);
        // The palette supplies fence, wall and broken-device choices for this variant.
        BunkerPalette palette = new BunkerPalette(variant);
        // Worked out once and passed to every stage, so fence, gate, towers and sheds all agree on
        // the road side.
        Direction gate = gateSide();

        // Ground goes first because every later stage places blocks on top of, or into, the
        // levelled platform.
        levelGround(level, chunkBox, rand, palette, gate);
        buildPerimeter(level, chunkBox, palette, gate);
        buildGate(level, chunkBox, gate);
        buildTowers(level, chunkBox, rand, palette, gate);
        buildHeadHouse(level, chunkBox, rand, palette, gate, headHouse());
        buildLandmark(level, chunkBox, rand, gate);

        /* shaft last, so nothing built above overwrites it */
        digShaft(level, chunkBox);
    }

    // ---- apron & perimeter --------------------------------------------------

    private void levelGround(WorldGenLevel level, BoundingBox chunkBox, RandomSource rand,
                             BunkerPalette palette, Direction gate) {
        // Every chunk walks the whole piece, so each takes the same ground draws and the draws after
        // them agree across chunks; set() keeps only this chunk's blocks.
        int minX = boundingBox.minX();
        // The full bounding box is walked here, not the chunk box, so the number of draws does not
        // depend on which chunk is generating.
        int maxX = boundingBox.maxX();
        int minZ = boundingBox.minZ();
        int maxZ = boundingBox.maxZ();

        for (int x = minX; x <= maxX; x++) {
            // Each column gets a four-block-deep platform from surfaceY - 3 to surfaceY, with
            // groundBlock called once per block.
            for (int z = minZ; z <= maxZ; z++) {
                /* a level platform of ground, then clear air above it */
                for (int y = surfaceY - 3; y <= surfaceY; y++) {
                    set(level, chunkBox, x, y, z, groundBlock(rand, x, z, gate));
                }
                // Clears nine layers above the platform, so terrain or earlier blocks up to
                // surfaceY + 9 are removed across the whole box.
                for (int y = surfaceY + 1; y <= surfaceY + 9; y++) {
                    set(level, chunkBox, x, y, z, Blocks.AIR.defaultBlockState());
                }
            }
        }
    }

    /**
     * How many draws a column uses depends only on x, z and the seed: a derelict base draws for
     * every block, and an operating base draws only off the road and the paved square.
     */
    private BlockState groundBlock(RandomSource rand, int x, int z, Direction gate) {
        boolean onRoad;
        // A gate on the Z axis gives a road running north-south and three blocks wide. Example:
        // centre (100, 200) with the gate NORTH at minZ 170 paves x 99..101 for z 170..200.
        if (gate.getAxis() == Direction.Axis.Z) {
            onRoad = Math.abs(x - centreX()) <= 1
                    && isBetween(z, centreZ(), gatePos(gate).getZ());
        } else {
            onRoad = Math.abs(z - centreZ()) <= 1
                    && isBetween(x, centreX(), gatePos(gate).getX());
        }
        /* paved around the centre and along the road to the gate; earth and rubble elsewhere */
        boolean pavedArea = Math.abs(x - centreX()) <= 5 && Math.abs(z - centreZ()) <= 5;

        // Derelict ground ignores road and pavement: per block, coarse dirt 2/8, gravel, podzol
        // and cracked concrete 1/8 each, plain concrete 3/8.
        if (derelict()) {
            return switch (rand.nextInt(8)) {
                case 0, 1 -> Blocks.COARSE_DIRT.defaultBlockState();
                case 2 -> Blocks.GRAVEL.defaultBlockState();
                case 3 -> Blocks.PODZOL.defaultBlockState();
                case 4 -> ModBlocks.CRACKED_BUNKER_CONCRETE.get().defaultBlockState();
                default -> ModBlocks.BUNKER_CONCRETE.get().defaultBlockState();
            };
        }
        // Paved cells return without drawing, which keeps the draw count fixed per column.
        if (onRoad || pavedArea) {
            return ModBlocks.BUNKER_CONCRETE.get().defaultBlockState();
        }
        // Rough ground on an operating base: gravel, cracked concrete and coarse dirt 1/6 each,
        // plain concrete 3/6.
        return switch (rand.nextInt(6)) {
            case 0 -> Blocks.GRAVEL.defaultBlockState();
            case 1 -> ModBlocks.CRACKED_BUNKER_CONCRETE.get().defaultBlockState();
            case 2 -> Blocks.COARSE_DIRT.defaultBlockState();
            default -> ModBlocks.BUNKER_CONCRETE.get().defaultBlockState();
        };
    }

    private static boolean isBetween(int value, int a, int b) {
        // Inclusive at both ends and independent of order, so the road test works whether the gate
        // lies before or after the centre.
        return value >= Math.min(a, b) && value <= Math.max(a, b);
    }

    private void buildPerimeter(WorldGenLevel level, BoundingBox chunkBox,
                                BunkerPalette palette, Direction gate) {
        int minX = boundingBox.minX();
        int maxX = boundingBox.maxX();
        int minZ = boundingBox.minZ();
        int maxZ = boundingBox.maxZ();

        // The north and south edges are walked in full, corners included.
        for (int x = minX; x <= maxX; x++) {
            fenceColumn(level, chunkBox, palette, x, minZ, gate);
            fenceColumn(level, chunkBox, palette, x, maxZ, gate);
        }
        // Runs from minZ + 1 to maxZ - 1 so the four corners, already covered above, are not
        // visited twice.
        for (int z = minZ + 1; z < maxZ; z++) {
            fenceColumn(level, chunkBox, palette, minX, z, gate);
            fenceColumn(level, chunkBox, palette, maxX, z, gate);
        }
    }

    /**
     * Every perimeter column, gate and gaps included, gets a reinforced-concrete base at surfaceY.
     */
    private void fenceColumn(WorldGenLevel level, BoundingBox chunkBox, BunkerPalette palette,
                             int x, int z, Direction gate) {
        set(level, chunkBox, x, surfaceY, z, ModBlocks.REINFORCED_CONCRETE.get().defaultBlockState());
        // Gate columns, gate posts and derelict gaps stop here; only gate posts still try for a
        // sign.
        if (!hasFence(x, z, gate)) {
            // A gate post carries no fence, but still its sign.
            if (isGatePost(x, z, gate)) maybeSign(level, chunkBox, x, z, gate);
            return;
        }
        for (int y = 1; y <= FENCE_HEIGHT; y++) {
            // The top course uses the palette's inner fence block, and the two below use its
            // normal fence.
            BlockState post = y == FENCE_HEIGHT ? palette.innerFence() : palette.fence();
            set(level, chunkBox, x, surfaceY + y, z, connect(post, x, z, gate));
        }
        // Signs go up only after the fence, so the outward-facing sign cell is filled last for
        // this column.
        maybeSign(level, chunkBox, x, z, gate);
    }

    /**
     * Connects a fence block to the neighbouring fence, gate and post columns on the perimeter.
     */
    private BlockState connect(BlockState fence, int x, int z, Direction gate) {
        // set() places blocks with only the client-update flag and no neighbour updates, so fences
        // do not link themselves; the sides are worked out here. Example: a north-edge fence away
        // from the corners connects east and west, since the cell south of it is off the perimeter
        // and the one north lies outside the box.
        BlockState state = fence;
        for (Direction side : Direction.Plane.HORIZONTAL) {
            // Open-sided gaps are skipped, so a fence beside a derelict gap shows a broken end.
            if (!attachable(x + side.getStepX(), z + side.getStepZ(), gate)) {
                continue;
            }
            // Maps each horizontal side to the matching connection property of
            // CrossCollisionBlock.
            BooleanProperty prop = switch (side) {
                case NORTH -> CrossCollisionBlock.NORTH;
                case SOUTH -> CrossCollisionBlock.SOUTH;
                case WEST -> CrossCollisionBlock.WEST;
                default -> CrossCollisionBlock.EAST;
            };
            state = state.setValue(prop, true);
        }
        return state;
    }

    /** Perimeter columns holding a fence, the gate or a gate post; derelict gaps are not attachable. */
    private boolean attachable(int x, int z, Direction gate) {
        // Gate columns and gate posts count as attachable even though hasFence is false for them,
        // so the fence on either side connects to the bollards.
        return onPerimeter(x, z) && (hasFence(x, z, gate) || isGateColumn(x, z, gate) || isGatePost(x, z, gate));
    }

    private boolean onPerimeter(int x, int z) {
        // Cells outside the box are rejected first, so neighbours one step outside the perimeter
        // never count as attachable.
        boolean inX = x >= boundingBox.minX() && x <= boundingBox.maxX();
        boolean inZ = z >= boundingBox.minZ() && z <= boundingBox.maxZ();
        if (!inX || !inZ) {
            return false;
        }
        // Inside the box, a cell is on the perimeter when it sits on any of the four edges.
        return x == boundingBox.minX() || x == boundingBox.maxX()
                || z == boundingBox.minZ() || z == boundingBox.maxZ();
    }

    private boolean hasFence(int x, int z, Direction gate) {
        // A column can hold a fence only if it is a perimeter cell that is neither gate nor gate
        // post.
        if (!onPerimeter(x, z) || isGateColumn(x, z, gate) || isGatePost(x, z, gate)) {
            return false;
        }
        return !isDerelictGap(x, z);
    }

    /** Abandoned bases skip roughly one perimeter block in five, deterministically. */
    private boolean isDerelictGap(int x, int z) {
        // Operating bases have no gaps, so the hash below is only worked out for ABANDONED.
        if (!derelict()) {
            return false;
        }
        // The hash uses only the seed and the coordinates, with no random draws, so every chunk
        // and every connect() call sees the same gaps.
        long hash = seed * 31L + x * 2654435769L + z * 2246822507L;
        hash ^= hash >>> 27;
        // floorMod keeps the result in 0..4 for negative hashes; a remainder of 0 makes a gap.
        return Math.floorMod(hash, 5L) == 0;
    }

    private boolean isGateColumn(int x, int z, Direction gate) {
        BlockPos at = gatePos(gate);
        // The gate is three columns wide, centred on gatePos along the gate edge.
        return gate.getAxis() == Direction.Axis.Z
                ? (z == at.getZ() && Math.abs(x - at.getX()) <= 1)
                : (x == at.getX() && Math.abs(z - at.getZ()) <= 1);
    }

    /** The bollard columns either side of the gate. */
    private boolean isGatePost(int x, int z, Direction gate) {
        BlockPos at = gatePos(gate);
        // Exactly two columns from the gate centre along the gate edge, just outside the
        // three-wide opening.
        return gate.getAxis() == Direction.Axis.Z
                ? (z == at.getZ() && Math.abs(x - at.getX()) == 2)
                : (x == at.getX() && Math.abs(z - at.getZ()) == 2);
    }

    private void maybeSign(WorldGenLevel level, BoundingBox chunkBox, int x, int z, Direction gate) {
        // Interior cells get null and no sign.
        Direction facing = outwardFrom(x, z);
        if (facing == null) {
            return;
        }
        // A corner lies on both an X edge and a Z edge.
        boolean corner = (x == boundingBox.minX() || x == boundingBox.maxX())
                && (z == boundingBox.minZ() || z == boundingBox.maxZ());
        int alongSide = facing.getAxis() == Direction.Axis.Z ? x : z;
        // Signs repeat every 11 blocks along an edge, with the phase taken from the seed. Example:
        // (int) seed = 25 gives phase 3, so signs at x 14, 25 and -8, since floorMod(-8, 11) is 3.
        boolean spaced = Math.floorMod(alongSide, SIGN_SPACING) == Math.floorMod((int) seed, SIGN_SPACING);
        boolean gatePost = isGatePost(x, z, gate);
        // Corners and gate posts always get a sign, whatever the spacing.
        if (!corner && !spaced && !gatePost) {
            return;
        }
        // The sign stands one block outside the perimeter, facing outward, so it can lie beyond
        // the bounding box; set() still places it when the chunk box holds that cell.
        int sx = x + facing.getStepX();
        int sz = z + facing.getStepZ();
        set(level, chunkBox, sx, surfaceY + 1, sz,
                signFor(gatePost, corner).defaultBlockState().setValue(HorizontalDirectionalBlock.FACING, facing));
    }

    private Block signFor(boolean gatePost, boolean corner) {
        // The checks run in a fixed order: gate post first, then corner, then the variant's own
        // sign.
        if (gatePost) {
            return ModBlocks.RESTRICTED_AREA_SIGN.get();
        }
        if (corner) {
            return ModBlocks.HIGH_VOLTAGE_SIGN.get();
        }
        return switch (variant) {
            case NUCLEAR -> ModBlocks.RADIATION_SIGN.get();
            case RESEARCH -> ModBlocks.BIOHAZARD_SIGN.get();
            case ABANDONED -> ModBlocks.DANGER_SIGN.get();
            default -> ModBlocks.AUTHORIZED_PERSONNEL_SIGN.get();
        };
    }

    private Direction outwardFrom(int x, int z) {
        // The Z edges are tested first, so corners face north or south and never west or east.
        if (z == boundingBox.minZ()) return Direction.NORTH;
        if (z == boundingBox.maxZ()) return Direction.SOUTH;
        if (x == boundingBox.minX()) return Direction.WEST;
        if (x == boundingBox.maxX()) return Direction.EAST;
        return null;
    }

    // ---- gate & flanking structures -----------------------------------------

    private void buildGate(WorldGenLevel level, BoundingBox chunkBox, Direction gate) {
        BlockPos at = gatePos(gate);
        // A gate on the Z axis sits on a north or south edge, so its opening runs along X.
        boolean alongX = gate.getAxis() == Direction.Axis.Z;

        /* three-wide opening in the perimeter fence */
        for (int offset = -1; offset <= 1; offset++) {
            // The gate blocks occupy the same three columns that isGateColumn leaves unfenced.
            int gx = alongX ? at.getX() + offset : at.getX();
            int gz = alongX ? at.getZ() : at.getZ() + offset;
            /* a derelict gate keeps only its middle section */
            if (derelict() && offset != 0) {
                // A derelict base keeps only the centre panel and leaves the two side cells open.
                continue;
            }
            set(level, chunkBox, gx, surfaceY + 1, gz,
                    ModBlocks.ELECTRIC_FENCE_GATE.get().defaultBlockState()
                            .setValue(FenceGateBlock.FACING, gate));
        }

        /* concrete bollards either side of the gate; on an operating base they carry security lights */
        for (int side : new int[]{-2, 2}) {
            // Offsets of ±2 are the gate-post columns, so these bollards stand where fenceColumn
            // left the posts without fence.
            int px = alongX ? at.getX() + side : at.getX();
            int pz = alongX ? at.getZ() : at.getZ() + side;
            // Operating bollards are 4 tall, with the light one block above their top at surfaceY
            // + 5; derelict ones are 2 tall and carry no light.
            int bollardHeight = derelict() ? 2 : FENCE_HEIGHT + 1;
            for (int y = 1; y <= bollardHeight; y++) {
                set(level, chunkBox, px, surfaceY + y, pz, ModBlocks.REINFORCED_CONCRETE.get().defaultBlockState());
            }
            if (!derelict()) {
                set(level, chunkBox, px, surfaceY + FENCE_HEIGHT + 2, pz,
                        ModBlocks.SECURITY_LIGHT.get().defaultBlockState()
                                .setValue(HorizontalDirectionalBlock.FACING, gate));
            }
        }

        /* a camera on the outer face of one bollard */
        int postX = alongX ? at.getX() + 2 : at.getX();
        // The camera sits one step outward from the +2 bollard at surfaceY + 3, facing out along
        // the road; its mount lands back on the bollard column itself.
        int postZ = alongX ? at.getZ() : at.getZ() + 2;
        camera(level, chunkBox, postX + gate.getStepX(), surfaceY + FENCE_HEIGHT, postZ + gate.getStepZ(),
                gate, "CAM-GATE");
    }

    // ---- corner towers --------------------------------------------------------

    private void buildTowers(WorldGenLevel level, BoundingBox chunkBox, RandomSource rand,
                             BunkerPalette palette, Direction gate) {
        // Inset so towers stand clear of the fence line: two blocks, and three on the east, where
        // the ladder stands at x + 2.
        int x0 = boundingBox.minX() + 2;
        // Tower columns are two wide (x and x + 1) with the ladder at x + 2, so the east inset of
        // 3 keeps the ladder off the fence line.
        int x1 = boundingBox.maxX() - 3;
        int z0 = boundingBox.minZ() + 2;
        int z1 = boundingBox.maxZ() - 2;

        // Corner order is NW, NE, SW, SE; the forcing loop below fills corners in this order.
        int[][] corners = {{x0, z0}, {x1, z0}, {x0, z1}, {x1, z1}};

        // A derelict base always gets four stumps and never a fifth tower or guard.
        if (derelict()) {
            /* every corner gets a ruined stump */
            for (int[] c : corners) {
                buildRuinedTower(level, chunkBox, rand, c[0], c[1]);
            }
            return;
        }

        /* roll for each corner, then make sure at least two towers are built */
        int manned = 0;
        // Each corner has a 7 in 10 chance of a tower, one draw per corner in order.
        boolean[] roll = new boolean[corners.length];
        for (int i = 0; i < corners.length; i++) {
            roll[i] = rand.nextInt(10) < 7;
            if (roll[i]) manned++;
        }
        // When fewer than two rolled true, the earliest false corners are switched on. Example:
        // rolls F, F, T, F give 1, so corner 0 is switched on and towers stand at NW and SW.
        for (int i = 0; manned < 2 && i < corners.length; i++) {
            if (!roll[i]) {
                roll[i] = true;
                manned++;
            }
        }

        for (int i = 0; i < corners.length; i++) {
            if (roll[i]) {
                buildTower(level, chunkBox, rand, palette, corners[i][0], corners[i][1]);
            }
        }

        /* sometimes a fifth tower near the gate, inside the fence */
        if (rand.nextBoolean()) {
            BlockPos at = gatePos(gate);
            boolean alongX = gate.getAxis() == Direction.Axis.Z;
            int offset = rand.nextBoolean() ? 6 : -6;
            // Puts the fifth tower 6 blocks along the edge from the gate and inset inward like the
            // corners: 2 blocks, or 3 from an east gate. Example: a NORTH gate gives z = minZ + 2.
            int px = alongX ? at.getX() + offset : at.getX() + gate.getStepX() * (gate == Direction.EAST ? -3 : -2);
            int pz = alongX ? at.getZ() + gate.getStepZ() * -2 : at.getZ() + offset;
            buildTower(level, chunkBox, rand, palette, px, pz);
        }
    }

    private void buildTower(WorldGenLevel level, BoundingBox chunkBox, RandomSource rand,
                            BunkerPalette palette, int x, int z) {
        // A two-wide column: reinforced concrete at x and bunker concrete at x + 1, which the
        // ladder at x + 2 leans on.
        for (int y = 1; y <= TOWER_HEIGHT; y++) {
            set(level, chunkBox, x, surfaceY + y, z, ModBlocks.REINFORCED_CONCRETE.get().defaultBlockState());
            set(level, chunkBox, x + 1, surfaceY + y, z, ModBlocks.BUNKER_CONCRETE.get().defaultBlockState());
        }

        /* platform, parapet ring and light */
        int deck = surfaceY + TOWER_HEIGHT + 1;
        // The deck is 4 by 3 around the two-wide column. The parapet rims it, leaving the cells at
        // x and x + 1 on the centre row open, and the ladder's way up at x + 2.
        for (int dx = -1; dx <= 2; dx++) {
            // The deck is placed at surfaceY + 8, right above the column.
            for (int dz = -1; dz <= 1; dz++) {
                set(level, chunkBox, x + dx, deck, z + dz, ModBlocks.METAL_FLOOR.get().defaultBlockState());
                // The rim is the deck's outer ring minus cell (2, 0), where the ladder comes
                // through. The pillar at (x, deck + 1..2) then doubles as the mount for both the
                // east camera at x + 1 and the west siren at x - 1.
                boolean rim = (dx == -1 || dx == 2 || dz == -1 || dz == 1) && !(dx == 2 && dz == 0);
                if (rim) {
                    set(level, chunkBox, x + dx, deck + 1, z + dz, ModBlocks.METAL_GRATE.get().defaultBlockState());
                }
            }
        }
        set(level, chunkBox, x, deck + 1, z, ModBlocks.REINFORCED_CONCRETE.get().defaultBlockState());
        set(level, chunkBox, x, deck + 2, z, ModBlocks.REINFORCED_CONCRETE.get().defaultBlockState());
        set(level, chunkBox, x, deck + 3, z, ModBlocks.INDUSTRIAL_LIGHT.get().defaultBlockState());

        /* a camera facing east */
        camera(level, chunkBox, x + 1, deck + 2, z, Direction.EAST, "CAM-TWR");

        /* an alarm facing west, unless the palette rolls it as broken */
        if (!palette.isBroken(rand)) {
            // Runs only when the palette's isBroken check on the shared random source returns
            // false.
            siren(level, chunkBox, x - 1, deck + 2, z, Direction.WEST);
        }

        /* ladder on the side wall up through the deck, and a sentry standing on the platform */
        for (int y = 1; y <= TOWER_HEIGHT + 1; y++) {
            set(level, chunkBox, x + 2, surfaceY + y, z,
                    Blocks.LADDER.defaultBlockState().setValue(LadderBlock.FACING, Direction.EAST));
        }
        // The guard stands on the deck over the x + 1 column; the ladder below runs up to deck
        // height at x + 2, replacing that deck cell.
        spawnGuard(level, chunkBox, rand, new BlockPos(x + 1, deck + 1, z), SoldierRole.STATIONARY);
    }

    private void buildRuinedTower(WorldGenLevel level, BoundingBox chunkBox, RandomSource rand, int x, int z) {
        // A stump height of 2 to 5 blocks.
        int height = 2 + rand.nextInt(4);
        // Each level draws twice, once for cracked versus reinforced (1 in 3 cracked) and once for
        // a 50% cracked block beside it.
        for (int y = 1; y <= height; y++) {
            set(level, chunkBox, x, surfaceY + y, z,
                    rand.nextInt(3) == 0 ? ModBlocks.CRACKED_BUNKER_CONCRETE.get().defaultBlockState()
                            : ModBlocks.REINFORCED_CONCRETE.get().defaultBlockState());
            if (rand.nextBoolean()) {
                set(level, chunkBox, x + 1, surfaceY + y, z, ModBlocks.CRACKED_BUNKER_CONCRETE.get().defaultBlockState());
            }
        }
        /* fallen blocks around the stump */
        for (int i = 0; i < 8; i++) {
            // Eight debris blocks within ±2 of the stump at ground+1; they can land on the stump's
            // own lowest block and replace it.
            int dx = rand.nextInt(5) - 2;
            int dz = rand.nextInt(5) - 2;
            set(level, chunkBox, x + dx, surfaceY + 1, z + dz,
                    rand.nextBoolean() ? Blocks.GRAVEL.defaultBlockState()
                            : ModBlocks.CRACKED_BUNKER_CONCRETE.get().defaultBlockState());
        }
    }

    // ---- the shed over the shaft ----------------------------------------------

    private void buildHeadHouse(WorldGenLevel level, BoundingBox chunkBox, RandomSource rand,
                                BunkerPalette palette, Direction gate, HeadHouse style) {
        // The style comes from headHouse(), a pure function of the seed, so this switch uses no
        // draws.
        switch (style) {
            case HANGAR -> buildHangar(level, chunkBox, rand, palette, gate);
            case HATCH -> buildHatch(level, chunkBox, rand, palette, gate);
            default -> buildBlockhouse(level, chunkBox, rand, palette, gate);
        }
    }

    /** A square concrete blockhouse with its door facing the gate. */
    private void buildBlockhouse(WorldGenLevel level, BoundingBox chunkBox, RandomSource rand,
                                 BunkerPalette palette, Direction gate) {
        int cx = centreX();
        int cz = centreZ();
        // With half 3 the shell is 7 by 7 around the shaft centre, leaving the 3 by 3 shaft top
        // plus its west wall inside the walls.
        int half = 3;

        // The roof course is reinforced concrete at surfaceY + 5, and the light goes one block
        // below it.
        shell(level, chunkBox, rand, palette, cx, cz, half, half, SHED_HEIGHT, true);
        // The door is cut into the wall facing the gate, half blocks out from the centre.
        placeDoor(level, chunkBox, cx + gate.getStepX() * half, cz + gate.getStepZ() * half, gate);

        set(level, chunkBox, cx, surfaceY + SHED_HEIGHT - 1, cz, ModBlocks.INDUSTRIAL_LIGHT.get().defaultBlockState());
        set(level, chunkBox, cx - 2, surfaceY + 1, cz - 2,
                ModBlocks.CONTROL_PANEL.get().defaultBlockState()
                        .setValue(HorizontalDirectionalBlock.FACING, Direction.SOUTH));
        // The siren mounts on the west wall at cx - half and the camera on the east wall at
        // cx + half; both replace a wall block with reinforced concrete.
        siren(level, chunkBox, cx - half + 1, surfaceY + SHED_HEIGHT - 1, cz, Direction.EAST);
        // The camera's mount at cx + 3 replaces an east-wall block at surfaceY + 4, above the door
        // height when the door is in that wall.
        camera(level, chunkBox, cx + half - 1, surfaceY + SHED_HEIGHT - 1, cz, Direction.WEST, "CAM-ENT");
        // At cx - 1, cz - 1 the guard stands above the shaft's north wall at the floor level.
        spawnGuard(level, chunkBox, rand, new BlockPos(cx - 1, surfaceY + 1, cz - 1), SoldierRole.STATIONARY);
    }

    /** A hangar with a vehicle bay facing the road. */
    private void buildHangar(WorldGenLevel level, BoundingBox chunkBox, RandomSource rand,
                             BunkerPalette palette, Direction gate) {
        int cx = centreX();
        int cz = centreZ();
        // A north or south gate makes the hangar 7 wide on X and 9 long on Z; an east or west gate
        // swaps these.
        boolean alongX = gate.getAxis() == Direction.Axis.Z;
        /* long along the road */
        int halfX = alongX ? 3 : 4;
        int halfZ = alongX ? 4 : 3;
        // One taller than the blockhouse, which leaves room for the 3-high bay plus a stripe
        // course below the roof.
        int height = SHED_HEIGHT + 1;

        // The shell is built whole first, and the bay below is then carved out of its gate-side
        // wall.
        shell(level, chunkBox, rand, palette, cx, cz, halfX, halfZ, height, true);

        /* the bay: a three-wide opening on the gate side, striped lintel over it */
        for (int off = -1; off <= 1; off++) {
            // The bay is cut into the short wall facing the gate: walls at ±halfX on X and ±halfZ
            // on Z, with the long side along the road.
            int bx = alongX ? cx + off : cx + gate.getStepX() * halfX;
            // Example: a NORTH gate (halfZ 4) opens cz - 4 at x cx - 1..cx + 1; an EAST gate
            // (halfX 4) opens cx + 4 at z cz - 1..cz + 1.
            int bz = alongX ? cz + gate.getStepZ() * halfZ : cz + off;
            // Clearing rows 1 to 3 also removes any wall block the shell drew there.
            for (int y = 1; y <= 3; y++) {
                set(level, chunkBox, bx, surfaceY + y, bz, Blocks.AIR.defaultBlockState());
            }
            set(level, chunkBox, bx, surfaceY + 4, bz, ModBlocks.WARNING_STRIPES.get().defaultBlockState());
        }

        /* a row of crates along the back wall */
        for (int off = -2; off <= 2; off += 2) {
            // Crates sit one block in from the wall opposite the bay, at offsets -2, 0 and 2, all
            // facing the gate.
            int ox = alongX ? cx + off : cx - gate.getStepX() * (halfX - 1);
            int oz = alongX ? cz - gate.getStepZ() * (halfZ - 1) : cz + off;
            set(level, chunkBox, ox, surfaceY + 1, oz,
                    ModBlocks.MILITARY_CRATE.get().defaultBlockState()
                            .setValue(HorizontalDirectionalBlock.FACING, gate));
        }

        set(level, chunkBox, cx, surfaceY + height - 1, cz, ModBlocks.INDUSTRIAL_LIGHT.get().defaultBlockState());
        // As in the blockhouse, these mount on the west and east walls, which lie at ±halfX on X
        // whatever the gate side.
        siren(level, chunkBox, cx - halfX + 1, surfaceY + height - 1, cz, Direction.EAST);
        // With an east gate halfX is 4, and the camera mount at cx + 4 lands at surfaceY + 5,
        // above the bay's stripe at surfaceY + 4.
        camera(level, chunkBox, cx + halfX - 1, surfaceY + height - 1, cz, Direction.WEST, "CAM-ENT");
        // The hangar is the one head house whose guard has the SECURITY role.
        spawnGuard(level, chunkBox, rand, new BlockPos(cx + 1, surfaceY + 1, cz + 1), SoldierRole.SECURITY);
    }

    /** A low housing over the shaft, ringed by warning stripes. */
    private void buildHatch(WorldGenLevel level, BoundingBox chunkBox, RandomSource rand,
                            BunkerPalette palette, Direction gate) {
        int cx = centreX();
        int cz = centreZ();
        // With half 2 the 5 by 5 housing just covers the shaft and its west wall.
        int half = 2;

        // A 3-high shell, whose roof course is reinforced concrete at surfaceY + 3.
        shell(level, chunkBox, rand, palette, cx, cz, half, half, 3, true);
        placeDoor(level, chunkBox, cx + gate.getStepX() * half, cz + gate.getStepZ() * half, gate);

        /* a ring of warning stripes in the ground around the housing */
        for (int dx = -half - 1; dx <= half + 1; dx++) {
            for (int dz = -half - 1; dz <= half + 1; dz++) {
                // Only cells exactly three out form the ring, a 7 by 7 square outline set into the
                // platform's top layer.
                boolean ring = Math.abs(dx) == half + 1 || Math.abs(dz) == half + 1;
                if (ring) {
                    set(level, chunkBox, cx + dx, surfaceY, cz + dz,
                            ModBlocks.WARNING_STRIPES.get().defaultBlockState());
                }
            }
        }

        set(level, chunkBox, cx, surfaceY + 2, cz, ModBlocks.INDUSTRIAL_LIGHT.get().defaultBlockState());
        // One row off the centre: the shaft's ladder comes up at cx - 1, cz.
        siren(level, chunkBox, cx - half + 1, surfaceY + 2, cz + 1, Direction.EAST);
        // Off the door's row when the door is in the east wall, so the mount behind it spares the door.
        camera(level, chunkBox, cx + half - 1, surfaceY + 2, gate == Direction.EAST ? cz - 1 : cz, Direction.WEST, "CAM-ENT");
        // At cx + 3 the guard stands on the stripe ring just outside the housing's east wall.
        spawnGuard(level, chunkBox, rand, new BlockPos(cx + 3, surfaceY + 1, cz), SoldierRole.PATROL);
    }

    /** A walled shed, optionally roofed, floor at {@link #surfaceY}. */
    private void shell(WorldGenLevel level, BoundingBox chunkBox, RandomSource rand, BunkerPalette palette,
                       int cx, int cz, int halfX, int halfZ, int wallHeight, boolean flatRoof) {
        // Walls are the cells at exactly ±halfX or ±halfZ; everything inside them is cleared to
        // air, wiping earlier blocks at those heights.
        for (int dx = -halfX; dx <= halfX; dx++) {
            for (int dz = -halfZ; dz <= halfZ; dz++) {
                boolean wall = Math.abs(dx) == halfX || Math.abs(dz) == halfZ;
                set(level, chunkBox, cx + dx, surfaceY, cz + dz, ModBlocks.METAL_FLOOR.get().defaultBlockState());

                for (int y = 1; y <= wallHeight; y++) {
                    BlockState block;
                    // With flatRoof the whole top layer, walls included, is reinforced concrete.
                    if (y == wallHeight && flatRoof) {
                        block = ModBlocks.REINFORCED_CONCRETE.get().defaultBlockState();
                    } else if (wall) {
                        // The palette draws from the shared source for each wall block below the
                        // roof, adding to the draw count.
                        block = palette.wall(rand);
                    } else {
                        block = Blocks.AIR.defaultBlockState();
                    }
                    /* derelict sheds lose random wall and roof blocks */
                    if (derelict() && (wall || y == wallHeight) && rand.nextInt(7) == 0) {
                        // Short-circuit evaluation means this 1 in 7 draw happens only for
                        // derelict wall or roof cells, so the draw count stays fixed for a given
                        // seed.
                        block = Blocks.AIR.defaultBlockState();
                    }
                    set(level, chunkBox, cx + dx, surfaceY + y, cz + dz, block);
                }
            }
        }
    }

    private void placeDoor(WorldGenLevel level, BoundingBox chunkBox, int x, int z, Direction facing) {
        // Since set() sends no neighbour updates, both door halves are placed directly, with
        // FACING set to the opposite of the given direction.
        BlockState door = ModBlocks.SECURITY_DOOR.get().defaultBlockState()
                .setValue(DoorBlock.FACING, facing.getOpposite())
                .setValue(DoorBlock.HALF, DoubleBlockHalf.LOWER);
        set(level, chunkBox, x, surfaceY + 1, z, door);
        set(level, chunkBox, x, surfaceY + 2, z, door.setValue(DoorBlock.HALF, DoubleBlockHalf.UPPER));
    }

    // ---- variant landmarks ------------------------------------------------------

    private void buildLandmark(WorldGenLevel level, BoundingBox chunkBox, RandomSource rand, Direction gate) {
        Direction away = gate.getOpposite();
        // Landmarks are set back away from the gate and spread along the clockwise side axis.
        Direction aside = gate.getClockWise();
        int halfX = (boundingBox.maxX() - boundingBox.minX()) / 2;
        int halfZ = (boundingBox.maxZ() - boundingBox.minZ()) / 2;
        // Half of the shorter box span. Example: a span of 59 (maxX - minX) gives 29.
        int reach = Math.min(halfX, halfZ);

        switch (variant) {
            case NUCLEAR -> {
                /* two cooling towers on either side of the centre, set back from the gate */
                int side = Math.max(9, reach - 8);
                int backX = away.getStepX() * 3;
                int backZ = away.getStepZ() * 3;
                buildCoolingTower(level, chunkBox,
                        centreX() + aside.getStepX() * side + backX, centreZ() + aside.getStepZ() * side + backZ);
                buildCoolingTower(level, chunkBox,
                        centreX() - aside.getStepX() * side + backX, centreZ() - aside.getStepZ() * side + backZ);
            }
            case RESEARCH -> {
                /* quarantine annex: lab tables and biohazard containers, behind glass */
                int ax = centreX() + away.getStepX() * Math.max(8, reach - 7);
                int az = centreZ() + away.getStepZ() * Math.max(8, reach - 7);
                buildQuarantineAnnex(level, chunkBox, rand, ax, az, aside);
            }
            // ABANDONED replaces any building with loose wreckage.
            case ABANDONED -> scatterWreckage(level, chunkBox, rand);
            default -> {
                /* motor pool on the far side from the gate */
                int ax = centreX() + away.getStepX() * Math.max(8, reach - 8);
                int az = centreZ() + away.getStepZ() * Math.max(8, reach - 8);
                buildMotorPool(level, chunkBox, rand, ax, az, aside);
            }
        }
    }

    /** A hyperboloid profile — narrow at the waist, flaring both ways. */
    private void buildCoolingTower(WorldGenLevel level, BoundingBox chunkBox, int cx, int cz) {
        for (int y = 0; y <= COOLING_TOWER_HEIGHT; y++) {
            // t runs 0 to 1 up the tower.
            double t = y / (double) COOLING_TOWER_HEIGHT;
            // The radius is 6.6 at the base and top (t = 0 or 1) and shrinks to 3.0 at the waist
            // (y = 9).
            double radius = 3.0 + 3.6 * Math.pow(2 * t - 1, 2);
            // The scan square reaches one past the rounded-up radius, so no shell cell falls
            // outside it; at the base that is ±8.
            int reach = (int) Math.ceil(radius) + 1;
            for (int dx = -reach; dx <= reach; dx++) {
                for (int dz = -reach; dz <= reach; dz++) {
                    // A cell is kept when its distance is within 0.75 of the radius. Example: at
                    // the waist, (3, 0) at 3.0 and (2, 2) at 2.83 both count.
                    double distance = Math.hypot(dx, dz);
                    /* a thin shell, not a solid pillar */
                    if (Math.abs(distance - radius) > 0.75) continue;
                    // The lowest layer (y = 0, at surfaceY + 1) is warning stripes instead of
                    // concrete.
                    BlockState block = (y == 0) ? ModBlocks.WARNING_STRIPES.get().defaultBlockState()
                            : ModBlocks.REINFORCED_CONCRETE.get().defaultBlockState();
                    set(level, chunkBox, cx + dx, surfaceY + 1 + y, cz + dz, block);
                }
            }
        }
        /* clear a cross at the base, and a pool of water under the middle */
        for (Direction d : Direction.Plane.HORIZONTAL) {
            // Clears cells 1 to 3 out in each horizontal direction at surfaceY + 1, well inside
            // the 6.6 base ring.
            for (int i = 1; i <= 3; i++) {
                set(level, chunkBox, cx + d.getStepX() * i, surfaceY + 1, cz + d.getStepZ() * i,
                        Blocks.AIR.defaultBlockState());
            }
        }
        // A 5 by 5 square of water replaces the platform's top layer under the tower's middle.
        for (int dx = -2; dx <= 2; dx++) {
            for (int dz = -2; dz <= 2; dz++) {
                set(level, chunkBox, cx + dx, surfaceY, cz + dz, Blocks.WATER.defaultBlockState());
            }
        }
    }

    private void buildQuarantineAnnex(WorldGenLevel level, BoundingBox chunkBox, RandomSource rand,
                                      int cx, int cz, Direction aside) {
        // The annex is 11 long along the aside axis and 9 across it.
        int hx = aside.getAxis() == Direction.Axis.X ? 5 : 4;
        int hz = aside.getAxis() == Direction.Axis.X ? 4 : 5;
        int height = 4;

        for (int dx = -hx; dx <= hx; dx++) {
            for (int dz = -hz; dz <= hz; dz++) {
                boolean wall = Math.abs(dx) == hx || Math.abs(dz) == hz;
                set(level, chunkBox, cx + dx, surfaceY, cz + dz, ModBlocks.METAL_FLOOR.get().defaultBlockState());
                for (int y = 1; y <= height; y++) {
                    BlockState block;
                    // The top course is a metal-panel roof over walls and interior alike.
                    if (y == height) {
                        block = ModBlocks.METAL_PANEL.get().defaultBlockState();
                    } else if (wall) {
                        /* glass walls, panels at the corners and along the bottom course */
                        boolean corner = Math.abs(dx) == hx && Math.abs(dz) == hz;
                        // Wall cells are glass except at the four corners and along the lowest
                        // course.
                        block = corner || y == 1 ? ModBlocks.METAL_PANEL.get().defaultBlockState()
                                : ModBlocks.REINFORCED_GLASS.get().defaultBlockState();
                    } else {
                        block = Blocks.AIR.defaultBlockState();
                    }
                    set(level, chunkBox, cx + dx, surfaceY + y, cz + dz, block);
                }
            }
        }
        // The door goes in the wall on the opposite side from aside, so placeDoor's FACING ends up
        // equal to aside.
        placeDoor(level, chunkBox, cx - aside.getStepX() * hx, cz - aside.getStepZ() * hz, aside.getOpposite());

        /* benches, biohazard containers on top, and a warning sign */
        set(level, chunkBox, cx, surfaceY + 3, cz, ModBlocks.INDUSTRIAL_LIGHT.get().defaultBlockState());
        for (int i = -2; i <= 2; i += 2) {
            // Three bench-and-container stacks, two apart, run along the aside axis two blocks off
            // the centre line.
            int bx = aside.getAxis() == Direction.Axis.X ? cx + i : cx + 2;
            int bz = aside.getAxis() == Direction.Axis.X ? cz + 2 : cz + i;
            set(level, chunkBox, bx, surfaceY + 1, bz,
                    ModBlocks.LAB_TABLE.get().defaultBlockState().setValue(HorizontalDirectionalBlock.FACING, aside));
            set(level, chunkBox, bx, surfaceY + 2, bz, ModBlocks.BIOHAZARD_CONTAINER.get().defaultBlockState());
        }
        set(level, chunkBox, cx - 1, surfaceY + 1, cz - 1,
                ModBlocks.BIOHAZARD_SIGN.get().defaultBlockState().setValue(HorizontalDirectionalBlock.FACING, aside));
        // The camera faces west from one block inside the east wall, with its mount replacing that
        // wall's glass at surfaceY + 3.
        camera(level, chunkBox, cx + hx - 1, surfaceY + 3, cz, Direction.WEST, "CAM-LAB");
        spawnGuard(level, chunkBox, rand, new BlockPos(cx, surfaceY + 1, cz + 1), SoldierRole.SECURITY);
    }

    private void buildMotorPool(WorldGenLevel level, BoundingBox chunkBox, RandomSource rand,
                                int cx, int cz, Direction aside) {
        /* a row of crates, some with an ammunition box on top */
        for (int i = -4; i <= 4; i += 2) {
            // Five crates from -4 to +4 in steps of two along the aside axis; each has a 50%
            // chance of an ammunition box on top.
            int px = aside.getAxis() == Direction.Axis.X ? cx + i : cx;
            int pz = aside.getAxis() == Direction.Axis.X ? cz : cz + i;
            set(level, chunkBox, px, surfaceY + 1, pz,
                    ModBlocks.MILITARY_CRATE.get().defaultBlockState().setValue(HorizontalDirectionalBlock.FACING, aside));
            if (rand.nextBoolean()) {
                set(level, chunkBox, px, surfaceY + 2, pz,
                        ModBlocks.AMMUNITION_BOX.get().defaultBlockState().setValue(HorizontalDirectionalBlock.FACING, aside));
            }
            /* striped marking in the ground beside each crate */
            set(level, chunkBox, px + aside.getStepX() * 2, surfaceY, pz + aside.getStepZ() * 2,
                    ModBlocks.WARNING_STRIPES.get().defaultBlockState());
        }
        /* a lamp post at the corner */
        for (int y = 1; y <= 4; y++) {
            set(level, chunkBox, cx + 5, surfaceY + y, cz + 5, ModBlocks.REINFORCED_CONCRETE.get().defaultBlockState());
        }
        set(level, chunkBox, cx + 5, surfaceY + 5, cz + 5, ModBlocks.INDUSTRIAL_LIGHT.get().defaultBlockState());
        // The patrol guard stands one block south of the centre crate.
        spawnGuard(level, chunkBox, rand, new BlockPos(cx, surfaceY + 1, cz + 1), SoldierRole.PATROL);
    }

    private void scatterWreckage(WorldGenLevel level, BoundingBox chunkBox, RandomSource rand) {
        // Half the shorter span less 4; a span of 59 gives 25. nextInt rejects a bound below 1, so
        // the shorter span (max minus min) must be at least 8.
        int radius = Math.min(boundingBox.maxX() - boundingBox.minX(), boundingBox.maxZ() - boundingBox.minZ()) / 2 - 4;
        for (int i = 0; i < 40; i++) {
            // Each piece lands within ±radius of the shaft centre on both axes.
            int px = centreX() + rand.nextInt(radius * 2 + 1) - radius;
            int pz = centreZ() + rand.nextInt(radius * 2 + 1) - radius;
            // Rusty wall, cracked concrete, gravel and grate 1/6 each; cobblestone 2/6.
            BlockState block = switch (rand.nextInt(6)) {
                case 0 -> ModBlocks.RUSTY_METAL_WALL.get().defaultBlockState();
                case 1 -> ModBlocks.CRACKED_BUNKER_CONCRETE.get().defaultBlockState();
                case 2 -> Blocks.GRAVEL.defaultBlockState();
                case 3 -> ModBlocks.METAL_GRATE.get().defaultBlockState();
                default -> Blocks.COBBLESTONE.defaultBlockState();
            };
            set(level, chunkBox, px, surfaceY + 1, pz, block);
            // One piece in four is stacked two high with the same block.
            if (rand.nextInt(4) == 0) {
                set(level, chunkBox, px, surfaceY + 2, pz, block);
            }
        }
    }

    // ---- entrance shaft -------------------------------------------------------

    /** A walled shaft with a ladder, from {@link #shaftBottom} up to the surface. */
    private void digShaft(WorldGenLevel level, BoundingBox chunkBox) {
        // The loop includes surfaceY itself, so the shaft cuts through any shed floor or platform
        // top above it.
        int top = surfaceY;
        int bottom = shaftBottom.getY();

        // Each layer is a 3 by 3 block at shaftBottom.x..x + 2 and z - 1..z + 1, plus a west wall
        // at x - 1.
        for (int y = bottom; y <= top; y++) {
            /* east, north and south walls reinforced, the middle open */
            for (int dx = 0; dx <= 2; dx++) {
                for (int dz = -1; dz <= 1; dz++) {
                    int sx = shaftBottom.getX() + dx;
                    int sz = shaftBottom.getZ() + dz;
                    // Only cells (0, 0) and (1, 0) count as non-wall; the first is then filled by
                    // the ladder.
                    boolean wall = dx == 2 || Math.abs(dz) == 1;
                    set(level, chunkBox, sx, y, sz,
                            wall ? ModBlocks.REINFORCED_CONCRETE.get().defaultBlockState() : Blocks.CAVE_AIR.defaultBlockState());
                }
            }
            set(level, chunkBox, shaftBottom.getX() - 1, y, shaftBottom.getZ(),
                    ModBlocks.REINFORCED_CONCRETE.get().defaultBlockState());
            /* ladder against the west wall */
            set(level, chunkBox, shaftBottom.getX(), y, shaftBottom.getZ(),
                    Blocks.LADDER.defaultBlockState().setValue(LadderBlock.FACING, Direction.EAST));
        }
    }

    /** Places a concrete block behind the given position for a device to hang on. */
    private void mount(WorldGenLevel level, BoundingBox chunkBox, int x, int y, int z, Direction facing) {
        set(level, chunkBox, x - facing.getStepX(), y - facing.getStepY(), z - facing.getStepZ(),
                ModBlocks.REINFORCED_CONCRETE.get().defaultBlockState());
    }

    /**
     * The callsign is handed to the camera's block entity unchanged.
     */
    private void camera(WorldGenLevel level, BoundingBox chunkBox, int x, int y, int z,
                        Direction facing, String callsign) {
        /* derelict bases get no cameras */
        if (derelict()) return;
        // The mount is one step behind the camera against its facing (vertical steps included) and
        // can replace a wall, pillar or bollard block.
        mount(level, chunkBox, x, y, z, facing);
        set(level, chunkBox, x, y, z,
                ModBlocks.SURVEILLANCE_CAMERA.get().defaultBlockState().setValue(DirectionalBlock.FACING, facing));
        BlockPos pos = new BlockPos(x, y, z);
        // Only the chunk that actually placed the camera configures it; the instanceof test also
        // skips a missing or different block entity.
        if (chunkBox.isInside(pos) && level.getBlockEntity(pos) instanceof SurveillanceCameraBlockEntity be) {
            be.assignToNetwork(networkId, variant, zone, callsign);
        }
    }

    private void siren(WorldGenLevel level, BoundingBox chunkBox, int x, int y, int z, Direction facing) {
        /* derelict bases get no sirens */
        if (derelict()) return;
        // Same mount-then-device order as camera(), with the alarm facing along the given
        // direction.
        mount(level, chunkBox, x, y, z, facing);
        set(level, chunkBox, x, y, z,
                ModBlocks.ALARM_SYSTEM.get().defaultBlockState().setValue(AlarmSystemBlock.FACING, facing));
        BlockPos pos = new BlockPos(x, y, z);
        // Configured only in the chunk that holds it; sirens get the network id, variant and zone,
        // with no callsign.
        if (chunkBox.isInside(pos) && level.getBlockEntity(pos) instanceof AlarmSystemBlockEntity be) {
            be.assignToNetwork(networkId, variant, zone);
        }
    }

    // ---- helpers ----------------------------------------------------------------

    private void spawnGuard(WorldGenLevel level, BoundingBox chunkBox, RandomSource rand, BlockPos pos, SoldierRole role) {
        // The config switch or an abandoned base stops all spawning.
        if (!BunkersConfig.SPAWN_GUARDS.get() || derelict()) {
            // Returning before the draws means the switch's setting changes the random values
            // later stages receive, so every chunk has to see the same setting.
            return;
        }
        // Drawn before the chunk test, so every chunk takes the same draws. Only the chunk that
        // holds the post spawns the guard.
        float yaw = rand.nextFloat() * 360f;
        // Exactly one draw is used here, whatever the variant.
        SoldierVariant soldierVariant = surfaceVariant(rand);
        if (!chunkBox.isInside(pos)) return;
        SoldierEntity guard = ModEntities.SOLDIER.get().create(level.getLevel());
        // A null from create() means no guard is spawned, with nothing else done.
        if (guard == null) return;

        // Centred on the block, facing the drawn yaw, with pitch 0.
        guard.moveTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, yaw, 0f);
        guard.setVariant(soldierVariant);
        guard.setRole(role);
        // The guard joins the same network as the cameras and sirens, and then records its post
        // position.
        guard.assignToNetwork(networkId, variant, zone);
        guard.setGuardPost(pos);
        guard.equipForRole();
        // Finalised as a structure spawn with the difficulty at its post and no extra spawn data,
        // and only then added to the world.
        guard.finalizeSpawn(level, level.getCurrentDifficultyAt(pos), MobSpawnType.STRUCTURE, null);
        level.addFreshEntity(guard);
    }

    /** Picks the soldier variant for a surface guard, weighted by the bunker variant. */
    private SoldierVariant surfaceVariant(RandomSource rand) {
        return switch (variant) {
            // Nuclear: navy 1 in 3, else marine; research: biohazard specialist 1 in 3, else
            // marine.
            case NUCLEAR -> rand.nextInt(3) == 0 ? SoldierVariant.NAVY : SoldierVariant.MARINE;
            case RESEARCH -> rand.nextInt(3) == 0 ? SoldierVariant.BIOHAZARD_SPECIALIST : SoldierVariant.MARINE;
            // Every other variant: special forces 1 in 4, else marine.
            default -> rand.nextInt(4) == 0 ? SoldierVariant.SPECIAL_FORCES : SoldierVariant.MARINE;
        };
    }

    private void set(WorldGenLevel level, BoundingBox chunkBox, int x, int y, int z, BlockState state) {
        // The single gate for every block write: positions outside this chunk's box are dropped
        // silently, which lets the builders walk the whole compound.
        BlockPos pos = new BlockPos(x, y, z);
        if (chunkBox.isInside(pos)) {
            // UPDATE_CLIENTS alone sends the change to clients without neighbour updates, so
            // fences, doors and ladders keep exactly the states set here.
            level.setBlock(pos, state, Block.UPDATE_CLIENTS);
        }
    }
}
