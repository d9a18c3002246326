package app.elf;

import java.io.EOFException;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

/**
 * Reads the bytes of an ELF file at absolute offsets. Read errors, and reads past the end of the
 * file, come out as unchecked exceptions.
 */
public class ByteSource
{
    public final FileChannel channel;

    public ByteSource(FileChannel channel) {
        this.channel = channel;
    }

    /**
     * Fills the first length bytes of buf from offset and leaves buf at position 0 for the caller's
     * getShort/getInt/getLong.
     */
    public void read(ByteBuffer buf, long offset, int length) {
        buf.position(0);
        buf.limit(length);
        try {
            while (buf.remaining() > 0) {
                if (channel.read(buf, offset + buf.position()) == -1) {
                    throw new EOFException("end of file at " + (offset + buf.position()));
                }
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        buf.position(0);
    }

    /**
     * The unsigned 4-byte word at offset, in buf's byte order.
     */
    public long readWord(ByteBuffer buf, long offset) {
        read(buf, offset, 4);
        return buf.getInt() & 0xFFFFFFFFL;
    }
}
