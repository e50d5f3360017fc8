/*
 * Round-trips one bean through iBatis 2 and the project's type handlers. A fresh database gets
 * table handled. A SqlMapClient built from sqlmap-config.xml inserts a Row and reads it back over
 * one JDBC connection, and every property must come back equal. Two raw JdbcTemplate reads in
 * between pin down the stored column form of the enum set and of the MVCTime. The statements are
 * called by the names "insert" and "select".
 */
package cz.drabevex.mvc.db;

import static org.junit.Assert.*;

import com.ibatis.common.resources.Resources;
import com.ibatis.sqlmap.client.SqlMapClientBuilder;
import com.ibatis.sqlmap.client.SqlMapSession;

import cz.drabevex.mvc.db.ibatis.EnumSetHandler;
import cz.drabevex.mvc.db.ibatis.EnumTypeHandler;
import cz.drabevex.mvc.util.datetime.MVCTime;

import java.sql.Connection;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.LinkedHashSet;
import java.util.Set;

import org.apache.commons.lang3.math.Fraction;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

/** The iBatis 2 type handlers: values written through a SqlMapClient read back equal (MariaDB). */
public class IbatisHandlersTest {

	/**
	 * The values of this enum are what the two handler subclasses below read and write.
	 */
	public enum Color { RED, GREEN, BLUE }

	/**
	 * Each generic base handler gets its concrete enum class from getEnumClass().
	 */
	public static class ColorHandler extends EnumTypeHandler<Color> {
		@Override protected Class<Color> getEnumClass() { return Color.class; }
	}

	public static class ColorSetHandler extends EnumSetHandler<Color> {
		@Override protected Class<Color> getEnumClass() { return Color.class; }
	}

	/**
	 * A JavaBean with one property per column of table handled. iBatis fills it through the
	 * setters when reading back.
	 */
	public static class Row {
		private Color color;
		private EnumSet<Color> colors;
		private Set<String> tags;
		private Fraction share;
		private LocalDate day;
		private LocalTime at;
		private LocalDateTime stamp;
		private MVCTime slot;
		public Color getColor() { return color; }
		public void setColor(Color color) { this.color = color; }
		public EnumSet<Color> getColors() { return colors; }
		public void setColors(EnumSet<Color> colors) { this.colors = colors; }
		public Set<String> getTags() { return tags; }
		public void setTags(Set<String> tags) { this.tags = tags; }
		public Fraction getShare() { return share; }
		public void setShare(Fraction share) { this.share = share; }
		public LocalDate getDay() { return day; }
		public void setDay(LocalDate day) { this.day = day; }
		public LocalTime getAt() { return at; }
		public void setAt(LocalTime at) { this.at = at; }
		public LocalDateTime getStamp() { return stamp; }
		public void setStamp(LocalDateTime stamp) { this.stamp = stamp; }
		public MVCTime getSlot() { return slot; }
		public void setSlot(MVCTime slot) { this.slot = slot; }
	}

	@Test
	public void valuesReadBackEqual() throws Exception {
		final JdbcTemplate jdbc = MariaDb.freshDatabase("drabevex_ibatis");
		// Enum sets, string sets and fractions are kept as text, and MVCTime as an integer.
		jdbc.execute("CREATE TABLE handled (color VARCHAR(10), colors VARCHAR(40), tags VARCHAR(40), share VARCHAR(20),"
				+ " day DATE, at TIME, stamp DATETIME, slot INTEGER)");
		final Row row = new Row();
		row.setColor(Color.GREEN);
		// Inserted BLUE first, but an EnumSet iterates in declaration order, so the column holds
		// "RED,BLUE".
		row.setColors(EnumSet.of(Color.BLUE, Color.RED));
		// Set equality ignores order. The LinkedHashSet only fixes the order in which the elements
		// are written.
		row.setTags(new LinkedHashSet<>(Arrays.asList("a", "b")));
		// 7/4 is not a whole number, so the stored text has to keep both numerator and
		// denominator.
		row.setShare(Fraction.getFraction(7, 4));
		// A leap day, so a wrong day or month conversion would fail.
		row.setDay(LocalDate.of(2024, 2, 29));
		row.setAt(LocalTime.of(9, 30));
		// One second before midnight, so a time-zone shift in the conversion would move the date.
		row.setStamp(LocalDateTime.of(2024, 2, 29, 23, 59, 58));
		// Stored as 90500: the arguments 9 and 5 appear as the digits 9 and 05, followed by 00.
		row.setSlot(new MVCTime(9, 5));
		// The session runs on this connection, and try-with-resources closes the connection after
		// the reads.
		try (Connection con = jdbc.getDataSource().getConnection()) {
			final SqlMapSession session = SqlMapClientBuilder.buildSqlMapClient(
					Resources.getResourceAsReader("cz/drabevex/mvc/db/sqlmap-config.xml")).openSession(con);
			session.insert("insert", row);
			assertEquals("RED,BLUE", jdbc.queryForObject("SELECT colors FROM handled", String.class));
			assertEquals(90500, (int) jdbc.queryForObject("SELECT slot FROM handled", Integer.class));
			final Row back = (Row) session.queryForObject("select");
			assertEquals(row.getColor(), back.getColor());
			assertEquals(row.getColors(), back.getColors());
			assertEquals(row.getTags(), back.getTags());
			assertEquals(row.getShare(), back.getShare());
			assertEquals(row.getDay(), back.getDay());
			assertEquals(row.getAt(), back.getAt());
			assertEquals(row.getStamp(), back.getStamp());
			assertEquals(row.getSlot(), back.getSlot());
		}
	}
}
