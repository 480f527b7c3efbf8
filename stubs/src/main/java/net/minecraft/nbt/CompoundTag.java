// Stand-in for Minecraft's CompoundTag: named values with vanilla's defaults for absent keys.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import javax.annotation.Nullable;

public class CompoundTag implements Tag {
    private final Map<String, Object> tags = new LinkedHashMap<>();

    static byte idOf(Object v) {
        return v instanceof Byte ? TAG_BYTE : v instanceof Short ? TAG_SHORT : v instanceof Integer ? TAG_INT
                : v instanceof Long ? TAG_LONG : v instanceof Float ? TAG_FLOAT : v instanceof Double ? TAG_DOUBLE
                : v instanceof byte[] ? TAG_BYTE_ARRAY : v instanceof String ? TAG_STRING : v instanceof int[] ? TAG_INT_ARRAY
                : v instanceof long[] ? TAG_LONG_ARRAY : v instanceof Tag t ? t.getId() : TAG_END;
    }

    @Override
    public byte getId() {
        return TAG_COMPOUND;
    }

    public boolean contains(String key) {
        return tags.containsKey(key);
    }

    public boolean contains(String key, int type) {
        byte id = getTagType(key);
        return id == type || type == TAG_ANY_NUMERIC && id >= TAG_BYTE && id <= TAG_DOUBLE;
    }

    public byte getTagType(String key) {
        return idOf(tags.get(key));
    }

    @Nullable
    public Tag put(String key, Tag tag) {
        // A replaced raw number, string or array gives null here, not its tag as in Minecraft.
        Object old = tags.put(key, tag);
        return old instanceof Tag t ? t : null;
    }

    @Nullable
    public Tag get(String key) {
        // Raw values stored by the put methods give null here, where Minecraft returns their
        // wrapping tag.
        return tags.get(key) instanceof Tag t ? t : null;
    }

    private Number number(String key) {
        return tags.get(key) instanceof Number n ? n : 0;
    }

    public void putByte(String key, byte v) {
        tags.put(key, v);
    }

    public void putInt(String key, int v) {
        tags.put(key, v);
    }

    public void putLong(String key, long v) {
        tags.put(key, v);
    }

    public void putFloat(String key, float v) {
        tags.put(key, v);
    }

    public void putBoolean(String key, boolean v) {
        putByte(key, (byte) (v ? 1 : 0));
    }

    public void putString(String key, String v) {
        tags.put(key, v);
    }

    public void putIntArray(String key, int[] v) {
        tags.put(key, v);
    }

    public void putLongArray(String key, long[] v) {
        tags.put(key, v);
    }

    public void putUUID(String key, UUID id) {
        long m = id.getMostSignificantBits(), l = id.getLeastSignificantBits();
        putIntArray(key, new int[] {(int) (m >> 32), (int) m, (int) (l >> 32), (int) l});
    }

    public byte getByte(String key) {
        return number(key).byteValue();
    }

    public int getInt(String key) {
        return number(key).intValue();
    }

    public long getLong(String key) {
        return number(key).longValue();
    }

    public float getFloat(String key) {
        return number(key).floatValue();
    }

    public boolean getBoolean(String key) {
        return getByte(key) != 0;
    }

    public String getString(String key) {
        return tags.get(key) instanceof String s ? s : "";
    }

    public int[] getIntArray(String key) {
        return tags.get(key) instanceof int[] a ? a : new int[0];
    }

    public long[] getLongArray(String key) {
        return tags.get(key) instanceof long[] a ? a : new long[0];
    }

    public boolean hasUUID(String key) {
        return tags.get(key) instanceof int[] a && a.length == 4;
    }

    public UUID getUUID(String key) {
        if (!hasUUID(key)) throw new IllegalArgumentException("Expected UUID-Array to be of length 4, but found " + tags.get(key));
        int[] a = getIntArray(key);
        return new UUID((long) a[0] << 32 | a[1] & 0xFFFFFFFFL, (long) a[2] << 32 | a[3] & 0xFFFFFFFFL);
    }

    public ListTag getList(String key, int type) {
        return tags.get(key) instanceof ListTag l && (l.isEmpty() || l.getElementType() == type) ? l : new ListTag();
    }

    @Override
    public boolean equals(Object o) {
        // Compares printed forms, so a byte 1 and an int 1 under one key count as equal here,
        // unlike Minecraft.
        return o instanceof CompoundTag c && c.toString().equals(toString());
    }

    @Override
    public int hashCode() {
        return toString().hashCode();
    }

    @Override
    public String toString() {
        StringBuilder b = new StringBuilder("{");
        // Prints numbers without Minecraft's type suffixes such as b or L.
        tags.forEach((k, v) -> b.append(b.length() > 1 ? "," : "").append(k).append(':').append(
                v instanceof int[] a ? java.util.Arrays.toString(a) : v instanceof long[] a ? java.util.Arrays.toString(a)
                        : v instanceof String s ? '"' + s + '"' : v));
        return b.append('}').toString();
    }
}
