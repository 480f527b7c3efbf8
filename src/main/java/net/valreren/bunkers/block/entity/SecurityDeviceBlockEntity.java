package net.valreren.bunkers.block.entity;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.valreren.bunkers.security.BunkerNetwork;
import net.valreren.bunkers.security.BunkerNetworkData;
import net.valreren.bunkers.security.BunkerVariant;

/**
 * A console wired into a {@link BunkerNetwork}: the monitor and the terminal. A console placed by
 * a player is unwired and answers for its own variant alone.
 */
public abstract class SecurityDeviceBlockEntity extends BlockEntity {
    @Nullable private UUID networkId;
    private BunkerVariant variant = BunkerVariant.MILITARY;
    @Nullable private BoundingBox zone;

    protected SecurityDeviceBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    /** Only marks the entity for saving. */
    public void assignToNetwork(UUID networkId, BunkerVariant variant, BoundingBox zone) {
        this.networkId = networkId;
        this.variant = variant;
        this.zone = zone;
        setChanged();
    }

    public BunkerVariant getVariant() {
        return variant;
    }

    /**
     * The wired network, or null when unwired. With a saved zone the network is created if it does
     * not exist yet; without one it is only looked up.
     */
    @Nullable
    public BunkerNetwork resolveNetwork(ServerLevel level) {
        if (networkId == null) {
            return null;
        }
        BunkerNetworkData data = BunkerNetworkData.get(level);
        return zone != null ? data.getOrCreate(networkId, variant, zone) : data.get(networkId);
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        if (networkId != null) {
            tag.putUUID("Network", networkId);
        }
        if (zone != null) {
            // Stored as six ints, min corner first, then max corner.
            tag.putIntArray("Zone", new int[] {zone.minX(), zone.minY(), zone.minZ(), zone.maxX(), zone.maxY(), zone.maxZ()});
        }
        tag.putString("Variant", variant.getSerializedName());
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        networkId = tag.hasUUID("Network") ? tag.getUUID("Network") : null;
        int[] box = tag.getIntArray("Zone");
        zone = box.length == 6 ? new BoundingBox(box[0], box[1], box[2], box[3], box[4], box[5]) : null;
        variant = BunkerVariant.byName(tag.getString("Variant"));
    }
}
