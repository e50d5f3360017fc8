/*
 * Builds a two-table schema from mapper classes, creates it in a fresh database, and drives
 * QueryBuilder and BaseBeanDAO against it. GroupTable and MemberTable list their columns through
 * DDLUtil field factories. TableBuilder turns them into CREATE TABLE statements, and both tables
 * are registered before any query names only a bean class. GROUPS_DAO is a GroupDAO, but it also
 * runs the Member queries, and MemberTable's group field uses it to resolve group_id. The static
 * tables and the DAO are shared with SqlRulesTest.
 */
package cz.drabevex.mvc.db;

import static cz.drabevex.mvc.db.query.lang.SqlUtil.*;
import static org.junit.Assert.*;

import cz.drabevex.mvc.db.dao.BaseBeanDAO;
import cz.drabevex.mvc.db.mapper.Params;
import cz.drabevex.mvc.db.mapper.Tables;
import cz.drabevex.mvc.db.mapper.api.TableField;
import cz.drabevex.mvc.db.mapper.impl.BaseTable;
import cz.drabevex.mvc.db.mapper.impl.EnumField;
import cz.drabevex.mvc.db.mapper.impl.IntegerField;
import cz.drabevex.mvc.db.mapper.impl.MappedField;
import cz.drabevex.mvc.db.mapper.impl.StringField;
import cz.drabevex.mvc.db.mapper.impl.DateField;
import cz.drabevex.mvc.db.query.DDLUtil;
import cz.drabevex.mvc.db.query.QueryBuilder;
import cz.drabevex.mvc.db.query.TableBuilder;
import cz.drabevex.mvc.db.query.api.DeleteQuery;
import cz.drabevex.mvc.db.query.api.InsertQuery;
import cz.drabevex.mvc.db.query.api.InsertResult;
import cz.drabevex.mvc.db.query.api.SearchQuery;
import cz.drabevex.mvc.db.query.api.UpdateQuery;
import cz.drabevex.mvc.db.query.lang.CountFieldExpr;
import cz.drabevex.mvc.db.query.lang.JoinTableFragment;

import java.time.LocalDate;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

/** Query builder, DDL, mapper and DAOs against MariaDB with the MySQL dialect. */
public class QueryBuilderTest {

	/**
	 * Stored by name, as 'BLOCKED' in SqlRulesTest shows.
	 */
	public enum Status { ACTIVE, BLOCKED }

	public static class Group {
		private Integer id;
		private String name;
		public Integer getId() { return id; }
		public void setId(Integer id) { this.id = id; }
		public String getName() { return name; }
		public void setName(String name) { this.name = name; }
	}

	/**
	 * group holds a whole Group bean, which the mapper stores as the group_id column.
	 */
	public static class Member {
		private Integer id;
		private String name;
		private Integer age;
		private LocalDate born;
		private Status status;
		private Group group;
		public Integer getId() { return id; }
		public void setId(Integer id) { this.id = id; }
		public String getName() { return name; }
		public void setName(String name) { this.name = name; }
		public Integer getAge() { return age; }
		public void setAge(Integer age) { this.age = age; }
		public LocalDate getBorn() { return born; }
		public void setBorn(LocalDate born) { this.born = born; }
		public Status getStatus() { return status; }
		public void setStatus(Status status) { this.status = status; }
		public Group getGroup() { return group; }
		public void setGroup(Group group) { this.group = group; }
	}

	/** Table `group`: a reserved word, so every statement must quote it. */
	static final class GroupTable extends BaseTable<Group> {
		/**
		 * For this table the identity column is named group_id, as the UPDATE text in SqlRulesTest
		 * shows.
		 */
		final IntegerField<Group> ID = DDLUtil.identity(this);
		final StringField<Group> NAME = DDLUtil.string(this, "name", 40);
		/**
		 * The alias constructor lets the same table appear more than once in a join.
		 */
		GroupTable(String alias) { super(Group.class, "group", alias); }
		GroupTable() { super(Group.class, "group"); }
		/**
		 * The list decides which fields the table has for DDL and for whole-bean statements.
		 */
		@Override public List<TableField<Group>> getFields() { return Arrays.<TableField<Group>>asList(ID, NAME); }
	}

