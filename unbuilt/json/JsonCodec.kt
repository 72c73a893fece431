/*
 * Encodes values to JSON text and decodes JSON text back, sharing one configuration, module and
 * cache per instance. Encoding borrows a char array from a shared pool for its CharWriter and
 * hands it to JsonSupport. Decoding runs a StreamingDecoder over a StringLexer, then rejects any
 * non-whitespace left after the value.
 */
package json

import codec.Deserializer
import config.CodecConfig
import defaults.SerializersModuleHolder
import json.internal.BufferPools
import json.internal.JsonSupport
import json.internal.Mode
import json.internal.StreamingDecoder
import lexing.StringLexer
import text.CharWriter
import v3.Cache

public class JsonCodec {
    public val configuration: CodecConfig = CodecConfig()
    public val serializersModule = SerializersModuleHolder.module

    public val settings: Cache = Cache(2)

    public fun <T> encodeToString(serializer: Deserializer, value: T): String {
        val writer = CharWriter(12, false)
        val pool = BufferPools.chars
        var buffer: CharArray? = null
        // Reuse a pooled char buffer when one is available.
        synchronized(pool) {
            val arrays = pool.arrays
            val taken = if (arrays.isEmpty()) null else arrays.removeLast()
            if (taken != null) {
                // Lowers the pool's tracked size by the taken array's length so the tally matches
                // the arrays it still holds.
                pool.size -= taken.size
                buffer = taken
            }
        }
        // An empty pool leaves buffer null, so a fresh 128-char array is used.
        writer.buffer = buffer ?: CharArray(128)
        try {
            JsonSupport.encode(this, writer, serializer, value)
            return writer.toString()
        } finally {
            // Runs whether encoding returns or throws.
            writer.release()
        }
    }

    public fun decodeFromString(deserializer: Deserializer, string: String): Any? {
        val reader = StringLexer(string)
        val result = StreamingDecoder(this, Mode.OBJ, reader, deserializer.descriptor).decode(deserializer)

        // Skip trailing whitespace; any other character after the value is an error.
        var position = reader.position
        var token: Byte = 10
        while (true) {
            // The check below treats 10 as end of input, so each pass starts from that.
            token = 10
            val source = reader.source
            if (position == -1 || position >= source.length) {
                reader.position = source.length
                break
            }
            val next = position + 1
            val ch = source[position]
            if (ch != ' ' && ch != '\n' && ch != '\r' && ch != '\t') {
                // Stepping past the found char lets the message read it at position - 1: after "{}
                // x", the loop skips the space, finds 'x' at 3 and sets position 4.
                reader.position = next
                token = JsonSupport.tokenClass(ch)
                break
            }
            position = next
        }
        if (token != 10.toByte()) {
            reader.fail("Expected EOF after parsing, but had ${string[reader.position - 1]} instead")
        }
        return result
    }

    public companion object {
        @JvmField
        public val Default: JsonCodec = JsonCodec()
    }
}
