// Stand-in for NeoForge's KeyConflictContext: only the context the mod uses.
package net.neoforged.neoforge.client.settings;

public enum KeyConflictContext {
    IN_GAME
}
