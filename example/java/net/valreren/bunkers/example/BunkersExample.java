package net.valreren.bunkers.example;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.CreativeModeTab;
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
import net.valreren.bunkers.client.BunkersClient;
import net.valreren.bunkers.client.ClientEvents;
import net.valreren.bunkers.entity.SoldierEntity;
import net.valreren.bunkers.registry.ModCreativeTabs;
import net.valreren.bunkers.registry.ModEntities;

/**
 * The host's part, as the loader and the game would do it: loads the mod, makes a flat world with
 * a survival player, and the client that player plays on.
 */
public final class BunkersExample {
    /** Height of the flat world's ground. */
    public static final int GROUND_Y = 80;
    public static final long SEED = 20260801L;

    private static IEventBus modBus;
    private static ModContainer container;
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

    private BunkersExample() {
        server = new MinecraftServer();
        level = new ServerLevel(server, SEED, GROUND_Y);
        player = new ServerPlayer(level, "Player");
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
        return boot(Path.of("config"));
    }

    /**
     * Loads the mod once, as the loader does (the config directory of the first boot stays), reads
     * the config file again, and makes a new world.
     */
    public static synchronized BunkersExample boot(Path configDir) {
        if (modBus == null) {
            modBus = BusBuilder.builder().build();
            container = new ModContainer(Bunkers.MODID, configDir);
            new Bunkers(modBus, container);
            // What the loader's scan of @EventBusSubscriber classes registers.
            subscribe(BunkersEvents.class);
            subscribe(ClientEvents.class);
            subscribe(BunkersClient.class);
            registerAll();
            modBus.post(new EntityAttributeCreationEvent());
            modBus.post(payloads = new RegisterPayloadHandlersEvent());
            container.loadConfigs();
            modBus.post(new FMLClientSetupEvent());
            modBus.post(renderers = new EntityRenderersEvent.RegisterRenderers());
            modBus.post(layers = new EntityRenderersEvent.RegisterLayerDefinitions());
            modBus.post(keys = new RegisterKeyMappingsEvent());
            modBus.post(guiLayers = new RegisterGuiLayersEvent());
        } else {
            container.loadConfigs();
        }
        return new BunkersExample();
    }

    /** Registers a subscriber class on the bus its annotation names. */
    private static void subscribe(Class<?> subscriber) {
        EventBusSubscriber annotation = subscriber.getAnnotation(EventBusSubscriber.class);
        (annotation.bus() == EventBusSubscriber.Bus.MOD ? modBus : NeoForge.EVENT_BUS).register(subscriber);
    }

    /** One RegisterEvent per registry, in vanilla's order. */
    private static void registerAll() {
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

    private static <T> void post(ResourceKey<Registry<T>> key, Registry<T> registry) {
        modBus.post(new RegisterEvent(key, registry));
    }

    /** One game tick: the server, then the client. The client player holds what the server one does. */
    public void tick() {
        level.tick();
        for (int slot = 0; slot < player.getInventory().items.size(); slot++) {
            localPlayer.getInventory().items.set(slot, player.getInventory().items.get(slot));
        }
        localPlayer.getInventory().selected = player.getInventory().selected;
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
    }

    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            tick();
        }
    }

    public static void main(String[] args) {
        BunkersExample session = boot();
        for (String line : session.registered()) {
            System.out.println(line);
        }
    }

    /** What the start registered, one line a registry, then what the config file gave. */
    public List<String> registered() {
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
        SoldierEntity soldier = ModEntities.SOLDIER.get().create(level);
        lines.add("soldier attributes: health " + soldier.getMaxHealth()
                + ", speed " + soldier.getAttributeValue(Attributes.MOVEMENT_SPEED)
                + ", damage " + soldier.getAttributeValue(Attributes.ATTACK_DAMAGE)
                + ", follow range " + soldier.getAttributeValue(Attributes.FOLLOW_RANGE));
        CreativeModeTab tab = ModCreativeTabs.MAIN.get();
        tab.buildContents(new CreativeModeTab.ItemDisplayParameters(false, level.registryAccess()));
        lines.add("creative tab " + tab.getDisplayName().getString() + ": " + tab.getDisplayItems().size() + " entries: "
                + tab.getDisplayItems().stream().map(stack -> stack.getHoverName().getString()).toList());
        lines.add("config: m16_damage " + BunkersConfig.M16_DAMAGE.get() + ", m16_range " + BunkersConfig.M16_RANGE.get()
                + ", alarm_duration_ticks " + BunkersConfig.ALARM_DURATION_TICKS.get());
        return lines;
    }

    private static long count(Registry<?> registry) {
        return registry.keySet().stream().filter(id -> id.getNamespace().equals(Bunkers.MODID)).count();
    }
}
