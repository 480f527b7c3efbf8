/*
 * Renders the head of a surveillance camera block entity. The model is moved from the block centre
 * toward the side it is mounted on, turned by the camera's total yaw and pitch, and drawn with a
 * tint that reflects its state. Disabled cameras are grey, detecting cameras reddish, and all
 * others untinted.
 */
package net.valreren.bunkers.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.valreren.bunkers.Bunkers;
import net.valreren.bunkers.block.entity.SurveillanceCameraBlockEntity;
import net.valreren.bunkers.client.ModModelLayers;
import net.valreren.bunkers.client.model.SurveillanceCameraModel;

/** Renders the camera head offset toward its mount and rotated by the camera's yaw and pitch. */
public class SurveillanceCameraRenderer implements BlockEntityRenderer<SurveillanceCameraBlockEntity> {
    private static final ResourceLocation TEXTURE =
            Bunkers.id("textures/entity/surveillance_camera.png");
    /**
     * This is a distance in blocks from the centre. With a mount direction of DOWN (step y -1),
     * the pivot lands at (0.5, 0.38, 0.5).
     */
    private static final double MOUNT_OFFSET = 0.12D;

    private final SurveillanceCameraModel model;

    public SurveillanceCameraRenderer(BlockEntityRendererProvider.Context context) {
        this.model = new SurveillanceCameraModel(context.bakeLayer(ModModelLayers.SURVEILLANCE_CAMERA));
    }

    @Override
    public void render(SurveillanceCameraBlockEntity camera, float partialTick, PoseStack poseStack,
                       MultiBufferSource bufferSource, int packedLight, int packedOverlay) {
        // The mount side is the opposite of baseDirection, so the head is pulled away from the
        // base direction.
        Direction mount = camera.baseDirection().getOpposite();

        poseStack.pushPose();
        poseStack.translate(
                0.5D + mount.getStepX() * MOUNT_OFFSET,
                0.5D + mount.getStepY() * MOUNT_OFFSET,
                0.5D + mount.getStepZ() * MOUNT_OFFSET
        );
        // Yaw is negated for the Y rotation and applied before pitch, so pitch tilts about the
        // already turned axis.
        poseStack.mulPose(Axis.YP.rotationDegrees(-camera.totalYaw()));
        poseStack.mulPose(Axis.XP.rotationDegrees(camera.totalPitch()));

        VertexConsumer buffer = bufferSource.getBuffer(RenderType.entityCutoutNoCull(TEXTURE));
        model.renderToBuffer(poseStack, buffer, packedLight, OverlayTexture.NO_OVERLAY, tint(camera));
        poseStack.popPose();
    }

    private static int tint(SurveillanceCameraBlockEntity camera) {
        // Disabled takes precedence, so a disabled camera stays grey even while it is detecting.
        if (camera.isDisabled()) {
            return 0xFF606060;
        }
        return camera.isDetecting() ? 0xFFFFB0B0 : 0xFFFFFFFF;
    }

    @Override
    public boolean shouldRenderOffScreen(SurveillanceCameraBlockEntity camera) {
        return false;
    }
}
