/*
 * Boots the mod inside a host built in code and drives it the way the game would. The first boot
 * creates the mod bus and container, registers the annotated subscriber classes, and posts the
 * registry, attribute, payload, client setup, renderer, key and GUI events in order. Every boot
 * then builds a new server level, server player and client around the registrations. tick advances
 * the level, copies the server player's inventory and selected slot to the client player, and
 * posts a client tick. generate decodes a structure JSON, places its pieces and post-processes
 * them chunk by chunk; built and registered turn the result into text lines, which main prints.
 */
package net.valreren.bunkers.example;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.JsonOps;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.pieces.PiecesContainer;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceSerializationContext;
import net.minecraft.world.phys.AABB;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import net.neoforged.neoforge.registries.RegisterEvent;
import net.valreren.bunkers.Bunkers;
import net.valreren.bunkers.BunkersConfig;
import net.valreren.bunkers.BunkersEvents;
import net.valreren.bunkers.block.entity.AlarmSystemBlockEntity;
import net.valreren.bunkers.block.entity.LootContainerBlockEntity;
import net.valreren.bunkers.block.entity.SurveillanceCameraBlockEntity;
import net.valreren.bunkers.client.BunkersClient;
import net.valreren.bunkers.client.ClientEvents;
import net.valreren.bunkers.entity.SoldierEntity;
import net.valreren.bunkers.registry.ModCreativeTabs;
import net.valreren.bunkers.registry.ModEntities;
import net.valreren.bunkers.security.BunkerNetwork;
import net.valreren.bunkers.security.BunkerNetworkData;
import net.valreren.bunkers.worldgen.BunkerLayout;
import net.valreren.bunkers.worldgen.BunkerStructure;
import net.valreren.bunkers.worldgen.piece.BunkerRoomPiece;

/**
 * The host's part, as the loader and the game would do it: loads the mod, makes a flat world with
 * a survival player, and the client that player plays on.
 */
public final class BunkersExample {
    /** Height of the flat world's ground. */
    public static final int GROUND_Y = 80;
    /**
     * Seed of every level the constructor builds, and the default structure seed used by
     * generate(name).
     */
    public static final long SEED = 20260801L;

    /**
     * Stays null until the first boot; once it is set, later boots skip loading the mod.
     */
    private static IEventBus modBus;
    /**
     * Kept so later boots call loadConfigs on the same container, which keeps the config directory
     * of the first boot.
     */
    private static ModContainer container;
    /**
     * Registration events from the first boot, stored as they are posted so callers can read what
     * the handlers put into them after boot returns.
     */
    public static RegisterPayloadHandlersEvent payloads;
    public static EntityRenderersEvent.RegisterRenderers renderers;
    public static EntityRenderersEvent.RegisterLayerDefinitions layers;
    public static RegisterKeyMappingsEvent keys;
    public static RegisterGuiLayersEvent guiLayers;

    public final MinecraftServer server;
    public final ServerLevel level;
    public final ServerPlayer player;
    public final LocalPlayer localPlayer;
    public final Minecraft client;

    /**
     * Builds one world per boot: the server player is placed and added to the level before the
     * client is pointed at the same server and level. The client player takes the server player's
     * UUID and name and becomes the camera entity.
     */
    private BunkersExample() {
        server = new MinecraftServer();
        level = new ServerLevel(server, SEED, GROUND_Y);
        player = new ServerPlayer(level, "Player");
        // x and z of 0.5 centre the player on block column (0, 0), and y = GROUND_Y + 1 = 81 is
        // the first block above the ground.
        player.moveTo(0.5, GROUND_Y + 1, 0.5, 0.0F, 0.0F);
        level.addNewPlayer(player);
        client = new Minecraft();
        client.setSingleplayerServer(server);
        client.level = level;
        localPlayer = new LocalPlayer(level, player.getUUID(), "Player");
        client.player = localPlayer;
        client.setCameraEntity(localPlayer);
    }

    /** Boots with the config under ./config. */
    public static BunkersExample boot() {
        // The relative path resolves against the working directory.
        return boot(Path.of("config"));
    }

