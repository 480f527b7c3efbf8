package net.valreren.bunkers.worldgen;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.WorldgenRandom;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureType;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePiecesBuilder;
import net.valreren.bunkers.registry.ModStructures;
import net.valreren.bunkers.security.BunkerVariant;
import net.valreren.bunkers.worldgen.piece.BunkerRoomPiece;
import net.valreren.bunkers.worldgen.piece.BunkerSurfacePiece;

/**
 * The body of a Bunker: a grid of room pieces below the surface plus a surface compound, joined by an
 * access shaft that descends from the compound into the entrance cell.
 */
public class BunkerStructure extends Structure {

    /**
     * Fields are listed in the constructor's parameter order, which apply() relies on.
     * Out-of-range values fail decoding, and absent ones default to tier 1 and 16 blocks.
     */
    public static final MapCodec<BunkerStructure> CODEC = RecordCodecBuilder.mapCodec(inst -> inst.group(
            settingsCodec(inst),
            BunkerVariant.CODEC.fieldOf("variant").forGetter(s -> s.variant),
            Codec.intRange(0, 3).optionalFieldOf("size_tier", 1).forGetter(s -> s.sizeTier),
            Codec.intRange(8, 60).optionalFieldOf("depth_below_surface", 16).forGetter(s -> s.depthBelowSurface)
    ).apply(inst, BunkerStructure::new));

    /** Largest allowed height difference between the sampled surface points. */
    private static final int MAX_SLOPE = 10;

    private final BunkerVariant variant;
    private final int sizeTier;
    private final int depthBelowSurface;

    public BunkerStructure(StructureSettings settings, BunkerVariant variant, int sizeTier, int depthBelowSurface) {
        super(settings);
        this.variant = variant;
        this.sizeTier = sizeTier;
        this.depthBelowSurface = depthBelowSurface;
    }

    @Override public StructureType<?> type() { return ModStructures.BUNKER.get(); }

    @Override
    protected Optional<GenerationStub> findGenerationPoint(GenerationContext context) {
        ChunkPos cp = context.chunkPos();
        int centerX = cp.getMiddleBlockX(), centerZ = cp.getMiddleBlockZ();
        // The slope check samples corners at the widest compound this tier allows, for example 19
        // blocks at tier 1, so any compound assemble() picks stands on checked ground.
        int half = maxCompoundHalfWidth();

        // Plan only where the ground is dry and level: the centre must be well above sea level, and the
        // compound's corners above sea level and within MAX_SLOPE of each other.
        int center = surfaceAt(context, centerX, centerZ);
        int seaLevel = context.chunkGenerator().getSeaLevel();
        if (center < seaLevel + 4) return Optional.empty();
        int minY = center, maxY = center;
        // sx and sz take only the values -1 and 1, which gives the four corners.
        for (int sx = -1; sx <= 1; sx += 2)
            for (int sz = -1; sz <= 1; sz += 2) {
                int corner = surfaceAt(context, centerX + sx * half, centerZ + sz * half);
                minY = Math.min(minY, corner);
                maxY = Math.max(maxY, corner);
            }
        // minY and maxY start at the centre height, so the centre also counts in the slope test.
        if (minY < seaLevel + 2 || maxY - minY > MAX_SLOPE) return Optional.empty();

        int surfaceY = center;
        return Optional.of(new GenerationStub(new BlockPos(centerX, surfaceY, centerZ),
                builder -> assemble(builder, context, centerX, surfaceY, centerZ)));
    }

    private static int surfaceAt(GenerationContext context, int x, int z) {
        return context.chunkGenerator().getFirstOccupiedHeight(
                x, z, Heightmap.Types.WORLD_SURFACE_WG, context.heightAccessor(), context.randomState());
    }

    private int maxCompoundHalfWidth() { return 15 + sizeTier * 4; }

