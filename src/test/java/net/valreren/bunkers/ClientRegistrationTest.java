/*
 * A single test boots the example session and checks the client-side registrations: model layers,
 * the reload key, HUD layer placement and block render layers. It then checks that every texture
 * named by a renderer and every sound file named in sounds.json ships as a resource. Finally it
 * places a real camera, toggles it by use, wires it to a network and renders it twice, checking
 * which render type and tint each pass asks for.
 */
package net.valreren.bunkers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.Test;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.ItemBlockRenderTypes;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.NoopRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;
import net.valreren.bunkers.block.entity.SurveillanceCameraBlockEntity;
import net.valreren.bunkers.client.ModKeyMappings;
import net.valreren.bunkers.client.ModModelLayers;
import net.valreren.bunkers.entity.SoldierEntity;
import net.valreren.bunkers.entity.SoldierVariant;
import net.valreren.bunkers.example.BunkersExample;
import net.valreren.bunkers.registry.ModBlockEntities;
import net.valreren.bunkers.registry.ModBlocks;
import net.valreren.bunkers.registry.ModEntities;
import net.valreren.bunkers.registry.ModItems;
import net.valreren.bunkers.security.BunkerVariant;

class ClientRegistrationTest {
    @Test
    @SuppressWarnings("unchecked")
    void bootRegistersRenderersLayersKeyAndHudAndTheRenderersComputeTextureAndTint() {
        // boot returns the session whose level and player are used below. The static renderers,
        // layers, keys and guiLayers collections are filled during the boot.
        BunkersExample session = BunkersExample.boot(StartupTest.CONFIG);
        var renderers = BunkersExample.renderers;
        var layers = BunkersExample.layers.layers;
        // Copying the key set also checks order: the soldier layer, then the camera layer, and
        // nothing more.
        assertEquals(List.of(ModModelLayers.SOLDIER, ModModelLayers.SURVEILLANCE_CAMERA), List.copyOf(layers.keySet()));
        // getChild throws when a part is missing, so baking and walking head then lens asserts
        // that both parts exist.
        layers.get(ModModelLayers.SURVEILLANCE_CAMERA).get().bakeRoot().getChild("head").getChild("lens");
        assertEquals(List.of(ModKeyMappings.RELOAD), BunkersExample.keys.mappings);
        assertEquals(InputConstants.KEY_R, ModKeyMappings.RELOAD.getDefaultKey().getValue());
        assertEquals("key.categories.bunkers", ModKeyMappings.RELOAD.getCategory());
        // Placements are recorded as text: the weapon HUD sits above the crosshair, and the camera
        // feed above all layers.
        assertEquals("above " + VanillaGuiLayers.CROSSHAIR, BunkersExample.guiLayers.placements.get(Bunkers.id("weapon")));
        assertEquals("above all", BunkersExample.guiLayers.placements.get(Bunkers.id("camera_feed")));
        assertEquals(RenderType.translucent(), ItemBlockRenderTypes.RENDER_LAYERS.get(ModBlocks.REINFORCED_GLASS.get()));
        assertEquals(RenderType.cutout(), ItemBlockRenderTypes.RENDER_LAYERS.get(ModBlocks.SECURITY_DOOR.get()));
        // Any block given a new render layer changes this count of 16.
        assertEquals(16, ItemBlockRenderTypes.RENDER_LAYERS.size());

        var entityContext = new EntityRendererProvider.Context(layers);
        // The camera view entity gets a renderer that draws nothing.
        assertInstanceOf(NoopRenderer.class, renderers.entityRenderers.get(ModEntities.CAMERA_VIEW.get()).create(entityContext));
        EntityRenderer<SoldierEntity> soldierRenderer =
                (EntityRenderer<SoldierEntity>) renderers.entityRenderers.get(ModEntities.SOLDIER.get()).create(entityContext);
        SoldierEntity soldier = ModEntities.SOLDIER.get().create(session.level);
        soldier.setVariant(SoldierVariant.COLONEL);
        // The variant chooses the texture: COLONEL maps to textures/entity/soldier/colonel.png.
        assertEquals(Bunkers.id("textures/entity/soldier/colonel.png"), soldierRenderer.getTextureLocation(soldier));
        // The textures the renderers name and the sound files that sounds.json gives the registered events are shipped.
        List<ResourceLocation> files = new ArrayList<>(List.of(Bunkers.id("textures/entity/surveillance_camera.png")));
        // One texture per soldier variant joins the camera texture in the list of files to check.
        for (SoldierVariant variant : SoldierVariant.values()) {
            soldier.setVariant(variant);
            files.add(soldierRenderer.getTextureLocation(soldier));
        }
        JsonObject sounds = JsonParser.parseReader(new InputStreamReader(getClass().getResourceAsStream("/assets/bunkers/sounds.json")))
                .getAsJsonObject();
        // The sound event registry's paths, with namespaces dropped and sorted, must equal
        // sounds.json's keys, so each registered event has an entry and each entry an event.
        assertEquals(BuiltInRegistries.SOUND_EVENT.keySet().stream().map(ResourceLocation::getPath).sorted().toList(),
                sounds.keySet().stream().sorted().toList());
        for (String event : sounds.keySet()) {
            for (var name : sounds.getAsJsonObject(event).getAsJsonArray("sounds")) {
                ResourceLocation id = ResourceLocation.parse(name.getAsString());
                // A sound name "ns:x/y" maps to assets/ns/sounds/x/y.ogg.
                files.add(ResourceLocation.fromNamespaceAndPath(id.getNamespace(), "sounds/" + id.getPath() + ".ogg"));
            }
        }
        // A missing resource fails with its id as the message.
        files.forEach(id -> assertNotNull(getClass().getResource("/assets/" + id.getNamespace() + "/" + id.getPath()), id.toString()));

        // A camera on the north face of a wall, looking back at the player.
        BlockPos wall = new BlockPos(0, 82, 6);
        // Flag 3 updates neighbours and clients, giving the camera a solid wall to hang on.
        session.level.setBlock(wall, Blocks.STONE.defaultBlockState(), 3);
        // Clicking the wall's north face gives FACING NORTH and puts the camera at wall.north.
        PlacedBlocksTest.place(session, ModItems.SURVEILLANCE_CAMERA, wall, Direction.NORTH);
        BlockPos pos = wall.relative(Direction.NORTH);
        SurveillanceCameraBlockEntity camera = (SurveillanceCameraBlockEntity) session.level.getBlockEntity(pos);
        BlockEntityRenderer<SurveillanceCameraBlockEntity> cameraRenderer = (BlockEntityRenderer<SurveillanceCameraBlockEntity>)
                renderers.blockEntityRenderers.get(ModBlockEntities.SURVEILLANCE_CAMERA.get())
                        .create(new BlockEntityRendererProvider.Context(layers));
        List<String> drawn = new ArrayList<>();
        // The fake buffers record each requested render type's name, and each colour set on the
        // returned consumer in hex.
        MultiBufferSource buffers = type -> {
            drawn.add(type.toString());
            return new VertexConsumer() {
                @Override
                public VertexConsumer setColor(int color) {
                    drawn.add(Integer.toHexString(color));
                    return this;
                }
            };
        };
        BlockHitResult hit = new BlockHitResult(Vec3.atCenterOf(pos), Direction.NORTH, pos, false);
        // The session player placed the camera and so owns it; this first use switches it off.
        session.level.getBlockState(pos).useWithoutItem(session.level, session.player, hit);
        assertTrue(camera.isDisabled());
        // A disabled camera is drawn with the dark grey tint ff606060.
        cameraRenderer.render(camera, 0.0F, new PoseStack(), buffers, 0, 0);
        // The second use switches it back on before wiring.
        session.level.getBlockState(pos).useWithoutItem(session.level, session.player, hit);
        // The zone spans −20 to 20 in x and z and 60 to 100 in y, which encloses the camera at (0,
        // 82, 5).
        camera.assignToNetwork(UUID.randomUUID(), BunkerVariant.MILITARY, new BoundingBox(-20, 60, -20, 20, 100, 20), "Hall");
        // Thirty server ticks give serverTick time to set detecting.
        session.tick(30);
        assertTrue(camera.isDetecting());
        // A detecting camera is drawn with the red tint ffffb0b0.
        cameraRenderer.render(camera, 0.0F, new PoseStack(), buffers, 0, 0);
        String type = "entity_cutout_no_cull[bunkers:textures/entity/surveillance_camera.png]";
        // Each render asks for one buffer and sets one colour, so the two passes give exactly four
        // entries, in order.
        assertEquals(List.of(type, "ff606060", type, "ffffb0b0"), drawn);
    }
}
