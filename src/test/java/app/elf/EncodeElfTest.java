/*
 * Checks that the ELF header classes read a real 64-bit library and a hand-built 32-bit big-endian
 * file. Each file is opened by picking Elf32Header or Elf64Header from the e_ident bytes. The test
 * then walks the program headers to find the dynamic segment, reads the dynamic entries up to
 * DT_NULL, and maps the DT_STRTAB address to a file offset through the PT_LOAD segment to read
 * DT_SONAME. Header fields and section references are compared with the known layout of each file.
 */
package app.elf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;
import java.nio.file.Files;
import java.nio.file.Paths;

/** Job 4 of issue 8: the ELF classes read the header, program headers, dynamic entries and section references. */
@RunWith(RobolectricTestRunner.class)
public class EncodeElfTest {
    /**
     * A fresh temporary folder for each test, deleted afterwards, holds the built 32-bit file.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void readsTheSonameOfTheMachinesLibcAndOfA32BitBigEndianFile() throws Exception {
        // Stays null when no mapping matches, which fails the assertion below, so the test needs a
        // Linux host with a mapped libc.
        String libc = null;
        for (String line : Files.readAllLines(Paths.get("/proc/self/maps"))) {
            // Matches a mapping whose path ends in libc.so.6 or libc-<version>.so. The last
            // matching line wins, and the path is taken from the line's first slash onwards.
            if (line.matches(".* /\\S*/libc(\\.so\\.6|-[0-9.]+\\.so)$")) libc = line.substring(line.indexOf('/'));
        }
        assertNotNull("libc is mapped", libc);
        try (FileChannel channel = FileChannel.open(Paths.get(libc))) {
            ByteSource src = new ByteSource(channel);
            ElfTypes.Header header = open(src);
            // The host library is expected to be 64-bit, so open must have picked the 64-bit
            // class.
            assertEquals(Elf64Header.class, header.getClass());
            // 56 and 64 are the standard sizes of a 64-bit program header and section header.
            assertEquals(56, header.programHeaderEntrySize);
            assertEquals(64, header.sectionHeaderEntrySize);
            assertEquals("libc.so.6", soname(src, header));
            // Section header 0 is the all-zero null entry, so its reference is 0.
            assertEquals(0, header.readRef(0).value);
        }

        File file = tmp.newFile("libtest.so");
        // Writes the 232 bytes built by elf32BigEndian.
        Files.write(file.toPath(), elf32BigEndian());
        try (FileChannel channel = FileChannel.open(file.toPath())) {
            ByteSource src = new ByteSource(channel);
            ElfTypes.Header header = open(src);
            assertEquals(Elf32Header.class, header.getClass());
            // Two 40-byte section headers end the 232-byte file, so they start at 232 - 80 = 152,
            // which is what e_shoff holds.
            assertEquals(232 - 80, header.sectionHeaderOffset);
            assertEquals(2, header.programHeaderCount);
            assertEquals("libtest.so", soname(src, header));
            // The second section header's sh_info was written as 7.
            assertEquals(7, header.readRef(1).value);
        }
    }

    /** A header of the class and byte order the file's e_ident gives. */
    private static ElfTypes.Header open(ByteSource src) {
        // Offsets 4 and 5 of e_ident are the class (1 for 32-bit) and the data encoding (2 for
        // big-endian).
        ByteBuffer ident = ByteBuffer.allocate(2);
        src.read(ident, 4, 2);
        boolean bigEndian = ident.get(1) == 2;
        // Any class other than 1 is read as 64-bit.
        return ident.get(0) == 1 ? new Elf32Header(bigEndian, src) : new Elf64Header(bigEndian, src);
    }

    /** DT_SONAME, looked up in DT_STRTAB, whose address the PT_LOAD segments map to a file offset. */
    private static String soname(ByteSource src, ElfTypes.Header header) {
        // Program type 2 is PT_DYNAMIC, and second is taken as that segment's file offset.
        long dynamic = -1;
        for (int i = 0; i < header.programHeaderCount; i++) {
            ElfTypes.Quad ph = header.readQuad(i);
            if (ph.first == 2) dynamic = ph.second;
        }
        long name = -1, strtab = -1;
        ElfTypes.Pair entry;
        // Entries are read one by one until a tag of 0 (DT_NULL). In the built file these are (14,
        // 0) and (5, 0x1008c) at offset 116, followed by zeros.
        for (int i = 0; (entry = header.readPair(dynamic, i)).first != 0; i++) {
            if (entry.first == 14) name = entry.second;
            if (entry.first == 5) strtab = entry.second;
        }
        // Type 1 is PT_LOAD. When the string table address lies in [third, third + fourth), it
        // becomes a file offset: in the built file 0x1008c lies in [0x10000, 0x100e8), and adding
        // 0 - 0x10000 gives 140.
        for (int i = 0; i < header.programHeaderCount; i++) {
            ElfTypes.Quad ph = header.readQuad(i);
            if (ph.first == 1 && ph.third <= strtab && strtab < ph.third + ph.fourth) strtab += ph.second - ph.third;
        }
        ByteBuffer buf = ByteBuffer.allocate(1);
        StringBuilder soname = new StringBuilder();
        // Reads one byte at a time from string table plus name offset until a NUL, treating each
        // byte as a char.
        for (long at = strtab + name; ; at++) {
            src.read(buf, at, 1);
            if (buf.get(0) == 0) return soname.toString();
            soname.append((char) buf.get(0));
        }
    }

    /** Header, PT_LOAD + PT_DYNAMIC, dynamic entries, string table, and two section headers (the second's sh_info 7). */
    private static byte[] elf32BigEndian() {
        // Unwritten bytes stay zero, which supplies the DT_NULL entry, the string's terminating
        // NUL and section header 0.
        ByteBuffer b = ByteBuffer.allocate(232).order(ByteOrder.BIG_ENDIAN);
        // Magic, then class 1, big-endian data 2 and version 1.
        b.put(new byte[]{0x7f, 'E', 'L', 'F', 1, 2, 1});
        // Program headers start at 52 with two entries of 32 bytes, and section headers start at
        // 152 with two entries of 40 bytes.
        b.putShort(16, (short) 3).putShort(18, (short) 8).putInt(20, 1).putInt(28, 52).putInt(32, 152)
                .putShort(40, (short) 52).putShort(42, (short) 32).putShort(44, (short) 2)
                .putShort(46, (short) 40).putShort(48, (short) 2);
        // The PT_LOAD header maps file offset 0 to address 0x10000 for all 232 bytes.
        b.putInt(52, 1).putInt(56, 0).putInt(60, 0x10000).putInt(64, 0x10000).putInt(68, 232).putInt(72, 232);
        // The PT_DYNAMIC header points at offset 116, whose address 0x10074 is 116 + 0x10000, and
        // covers 24 bytes, room for three 8-byte entries.
        b.putInt(84, 2).putInt(88, 116).putInt(92, 0x10074).putInt(96, 0x10074).putInt(100, 24).putInt(104, 24);
        b.putInt(116, 14).putInt(120, 0).putInt(124, 5).putInt(128, 0x1008c);
        // Offset 140 is where 0x1008c lands through the PT_LOAD mapping, so the string table and
        // the soname at index 0 start here.
        b.position(140);
        b.put("libtest.so".getBytes());
        // Offset 192 is the second section header (152 + 40). It gets sh_type 6 at +4 and sh_info
        // 7 at +28.
        b.putInt(192 + 4, 6).putInt(192 + 28, 7);
        return b.array();
    }
}
