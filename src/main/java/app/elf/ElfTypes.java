/*
 * Declares the plain holders that the 32-bit and 64-bit ELF readers fill, with fields widened to
 * long or int so callers treat both formats alike. Header subclasses set the layout fields in
 * their constructors and create the other holders through the three read methods.
 */
package app.elf;

public interface ElfTypes
{
    public abstract class Pair {
        public long first;
        public long second;
    }
    
    public abstract class Ref {
        public long value;
    }
    
    public abstract class Quad {
        public long first;
        public long second;
        public long third;
        public long fourth;
    }
    
    public abstract class Header {
        public boolean bigEndian;
        public long programHeaderOffset;
        public long sectionHeaderOffset;
        public int programHeaderEntrySize;
        public int programHeaderCount;
        public int sectionHeaderEntrySize;
        
        public abstract Pair readPair(long data_off, int index);
        
        public abstract Quad readQuad(long index);
        
        public abstract Ref readRef(int index);
    }
}
