// Stand-in for Minecraft's ServerGamePacketListenerImpl: records every packet sent to the player.
package net.minecraft.server.network;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundSetCameraPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

public class ServerGamePacketListenerImpl {
    public final ServerPlayer player;
    public final List<Packet<?>> sent = new ArrayList<>();

    public ServerGamePacketListenerImpl(ServerPlayer player) {
        this.player = player;
    }

    /**
     * Stores the packet in sent rather than sending it; a camera packet also switches the local
     * client's camera at once.
     */
    public void send(Packet<?> packet) {
        sent.add(packet);
        Minecraft mc = Minecraft.getInstance();
        if (packet instanceof ClientboundSetCameraPacket camera && mc != null) {
            Entity e = camera.getEntity(player.level());
            mc.setCameraEntity(e instanceof ServerPlayer p && mc.player != null && p.getUUID().equals(mc.player.getUUID()) ? mc.player : e);
        }
    }
}