    private void assemble(StructurePiecesBuilder builder, GenerationContext context,
                          int centerX, int surfaceY, int centerZ) {
        // Every random draw below comes from this one stream in a fixed order: the layout, both
        // half-widths, one seed per room, then the surface seed. Reordering changes what a given
        // world seed builds.
        WorldgenRandom random = context.random();
        BunkerLayout layout = BunkerLayout.generate(random, variant, sizeTier);
        UUID networkId = networkIdFor(context.seed(), centerX, centerZ);

        // A cell is 13 blocks square and a floor 8 blocks high. boxFor() makes boxes of exactly
        // this size, so neighbouring rooms never overlap.
        int cell = BunkerLayout.CELL_SIZE;
        int floor = BunkerLayout.FLOOR_HEIGHT;
        BunkerLayout.Cell entrance = layout.entrance();

        // For example, a surface at 80 with depth 16 puts the top floor at 64, and with three
        // floors the deepest floor starts at 48.
        int topFloorY = surfaceY - depthBelowSurface;
        // Shift the whole layout up if needed so the bottom floor sits no lower than world-min + 6.
        int deepestY = topFloorY - (layout.floors() - 1) * floor;
        int minFloorY = context.heightAccessor().getMinBuildHeight() + 6;
        // This only ever raises the layout, so a depth_below_surface of 11 or less always trips
        // the check below. Returning there adds no pieces.
        if (deepestY < minFloorY) topFloorY += minFloorY - deepestY;
        // Give up if the top floor would come within three blocks of the surface.
        if (topFloorY + floor >= surfaceY - 3) return;
        // Grid origin is offset so the entrance cell lands at the structure centre.
        int originX = centerX - entrance.gridX() * cell - 2;
        // The entrance cell's min corner lands at centreX-2, centreZ-6, so the shaft bottom below
        // sits at centreX-1, centreZ.
        int originZ = centerZ - entrance.gridZ() * cell - 6;

        List<BoundingBox> boxes = new ArrayList<>();
        List<BunkerLayout.Cell> cells = layout.cells();
        // boxes.get(i) belongs to cells.get(i). The surface box is appended after them, and the
        // piece loop depends on that order.
        for (BunkerLayout.Cell c : cells) boxes.add(boxFor(c, originX, originZ, topFloorY, cell, floor));

        // Surface compound centred on the structure, its half-widths capped by maxCompoundHalfWidth().
        int maxHalf = maxCompoundHalfWidth();
        // The value 12 + tier*3 + 0..5 can exceed the cap at tiers 0 and 1 (up to 17 against 15,
        // and 20 against 19). The cap keeps the compound within the corners checked in
        // findGenerationPoint.
        int halfX = Math.min(maxHalf, 12 + sizeTier * 3 + random.nextInt(6));
        int halfZ = Math.min(maxHalf, 12 + sizeTier * 3 + random.nextInt(6));
        // Bottom of the access shaft: inside the entrance cell, at the top of the top floor's box.
        BlockPos shaftBottomGlobal = new BlockPos(originX + entrance.gridX() * cell + 1,
                topFloorY + floor - 1, originZ + entrance.gridZ() * cell + 6);
        // The box runs from the shaft bottom to 14 above the surface, so the surface piece covers
        // the whole shaft.
        BoundingBox surfaceBox = new BoundingBox(centerX - halfX, shaftBottomGlobal.getY(), centerZ - halfZ,
                centerX + halfX, surfaceY + 14, centerZ + halfZ);
        boxes.add(surfaceBox);

        // Every piece shares one bound that covers the whole structure.
        BoundingBox structureBound = BoundingBox.encapsulatingBoxes(boxes)
                .orElse(surfaceBox).inflatedBy(2);
        for (int i = 0; i < cells.size(); i++) {
            BunkerLayout.Cell c = cells.get(i);
            long seed = random.nextLong();
            builder.addPiece(new BunkerRoomPiece(boxes.get(i), c.kind(), variant, c.doors(), c.open(),
                    c.hasStairsDown(), c.hasStairsUp(), seed, networkId, structureBound));
        }
        builder.addPiece(new BunkerSurfacePiece(surfaceBox, variant, random.nextLong(), networkId, structureBound,
                surfaceY, shaftBottomGlobal));
    }

    private static BoundingBox boxFor(BunkerLayout.Cell c, int originX, int originZ, int topFloorY, int cell, int floor) {
        int minX = originX + c.gridX() * cell;
        int minZ = originZ + c.gridZ() * cell;
        int minY = topFloorY - c.floor() * floor;
        return new BoundingBox(minX, minY, minZ, minX + cell - 1, minY + floor - 1, minZ + cell - 1);
    }

    /**
     * The id depends only on the world seed and the chunk-centre block coordinates, so all pieces
     * of one bunker share it and regeneration reproduces it. The long multiplications wrap on
     * overflow.
     */
    private static UUID networkIdFor(long worldSeed, int cx, int cz) {
        long msb = worldSeed * 341873128712L + cx * 132897987541L;
        long lsb = worldSeed ^ (cz * 1911520717L + -7046029254386353131L);
        return new UUID(msb, lsb);
    }
}
