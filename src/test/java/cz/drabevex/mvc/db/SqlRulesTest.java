/*
 * Checks the SQL text the builder writes, using QueryBuilderTest's static tables and DAO. Only
 * getSql and getArgs are called, so no database is involved. One test switches the global dialect
 * and resets it in a finally block.
 */
package cz.drabevex.mvc.db;

import static cz.drabevex.mvc.db.QueryBuilderTest.G;
import static cz.drabevex.mvc.db.QueryBuilderTest.GROUPS_DAO;
import static cz.drabevex.mvc.db.QueryBuilderTest.M;
import static cz.drabevex.mvc.db.query.lang.SqlUtil.*;
import static org.junit.Assert.*;

import cz.drabevex.mvc.db.QueryBuilderTest.Group;
import cz.drabevex.mvc.db.QueryBuilderTest.Member;
import cz.drabevex.mvc.db.mapper.Params;
import cz.drabevex.mvc.db.mapper.impl.AbstractField;
import cz.drabevex.mvc.db.mapper.impl.MappedField;
import cz.drabevex.mvc.db.query.DDLUtil;
import cz.drabevex.mvc.db.query.QueryBuilder;
import cz.drabevex.mvc.db.query.api.SearchQuery;
import cz.drabevex.mvc.db.query.lang.SqlDialects;

import org.junit.Test;

/** SQL the builder writes (MySQL dialect, the default): conditions, nulls, quoting, paging, insert fields. */
public class SqlRulesTest {

	@Test
	public void conditionsCombineWithParenthesesWhereNeeded() {
		// AND binds tighter than OR, so no inner parentheses are needed. neg() wraps the whole
		// condition.
		assertEquals("NOT(`age`>1 AND `age`<5 OR `name`='x')", M.AGE.gt(1).and(M.AGE.lt(5)).or(M.NAME.eq("x")).neg().getSql());
		// An OR nested inside an AND has to be put in parentheses.
		assertEquals("`age`>=18 AND (`name`='a' OR `name`<>'b')", and(M.AGE.ge(18), or(M.NAME.eq("a"), M.NAME.ne("b"))).getSql());
		// Comparing with null becomes IS NULL. The cast picks the String overload of eq.
		assertEquals("`name` IS NULL", M.NAME.eq((String) null).getSql());
		assertEquals("`age` IS NOT NULL", M.AGE.ne((Number) null).getSql());
		assertEquals("`status`='BLOCKED'", M.STATUS.eq(QueryBuilderTest.Status.BLOCKED).getSql());
		// A second where() is joined to the first with AND. Literal values are written inline, and
		// only the Params.INT placeholder becomes ? with one argument.
		final SearchQuery<Member> q = QueryBuilder.select(M.NAME).where(M.NAME.like("A%")).where(or(M.AGE.le(Params.INT), M.AGE.isNull()));
		assertEquals("SELECT `name` FROM `members` WHERE `name` LIKE 'A%' AND (`age`<=? OR `age` IS NULL)", q.getSql());
		assertEquals(1, q.getArgs().size());
	}

	@Test
	public void quotingAndPaging() {
		// A single quote inside a literal is doubled.
		assertEquals("`name`='O''Hara'", M.NAME.eq("O'Hara").getSql());
		// `group` is backquoted, which lets the reserved word serve as a table name.
		assertEquals("UPDATE `group` SET `name`=? WHERE `group_id`=?", QueryBuilder.update(G.NAME).where(G.ID.eq(G.ID.toParam())).getSql());
		// An offset of 0 writes no OFFSET clause.
		assertEquals("SELECT `name` FROM `group` ORDER BY `name` DESC LIMIT 10", QueryBuilder.select(G.NAME).orderBy(G.NAME.desc()).limit(10, 0).getSql());
		assertTrue(QueryBuilder.select(G.NAME).limit(10, 20).getSql().endsWith("` LIMIT 10 OFFSET 20"));
		// The dialect is global, and dialect(null) in finally puts the default back so other tests
		// see MySQL quoting.
		try {
			dialect(SqlDialects.ANSI_SQL_92);
			assertEquals("\"order\"", ident("order"));
			assertEquals("'it''s'", str("it's"));
		} finally {
			dialect(null);
		}
	}

	@Test
	public void insertOfGivenFieldsLeavesOutNonColumnFields() {
		// Built with DDLUtil.mapped instead of DDLUtil.bean, this field is left out of the column
		// list, and only name remains.
		final MappedField<Member, Group, Integer> readOnlyGroup = DDLUtil.mapped(M, GROUPS_DAO, "group_id", Group.class);
		assertEquals("INSERT INTO `members` (`name`) VALUES (?)", QueryBuilder.<Member, AbstractField<Member, ?>>insert(M.NAME, readOnlyGroup).getSql());
	}
}
