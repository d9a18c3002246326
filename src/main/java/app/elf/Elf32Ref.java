/*
 * Reads the sh_info word of one section header in a 32-bit ELF file into value.
 */
package app.elf;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class Elf32Ref extends ElfTypes.Ref
{
    public Elf32Ref(ByteSource src, ElfTypes.Header header, int index) {
        ByteBuffer buf = ByteBuffer.allocate(4);
        buf.order(header.bigEndian
                   ? ByteOrder.BIG_ENDIAN
                   : ByteOrder.LITTLE_ENDIAN);
        // 28 sh_info
        value = src.readWord(buf, 
                             header.sectionHeaderOffset
                             + (header.sectionHeaderEntrySize * index)
                             + 28
                             );
    }
}
