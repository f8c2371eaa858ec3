package unnamed;

import java.nio.charset.Charset;

/** Reads bytes, lines and strings from a byte array up to its limit (a renamed copy of media3's ParsableByteArray). */
public final class ByteReader {
    public byte[] data = new byte[0];
    public int limit;
    public int position;

    public ByteReader() {
    }

    /** A reader over a new array of this size. */
    public ByteReader(int size) {
        data = new byte[size];
        limit = size;
    }

    public void reset(byte[] data, int limit) {
        this.data = data;
        this.limit = limit;
        this.position = 0;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int bytesLeft() {
        return limit - position;
    }

    public void skipBytes(int count) {
        position += count;
    }

    /**
     * Masks the sign so each byte reads as 0 to 255; a byte 0xFF gives 255, not -1. Nothing here
     * checks position against limit, so callers keep their reads within bytesLeft().
     */
    public int readUnsignedByte() {
        return data[position++] & 0xFF;
    }

    public int readUnsignedInt24() {
        // Big-endian: bytes 01 02 03 give 0x010203 = 66051.
        return (readUnsignedByte() << 16) | (readUnsignedByte() << 8) | readUnsignedByte();
    }

    /** Four bytes of which each carries 7 bits (an ID3 size). */
    public int readSynchSafeInt() {
        // Bytes 00 00 01 7F give 128 + 127 = 255.
        return (readUnsignedByte() << 21) | (readUnsignedByte() << 14) | (readUnsignedByte() << 7) | readUnsignedByte();
    }

    public long readLong() {
        long value = 0;
        for (int i = 0; i < 8; i++) {
            // Big-endian over 8 bytes; a top byte of 0x80 or more gives a negative long.
            value = (value << 8) | readUnsignedByte();
        }
        return value;
    }

    public String readString(int length, Charset charset) {
        String s = new String(data, position, length, charset);
        position += length;
        return s;
    }

    /** The next line without its terminator (\n, \r or \r\n), or null at the limit. */
    public String readLine(Charset charset) {
        // Null only at the limit; an empty line before a terminator still returns "".
        if (bytesLeft() == 0) {
            return null;
        }
        int end = position;
        while (end < limit && data[end] != '\n' && data[end] != '\r') {
            end++;
        }
        String line = new String(data, position, end - position, charset);
        position = end;
        // \r\n is taken as one terminator, but \n\r ends this line and leaves an empty line to
        // follow.
        if (position < limit && data[position] == '\r') {
            position++;
        }
        if (position < limit && data[position] == '\n') {
            position++;
        }
        return line;
    }
}
