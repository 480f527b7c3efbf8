/*
 * Declares the reload key binding, which defaults to R, is active only in game contexts and is
 * grouped under the mod's own category; GunClient drains its clicks each tick.
 */
package net.valreren.bunkers.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.neoforged.neoforge.client.settings.KeyConflictContext;

public final class ModKeyMappings {
    public static final String CATEGORY = "key.categories.bunkers";

    public static final KeyMapping RELOAD = new KeyMapping(
            "key.bunkers.reload",
            KeyConflictContext.IN_GAME,
            InputConstants.Type.KEYSYM,
            InputConstants.KEY_R,
            CATEGORY
    );

    private ModKeyMappings() {
    }
}
