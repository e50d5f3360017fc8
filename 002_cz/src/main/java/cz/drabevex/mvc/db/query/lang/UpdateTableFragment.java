package cz.drabevex.mvc.db.query.lang;

import cz.drabevex.mvc.db.mapper.api.Table;
import cz.drabevex.mvc.util.TextUtils;

/**
 * UPDATE ... table ...
 */
public class UpdateTableFragment extends BaseSqlFragment {

	public UpdateTableFragment(final Table table) {
		// The table name is used as returned, without identifier quoting, unlike TableFragment.
		super(TextUtils.concat("UPDATE", SqlUtil.space(), table.getName()), table.getArgs());
	}

}
