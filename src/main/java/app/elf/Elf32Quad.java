/*
 * Reads four words of one 32-bit ELF program header: type, file offset, virtual address and memory
 * size, stored in first through fourth.
 */
package app.elf;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class Elf32Quad extends ElfTypes.Quad
{
    public Elf32Quad(ByteSource src, ElfTypes.Header header, long index) {
        ByteBuffer buf = ByteBuffer.allocate(4);
        buf.order(header.bigEndian
                  ? ByteOrder.BIG_ENDIAN
                  : ByteOrder.LITTLE_ENDIAN);
        // Entries are programHeaderEntrySize bytes apart; with 32-byte entries, index 2 starts at
        // programHeaderOffset + 64.
        long data_off = header.programHeaderOffset + (index * header.programHeaderEntrySize);
        // 0  p_type
        this.first = src.readWord(buf, data_off);
        // 4  p_offset
        this.second = src.readWord (buf, data_off + 4);
        // 8  p_vaddr
        third = src.readWord (buf, data_off + 8);
        // 20 p_memsz
        this.fourth = src.readWord (buf, data_off + 20);
    }
}
