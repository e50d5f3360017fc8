package cz.drabevex.example.dao;

import cz.drabevex.example.beans.Item;
import cz.drabevex.example.enums.ItemState;
import cz.drabevex.mvc.bean.GenericExampleBean;
import cz.drabevex.mvc.bean.core.ExampleBean;
import cz.drabevex.mvc.bean.core.ExampleBeanCriteria;
import cz.drabevex.mvc.db.dao.BaseBeanDAO;
import cz.drabevex.mvc.db.mapper.Params;
import cz.drabevex.mvc.db.mapper.Tables;
import cz.drabevex.mvc.db.mapper.api.BeanTable;
import cz.drabevex.mvc.db.mapper.api.ParamBinder;
import cz.drabevex.mvc.db.mapper.api.TableField;
import cz.drabevex.mvc.db.mapper.impl.AbstractField;
import cz.drabevex.mvc.db.mapper.impl.BaseTable;
import cz.drabevex.mvc.db.mapper.impl.BooleanField;
import cz.drabevex.mvc.db.mapper.impl.EnumField;
import cz.drabevex.mvc.db.mapper.impl.IntegerField;
import cz.drabevex.mvc.db.mapper.impl.StringField;
import cz.drabevex.mvc.db.mapper.impl.col.DateColumn;
import cz.drabevex.mvc.db.mapper.impl.param.AbstractParam;
import cz.drabevex.mvc.db.query.DDLUtil;
import cz.drabevex.mvc.db.query.QueryBuilder;
import cz.drabevex.mvc.db.query.api.DeleteQuery;
import cz.drabevex.mvc.db.query.api.InsertQuery;
import cz.drabevex.mvc.db.query.api.SearchQuery;
import cz.drabevex.mvc.db.query.api.UpdateQuery;
import cz.drabevex.mvc.db.query.lang.BinaryCond;
import cz.drabevex.mvc.db.query.lang.SqlUtil;
import cz.drabevex.mvc.db.query.lang.api.Cond;
import cz.drabevex.mvc.db.query.lang.api.ExprClause;
import cz.drabevex.mvc.db.query.lang.api.JdbcType;
import cz.drabevex.mvc.spring.annotations.SpringBean;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * DAO of the example module's items (table item) on the framework's query builder. list reads an
 * example bean: its conditions become bound parameters, its order-by clause may name only the
 * table's columns, and its limit and offset give one page.
 */
@SpringBean
public class ItemDAO extends BaseBeanDAO<Item, Integer> {

	/** Table item. */
	static final class ItemTable extends BaseTable<Item> {
		final IntegerField<Item> ID = DDLUtil.identity(this, "id", "id");
		final StringField<Item> NAME = DDLUtil.string(this, "name", 100);
		final IntegerField<Item> QUANTITY = DDLUtil.integer(this, "quantity");
		final DateField DELIVERED = new DateField(this, "delivered");
		final EnumField<Item, ItemState> STATE = DDLUtil.enumeration(this, "state", ItemState.class);
		final BooleanField<Item> ACTIVE = DDLUtil.bool(this, "active");
		final StringField<Item> NOTE = DDLUtil.string(this, "note");

		ItemTable() {
			super(Item.class, "item");
		}

		@Override
		public List<TableField<Item>> getFields() {
			return Arrays.<TableField<Item>>asList(ID, NAME, QUANTITY, DELIVERED, STATE, ACTIVE, NOTE);
		}
	}

	/** A DATE column of a java.util.Date property (the framework's DateField holds a LocalDate). */
	static final class DateField extends AbstractField<Item, Date> {

		private static final ParamBinder PARAM = new AbstractParam<Date>(Date.class, JdbcType.DATE) {
			@Override
			protected void setParam(PreparedStatement ps, int paramIndex, Date value) throws SQLException {
				ps.setDate(paramIndex, new java.sql.Date(value.getTime()));
			}
		};

		DateField(BeanTable<Item> table, String col) {
			super(table, new DateColumn(col), col, Date.class);
		}

		@Override
		protected Date valueByIndex(ResultSet rs, int idx) throws SQLException {
			return toDate(rs.getDate(idx));
		}

		@Override
		protected Date valueByName(ResultSet rs, String name) throws SQLException {
			return toDate(rs.getDate(name));
		}

		private static Date toDate(java.sql.Date date) {
			return date == null ? null : new Date(date.getTime());
		}

		@Override
		protected ParamBinder param() {
			return PARAM;
		}
	}

	/**
	 * The example of the items: its criteria have the and&lt;Property&gt;Like and EqualTo methods
	 * that BaseExampleBean.setSearchString and createRequiredCriteria look up by name. Not pooled.
	 */
	@SuppressWarnings("serial")
	public static class ItemExample extends GenericExampleBean {

		@Override
		public ItemCriteria createRequiredCriteria() {
			if (requiredCriteria == null) {
				requiredCriteria = new ItemCriteria();
			}
			return (ItemCriteria) requiredCriteria;
		}

		@Override
		public ItemCriteria createOredCriteria() {
			ItemCriteria criteria = new ItemCriteria();
			oredCriteria.add(criteria);
			return criteria;
		}

		@Override
		public void recycle() {
			// not taken from GenericExampleBean's pool, so not given back to it
		}
	}

	/** Conditions on the item's properties; a search text matches anywhere in the value. */
	public static class ItemCriteria extends GenericExampleBean.Criteria {

		public ItemCriteria andNameLike(String text) {
			andLike("name", "name", "%" + text + "%");
			return this;
		}

