// Stand-in for Mojang's InputConstants: the key codes the mod names, and keys of an input type.
package com.mojang.blaze3d.platform;

public final class InputConstants {
    public static final int KEY_R = 82;

    public enum Type {
        KEYSYM, SCANCODE, MOUSE;

        public Key getOrCreate(int keyCode) {
            return new Key(keyCode);
        }
    }

    /** A key, by its code. */
    public static final class Key {
        private final int value;

        private Key(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    private InputConstants() {
    }
}
