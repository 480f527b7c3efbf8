// Stand-in for Mojang's VertexConsumer: a vertex sink that takes a colour; nothing is drawn.
package com.mojang.blaze3d.vertex;

public interface VertexConsumer {
    default VertexConsumer setColor(int color) {
        return this;
    }
}
