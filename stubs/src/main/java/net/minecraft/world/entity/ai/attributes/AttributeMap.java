// Stand-in for Minecraft's AttributeMap: an entity's attribute instances, made from its type's supplier.
package net.minecraft.world.entity.ai.attributes;

import java.util.LinkedHashMap;
import java.util.Map;
import javax.annotation.Nullable;
import net.minecraft.core.Holder;
import net.minecraft.nbt.CompoundTag;

public class AttributeMap {
    private final Map<Holder<Attribute>, AttributeInstance> instances = new LinkedHashMap<>();

    public AttributeMap(AttributeSupplier supplier) {
        supplier.values.forEach((a, v) -> instances.put(a, new AttributeInstance(a, v)));
    }

    @Nullable
    public AttributeInstance getInstance(Holder<Attribute> attribute) {
        return instances.get(attribute);
    }

    public double getValue(Holder<Attribute> attribute) {
        AttributeInstance i = instances.get(attribute);
        if (i == null) throw new IllegalArgumentException("Can't find attribute " + attribute.value().getDescriptionId());
        return i.getValue();
    }

    public void save(CompoundTag tag) {
        // Saved as raw double bits under one key per attribute, not in Minecraft's attribute list
        // tag.
        instances.forEach((a, i) -> tag.putLong("Attribute:" + a.value().getDescriptionId(), Double.doubleToLongBits(i.getBaseValue())));
    }

    public void load(CompoundTag tag) {
        instances.forEach((a, i) -> {
            String key = "Attribute:" + a.value().getDescriptionId();
            if (tag.contains(key)) i.setBaseValue(Double.longBitsToDouble(tag.getLong(key)));
        });
    }
}
