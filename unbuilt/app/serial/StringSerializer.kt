/*
 * Serializes Kotlin strings as a primitive STRING through encodeString and decodeString; its
 * descriptor is named kotlin.String.
 */
package app.serial

import serializers.KSerializer
import descriptors.PrimitiveKinds
import descriptors.SerialDescriptor
import decoding.Decoder
import encoding.Encoder

public object StringSerializer : KSerializer<String> {
    override val descriptor: SerialDescriptor = PrimitiveDescriptor("kotlin.String", PrimitiveKinds.STRING)

    override fun deserialize(decoder: Decoder): String {
        return decoder.decodeString()
    }

    override fun serialize(encoder: Encoder, value: String) {
        encoder.encodeString(value)
    }
}
