/*
 * Reads the sh_info word of one section header in a 64-bit ELF file into value.
 */
package app.elf;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class Elf64Ref extends ElfTypes.Ref
{
    public Elf64Ref(ByteSource src, ElfTypes.Header header, int index) {
        ByteBuffer buf = ByteBuffer.allocate(8);
        buf.order(header.bigEndian
                   ? ByteOrder.BIG_ENDIAN
                   : ByteOrder.LITTLE_ENDIAN);
        // With 64-byte entries, index 2 reads sh_info at sectionHeaderOffset + 172.
        long offset = header.sectionHeaderOffset + (header.sectionHeaderEntrySize * index);
        // 44 sh_info
        value = src.readWord (buf,  offset + 44);
    }

}
