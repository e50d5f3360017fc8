/*
 * A table reference that renders as an SQL fragment: either a plain name, a name with an alias, or
 * a subquery in parentheses with an alias. It also carries the domain type, which fields use to
 * find bean accessors.
 */
package cz.drabevex.mvc.db.mapper.impl;

import cz.drabevex.mvc.core.Check;
import cz.drabevex.mvc.db.mapper.api.BeanTable;
import cz.drabevex.mvc.db.mapper.api.TableField;
import cz.drabevex.mvc.db.query.api.SearchQuery;
import cz.drabevex.mvc.db.query.lang.BaseSqlFragment;
import cz.drabevex.mvc.db.query.lang.SqlUtil;

import java.util.Collections;
import java.util.List;

/**
 * {@link BeanTable} implementation.
 *
 * @param <B> Bean/domain type
 */
public class BaseTable<B> extends BaseSqlFragment implements BeanTable<B> {

	private final Class<B> domainType;
	private final String name;
	private final String alias;

	/**
	 * The alias must not be null, which createSql checks.
	 */
	public BaseTable(final Class<B> domainType, final String name, final String alias) {
		super(createSql(SqlUtil.ident(name), SqlUtil.ident(alias)));
		this.domainType = domainType;
		this.name = name;
		this.alias = alias;
	}

	/**
	 * Without an alias the SQL is the identifier alone and getAlias returns null, so fields of
	 * this table render unqualified columns.
	 */
	public BaseTable(final Class<B> domainType, final String name) {
		super(SqlUtil.ident(name));
		this.domainType = domainType;
		this.name = name;
		this.alias = null;
	}

	/**
	 * The subquery's SQL is wrapped in parentheses and its arguments become this fragment's
	 * arguments. The alias also serves as the name.
	 */
	public BaseTable(final SearchQuery<B> query, final String alias) {
		super(createSql(SqlUtil.encloseInParens(query.getSql()), SqlUtil.ident(alias)), query.getArgs());
		this.domainType = query.getDomainType();
		this.name = alias;
		this.alias = alias;
	}

	private static String createSql(final String name, final String alias) {
		Check.notNull(alias);
		return name + " " + alias;
	}

	@Override
	public Class<B> getDomainType() {
		return domainType;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public String getAlias() {
		return alias;
	}

	@Override
	public boolean needParens() {
		return false;
	}

	/**
	 * Always empty: fields are not registered on this table.
	 */
	@Override
	public List<TableField<B>> getFields() {
		return Collections.emptyList();
	}
}
