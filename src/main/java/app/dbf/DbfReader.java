/*
 * Parses a dBASE-style table: the constructor reads the 32-byte file header and the 32-byte field
 * descriptors up to the 0x0D terminator, gives each field its offset within a record, then rewinds
 * and skips headerLength bytes to reach the first record. Each readRecord call then reads one
 * fixed-length record until a short read.
 */
package app.dbf;

import app.util.io.streams.DbfStreams;
import lib.dbf.core.model.DbfField;
import lib.dbf.core.model.DbfFieldType;
import lib.dbf.core.model.DbfFileType;
import lib.dbf.core.model.DbfHeader;
import lib.dbf.core.model.DbfRecord;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;

public class DbfReader implements Closeable {

	public int recordNumber = 0;
	public InputStream stream;
	public DbfHeader header;
	public byte[] recordBuffer;

	public DbfReader(InputStream stream) throws IOException{
		this.stream = new BufferedInputStream(stream, 1024*8);
		// Both reset calls rewind to this mark at the stream start, so the whole header must be
		// read within this 1 MB limit.
		this.stream.mark(1024*1024);

		this.header = new DbfHeader();

		byte[] field = new byte[16];
		int readed = DbfStreams.readFully(this.stream, field);

		if (readed != 16) {
			throw new IOException("The file is corrupted or is not a dbf file");
		}

		int type = 0xff & field[0];
		DbfFileType fileType = null;
		for (DbfFileType candidate : DbfFileType.values()) {
			if (candidate.code == type) {
				fileType = candidate;
				break;
			}
		}

		if (fileType != null) {
			header.fileType = fileType;
		} else {
			throw new IOException("The file is corrupted or is not a dbf file");
		}

		int yy = field[1];
		int mm = field[2];
		int dd = field[3];

		// All file types but the second store the year relative to 2000
		if (fileType.ordinal() != 1) {
			yy += +2000;
			// Date counts years from 1900, so a stored offset n becomes n + 100.
			yy = yy - 1900;
		}

		Date date = new Date(yy, mm - 1, dd);

		header.lastUpdate = date;

		header.recordCount = DbfStreams.readLittleEndianInt(field[4], field[5], field[6], field[7]);
		// Little-endian unsigned pair: low byte 0x10 and high byte 0x01 give 16 + 256 = 272.
		header.headerLength = ((field[8] << 0) & 0xff) + ((field[9] << 8) & 0xff00);
		header.recordLength = ((field[10] << 0) & 0xff) + ((field[11] << 8) & 0xff00);

		header.incompleteFlag = field[14];
		header.encryptionFlag = field[15];

		readed = DbfStreams.readFully(this.stream, field);
		if (readed != 16) {
			throw new IOException("The file is corrupted or is not a dbf file");
		}

		ArrayList<DbfField> fieldList = new ArrayList<DbfField>();
		byte[] data = new byte[32];
		InputStream in = this.stream;
		boolean endOfHeader = false;
		while (true) {
			readed = in.read(data);

			if (readed == 32) {
				DbfField dbfField = new DbfField();

				int idx = 0;
				// The name stops at the first zero or negative byte, or after 11 bytes.
				while ((idx < 11) && (data[idx] > 0)) {
					idx++;
				}

				String name = new String(data, 0, idx);
				dbfField.name = name;

				type = (char)data[11];

				DbfFieldType fieldType = null;
				for (DbfFieldType candidate : DbfFieldType.values()) {
					if (candidate.code == type) {
						fieldType = candidate;
						break;
					}
				}
				dbfField.type = fieldType;

				// The length is an unsigned byte: a stored 0xC8 reads as -56 and is corrected to
				// 200.
				int length = data[16];
				if (length < 0) {
					length += 256;
				}

				dbfField.length = length;
				dbfField.decimalCount = data[17];
				fieldList.add(dbfField);

				// Peeks one byte for the 0x0D terminator; for any other byte, reset goes back to
				// the start mark and skipping the growth in available() returns to the peeked
				// byte, which then begins the next descriptor.
				int available = in.available();
				int marker = in.read();
				if (marker == -1) {
					throw new IOException("The file is corrupted or is not a dbf file");
				}

				if (marker == 0x0D) {
					endOfHeader = true;
					break;
				} else {
					in.reset();
					in.skip(in.available() - available);
				}
			} else {
				break;
			}
		}

		if (!endOfHeader) {
			throw new IOException("The file is corrupted or is not a dbf file");
		}

		int headerLength = header.headerLength;
		header.fields = new LinkedHashMap<String, DbfField>(fieldList.size() * 2);

		// Offset 1 leaves the record's first byte ahead of every field; a repeated name replaces
		// the earlier entry in the map, while offsets still count every field.
		int offset = 1;
		for (DbfField f : fieldList) {
			f.offset = offset;
			offset += f.length;

			header.fields.put(f.name, f);
		}

		recordBuffer = new byte[header.recordLength];

		in.reset();
		in.skip(headerLength);
	}

	public DbfRecord readRecord() throws IOException {
		// Zero-filling comes first, then any read shorter than recordLength ends the table with
		// null. The same array is handed to every record and refilled on the next call.
		Arrays.fill(recordBuffer, (byte)0);
		int readed = DbfStreams.readFully(stream, recordBuffer);

		if (readed < header.recordLength) {
			return null;
		}

		DbfRecord ret = new DbfRecord(recordBuffer, header, ++recordNumber);

		return ret;
	}

	@Override
	public void close() throws IOException {
		if (stream != null) {
			stream.close();
			stream = null;
		}
		header = null;
		recordNumber = 0;
	}
}
