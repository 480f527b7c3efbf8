// Stand-in for DataFixerUpper's Codec: decodes Gson JSON for what the mod calls.
package com.mojang.serialization;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import java.util.function.Function;

public interface Codec<A> {
    Codec<Integer> INT = prim(p -> p.isNumber() ? DataResult.success(p.getAsNumber().intValue()) : null, "number");
    Codec<Long> LONG = prim(p -> p.isNumber() ? DataResult.success(p.getAsNumber().longValue()) : null, "number");
    Codec<String> STRING = prim(p -> p.isString() ? DataResult.success(p.getAsString()) : null, "string");
    Codec<Boolean> BOOL = prim(p -> p.isBoolean() ? DataResult.success(p.getAsBoolean())
            : p.isNumber() ? DataResult.success(p.getAsNumber().intValue() != 0) : null, "boolean");

    DataResult<A> read(JsonElement json);

    default <T> DataResult<A> parse(DynamicOps<T> ops, T input) {
        // The ops argument is ignored and input must be a JsonElement, unlike DataFixerUpper,
        // which decodes through any DynamicOps.
        return read((JsonElement) input);
    }

    default MapCodec<A> fieldOf(String name) {
        return o -> o.has(name) ? read(o.get(name)) : DataResult.error(() -> "No key " + name + " in MapLike[" + o + "]");
    }

    default MapCodec<A> optionalFieldOf(String name, A fallback) {
        return o -> o.has(name) && !o.get(name).isJsonNull() ? read(o.get(name)) : DataResult.success(fallback);
    }

    default <S> Codec<S> comapFlatMap(Function<? super A, ? extends DataResult<? extends S>> to, Function<? super S, ? extends A> from) {
        // The from function is dropped because this codec only decodes.
        return j -> read(j).flatMap(to);
    }

    static Codec<Integer> intRange(int min, int max) {
        return INT.comapFlatMap(v -> v >= min && v <= max ? DataResult.success(v)
                : DataResult.error(() -> "Value " + v + " outside of range [" + min + ":" + max + "]"), v -> v);
    }

    private static <A> Codec<A> prim(Function<JsonPrimitive, DataResult<A>> f, String what) {
        return j -> {
            DataResult<A> r = j != null && j.isJsonPrimitive() ? f.apply(j.getAsJsonPrimitive()) : null;
            return r != null ? r : DataResult.error(() -> "Not a " + what + ": " + j);
        };
    }
}
