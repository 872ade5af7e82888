// Stand-in for DataFixerUpper's Codec: only the constant the mod names; nothing is serialized.
package com.mojang.serialization;

public interface Codec<A> {
    Codec<String> STRING = new Codec<>() {};
}
