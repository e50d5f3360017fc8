package cz.drabevex.mvc.db;

import cz.drabevex.mvc.db.dao.BaseDAO;
import cz.drabevex.mvc.db.mapper.Params;
import cz.drabevex.mvc.db.mapper.Tables;
import cz.drabevex.mvc.db.mapper.api.TableField;
import cz.drabevex.mvc.db.mapper.impl.BaseTable;
import cz.drabevex.mvc.db.mapper.impl.IntegerField;
import cz.drabevex.mvc.db.mapper.impl.StringField;
import cz.drabevex.mvc.db.query.DDLUtil;
import cz.drabevex.mvc.db.query.QueryBuilder;
import cz.drabevex.mvc.db.query.lang.BinaryCond;
import cz.drabevex.mvc.db.query.lang.api.Cond;
import cz.drabevex.mvc.filters.core.FilterInfo;
import cz.drabevex.mvc.services.FilterInfoService;

import java.util.Arrays;
import java.util.List;

/**
 * Saved list filters in table mvc_filter (Flyway script V2__Filters.sql) on the framework's query
 * builder: the root context's FilterInfoService (bean filterInfoService in MvcDbConfig).
 */
public class FilterInfoServiceImpl extends BaseDAO implements FilterInfoService {

	/** Table mvc_filter. */
	static final class FilterTable extends BaseTable<FilterInfo> {
		final IntegerField<FilterInfo> ID = DDLUtil.identity(this, "id", "id");
		final StringField<FilterInfo> MODULE = DDLUtil.string(this, "module", 100);
		final StringField<FilterInfo> USER = DDLUtil.string(this, "user_id", "user", 100);
		final StringField<FilterInfo> NAME = DDLUtil.string(this, "name", 100);
		final StringField<FilterInfo> DATA = DDLUtil.string(this, "data");

		FilterTable() {
			super(FilterInfo.class, "mvc_filter");
		}

		@Override
		public List<TableField<FilterInfo>> getFields() {
			return Arrays.<TableField<FilterInfo>>asList(ID, MODULE, USER, NAME, DATA);
		}
	}

	static final FilterTable T = new FilterTable();

	static {
		Tables.registerTable(T);
	}

	@Override
	public FilterInfo create() {
		return new FilterInfo();
	}

	/** A new filter with the same module, user, name and data, and no id. */
	@Override
	public FilterInfo copy(FilterInfo bean) {
		final FilterInfo copy = new FilterInfo();
		copy.setModule(bean.getModule());
		copy.setUser(bean.getUser());
		copy.setName(bean.getName());
		copy.setData(bean.getData());
		return copy;
	}

	/** The filter of this id, or null when there is none. */
	@Override
	public FilterInfo get(Integer id) {
		return id == null ? null : selectSingle(QueryBuilder.select(FilterInfo.class).where(T.ID.eq(Params.INT)).values(id));
	}

	/** Inserts a filter without an id and gives it the new one; updates any other. */
	@Override
	public void save(FilterInfo bean) {
		if (bean.getId() == null) {
			bean.setId(insert(QueryBuilder.insert(FilterInfo.class).bean(bean).withGeneratedKey()).getKey().intValue());
		} else {
			update(QueryBuilder.update(FilterInfo.class).where(T.ID.eq(T.ID.toParam())).bean(bean));
		}
	}

	@Override
	public void delete(FilterInfo bean) {
		delete(QueryBuilder.delete(FilterInfo.class).where(T.ID.eq(Params.INT)).values(bean.getId()));
	}

	/** The module's filters of the user (of no user when null), by name. */
	@Override
	public List<FilterInfo> loadFilters(String module, String user) {
		return selectAll(QueryBuilder.select(FilterInfo.class).where(T.MODULE.eq(Params.STR), sameUser())
				.orderBy(T.NAME.asc()).values(module, user));
	}

	/** The module's filter of the user (of no user when null) with this name, or null. */
	@Override
	public FilterInfo loadFilter(String module, String user, String filter) {
		return selectSingle(QueryBuilder.select(FilterInfo.class).where(T.MODULE.eq(Params.STR), sameUser(), T.NAME.eq(Params.STR))
				.values(module, user, filter));
	}

	/** user_id equal to a parameter, NULL to NULL too (MySQL's null-safe equality). */
	private static Cond sameUser() {
		return new BinaryCond(T.USER, " <=> ", Params.STR);
	}
}
