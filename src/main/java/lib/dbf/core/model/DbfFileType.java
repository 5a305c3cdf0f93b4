package lib.dbf.core.model;

/**
 * The DBF file types by their first byte. DbfReader counts the year byte from 1900 for the second
 * constant, dBASE III, and from 2000 for the others.
 */
public enum DbfFileType {
	FOXBASE(0x02),
	DBASE_III(0x03),
	VISUAL_FOXPRO(0x30),
	VISUAL_FOXPRO_AUTOINCREMENT(0x31),
	VISUAL_FOXPRO_VARCHAR(0x32),
	DBASE_IV_SQL_TABLE(0x43),
	DBASE_IV_SQL_SYSTEM(0x63),
	DBASE_III_MEMO(0x83),
	DBASE_IV_MEMO(0x8B),
	DBASE_IV_SQL_TABLE_MEMO(0xCB),
	FOXPRO_MEMO(0xF5),
	FOXBASE_PLUS(0xFB);

	/**
	 * The first byte read unsigned; codes from 0x83 up are negative as a Java byte, so match
	 * against byte & 0xFF.
	 */
	public final int code;

	DbfFileType(int code) {
		this.code = code;
	}
}
