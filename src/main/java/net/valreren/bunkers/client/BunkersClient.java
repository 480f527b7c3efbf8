/*
 * Registers the mod's client-only visuals. Each handler answers one mod-bus event: client setup
 * assigns block render layers, and the other handlers supply entity and block entity renderers,
 * model layers, the reload key mapping and two HUD layers. The handlers share no state and never
 * call one another; the event bus decides when each runs. The class-level subscriber annotation,
 * together with each @SubscribeEvent, is what makes them run at all.
 */
package net.valreren.bunkers.client;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.renderer.ItemBlockRenderTypes;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.NoopRenderer;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;
import net.valreren.bunkers.Bunkers;
import net.valreren.bunkers.client.model.SurveillanceCameraModel;
import net.valreren.bunkers.client.render.SoldierRenderer;
import net.valreren.bunkers.client.render.SurveillanceCameraRenderer;
import net.valreren.bunkers.registry.ModBlockEntities;
import net.valreren.bunkers.registry.ModBlocks;
import net.valreren.bunkers.registry.ModEntities;

/**
 * Client-side wiring: render layers, entity and block entity renderers, model layers, key
 * mappings and HUD layers.
 */
@EventBusSubscriber(modid = Bunkers.MODID, value = Dist.CLIENT, bus = EventBusSubscriber.Bus.MOD)
public final class BunkersClient {

    @SubscribeEvent
    public static void onClientSetup(FMLClientSetupEvent event) {
        // Client setup is dispatched to mods in parallel, so the render-layer assignments go
        // through enqueueWork, which runs them later on the main thread.
        event.enqueueWork(() -> {
            // Render-layer assignments for blocks that aren't fully opaque.
            ItemBlockRenderTypes.setRenderLayer(ModBlocks.REINFORCED_GLASS.get(), RenderType.translucent());
            // The translucent layer blends partly transparent texels with what lies behind them,
            // while the cutout layer used below keeps or drops each texel whole.
            ItemBlockRenderTypes.setRenderLayer(ModBlocks.BIOHAZARD_CONTAINER.get(), RenderType.translucent());

            // Cutout for alpha-tested blocks.
            ItemBlockRenderTypes.setRenderLayer(ModBlocks.METAL_GRATE.get(), RenderType.cutout());
            ItemBlockRenderTypes.setRenderLayer(ModBlocks.ELECTRIC_FENCE.get(), RenderType.cutout());
            ItemBlockRenderTypes.setRenderLayer(ModBlocks.REINFORCED_ELECTRIC_FENCE.get(), RenderType.cutout());
            ItemBlockRenderTypes.setRenderLayer(ModBlocks.DISABLED_ELECTRIC_FENCE.get(), RenderType.cutout());
            ItemBlockRenderTypes.setRenderLayer(ModBlocks.SECURITY_DOOR.get(), RenderType.cutout());
            // This layer covers only the camera block's static model; its turning parts come from
            // the block entity renderer registered further down.
            ItemBlockRenderTypes.setRenderLayer(ModBlocks.SURVEILLANCE_CAMERA.get(), RenderType.cutout());
            ItemBlockRenderTypes.setRenderLayer(ModBlocks.CABLE.get(), RenderType.cutout());

            // Wall signs have cutout textures too.
            ItemBlockRenderTypes.setRenderLayer(ModBlocks.DANGER_SIGN.get(), RenderType.cutout());
            ItemBlockRenderTypes.setRenderLayer(ModBlocks.RESTRICTED_AREA_SIGN.get(), RenderType.cutout());
            ItemBlockRenderTypes.setRenderLayer(ModBlocks.HIGH_VOLTAGE_SIGN.get(), RenderType.cutout());
            ItemBlockRenderTypes.setRenderLayer(ModBlocks.AUTHORIZED_PERSONNEL_SIGN.get(), RenderType.cutout());
            ItemBlockRenderTypes.setRenderLayer(ModBlocks.BIOHAZARD_SIGN.get(), RenderType.cutout());
            ItemBlockRenderTypes.setRenderLayer(ModBlocks.RADIATION_SIGN.get(), RenderType.cutout());
            ItemBlockRenderTypes.setRenderLayer(ModBlocks.NUCLEAR_FACILITY_SIGN.get(), RenderType.cutout());
        });
    }

    /**
     * Each factory is a constructor reference that the game calls with a renderer context when it
     * builds its renderers.
     */
    @SubscribeEvent
    public static void onRegisterRenderers(EntityRenderersEvent.RegisterRenderers event) {
        event.registerEntityRenderer(ModEntities.SOLDIER.get(), SoldierRenderer::new);
        // The camera-view anchor renders as nothing.
        event.registerEntityRenderer(ModEntities.CAMERA_VIEW.get(), NoopRenderer::new);
        // The camera's gimbal rotation is drawn by a block entity renderer.
        event.registerBlockEntityRenderer(ModBlockEntities.SURVEILLANCE_CAMERA.get(), SurveillanceCameraRenderer::new);
    }

    /**
     * For the soldier, 64 by 64 is the texture size that the player mesh's UVs are laid out
     * against.
     */
    @SubscribeEvent
    public static void onRegisterLayers(EntityRenderersEvent.RegisterLayerDefinitions event) {
        // Player-shaped humanoid mesh with wide arms.
        event.registerLayerDefinition(ModModelLayers.SOLDIER,
                () -> LayerDefinition.create(PlayerModel.createMesh(CubeDeformation.NONE, false), 64, 64));
        // createBodyLayer is passed as a supplier and is called only when the layer definitions
        // are baked.
        event.registerLayerDefinition(ModModelLayers.SURVEILLANCE_CAMERA, SurveillanceCameraModel::createBodyLayer);
    }

    @SubscribeEvent
    public static void onRegisterKeys(RegisterKeyMappingsEvent event) {
        // Without this registration the reload key would not appear in the controls screen and
        // would never report presses.
        event.register(ModKeyMappings.RELOAD);
    }

    @SubscribeEvent
    public static void onRegisterGuiLayers(RegisterGuiLayersEvent event) {
        // Both callbacks run every frame and check hideGui and camera viewing themselves, so these
        // layers stay registered at all times. The weapon layer is placed directly above the
        // vanilla crosshair layer.
        event.registerAbove(VanillaGuiLayers.CROSSHAIR,
                Bunkers.id("weapon"),
                BunkersHud::renderWeapon);

        // Top of the layer stack, so it draws over everything — including the hotbar.
        event.registerAboveAll(Bunkers.id("camera_feed"), BunkersHud::renderCameraFeed);
    }

    /**
     * Holds only static event handlers, so it is never instantiated.
     */
    private BunkersClient() {
    }
}
