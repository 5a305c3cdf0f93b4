package lib.dbf.core.model;

import java.util.Date;
import java.util.LinkedHashMap;

/**
 * The file header and its field descriptors, by name in file order.
 */
public class DbfHeader {
	public DbfFileType fileType;
	public Date lastUpdate;
	public int recordCount;
	public int headerLength;
	public int recordLength;
	public byte incompleteFlag;
	public byte encryptionFlag;
	/**
	 * LinkedHashMap keeps file order, which fixes each field's offset; a repeated name replaces
	 * the earlier entry.
	 */
	public LinkedHashMap<String, DbfField> fields;
}
