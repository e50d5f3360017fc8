/*
 * MySQL variant of the ANSI dialect: it adds type names for ENUM, SET, DATETIME, TEXT, TINYINT and
 * BLOB, uses AUTO_INCREMENT, writes booleans as TRUE or FALSE, and alters columns with MODIFY
 * COLUMN.
 */
package cz.drabevex.mvc.db.query.lang;

import cz.drabevex.mvc.db.query.lang.api.Column;

public final class MySQLDialect extends AnsiSqlDialect {

	MySQLDialect(String id, String sd){
		super(id, sd);
	}

	@Override
	public String sqlType(Column col){
		String type;
		// ENUM and SET take their value list from enumValues, and the others take a size suffix;
		// types not listed fall back to the ANSI mapping.
		switch(col.getJdbcType()){
			case TINYINT:		type="TINYINT" + intSize(col); break;
			case BLOB:			type="BLOB" + dataSize(col); break;
			case TEXT:			type="TEXT" + dataSize(col); break;
			case DATETIME:		type="DATETIME" + dataSize(col); break;
			case ENUM:			type="ENUM" + enumValues(col); break;
			case SET:			type="SET" + enumValues(col); break;
			default: type = super.sqlType(col);
		}
		return type;
	}

	@Override
	public String autoIncrement(Column col){
		return " AUTO_INCREMENT";
	}

	@Override
	public String booleanValue(boolean val) {
		return val ? "TRUE" : "FALSE";
	}

	@Override
	public String alterColumn(){
		return "MODIFY COLUMN ";
	}
}