	static final class MemberTable extends BaseTable<Member> {
		final IntegerField<Member> ID = DDLUtil.identity(this);
		final StringField<Member> NAME = DDLUtil.string(this, "name", 40);
		final IntegerField<Member> AGE = DDLUtil.integer(this, "age");
		final DateField<Member> BORN = DDLUtil.date(this, "born");
		final EnumField<Member, Status> STATUS = DDLUtil.enumeration(this, "status", Status.class);
		/**
		 * Takes GROUPS_DAO at construction time. The static field order below keeps it non-null.
		 */
		final MappedField<Member, Group, Integer> GROUP = DDLUtil.bean(this, GROUPS_DAO, "group_id", Group.class);
		MemberTable(String alias) { super(Member.class, "members", alias); }
		MemberTable() { super(Member.class, "members"); }
		@Override public List<TableField<Member>> getFields() { return Arrays.<TableField<Member>>asList(ID, NAME, AGE, BORN, STATUS, GROUP); }
	}

	/**
	 * BaseBeanDAO's insert, update, delete and selectSingle call these four methods for the
	 * statement each one runs.
	 */
	static final class GroupDAO extends BaseBeanDAO<Group, Integer> {
		@Override protected SearchQuery<Group> selectByPK(Integer pk) { return QueryBuilder.select(Group.class).where(G.ID.eq(pk)); }
		/**
		 * withGeneratedKey makes insert(Group) return the new key. The bare Member inserts below
		 * get no key.
		 */
		@Override protected InsertQuery<Group> insertBean(Group bean) { return QueryBuilder.insert(Group.class).bean(bean).withGeneratedKey(); }
		/**
		 * The WHERE parameter takes its value from the bean's id, next to the SET values from the
		 * bean.
		 */
		@Override protected UpdateQuery<Group> updateBean(Group bean) { return QueryBuilder.update(Group.class).where(G.ID.eq(G.ID.toParam())).bean(bean); }
		/**
		 * Params.INT is an unbound placeholder, filled by values() with the bean's id.
		 */
		@Override protected DeleteQuery<Group> deleteBean(Group bean) { return QueryBuilder.delete(Group.class).where(G.ID.eq(Params.INT)).values(bean.getId()); }
	}

	/**
	 * Declared before G and M, because MemberTable's GROUP field reads it while M is constructed.
	 */
	static final GroupDAO GROUPS_DAO = new GroupDAO();
	static final GroupTable G = new GroupTable();
	static final MemberTable M = new MemberTable();
	/**
	 * Set in createTables(), before any test runs a query.
	 */
	static JdbcTemplate jdbc;

	@BeforeClass
	public static void createTables() {
		jdbc = MariaDb.freshDatabase("drabevex_test");
		// Every DAO call, including the Member ones, runs through this template.
		GROUPS_DAO.setJdbcTemplate(jdbc);
		// Registration comes before CREATE TABLE and before any QueryBuilder call that names only
		// a bean class.
		Tables.registerTable(G);
		Tables.registerTable(M);
		jdbc.execute(TableBuilder.create(G).getSql());
		jdbc.execute(TableBuilder.create(M).getSql());
	}

	/**
	 * The age doubles as the day of January 2000 (age 20 gives 2000-01-20), so ages must lie
	 * between 1 and 31, or LocalDate.of throws.
	 */
	private static Member member(String name, int age, Status status, Group group) {
		final Member m = new Member();
		m.setName(name);
		m.setAge(age);
		m.setBorn(LocalDate.of(2000, 1, age));
		m.setStatus(status);
		m.setGroup(group);
		return m;
	}

	@Test
	public void daoCreatesReadsUpdatesDeletesAndListsBean() {
		final Group g = new Group();
		g.setName("admins");
		// A Number, because withGeneratedKey returns the database's generated key.
		final Number id = GROUPS_DAO.insert(g);
		assertNotNull(id);
		g.setId(id.intValue());
		assertEquals("admins", GROUPS_DAO.selectSingle(id.intValue()).getName());
		g.setName("owners");
		// Returns true when the update statement changed a row.
		assertTrue(GROUPS_DAO.update(g));
		assertEquals("owners", GROUPS_DAO.selectSingle(g.getId()).getName());
		assertEquals(1, GROUPS_DAO.selectAll(QueryBuilder.select(Group.class).where(G.NAME.startsWith("own"))).size());
		assertTrue(GROUPS_DAO.delete(g));
		// After the delete, the primary-key lookup gives null.
		assertNull(GROUPS_DAO.selectSingle(g.getId()));
	}

