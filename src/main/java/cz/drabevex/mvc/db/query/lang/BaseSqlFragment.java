/*
 * Holds a piece of SQL text together with the parameters it binds, in the order they appear.
 */
package cz.drabevex.mvc.db.query.lang;

import cz.drabevex.mvc.db.query.lang.api.Param;
import cz.drabevex.mvc.db.query.lang.api.SqlFragment;

import java.util.List;

/** SQL fragment: text and its parameters */
public class BaseSqlFragment implements SqlFragment {

	private final String sql;

	private final List<Param> args;

	public BaseSqlFragment(String sql){
		this(sql, SqlUtil.NO_ARGS);
	}

	public BaseSqlFragment(String sql, List<Param> args){
		this.sql = sql;
		this.args = args;
	}

	@Override
	public String getSql() {
		return sql;
	}

	@Override
	public List<Param> getArgs() {
		return args;
	}

	@Override
	public String toString() {
		return sql;
	}
}
