/*
 * Registers the bunker structure type and its two piece types in two deferred registers, both
 * attached to the bus by register. The structure type reads its configuration through
 * BunkerStructure.CODEC, and each piece type rebuilds a saved piece from its tag when a world is
 * loaded.
 */
package net.valreren.bunkers.registry;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.levelgen.structure.StructureType;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceType;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.valreren.bunkers.Bunkers;
import net.valreren.bunkers.worldgen.BunkerStructure;
import net.valreren.bunkers.worldgen.piece.BunkerRoomPiece;
import net.valreren.bunkers.worldgen.piece.BunkerSurfacePiece;

public final class ModStructures {

    public static final DeferredRegister<StructureType<?>> STRUCTURE_TYPES =
            DeferredRegister.create(Registries.STRUCTURE_TYPE, Bunkers.MODID);
    public static final DeferredRegister<StructurePieceType> STRUCTURE_PIECES =
            DeferredRegister.create(Registries.STRUCTURE_PIECE, Bunkers.MODID);

    public static final DeferredHolder<StructureType<?>, StructureType<BunkerStructure>> BUNKER =
            STRUCTURE_TYPES.register("bunker", () -> () -> BunkerStructure.CODEC);

    public static final DeferredHolder<StructurePieceType, StructurePieceType> BUNKER_ROOM =
            STRUCTURE_PIECES.register("bunker_room", () -> (StructurePieceType.ContextlessType) BunkerRoomPiece::new);
    public static final DeferredHolder<StructurePieceType, StructurePieceType> BUNKER_SURFACE =
            STRUCTURE_PIECES.register("bunker_surface", () -> (StructurePieceType.ContextlessType) BunkerSurfacePiece::new);

    public static void register(IEventBus bus) {
        STRUCTURE_TYPES.register(bus);
        STRUCTURE_PIECES.register(bus);
    }

    private ModStructures() {}
}
