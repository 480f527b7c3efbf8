// Stand-in for Minecraft's Items: the empty item and the iron pickaxe.
package net.minecraft.world.item;

import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.state.BlockState;

public class Items {
    public static final Item AIR = new Item(new Item.Properties());
    public static final Item IRON_PICKAXE = new Item(new Item.Properties().stacksTo(1)) {
        /** Correct for the blocks listed in the pickaxe tag on the classpath. */
        @Override
        public boolean isCorrectToolForDrops(ItemStack stack, BlockState state) {
            // Reads the tag file on each call, follows no nested tag entries and ignores the iron
            // tier's limits, which Minecraft applies.
            try (InputStream in = Items.class.getClassLoader().getResourceAsStream("data/minecraft/tags/block/mineable/pickaxe.json")) {
                return in != null && JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject()
                        .getAsJsonArray("values").contains(new JsonPrimitive(String.valueOf(BuiltInRegistries.BLOCK.getKey(state.getBlock()))));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    };
}
