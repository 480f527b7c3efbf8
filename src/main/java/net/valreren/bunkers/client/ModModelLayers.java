/*
 * Names the baked model layers for the soldier and the surveillance camera, which their renderers
 * pass to bakeLayer; both use the "main" layer.
 */
package net.valreren.bunkers.client;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.valreren.bunkers.Bunkers;

public final class ModModelLayers {
    public static final ModelLayerLocation SOLDIER = new ModelLayerLocation(
            Bunkers.id("soldier"),
            "main"
    );

    public static final ModelLayerLocation SURVEILLANCE_CAMERA = new ModelLayerLocation(
            Bunkers.id("surveillance_camera"),
            "main"
    );

    private ModModelLayers() {
    }
}
