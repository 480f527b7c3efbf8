// Stand-in for NeoForge's RegisterGuiLayersEvent: records the HUD layers registered with it, in order, and where each goes.
package net.neoforged.neoforge.client.event;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.client.gui.LayeredDraw;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.Event;

public class RegisterGuiLayersEvent extends Event {
    public final Map<ResourceLocation, LayeredDraw.Layer> layers = new LinkedHashMap<>();
    /** Where each layer went: "above" the layer it names, or "above all". */
    public final Map<ResourceLocation, String> placements = new LinkedHashMap<>();

    public void registerAbove(ResourceLocation other, ResourceLocation id, LayeredDraw.Layer layer) {
        layers.put(id, layer);
        placements.put(id, "above " + other);
    }

    public void registerAboveAll(ResourceLocation id, LayeredDraw.Layer layer) {
        layers.put(id, layer);
        placements.put(id, "above all");
    }
}