    /**
     * Loads the mod once, as the loader does (the config directory of the first boot stays), reads
     * the config file again, and makes a new world.
     */
    public static synchronized BunkersExample boot(Path configDir) {
        // The order below matters. The mod's constructor must add its listeners to modBus before
        // any event is posted. Registries are filled before the other events, and configs load
        // before client setup, so later handlers see the loaded values.
        if (modBus == null) {
            modBus = BusBuilder.builder().build();
            container = new ModContainer(Bunkers.MODID, configDir);
            // The constructor registers the mod's listeners on modBus, and the instance itself is
            // not kept.
            new Bunkers(modBus, container);
            // What the loader's scan of @EventBusSubscriber classes registers.
            subscribe(BunkersEvents.class);
            subscribe(ClientEvents.class);
            subscribe(BunkersClient.class);
            // Registry events come before the other events, so their entries already exist when
            // the later events are posted.
            registerAll();
            modBus.post(new EntityAttributeCreationEvent());
            // Each event is assigned to its static field inside the post call, so the field holds
            // the same object the handlers filled.
            modBus.post(payloads = new RegisterPayloadHandlersEvent());
            container.loadConfigs();
            modBus.post(new FMLClientSetupEvent());
            modBus.post(renderers = new EntityRenderersEvent.RegisterRenderers());
            modBus.post(layers = new EntityRenderersEvent.RegisterLayerDefinitions());
            modBus.post(keys = new RegisterKeyMappingsEvent());
            modBus.post(guiLayers = new RegisterGuiLayersEvent());
        } else {
            // Later boots only reread the config files. The bus, the registrations and the first
            // config directory stay as they were.
            container.loadConfigs();
        }
        // Each boot returns a new level and new players, while the mod's registrations are shared
        // by all of them.
        return new BunkersExample();
    }

    /** Registers a subscriber class on the bus its annotation names. */
    private static void subscribe(Class<?> subscriber) {
        // The class must carry @EventBusSubscriber, because getAnnotation returns null otherwise
        // and the next line then throws a NullPointerException. A MOD bus value selects modBus;
        // any other value selects NeoForge.EVENT_BUS.
        EventBusSubscriber annotation = subscriber.getAnnotation(EventBusSubscriber.class);
        (annotation.bus() == EventBusSubscriber.Bus.MOD ? modBus : NeoForge.EVENT_BUS).register(subscriber);
    }

    /** One RegisterEvent per registry, in vanilla's order. */
    private static void registerAll() {
        // Sounds and data component types come first, then blocks before items and block entity
        // types, so each registration can refer to entries that are already registered.
        post(Registries.SOUND_EVENT, BuiltInRegistries.SOUND_EVENT);
        post(Registries.DATA_COMPONENT_TYPE, BuiltInRegistries.DATA_COMPONENT_TYPE);
        post(Registries.BLOCK, BuiltInRegistries.BLOCK);
        post(Registries.ITEM, BuiltInRegistries.ITEM);
        post(Registries.BLOCK_ENTITY_TYPE, BuiltInRegistries.BLOCK_ENTITY_TYPE);
        post(Registries.ENTITY_TYPE, BuiltInRegistries.ENTITY_TYPE);
        post(Registries.STRUCTURE_TYPE, BuiltInRegistries.STRUCTURE_TYPE);
        post(Registries.STRUCTURE_PIECE, BuiltInRegistries.STRUCTURE_PIECE);
        post(Registries.CREATIVE_MODE_TAB, BuiltInRegistries.CREATIVE_MODE_TAB);
    }

    /**
     * The shared type parameter T keeps the registry key and the registry on the same element
     * type.
     */
    private static <T> void post(ResourceKey<Registry<T>> key, Registry<T> registry) {
        modBus.post(new RegisterEvent(key, registry));
    }

    /** One game tick: the server, then the client. The client player holds what the server one does. */
    public void tick() {
        // The server side runs first, so the client copy below reflects this tick's changes.
        level.tick();
        // The loop bound is the size of the server inventory, so the client list needs at least as
        // many slots.
        for (int slot = 0; slot < player.getInventory().items.size(); slot++) {
            localPlayer.getInventory().items.set(slot, player.getInventory().items.get(slot));
        }
        localPlayer.getInventory().selected = player.getInventory().selected;
        // Posted on the game bus, so client tick subscribers run after the inventories are in
        // sync.
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
    }

