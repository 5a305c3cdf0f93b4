/*
 * Builds small dBASE-style files in memory and checks that DbfReader parses the 32-byte header,
 * the 32-byte field descriptors and the fixed-length records, and that it rejects malformed input
 * when constructed. field() makes one descriptor. dbf() lays out the header, two descriptors, the
 * optional 0x0D terminator, two 16-byte records and the 0x1A end byte.
 */
package app.dbf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import lib.dbf.core.model.DbfFieldType;
import lib.dbf.core.model.DbfFileType;
import lib.dbf.core.model.DbfRecord;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class DbfReaderTest {

    /**
     * The name must fit in bytes 0 to 10, because byte 11 holds the type. Length and decimals are
     * cast to a single byte each.
     */
    public static byte[] field(String name, char type, int length, int decimals) {
        byte[] descriptor = new byte[32];
        byte[] nameBytes = name.getBytes(StandardCharsets.US_ASCII);
        System.arraycopy(nameBytes, 0, descriptor, 0, nameBytes.length);
        descriptor[11] = (byte) type;
        descriptor[16] = (byte) length;
        descriptor[17] = (byte) decimals;
        return descriptor;
    }

    /**
     * A DBF file with the fields NAME (C, 10) and BEDS (N, 5), two records and the end-of-file
     * byte; terminated says whether the field list ends with 0x0D.
     */
    public static byte[] dbf(int fileType, int year, boolean terminated) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] header = new byte[32];
        // Bytes 1 to 3 hold year, month and day, and byte 4 the record count, 2.
        header[0] = (byte) fileType;
        header[1] = (byte) year;
        header[2] = 3;
        header[3] = 5;
        header[4] = 2;
        // The header length is 97 = 32 header + 2 × 32 descriptors + 1 terminator. An unterminated
        // file keeps the value 97 but has only 96 bytes before the records.
        header[8] = (byte) 97;
        // The record length is 16 = 1 flag byte + 10 for NAME + 5 for BEDS.
        header[10] = 16;
        header[14] = 1;
        out.write(header);
        out.write(field("NAME", 'C', 10, 0));
        out.write(field("BEDS", 'N', 5, 0));
        if (terminated) {
            out.write(0x0D);
        }
        // Each record opens with a space in the flag byte, then NAME padded to 10 characters and
        // BEDS right-aligned in 5.
        out.write(" Astorga     161".getBytes(StandardCharsets.US_ASCII));
        out.write(" Rabanal      40".getBytes(StandardCharsets.US_ASCII));
        out.write(0x1A);
        return out.toByteArray();
    }

    @Test
    public void readsTheHeaderAndTheRecordsOneByOne() throws Exception {
        try (DbfReader reader = new DbfReader(new ByteArrayInputStream(dbf(0x03, 124, true)))) {
            assertEquals(DbfFileType.DBASE_III, reader.header.fileType);
            // For type 0x03 the year byte 124 counts from 1900.
            assertEquals(new GregorianCalendar(2024, Calendar.MARCH, 5).getTime(), reader.header.lastUpdate);
            assertEquals(2, reader.header.recordCount);
            assertEquals(97, reader.header.headerLength);
            assertEquals(16, reader.header.recordLength);
            assertEquals(1, reader.header.incompleteFlag);
            assertEquals(DbfFieldType.CHARACTER, reader.header.fields.get("NAME").type);
            // Field offsets start at 1 because byte 0 of each record is the flag. BEDS follows at
            // 1 + 10 = 11.
            assertEquals(1, reader.header.fields.get("NAME").offset);
            assertEquals(DbfFieldType.NUMERIC, reader.header.fields.get("BEDS").type);
            assertEquals(11, reader.header.fields.get("BEDS").offset);
            assertEquals(5, reader.header.fields.get("BEDS").length);

            DbfRecord first = reader.readRecord();
            // Record numbers count from 1. The bytes include the flag, so the text is read from
            // index 1 for 15 bytes.
            assertEquals(1, first.recordNumber);
            assertEquals("Astorga     161", new String(first.bytes, 1, 15, StandardCharsets.US_ASCII));
            DbfRecord second = reader.readRecord();
            assertEquals(2, second.recordNumber);
            assertEquals("Rabanal      40", new String(second.bytes, 1, 15, StandardCharsets.US_ASCII));
            // Once recordCount records have been read, readRecord returns null.
            assertNull(reader.readRecord());
        }
        // Other file types count the year byte from 2000.
        try (DbfReader reader = new DbfReader(new ByteArrayInputStream(dbf(0x30, 24, true)))) {
            assertEquals(DbfFileType.VISUAL_FOXPRO, reader.header.fileType);
            assertEquals(new GregorianCalendar(2024, Calendar.MARCH, 5).getTime(), reader.header.lastUpdate);
        }
    }

    @Test
    public void rejectsAWrongFileTypeAndAnUnterminatedFieldList() throws Exception {
        // The three cases are an unknown type byte, a field list without 0x0D, and 10 bytes, which
        // are too few for a header.
        assertThrows(IOException.class, () -> new DbfReader(new ByteArrayInputStream(dbf(0x99, 124, true))));
        assertThrows(IOException.class, () -> new DbfReader(new ByteArrayInputStream(dbf(0x03, 124, false))));
        assertThrows(IOException.class, () -> new DbfReader(new ByteArrayInputStream(new byte[10])));
    }
}
