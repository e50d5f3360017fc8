/*
 * Maps a LocalTime property to a TIME column. Text read from the database is parsed with the ISO
 * LocalTime.parse, literals are written from toString, and values bind through the shared
 * TimeParam.
 */
package cz.drabevex.mvc.db.mapper.impl;

import cz.drabevex.mvc.db.mapper.api.BeanTable;
import cz.drabevex.mvc.db.mapper.api.ParamBinder;
import cz.drabevex.mvc.db.mapper.impl.col.TimeColumn;
import cz.drabevex.mvc.db.mapper.impl.param.TimeParam;
import cz.drabevex.mvc.db.query.lang.SqlUtil;

import java.time.LocalTime;

public class TimeField<B> extends AbstractParsedField<B, LocalTime> {
	
	public TimeField(BeanTable<B> table, String c, String p) {
		super(table, new TimeColumn(c), p, LocalTime.class);
	}

	@Override
	protected LocalTime parse(String value) {
		return LocalTime.parse(value);
	}

	/**
	 * LocalTime.toString drops zero seconds, so 10:15:00 is rendered from "10:15" before
	 * SqlUtil.str wraps it.
	 */
	@Override
	protected String format(LocalTime value) {
		return SqlUtil.str(value.toString());
	}
	
	@Override
	public ParamBinder param() {
		return TimeParam.INSTANCE;
	}
	
}
