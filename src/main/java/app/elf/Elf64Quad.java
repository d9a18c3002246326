/*
 * Reads four fields of one 64-bit ELF program header: type, file offset, virtual address and
 * memory size, stored in first through fourth.
 */
package app.elf;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class Elf64Quad extends ElfTypes.Quad 
{
    public Elf64Quad(ByteSource src, ElfTypes.Header header, long index)
    {
        ByteBuffer buf = ByteBuffer.allocate(8);
        buf.order(header.bigEndian
                  ? ByteOrder.BIG_ENDIAN
                  : ByteOrder.LITTLE_ENDIAN);
        // With 56-byte entries, index 2 starts at programHeaderOffset + 112.
        long data_off = header.programHeaderOffset + (index * header.programHeaderEntrySize);
        // 0  p_type
        this.first = src.readWord(buf, data_off);
        // 8  p_offset
        src.read(buf, data_off + 8, 8);
        this.second = buf.getLong();
        // 16 p_vaddr
        src.read(buf, data_off + 16, 8);
        this.third = buf.getLong();
        // 40 p_memsz
        src.read(buf, data_off + 40, 8);
        this.fourth = buf.getLong();
    }
}
