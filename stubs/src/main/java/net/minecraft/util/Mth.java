// Stand-in for Minecraft's Mth: the maths helpers the mod calls.
package net.minecraft.util;

public final class Mth {
    public static final float DEG_TO_RAD = (float) Math.PI / 180F;

    /**
     * Exact here; Minecraft's sin and cos read a lookup table, so values may differ slightly.
     */
    public static float sin(float a) {
        return (float) Math.sin(a);
    }

    public static float cos(float a) {
        return (float) Math.cos(a);
    }

    public static int floor(double v) {
        return (int) Math.floor(v);
    }

    public static int clamp(int v, int min, int max) {
        return Math.min(Math.max(v, min), max);
    }

    public static float clamp(float v, float min, float max) {
        return v < min ? min : Math.min(v, max);
    }

    public static float wrapDegrees(float d) {
        float w = d % 360F;
        if (w >= 180F) w -= 360F;
        if (w < -180F) w += 360F;
        return w;
    }

    public static float lerp(float t, float a, float b) {
        return a + t * (b - a);
    }

    private Mth() {
    }
}
