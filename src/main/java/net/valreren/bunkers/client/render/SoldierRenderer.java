/*
 * Draws soldier entities with the player model baked from the soldier layer and a shadow radius of
 * 0.5. Each soldier's texture is read from its own variant. The false argument selects the
 * non-slim arm model.
 */
package net.valreren.bunkers.client.render;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.HumanoidMobRenderer;
import net.minecraft.resources.ResourceLocation;
import net.valreren.bunkers.client.ModModelLayers;
import net.valreren.bunkers.entity.SoldierEntity;

public class SoldierRenderer extends HumanoidMobRenderer<SoldierEntity, PlayerModel<SoldierEntity>> {
    public SoldierRenderer(EntityRendererProvider.Context context) {
        super(context, new PlayerModel<>(context.bakeLayer(ModModelLayers.SOLDIER), false), 0.5F);
    }

    @Override
    public ResourceLocation getTextureLocation(SoldierEntity soldier) {
        return soldier.getVariant().texture();
    }
}
