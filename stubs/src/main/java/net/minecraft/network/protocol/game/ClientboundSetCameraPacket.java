// Stand-in for Minecraft's ClientboundSetCameraPacket: tells the client which entity to view from.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class ClientboundSetCameraPacket implements Packet<ClientGamePacketListener> {
    private final Entity entity;

    public ClientboundSetCameraPacket(Entity entity) {
        this.entity = entity;
    }

    public Entity getEntity(Level level) {
        return entity;
    }
}
