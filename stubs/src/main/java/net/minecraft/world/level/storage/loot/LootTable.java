// Stand-in for Minecraft's LootTable: reads data/<ns>/loot_table/<path>.json and rolls it into a container's empty slots or a block's drops.
package net.minecraft.world.level.storage.loot;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import javax.annotation.Nullable;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Container;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

public class LootTable {
    public static final LootTable EMPTY = new LootTable(new JsonObject());
    private final JsonObject json;

    private LootTable(JsonObject json) {
        this.json = json;
    }

    public static LootTable byKey(ResourceKey<LootTable> key) {
        ResourceLocation id = key.location();
        String path = "data/" + id.getNamespace() + "/loot_table/" + id.getPath() + ".json";
        try (InputStream in = LootTable.class.getClassLoader().getResourceAsStream(path)) {
            return in == null ? EMPTY
                    : new LootTable(JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject());
        } catch (java.io.IOException e) {
            throw new IllegalStateException("Couldn't read loot table " + id, e);
        }
    }

    public List<ItemStack> getRandomItems(RandomSource random) {
        return getRandomItems(null, random);
    }

    /** Pools and entries whose conditions the broken block's state fails are left out. */
    public List<ItemStack> getRandomItems(@Nullable BlockState state, RandomSource random) {
        List<ItemStack> out = new ArrayList<>();
        if (!json.has("pools")) return out;
        for (JsonElement p : json.getAsJsonArray("pools")) {
            JsonObject pool = p.getAsJsonObject();
            if (!passes(pool, state)) continue;
            // bonus_rolls and luck are ignored; Minecraft adds luck-scaled bonus rolls.
            int rolls = number(pool.get("rolls"), random);
            List<JsonObject> entries = new ArrayList<>();
            int total = 0;
            for (JsonElement e : pool.getAsJsonArray("entries")) {
                if (!passes(e.getAsJsonObject(), state)) continue;
                entries.add(e.getAsJsonObject());
                total += weight(e.getAsJsonObject());
            }
            for (int r = 0; r < rolls && total > 0; r++) {
                int pick = random.nextInt(total);
                for (JsonObject e : entries) {
                    if ((pick -= weight(e)) >= 0) continue;
                    // Entries of other types, such as tag or nested loot_table, yield nothing
                    // here, unlike Minecraft.
                    if (e.get("type").getAsString().endsWith("item")) addItem(e, random, out);
                    break;
                }
            }
        }
        return out;
    }

    public void fill(Container container, long seed) {
        RandomSource random = seed == 0L ? RandomSource.create() : RandomSource.create(seed);
        List<Integer> slots = new ArrayList<>();
        for (int i = 0; i < container.getContainerSize(); i++) if (container.getItem(i).isEmpty()) slots.add(i);
        for (int i = slots.size() - 1; i > 0; i--) slots.set(i, slots.set(random.nextInt(i + 1), slots.get(i)));
        // Stacks are placed whole; Minecraft also splits stacks to spread items over the free
        // slots.
        for (ItemStack stack : getRandomItems(random)) {
            if (slots.isEmpty()) return;
            container.setItem(slots.remove(slots.size() - 1), stack);
        }
    }

    private static void addItem(JsonObject entry, RandomSource random, List<ItemStack> out) {
        ResourceLocation id = ResourceLocation.parse(entry.get("name").getAsString());
        Item item = BuiltInRegistries.ITEM.get(id);
        // Unknown minecraft items are registered on the fly here, where Minecraft would reject the
        // table.
        if (item == null) {
            if (!id.getNamespace().equals("minecraft")) throw new IllegalStateException("Unknown item in loot table: " + id);
            item = new Item(new Item.Properties());
            BuiltInRegistries.ITEM.register(ResourceKey.create(Registries.ITEM, id), item);
        }
        int count = 1;
        // Only set_count is applied; every other item function is ignored, unlike Minecraft.
        if (entry.has("functions"))
            for (JsonElement f : entry.getAsJsonArray("functions"))
                if (f.getAsJsonObject().get("function").getAsString().endsWith("set_count"))
                    count = number(f.getAsJsonObject().get("count"), random);
        for (int max = item.getDefaultMaxStackSize(); count > 0; count -= max)
            out.add(new ItemStack(item, Math.min(count, max)));
    }

    private static boolean passes(JsonObject o, @Nullable BlockState state) {
        if (o.has("conditions"))
            for (JsonElement c : o.getAsJsonArray("conditions")) {
                JsonObject condition = c.getAsJsonObject();
                // Every other condition kind counts as met here, whereas Minecraft evaluates each,
                // such as random_chance or survives_explosion.
                if (!condition.get("condition").getAsString().endsWith("block_state_property")) continue;
                if (state == null || !String.valueOf(BuiltInRegistries.BLOCK.getKey(state.getBlock())).equals(condition.get("block").getAsString()))
                    return false;
                for (Map.Entry<String, JsonElement> p : condition.getAsJsonObject("properties").entrySet())
                    if (state.getProperties().stream().noneMatch(q -> q.getName().equals(p.getKey()) && value(state, q).equals(p.getValue().getAsString())))
                        return false;
            }
        return true;
    }

    private static <T extends Comparable<T>> String value(BlockState state, Property<T> property) {
        return property.getName(state.getValue(property));
    }

    private static int weight(JsonObject entry) {
        return entry.has("weight") ? entry.get("weight").getAsInt() : 1;
    }

    private static int number(JsonElement value, RandomSource random) {
        if (value.isJsonPrimitive()) return (int) Math.floor(value.getAsFloat());
        JsonObject o = value.getAsJsonObject();
        if (o.has("value")) return (int) Math.floor(o.get("value").getAsFloat());
        int min = (int) Math.floor(o.get("min").getAsFloat()), max = (int) Math.floor(o.get("max").getAsFloat());
        return min >= max ? min : min + random.nextInt(max - min + 1);
    }
}
