/*
 * Boots the example session against a config folder under target, checks the first ten lines of
 * its registration summary and the main creative tab's order, and checks that boot wrote the
 * config file. It then edits that file and boots again to see an in-range value taken and an
 * out-of-range one replaced by its default. The file is deleted before the first boot so the
 * checks read a freshly written file, and the finally block deletes it and boots once more so the
 * defaults are back.
 */
package net.valreren.bunkers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;

import net.valreren.bunkers.example.BunkersExample;
import net.valreren.bunkers.registry.ModCreativeTabs;
import net.valreren.bunkers.registry.ModItems;

public class StartupTest {
    /**
     * Shared config folder; the generation tests boot their sessions against it too.
     */
    public static final Path CONFIG = Path.of("target", "test-config");

    @Test
    void bootRegistersAllContentAndReadsTheConfigFile() throws IOException {
        Path file = CONFIG.resolve("bunkers-common.toml");
        // Removing an earlier file makes boot write the defaults, which the check for "m16_damage
        // = 7.0" depends on.
        Files.deleteIfExists(file);
        List<String> registered = BunkersExample.boot(CONFIG).registered();

        assertEquals(List.of("blocks: 45", "items: 57", "block entity types: 5", "entity types: 2", "sounds: 4",
                "data components: 2", "structure types: 1", "structure piece types: 2", "payloads: 7",
                "soldier attributes: health 24.0, speed 0.3, damage 5.0, follow range 48.0"), registered.subList(0, 10));
        // The tab is compared by item, in display order: 57 entries, M16 and its ammo first and
        // the reactor casing last at index 56.
        List<?> tab = ModCreativeTabs.MAIN.get().getDisplayItems().stream().map(stack -> stack.getItem()).toList();
        assertEquals(57, tab.size());
        assertEquals(List.of(ModItems.M16.get(), ModItems.M16_AMMO.get()), tab.subList(0, 2));
        assertEquals(ModItems.REACTOR_CASING.get(), tab.get(56));
        assertTrue(Files.readString(file).contains("m16_damage = 7.0"));

        try {
            // Both replacements need the default text to be present, so this runs only after the
            // default file has been checked.
            Files.writeString(file, Files.readString(file)
                    .replace("m16_damage = 7.0", "m16_damage = 12.0").replace("m16_range = 90", "m16_range = 999"));
            BunkersExample.boot(CONFIG);
            assertEquals(12.0, BunkersConfig.M16_DAMAGE.get());
            // Out of range, so it falls back to its default.
            assertEquals(90, BunkersConfig.M16_RANGE.get());
        } finally {
            // Without this, later boots in the same run would read damage 12.0.
            Files.delete(file);
            BunkersExample.boot(CONFIG);
        }
    }
}