    /**
     * Zero or a negative count runs no ticks.
     */
    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            tick();
        }
    }

    /** Boots, then generates the bunker of the structure file named (military_bunker by default). */
    public static void main(String[] args) {
        // Prints the registration summary, generates one structure, lets 100 ticks pass, then
        // prints what was built.
        BunkersExample session = boot();
        for (String line : session.registered()) {
            System.out.println(line);
        }
        // The argument names the file without its suffix. For example, "military_bunker" reads
        // data/bunkers/worldgen/structure/military_bunker.json.
        String name = args.length > 0 ? args[0] : "military_bunker";
        List<StructurePiece> pieces = session.generate(name);
        session.tick(100);
        System.out.println(name + ":");
        for (String line : session.built(pieces)) {
            System.out.println("  " + line);
        }
    }

    /** A structure file of the mod, decoded as the game reads it. */
    public static DataResult<BunkerStructure> decode(String name) {
        // The file is looked up on the classpath.
        String path = "data/bunkers/worldgen/structure/" + name + ".json";
        try (InputStream in = BunkersExample.class.getClassLoader().getResourceAsStream(path)) {
            // A missing file gives an error result rather than an exception; generate turns that
            // into an exception through getOrThrow.
            if (in == null) {
                return DataResult.error(() -> "No structure file " + path);
            }
            JsonElement json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8));
            // codec() turns CODEC into a codec that reads the whole JSON object; a decoding
            // failure also comes back as an error result.
            return BunkerStructure.CODEC.codec().parse(JsonOps.INSTANCE, json);
        } catch (IOException e) {
            // Read failures other than a missing file surface as unchecked exceptions.
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Generates the bunker of one structure file at chunk (0, 0) as the game does: the generation
     * point, the pieces, then each piece's postProcess for every chunk its box touches.
     */
    public List<StructurePiece> generate(String name) {
        return generate(name, SEED);
    }

    /** The same, with the world seed given. */
    public List<StructurePiece> generate(String name, long seed) {
        // The generator uses the same ground height as the level, so the structure finds the
        // ground where the level has it.
        ChunkGenerator generator = new ChunkGenerator(GROUND_Y);
        // getOrThrow throws if the file is missing or fails to decode. An empty Optional means no
        // valid generation point was found at chunk (0, 0).
        Optional<Structure.GenerationStub> stub = decode(name).getOrThrow().findValidGenerationPoint(
                new Structure.GenerationContext(generator, level, seed, new ChunkPos(0, 0)));
        // With no generation point the result is an empty list, which built reports as "nothing
        // generated".
        List<StructurePiece> pieces = stub.map(s -> s.getPiecesBuilder().build().pieces()).orElse(List.of());
        if (pieces.isEmpty()) {
            return pieces;
        }
        // One box covers all the pieces and selects which chunks get post-processed.
        BoundingBox bounds = new PiecesContainer(pieces).calculateBoundingBox();
        // Shifting right by 4 gives the chunk coordinate and rounds toward negative infinity. With
        // minX -5 and maxX 20, the chunks are -5 >> 4 = -1 through 20 >> 4 = 1, so chunks -1, 0
        // and 1 are visited.
        for (int cx = bounds.minX() >> 4; cx <= bounds.maxX() >> 4; cx++) {
            for (int cz = bounds.minZ() >> 4; cz <= bounds.maxZ() >> 4; cz++) {
                // The box is a full-height chunk column from the lowest build height through
                // getHeight blocks; for cx = 1 it spans x 16 to 31. It is passed as the box bound
                // of each call, the way the game hands a piece one chunk at a time.
                BoundingBox chunkBox = new BoundingBox(cx * 16, level.getMinBuildHeight(), cz * 16,
                        cx * 16 + 15, level.getMinBuildHeight() + level.getHeight() - 1, cz * 16 + 15);
                for (StructurePiece piece : pieces) {
                    // Pieces that do not reach this chunk are skipped, and a piece that spans
                    // several chunks is post-processed once for each chunk it touches.
                    if (piece.getBoundingBox().intersects(chunkBox)) {
                        // stub.get() always has a value here, because an empty stub leaves pieces
                        // empty and the method has already returned.
                        piece.postProcess(level, new StructureManager(), generator, level.getRandom(), chunkBox,
                                new ChunkPos(cx, cz), stub.get().position());
                    }
                }
            }
        }
        return pieces;
    }

    /** What the pieces built: rooms, mod blocks, wired devices, the network, soldiers and loot. */
    public List<String> built(List<StructurePiece> pieces) {
        if (pieces.isEmpty()) {
            return List.of("nothing generated");
        }
        // createTag needs this context to serialize a piece, which is how each room's Kind is
        // read.
        StructurePieceSerializationContext context = StructurePieceSerializationContext.fromLevel(level);
        // top is the highest minY among the pieces, and floors are counted downward from it.
        int top = pieces.stream().mapToInt(piece -> piece.getBoundingBox().minY()).max().getAsInt();
        Map<Integer, List<String>> rooms = new TreeMap<>();
        for (StructurePiece piece : pieces) {
            if (piece instanceof BunkerRoomPiece) {
                // The floor index is the depth below top in whole floors. With top at 80 and a
                // floor height of 6, a room with minY 68 is on floor (80 - 68) / 6 = 2. The
                // TreeMap lists floors in ascending order.
                rooms.computeIfAbsent((top - piece.getBoundingBox().minY()) / BunkerLayout.FLOOR_HEIGHT, f -> new ArrayList<>())
                        .add(piece.createTag(context).getString("Kind"));
            }
        }
        List<String> lines = new ArrayList<>();
        rooms.forEach((floor, kinds) -> lines.add("floor " + floor + ": " + kinds));
        // The box is widened by two blocks on each side, so blocks just past the pieces are
        // counted too.
        BoundingBox bounds = new PiecesContainer(pieces).calculateBoundingBox().inflatedBy(2);
        Map<String, Integer> blocks = new TreeMap<>();
        Map<String, Integer> loot = new TreeMap<>();
        int cameras = 0;
        int sirens = 0;
        // Visits every cell of the box, so the cost grows with the box's volume.
        for (BlockPos pos : cells(bounds)) {
            ResourceLocation id = BuiltInRegistries.BLOCK.getKey(level.getBlockState(pos).getBlock());
            // Only ids in the mod's namespace are counted, so vanilla blocks and air are skipped.
            if (id == null || !id.getNamespace().equals(Bunkers.MODID)) {
                continue;
            }
            blocks.merge(id.getPath(), 1, Integer::sum);
            BlockEntity entity = level.getBlockEntity(pos);
            // The else chain counts each block entity at most once. A camera counts only with a
            // network id and a siren only when wired. Loot containers are grouped by loot table
            // path, with "none" for a container that has no table.
            if (entity instanceof SurveillanceCameraBlockEntity camera && camera.getNetworkId() != null) {
                cameras++;
            } else if (entity instanceof AlarmSystemBlockEntity siren && siren.isWiredToNetwork()) {
                sirens++;
            } else if (entity instanceof LootContainerBlockEntity container) {
                loot.merge(container.getLootTable() == null ? "none" : container.getLootTable().location().getPath(), 1, Integer::sum);
            }
        }
        lines.add("mod blocks: " + blocks);
        lines.add("wired: " + cameras + " cameras, " + sirens + " sirens");
        // Networks are read from the level's BunkerNetworkData, not from the scanned box.
        for (BunkerNetwork network : BunkerNetworkData.get(level).all()) {
            lines.add("network " + network.id() + " (" + network.variant().getSerializedName() + "): zone " + network.zone()
                    + ", " + network.sirens().size() + " sirens, " + network.cameras().size() + " cameras registered");
        }
        Map<String, Integer> soldiers = new TreeMap<>();
        // A block position names the lower corner of its cube, so the far faces sit at max + 1.
        // For example, blocks 0 to 9 become 0.0 to 10.0.
        AABB box = new AABB(bounds.minX(), bounds.minY(), bounds.minZ(), bounds.maxX() + 1, bounds.maxY() + 1, bounds.maxZ() + 1);
        // Collects the distinct network ids of the soldiers found.
        Set<UUID> networks = new HashSet<>();
        for (SoldierEntity soldier : level.getEntitiesOfClass(SoldierEntity.class, box)) {
            // Soldiers are grouped by their variant and role text; two soldiers with the same pair
            // give one key with a count of 2.
            soldiers.merge(soldier.getVariant() + " " + soldier.getRole(), 1, Integer::sum);
            networks.add(soldier.getNetworkId());
        }
        lines.add("soldiers on networks " + networks + ": " + soldiers);
        lines.add("loot containers: " + loot);
        return lines;
    }

    /** What the start registered, one line a registry, then what the config file gave. */
    public List<String> registered() {
        // Each count includes only entries in the mod's namespace.
        List<String> lines = new ArrayList<>();
        lines.add("blocks: " + count(BuiltInRegistries.BLOCK));
        lines.add("items: " + count(BuiltInRegistries.ITEM));
        lines.add("block entity types: " + count(BuiltInRegistries.BLOCK_ENTITY_TYPE));
        lines.add("entity types: " + count(BuiltInRegistries.ENTITY_TYPE));
        lines.add("sounds: " + count(BuiltInRegistries.SOUND_EVENT));
        lines.add("data components: " + count(BuiltInRegistries.DATA_COMPONENT_TYPE));
        lines.add("structure types: " + count(BuiltInRegistries.STRUCTURE_TYPE));
        lines.add("structure piece types: " + count(BuiltInRegistries.STRUCTURE_PIECE));
        lines.add("payloads: " + PayloadRegistrar.PAYLOADS.keySet().stream()
                .filter(type -> type.id().getNamespace().equals(Bunkers.MODID)).count());
        // A soldier is created only to read its attribute values, and it is never added to the
        // level.
        SoldierEntity soldier = ModEntities.SOLDIER.get().create(level);
        lines.add("soldier attributes: health " + soldier.getMaxHealth()
                + ", speed " + soldier.getAttributeValue(Attributes.MOVEMENT_SPEED)
                + ", damage " + soldier.getAttributeValue(Attributes.ATTACK_DAMAGE)
                + ", follow range " + soldier.getAttributeValue(Attributes.FOLLOW_RANGE));
        CreativeModeTab tab = ModCreativeTabs.MAIN.get();
        // buildContents fills the display items, so it runs before they are read below.
        tab.buildContents(new CreativeModeTab.ItemDisplayParameters(false, level.registryAccess()));
        lines.add("creative tab " + tab.getDisplayName().getString() + ": " + tab.getDisplayItems().size() + " entries: "
                + tab.getDisplayItems().stream().map(stack -> stack.getHoverName().getString()).toList());
        // Config values are read at call time, so they show what the latest boot loaded.
        lines.add("config: m16_damage " + BunkersConfig.M16_DAMAGE.get() + ", m16_range " + BunkersConfig.M16_RANGE.get()
                + ", alarm_duration_ticks " + BunkersConfig.ALARM_DURATION_TICKS.get());
        return lines;
    }

    /** Every block position of a box. */
    public static List<BlockPos> cells(BoundingBox box) {
        // Loops with x outermost and z innermost. For a box from (0,0,0) to (1,1,1), this gives 8
        // positions: (0,0,0), (0,0,1), (0,1,0) and so on. The whole list is held in memory at
        // once.
        List<BlockPos> cells = new ArrayList<>();
        for (int x = box.minX(); x <= box.maxX(); x++) {
            for (int y = box.minY(); y <= box.maxY(); y++) {
                for (int z = box.minZ(); z <= box.maxZ(); z++) {
                    cells.add(new BlockPos(x, y, z));
                }
            }
        }
        return cells;
    }

    private static long count(Registry<?> registry) {
        // Counts registry keys whose namespace is the mod id.
        return registry.keySet().stream().filter(id -> id.getNamespace().equals(Bunkers.MODID)).count();
    }
}
