// Stand-in for Minecraft's RegistryAccess: the built-in registries plus data registries read from the classpath.
package net.minecraft.core;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.function.Function;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.damagesource.DamageType;

public class RegistryAccess implements HolderLookup.Provider {
    public static final RegistryAccess INSTANCE = new RegistryAccess();
    /**
     * Reads only message_id and exhaustion from each damage type file and ignores fields that
     * Minecraft parses, such as scaling.
     */
    private final Registry<DamageType> damageTypes = new DataRegistry<>(Registries.DAMAGE_TYPE,
            j -> new DamageType(j.get("message_id").getAsString(), j.get("exhaustion").getAsFloat()));

    @SuppressWarnings("unchecked")
    public <E> Registry<E> registryOrThrow(ResourceKey<? extends Registry<E>> key) {
        for (Registry<?> r : List.of(damageTypes, BuiltInRegistries.BLOCK, BuiltInRegistries.ITEM,
                BuiltInRegistries.SOUND_EVENT, BuiltInRegistries.BLOCK_ENTITY_TYPE, BuiltInRegistries.ENTITY_TYPE,
                BuiltInRegistries.DATA_COMPONENT_TYPE, BuiltInRegistries.STRUCTURE_TYPE,
                BuiltInRegistries.STRUCTURE_PIECE, BuiltInRegistries.CREATIVE_MODE_TAB))
            if (r.key().equals(key)) return (Registry<E>) r;
        throw new IllegalStateException("Missing registry: " + key);
    }

    private static final class DataRegistry<T> extends MappedRegistry<T> {
        private final Function<JsonObject, T> reader;

        DataRegistry(ResourceKey<? extends Registry<T>> key, Function<JsonObject, T> reader) {
            super(key);
            this.reader = reader;
        }

        /**
         * Loads the JSON of a key that isn't registered yet from the classpath on its first
         * lookup; Minecraft loads all entries up front from datapacks.
         */
        @Override
        public Holder.Reference<T> getHolderOrThrow(ResourceKey<T> key) {
            String path = "data/" + key.location().getNamespace() + "/" + key().location().getPath() + "/"
                    + key.location().getPath() + ".json";
            InputStream in = get(key.location()) == null ? RegistryAccess.class.getClassLoader().getResourceAsStream(path) : null;
            if (in != null) {
                try (InputStreamReader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                    register(key, reader.apply(JsonParser.parseReader(r).getAsJsonObject()));
                } catch (Exception e) {
                    throw new IllegalStateException("Could not read " + path, e);
                }
            }
            return super.getHolderOrThrow(key);
        }
    }
}
