/*
 * Reads the layout fields of a 64-bit ELF file header in the byte order the caller gives, widening
 * the two table offsets to 64 bits. It then creates program header, section header and dynamic
 * entry holders on demand. These holders locate their data through the offsets and entry sizes
 * stored here.
 */
package app.elf;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class Elf64Header extends ElfTypes.Header 
{
    public final ByteSource src;
    
    public Elf64Header(boolean bigEndian, ByteSource src) {
        this.bigEndian = bigEndian;
        this.src = src;
        // An eight-byte buffer is reused for every read so the 64-bit offsets at 32 and 40 fit.
        // Its byte order is set before any read.
        ByteBuffer buf = ByteBuffer.allocate(8);
        buf.order(bigEndian
                  ? ByteOrder.BIG_ENDIAN
                  : ByteOrder.LITTLE_ENDIAN);
        // 16 e_type
        src.read (buf, 16, 2);
        buf.getShort();
        // 32 e_phoff
        src.read (buf, 32, 8);
        this.programHeaderOffset = buf.getLong();
        // 40 e_shoff
        src.read (buf, 40, 8);
        this.sectionHeaderOffset = buf.getLong();
        // 54 e_phentsize
        src.read (buf, 54, 2);
        // Masking with 0xFFFF turns the signed short into its unsigned value, so a stored 0xFFFF
        // becomes 65535, not -1.
        this.programHeaderEntrySize = (buf.getShort () & 0xFFFF);
        // 56 e_phnum
        src.read (buf, 56, 2);
        this.programHeaderCount = (buf.getShort () & 0xFFFF);
        // 58 size of a section header table entry
        src.read (buf, 58, 2);
        this.sectionHeaderEntrySize = (buf.getShort () & 0xFFFF);
        // 60 e_shnum
        src.read (buf, 60, 2);
        buf.getShort ();
        // 62 e_shstrndx
        src.read (buf, 62, 2);
        buf.getShort ();
    }
    
    @Override
    public ElfTypes.Ref readRef(int idx) {
        return new Elf64Ref(this.src, this, idx);
    }
    
    @Override
    public ElfTypes.Quad readQuad(long idx) {
        return new Elf64Quad(this.src, this, idx);
    }
    
    @Override
    public ElfTypes.Pair readPair(long data_off, int idx) {
        return new Elf64Pair(this.src, this, data_off, idx);
    }
}
