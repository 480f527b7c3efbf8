// Stand-in for DataFixerUpper's MapCodec: decodes the fields of a Gson JSON object.
package com.mojang.serialization;

import com.google.gson.JsonObject;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.function.Function;

public interface MapCodec<A> {
    DataResult<A> read(JsonObject json);

    default <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) {
        return RecordCodecBuilder.of(getter, this);
    }

    default Codec<A> codec() {
        return j -> j != null && j.isJsonObject() ? read(j.getAsJsonObject()) : DataResult.error(() -> "Not a map: " + j);
    }
}
