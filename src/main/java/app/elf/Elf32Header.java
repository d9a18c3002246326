/*
 * Reads the layout fields of a 32-bit ELF file header from a byte source, in the byte order the
 * caller gives. It then acts as a factory for entries found through those fields: program headers
 * through programHeaderOffset and programHeaderEntrySize, section headers through
 * sectionHeaderOffset and sectionHeaderEntrySize, and dynamic entries from an offset the caller
 * supplies.
 */
package app.elf;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class Elf32Header extends ElfTypes.Header
{
    public final ByteSource src;
    
    public Elf32Header(boolean bigEndian, ByteSource src) {
        this.bigEndian = bigEndian;
        this.src = src;
        // One four-byte buffer is reused for every read, since no field here is wider than a
        // 32-bit word. Its byte order is fixed before the first read.
        ByteBuffer buf = ByteBuffer.allocate(4);
        buf.order(bigEndian
                  ? ByteOrder.BIG_ENDIAN
                  : ByteOrder.LITTLE_ENDIAN);
        // 16 e_type
        src.read (buf, 16, 2);
        buf.getShort();
        // 28 e_phoff
        this.programHeaderOffset = src.readWord (buf, 28);
        // 32 e_shoff
        this.sectionHeaderOffset = src.readWord (buf, 32);
        // 42 e_phentsize
        src.read (buf, 42, 2);
        // Masking with 0xFFFF turns the signed short into its unsigned value, so a stored 0x8000
        // becomes 32768 instead of -32768.
        this.programHeaderEntrySize = (buf.getShort () & 0xFFFF);
        // 44 e_phnum
        src.read (buf, 44, 2);
        this.programHeaderCount = (buf.getShort () & 0xFFFF);
        // 46 size of a section header table entry
        src.read (buf, 46, 2);
        this.sectionHeaderEntrySize = (buf.getShort () & 0xFFFF);
        // 48 e_shnum
        src.read (buf, 48, 2);
        buf.getShort ();
        // 50 e_shstrndx
        src.read (buf, 50, 2);
        buf.getShort ();
    }
    
    @Override
    public ElfTypes.Ref readRef(int idx) {
        return new Elf32Ref(this.src, this, idx);
    }
    
    @Override
    public ElfTypes.Quad readQuad(long idx) {
        return new Elf32Quad(this.src, this, idx);
    }
    
    @Override
    public ElfTypes.Pair readPair(long data_off, int idx) {
        return new Elf32Pair(this.src, this, data_off, idx);
    }
}
