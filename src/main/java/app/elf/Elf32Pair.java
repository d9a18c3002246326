/*
 * Reads one 32-bit ELF dynamic entry, a tag word and a value word, from the table starting at
 * data_off.
 */
package app.elf;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class Elf32Pair extends ElfTypes.Pair
{
    public Elf32Pair(ByteSource src, ElfTypes.Header header, long data_off, int index) {
        ByteBuffer buf = ByteBuffer.allocate(4);
        buf.order(header.bigEndian
                  ? ByteOrder.BIG_ENDIAN
                  : ByteOrder.LITTLE_ENDIAN);
        // Each entry is eight bytes, so index 3 starts at data_off + 24 and its value sits at
        // data_off + 28.
        long off = data_off + (index * 8);
        // 0 d_tag
        // 4 d_val
        first  = src.readWord (buf, off);
        second = src.readWord (buf, off + 4);
    }
}
