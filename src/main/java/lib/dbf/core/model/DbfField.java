package lib.dbf.core.model;

/**
 * One field descriptor; offset is where the field starts in a record, from 1.
 */
public class DbfField {
	public String name;
	public DbfFieldType type;
	public int length;
	public int decimalCount;
	/**
	 * Offsets start at 1 because the first byte of each record is its deletion flag.
	 */
	public int offset;
}