	@Test
	public void queriesMapRowsToBeansAndBeansToParameters() {
		final Group g = new Group();
		g.setName("staff");
		g.setId(GROUPS_DAO.insert(g).intValue());
		for (Member m : Arrays.asList(member("Ann", 20, Status.ACTIVE, g), member("Bob", 25, Status.BLOCKED, g),
				member("Cid", 30, Status.ACTIVE, g), member("Dan", 28, Status.ACTIVE, null))) {
			// The generic insert returns a row count and a key. Without withGeneratedKey the key
			// stays null.
			final InsertResult r = GROUPS_DAO.insert(QueryBuilder.insert(Member.class).bean(m));
			assertEquals(1, r.getRows());
			assertNull(r.getKey()); // no key holder asked for
		}
		// Only ACTIVE members aged 25 or more match: Cid (30) and Dan (28). Ann is 20, and Bob is
		// BLOCKED.
		final SearchQuery<Member> active = QueryBuilder.select(Member.class).where(M.STATUS.eq(Status.ACTIVE), M.AGE.ge(Params.INT)).values(25);
		assertEquals(2, GROUPS_DAO.count(active));
		// Age descending gives Cid, Dan. limit(1, 1) is one row at offset 1, which is Dan.
		final List<Member> page = GROUPS_DAO.selectAll(active.orderBy(M.AGE.desc()).limit(1, 1));
		assertEquals(1, page.size());
		final Member dan = page.get(0);
		assertEquals("Dan", dan.getName());
		assertEquals(LocalDate.of(2000, 1, 28), dan.getBorn());
		assertNull(dan.getGroup());
		// Even with Profile.FLAT, the group comes back with its name, loaded through GROUPS_DAO
		// from group_id.
		final Member cid = GROUPS_DAO.selectSingle(QueryBuilder.select(Member.class).where(M.NAME.eq("Cid")), cz.drabevex.mvc.bean.core.Profile.FLAT);
		assertEquals("staff", cid.getGroup().getName());
		assertEquals(Status.ACTIVE, cid.getStatus());

		// join, group by, having
		final GroupTable g2 = new GroupTable("g");
		final MemberTable m2 = new MemberTable("m");
		// The inner join drops Dan, whose group is null. Staff keeps Ann, Bob and Cid, a count of
		// 3, and HAVING 3 > 2 keeps that group.
		final SearchQuery<Member> perGroup = QueryBuilder.select(m2.GROUP).select(g2.NAME, COUNT(m2.ID))
				.from(new JoinTableFragment(m2, g2, " JOIN ", m2.GROUP.eq(g2.ID))).groupBy(g2.NAME).having(new CountFieldExpr(m2.ID).gt(Params.INT)).values(2);
		assertEquals(Collections.singletonList("staff:3"), jdbc.query(perGroup, (rs, i) -> rs.getString(1) + ":" + rs.getInt(2)));
		// a join nested in another keeps the parameter of its ON condition: Bob and Cid are 25 or older
		final GroupTable h2 = new GroupTable("h");
		// The only ? sits in the inner ON condition. values(25) must bind to it after the outer
		// join is added.
		final SearchQuery<Member> older = QueryBuilder.select(m2.NAME).from(new JoinTableFragment(
				new JoinTableFragment(m2, g2, " JOIN ", m2.GROUP.eq(g2.ID).and(m2.AGE.ge(Params.INT))), h2, " JOIN ", h2.ID.eq(g2.ID)))
				.orderBy(m2.NAME.asc()).values(25);
		assertEquals(Arrays.asList("Bob", "Cid"), jdbc.query(older, (rs, i) -> rs.getString(1)));

		// update and delete
		cid.setAge(31);
		// Only age and name are written. Both the SET values and the id in the WHERE clause come
		// from cid.
		assertEquals(1, GROUPS_DAO.update(QueryBuilder.update(M.AGE, M.NAME).where(M.ID.eq(M.ID.toParam())).bean(cid)));
		assertEquals(1, GROUPS_DAO.delete(QueryBuilder.delete(Member.class).where(M.NAME.eq("Ann"))));
		assertEquals(Collections.singletonList(31), jdbc.queryForList("SELECT age FROM members WHERE name='Cid'", Integer.class));
		// a minus subtracts the whole sum: 31 - (31 + 1)
		assertEquals(1, GROUPS_DAO.count(QueryBuilder.select(Member.class).where(M.NAME.eq("Cid"), M.AGE.minus(M.AGE.plus(literal(1))).eq(literal(-1)))));
		// Bob, Cid and Dan remain after Ann's delete.
		assertEquals(3, GROUPS_DAO.count(QueryBuilder.select(Member.class)));
		// A NULL column must come back as a null Integer, not as 0.
		jdbc.update("UPDATE members SET age = NULL WHERE name = 'Bob'");
		assertNull(GROUPS_DAO.selectSingle(QueryBuilder.select(Member.class).where(M.NAME.eq("Bob"))).getAge());
	}
}