		public ItemCriteria andNoteLike(String text) {
			andLike("note", "note", "%" + text + "%");
			return this;
		}

		public ItemCriteria andStateEqualTo(ItemState state) {
			andEqualTo("state", "state", state);
			return this;
		}

		public ItemCriteria andDeliveredGreaterThanOrEqualTo(Date date) {
			andGreaterThanOrEqualTo("delivered", "delivered", date);
			return this;
		}

		public ItemCriteria andActiveEqualTo(Boolean active) {
			andEqualTo("active", "active", active);
			return this;
		}
	}

	static final ItemTable T = new ItemTable();

	/** The table's fields by column name: the only columns a condition or an order-by may name. */
	private static final Map<String, AbstractField<Item, ?>> COLUMNS = new HashMap<>();

	/** The operators a condition may use. */
	private static final List<String> OPERATORS = Arrays.asList("=", "<>", "<", "<=", ">", ">=", "like", "not like");

	static {
		Tables.registerTable(T);
		for (TableField<Item> field : T.getFields()) {
			COLUMNS.put(field.getColumn(), (AbstractField<Item, ?>) field);
		}
	}

	@Override
	protected SearchQuery<Item> selectByPK(Integer pk) {
		return QueryBuilder.select(Item.class).where(T.ID.eq(Params.INT)).values(pk);
	}

	@Override
	protected InsertQuery<Item> insertBean(Item bean) {
		return QueryBuilder.insert(Item.class).bean(bean).withGeneratedKey();
	}

	@Override
	protected UpdateQuery<Item> updateBean(Item bean) {
		return QueryBuilder.update(Item.class).where(T.ID.eq(T.ID.toParam())).bean(bean);
	}

	@Override
	protected DeleteQuery<Item> deleteBean(Item bean) {
		return QueryBuilder.delete(Item.class).where(T.ID.eq(Params.INT)).values(bean.getId());
	}

	/**
	 * The items that the example selects: its required conditions and any one of its OR-ed groups
	 * (an empty group counts for nothing), in its order (by id when it has none), a page of them
	 * when it has a limit.
	 */
	public List<Item> list(ExampleBean example) {
		// read before the required criteria: reading may fold a single OR-ed group into them
		final List<ExampleBeanCriteria> ored = example.getOredCriteria();
		final List<Object> values = new ArrayList<>();
		final List<Cond> conds = conditions(example.getRequiredCriteria(), values);
		final List<Cond> groups = new ArrayList<>();
		for (ExampleBeanCriteria criteria : ored) {
			final List<Cond> group = conditions(criteria, values);
			if (!group.isEmpty()) {
				groups.add(group.size() == 1 ? group.get(0) : SqlUtil.and(group.toArray(new Cond[0])));
			}
		}
		if (!groups.isEmpty()) {
			conds.add(groups.size() == 1 ? groups.get(0) : SqlUtil.or(groups.toArray(new Cond[0])));
		}
		SearchQuery<Item> query = QueryBuilder.select(Item.class);
		if (!conds.isEmpty()) {
			query = query.where(conds.toArray(new Cond[0]));
		}
		query = query.orderBy(orderBy(example.getOrderByClause()));
		if (example.getLimit() > 0) {
			query = query.limit(example.getLimit(), example.getOffset());
		}
		return selectAll(query.values(values.toArray()));
	}

	/** One condition per "column operator" criterion, its value added to values. */
	private static List<Cond> conditions(ExampleBeanCriteria criteria, List<Object> values) {
		final List<Cond> conds = new ArrayList<>();
		if (criteria == null) {
			return conds;
		}
		if (!criteria.getCriteriaWithoutValue().isEmpty() || !criteria.getCriteriaWithListValue().isEmpty()
				|| !criteria.getCriteriaWithBetweenValue().isEmpty()) {
			throw new IllegalArgumentException("Only conditions with one value are supported: " + criteria);
		}
		for (Map<String, Object> criterion : criteria.getCriteriaWithSingleValue()) {
			final String condition = ((String) criterion.get("condition")).trim();
			final String column = StringUtils.substringBefore(condition, " ");
			final String operator = StringUtils.substringAfter(condition, " ").trim().toLowerCase();
			final AbstractField<Item, ?> field = COLUMNS.get(column);
			if (field == null || !OPERATORS.contains(operator)) {
				throw new IllegalArgumentException("Unsupported condition: " + condition);
			}
			conds.add(new BinaryCond(field, " " + operator.toUpperCase() + " ", field.toParam()));
			values.add(criterion.get("value"));
		}
		return conds;
	}

	/** The order of a clause such as "`name` desc,`id`", each column one of the table's. */
	private static ExprClause[] orderBy(String clause) {
		if (StringUtils.isBlank(clause)) {
			return new ExprClause[] { T.ID.asc() };
		}
		final String[] parts = clause.split(",");
		final ExprClause[] order = new ExprClause[parts.length];
		for (int i = 0; i < parts.length; i++) {
			final String[] words = parts[i].trim().split("\\s+");
			final String direction = words.length == 2 ? words[1].toLowerCase() : "asc";
			final AbstractField<Item, ?> field = words.length <= 2 ? COLUMNS.get(StringUtils.strip(words[0], "`")) : null;
			if (field == null || !(direction.equals("asc") || direction.equals("desc"))) {
				throw new IllegalArgumentException("Unsupported order: " + clause);
			}
			order[i] = direction.equals("desc") ? field.desc() : field.asc();
		}
		return order;
	}
}
