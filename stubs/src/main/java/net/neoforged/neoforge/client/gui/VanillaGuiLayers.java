// Stand-in for NeoForge's VanillaGuiLayers: only the layer ids the mod names.
package net.neoforged.neoforge.client.gui;

import net.minecraft.resources.ResourceLocation;

public final class VanillaGuiLayers {
    public static final ResourceLocation CROSSHAIR = ResourceLocation.fromNamespaceAndPath("minecraft", "crosshair");

    private VanillaGuiLayers() {}
}
