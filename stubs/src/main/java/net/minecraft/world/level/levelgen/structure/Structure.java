// Stand-in for Minecraft's Structure: its JSON settings and the search for a generation point.
package net.minecraft.world.level.levelgen.structure;

import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.Consumer;
import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.GenerationStep;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.WorldgenRandom;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePiecesBuilder;

public abstract class Structure {
    protected final StructureSettings settings;

    protected Structure(StructureSettings settings) {
        this.settings = settings;
    }

    public static <S extends Structure> RecordCodecBuilder<S, StructureSettings> settingsCodec(RecordCodecBuilder.Instance<S> instance) {
        return StructureSettings.CODEC.forGetter(s -> s.settings);
    }

    public List<String> biomes() {
        return settings.biomes();
    }

    public JsonObject spawnOverrides() {
        return settings.spawnOverrides();
    }

    public GenerationStep.Decoration step() {
        return settings.step();
    }

    public TerrainAdjustment terrainAdaptation() {
        return settings.terrainAdaptation();
    }

    /**
     * No biome check is made here, whereas Minecraft also drops a point whose biome the structure
     * does not allow.
     */
    public Optional<GenerationStub> findValidGenerationPoint(GenerationContext context) {
        return findGenerationPoint(context);
    }

    protected abstract Optional<GenerationStub> findGenerationPoint(GenerationContext context);

    public abstract StructureType<?> type();

    public record StructureSettings(List<String> biomes, JsonObject spawnOverrides, GenerationStep.Decoration step,
            TerrainAdjustment terrainAdaptation) {
        /**
         * Biome ids and tags stay unresolved strings, and a single string becomes a one-element
         * list; Minecraft resolves them into a registry holder set.
         */
        private static final Codec<List<String>> BIOMES = json -> {
            if (!json.isJsonArray()) return Codec.STRING.read(json).map(List::of);
            List<String> out = new ArrayList<>();
            for (var e : json.getAsJsonArray()) {
                DataResult<String> r = Codec.STRING.read(e);
                if (r.isError()) return DataResult.error(() -> "Not a biome list: " + json);
                out.add(r.getOrThrow());
            }
            return DataResult.success(out);
        };
        /**
         * Kept as raw JSON; Minecraft decodes each mob category into its own spawn override
         * settings.
         */
        private static final Codec<JsonObject> SPAWN_OVERRIDES = json -> json != null && json.isJsonObject()
                ? DataResult.success(json.getAsJsonObject()) : DataResult.error(() -> "Not a map: " + json);
        public static final MapCodec<StructureSettings> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
                BIOMES.fieldOf("biomes").forGetter(StructureSettings::biomes),
                SPAWN_OVERRIDES.fieldOf("spawn_overrides").forGetter(StructureSettings::spawnOverrides),
                StringRepresentable.fromEnum(GenerationStep.Decoration::values).fieldOf("step").forGetter(StructureSettings::step),
                StringRepresentable.fromEnum(TerrainAdjustment::values).optionalFieldOf("terrain_adaptation", TerrainAdjustment.NONE)
                        .forGetter(StructureSettings::terrainAdaptation)
        ).apply(i, StructureSettings::new));
    }

    public record GenerationContext(ChunkGenerator chunkGenerator, LevelHeightAccessor heightAccessor, RandomState randomState,
            WorldgenRandom random, long seed, ChunkPos chunkPos) {
        public GenerationContext(ChunkGenerator chunkGenerator, LevelHeightAccessor heightAccessor, long seed, ChunkPos chunkPos) {
            // This RandomState carries no noise; Minecraft creates it from the world's noise
            // settings and seed.
            this(chunkGenerator, heightAccessor, new RandomState(), makeRandom(seed, chunkPos), seed, chunkPos);
        }

        private static WorldgenRandom makeRandom(long seed, ChunkPos chunkPos) {
            WorldgenRandom random = new WorldgenRandom(RandomSource.create(0L));
            random.setLargeFeatureSeed(seed, chunkPos.x, chunkPos.z);
            return random;
        }
    }

    public record GenerationStub(BlockPos position, Consumer<StructurePiecesBuilder> generator) {
        public StructurePiecesBuilder getPiecesBuilder() {
            StructurePiecesBuilder builder = new StructurePiecesBuilder();
            generator.accept(builder);
            return builder;
        }
    }
}
