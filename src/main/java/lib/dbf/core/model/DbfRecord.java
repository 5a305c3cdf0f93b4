package lib.dbf.core.model;

/**
 * One record's bytes, with the header that describes them and its number, from 1.
 */
public class DbfRecord {
	/**
	 * The array is held, not copied, so changes to it show through the record.
	 */
	public final byte[] bytes;
	public final DbfHeader header;
	public final int recordNumber;

	public DbfRecord(byte[] bytes, DbfHeader header, int recordNumber) {
		this.bytes = bytes;
		this.header = header;
		this.recordNumber = recordNumber;
	}
}
