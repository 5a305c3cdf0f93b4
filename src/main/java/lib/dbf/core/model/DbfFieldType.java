package lib.dbf.core.model;

/**
 * The DBF field types by their type character.
 */
public enum DbfFieldType {
	CHARACTER('C'),
	CURRENCY('Y'),
	NUMERIC('N'),
	FLOAT('F'),
	DATE('D'),
	DATE_TIME('T'),
	DOUBLE('B'),
	INTEGER('I'),
	LOGICAL('L'),
	MEMO('M'),
	GENERAL('G'),
	PICTURE('P'),
	AUTOINCREMENT('+'),
	DOUBLE_PRECISION('O'),
	TIMESTAMP('@'),
	VARCHAR('V');

	/**
	 * The character as written in the field descriptor; each constant has a different one.
	 */
	public final char code;

	DbfFieldType(char code) {
		this.code = code;
	}
}
