/*
 * Reads one 64-bit ELF dynamic entry, an eight-byte tag and an eight-byte value, from the table
 * starting at data_off.
 */
package app.elf;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class Elf64Pair extends ElfTypes.Pair
{
    public Elf64Pair(ByteSource src, ElfTypes.Header header, long data_off, int index) {
        ByteBuffer buf = ByteBuffer.allocate(8);
        buf.order(header.bigEndian
                  ? ByteOrder.BIG_ENDIAN
                  : ByteOrder.LITTLE_ENDIAN);
        // Each entry is 16 bytes, so index 3 starts at data_off + 48 and its value sits at
        // data_off + 56.
        long off = data_off + (index * 16);
        // 0 d_tag
        // 8 d_val
        src.read (buf, off, 8);
        this.first = buf.getLong ();
        src.read (buf, off + 8, 8);
        this.second = buf.getLong ();
    }
}
