/*
 * Encodes protobuf fields into an in-memory byte stream: each writer puts a tag, then the value as
 * a varint, little-endian fixed bytes, or a length-prefixed block.
 */
package unnamed

import java.io.ByteArrayOutputStream

/** Writes protobuf wire format into a byte buffer (a copy of protobuf's CodedOutputStream). */
class ProtoOutput {
    val buffer = ByteArrayOutputStream()
    lateinit var wrapper: ComponentWrapper

    fun writeTag(field: Int, wireType: Int) = writeUInt32NoTag((field shl 3) or wireType)

    /**
     * Masking to the unsigned 32-bit value makes negatives take five bytes, not ten.
     */
    fun writeUInt32NoTag(value: Int) = writeUInt64NoTag(value.toLong() and 0xFFFFFFFFL)

    private fun writeUInt64NoTag(value: Long) {
        var rest = value
        // Emits seven bits per byte, low first, with the high bit marking more to come; 300 gives
        // 0xAC then 0x02.
        while (rest and 0x7FL.inv() != 0L) {
            buffer.write(((rest and 0x7F) or 0x80).toInt())
            rest = rest ushr 7
        }
        buffer.write(rest.toInt())
    }

    fun writeInt32(field: Int, value: Int) {
        writeTag(field, 0)
        // Negative values are sign-extended to ten bytes.
        writeUInt64NoTag(value.toLong())
    }

    fun writeUInt32(field: Int, value: Int) {
        writeTag(field, 0)
        writeUInt32NoTag(value)
    }

    fun writeUInt64(field: Int, value: Long) {
        writeTag(field, 0)
        writeUInt64NoTag(value)
    }

    fun writeBool(field: Int, value: Boolean) {
        writeTag(field, 0)
        buffer.write(if (value) 1 else 0)
    }

    fun writeFixed32(field: Int, value: Int) {
        writeTag(field, 5)
        // write keeps only the low eight bits of each shift, giving little-endian order.
        for (i in 0 until 4) buffer.write(value ushr (8 * i))
    }

    fun writeFixed64(field: Int, value: Long) {
        writeTag(field, 1)
        for (i in 0 until 8) buffer.write((value ushr (8 * i)).toInt())
    }

    fun writeBytes(field: Int, bytes: ByteBlock) {
        writeTag(field, 2)
        writeUInt32NoTag(bytes.size)
        buffer.write(bytes.toByteArray())
    }
}
