/*
 * Maps ItemPart beans to table item_part through the framework's query builder. The nested table
 * declares the columns, the static block registers it, and the overridden hooks give BaseBeanDAO
 * its select, insert, update and delete by id. listByItem and deleteByItem act on all rows that
 * share one item_id. ItemPartExample keeps no conditions in its criteria; instead its criteria
 * methods write masterId and poradi into the enclosing example.
 */
package cz.drabevex.example.dao;

import cz.drabevex.example.beans.ItemPart;
import cz.drabevex.mvc.bean.GenericExampleBean;
import cz.drabevex.mvc.db.dao.BaseBeanDAO;
import cz.drabevex.mvc.db.mapper.Params;
import cz.drabevex.mvc.db.mapper.Tables;
import cz.drabevex.mvc.db.mapper.api.TableField;
import cz.drabevex.mvc.db.mapper.impl.BaseTable;
import cz.drabevex.mvc.db.mapper.impl.IntegerField;
import cz.drabevex.mvc.db.mapper.impl.StringField;
import cz.drabevex.mvc.db.query.DDLUtil;
import cz.drabevex.mvc.db.query.QueryBuilder;
import cz.drabevex.mvc.db.query.api.DeleteQuery;
import cz.drabevex.mvc.db.query.api.InsertQuery;
import cz.drabevex.mvc.db.query.api.SearchQuery;
import cz.drabevex.mvc.db.query.api.UpdateQuery;
import cz.drabevex.mvc.spring.annotations.SpringBean;

import java.util.Arrays;
import java.util.List;

/**
 * DAO of the items' child rows (table item_part) on the framework's query builder.
 */
@SpringBean
public class ItemPartDAO extends BaseBeanDAO<ItemPart, Integer> {

	/** Table item_part. */
	static final class ItemPartTable extends BaseTable<ItemPart> {
		final IntegerField<ItemPart> ID = DDLUtil.identity(this, "id", "id");
		/**
		 * Column item_id is bound to the bean property masterId, which ties each part to its item.
		 */
		final IntegerField<ItemPart> ITEM_ID = DDLUtil.integer(this, "item_id", "masterId");
		/**
		 * Position of the part among its item's parts; listByItem sorts on it.
		 */
		final IntegerField<ItemPart> PORADI = DDLUtil.integer(this, "poradi");
		final StringField<ItemPart> NAME = DDLUtil.string(this, "name", 100);
		final IntegerField<ItemPart> AMOUNT = DDLUtil.integer(this, "amount");

		ItemPartTable() {
			super(ItemPart.class, "item_part");
		}

		@Override
		public List<TableField<ItemPart>> getFields() {
			return Arrays.<TableField<ItemPart>>asList(ID, ITEM_ID, PORADI, NAME, AMOUNT);
		}
	}

	/**
	 * The example of the parts: the item they belong to and a position among its parts, set by
	 * createRequiredCriteria("masterId" | "poradi", value) through and&lt;Property&gt;EqualTo.
	 */
	@SuppressWarnings("serial")
	public static class ItemPartExample extends GenericExampleBean {
		private Integer masterId;
		private Integer poradi;

		@Override
		public ItemPartCriteria createRequiredCriteria() {
			// A fresh criteria on each call loses nothing. It is an inner class, so its methods
			// write the example's own fields, and setting masterId in one call and poradi in
			// another keeps both.
			return new ItemPartCriteria();
		}

		public Integer getMasterId() {
			return masterId;
		}

		public Integer getPoradi() {
			return poradi;
		}

		@Override
		public void recycle() {
			// not taken from GenericExampleBean's pool, so not given back to it
		}

		public class ItemPartCriteria extends GenericExampleBean.Criteria {
			public ItemPartCriteria andMasterIdEqualTo(Integer id) {
				// Only the example's field changes; no condition is added to the criteria's lists.
				masterId = id;
				return this;
			}

			public ItemPartCriteria andPoradiEqualTo(Integer position) {
				poradi = position;
				return this;
			}
		}
	}

	static final ItemPartTable T = new ItemPartTable();

	static {
		// Runs in the class's static initializer, before any instance of this DAO exists.
		Tables.registerTable(T);
	}

	@Override
	protected SearchQuery<ItemPart> selectByPK(Integer pk) {
		return QueryBuilder.select(ItemPart.class).where(T.ID.eq(Params.INT)).values(pk);
	}

	@Override
	protected InsertQuery<ItemPart> insertBean(ItemPart bean) {
		return QueryBuilder.insert(ItemPart.class).bean(bean).withGeneratedKey();
	}

	@Override
	protected UpdateQuery<ItemPart> updateBean(ItemPart bean) {
		// The id in the WHERE clause is the parameter made by T.ID.toParam() and has no value
		// given here, whereas select and delete bind the id they are passed.
		return QueryBuilder.update(ItemPart.class).where(T.ID.eq(T.ID.toParam())).bean(bean);
	}

	@Override
	protected DeleteQuery<ItemPart> deleteBean(ItemPart bean) {
		return QueryBuilder.delete(ItemPart.class).where(T.ID.eq(Params.INT)).values(bean.getId());
	}

	/** The rows of an item, in their order. */
	public List<ItemPart> listByItem(Integer itemId) {
		// The rows come back in ascending poradi order: parts with poradi 2, 1, 3 are returned as
		// 1, 2, 3. An item with no parts gives an empty result.
		return selectAll(QueryBuilder.select(ItemPart.class).where(T.ITEM_ID.eq(Params.INT)).orderBy(T.PORADI.asc())
				.values(itemId));
	}

	/** Deletes the rows of an item. */
	public void deleteByItem(Integer itemId) {
		// A single statement removes every part of the item, however many there are.
		delete(QueryBuilder.delete(ItemPart.class).where(T.ITEM_ID.eq(Params.INT)).values(itemId));
	}
}
