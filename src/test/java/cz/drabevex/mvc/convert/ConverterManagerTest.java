/*
 * Checks that Binder turns request strings into typed properties of Form, covering numbers written
 * with a space and a decimal comma, dates, enums, enum sets and StringSet. It then tests
 * DateConverter, FloatingPointConverter and StringSet on their own, including blank and malformed
 * input. format prints a date in the local zone to the second, so expected values can be compared
 * as text.
 */
package cz.drabevex.mvc.convert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import cz.drabevex.mvc.bean.Binder;
import cz.drabevex.mvc.enums.BooleanEnum;
import cz.drabevex.mvc.enums.StringSet;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.EnumSet;

import org.junit.Test;

public class ConverterManagerTest {

	public enum Color { RED, GREEN }

	public static class Form {
		/**
		 * count and active start as 5 and true, so the asserts show that binding overwrote them.
		 */
		private int count = 5;
		private Integer total;
		private Double price;
		private BigDecimal amount;
		private boolean active = true;
		private Date date;
		private Color color;
		private BooleanEnum flag;
		private EnumSet<Color> colors;
		private StringSet tags;

		public int getCount() { return count; }
		public void setCount(int count) { this.count = count; }
		public Integer getTotal() { return total; }
		public void setTotal(Integer total) { this.total = total; }
		public Double getPrice() { return price; }
		public void setPrice(Double price) { this.price = price; }
		public BigDecimal getAmount() { return amount; }
		public void setAmount(BigDecimal amount) { this.amount = amount; }
		public boolean isActive() { return active; }
		public void setActive(boolean active) { this.active = active; }
		public Date getDate() { return date; }
		public void setDate(Date date) { this.date = date; }
		public Color getColor() { return color; }
		public void setColor(Color color) { this.color = color; }
		public BooleanEnum getFlag() { return flag; }
		public void setFlag(BooleanEnum flag) { this.flag = flag; }
		public EnumSet<Color> getColors() { return colors; }
		public void setColors(EnumSet<Color> colors) { this.colors = colors; }
		public StringSet getTags() { return tags; }
		public void setTags(StringSet tags) { this.tags = tags; }
	}

	private static String format(Date d) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(d);
	}

	@Test
	public void binderConvertsRequestStrings() throws Exception {
		Form f = new Form();
		// The converter goes into the static ConvertUtils registry, so the EnumSet conversion
		// stays registered for later code in the same JVM.
		org.apache.commons.beanutils.ConvertUtils.register(new EnumSetConverter<Color>(Color.class), EnumSet.class);
		Binder.set(f, "count", "12");
		Binder.set(f, "total", "7");
		// The space separates thousands and the comma marks decimals, so "1 234,5" becomes 1234.5
		// and "0,25" becomes 0.25.
		Binder.set(f, "price", "1 234,5");
		Binder.set(f, "amount", "0,25");
		Binder.set(f, "active", "false");
		// Day.month.year text with no time gives midnight in the local zone.
		Binder.set(f, "date", "3.4.2020");
		Binder.set(f, "color", "GREEN");
		Binder.set(f, "flag", BooleanEnum.values()[0].name());
		Binder.set(f, "colors", "RED,GREEN");
		// "a,b,a" equals the set from "b,a", so duplicates collapse and order does not affect
		// equality.
		Binder.set(f, "tags", "a,b,a");
		assertEquals(12, f.getCount());
		assertEquals(Integer.valueOf(7), f.getTotal());
		assertEquals(Double.valueOf(1234.5), f.getPrice());
		assertEquals(new BigDecimal("0.25"), f.getAmount());
		assertEquals(false, f.isActive());
		assertEquals("2020-04-03 00:00:00", format(f.getDate()));
		assertEquals(Color.GREEN, f.getColor());
		assertEquals(BooleanEnum.values()[0], f.getFlag());
		assertEquals(EnumSet.of(Color.RED, Color.GREEN), f.getColors());
		assertEquals(StringSet.forString("b,a"), f.getTags());
	}

	@Test
	public void dateFormsAndBadInput() {
		DateConverter c = new DateConverter();
		// Time-only text keeps the epoch day with that time.
		assertEquals("1970-01-01 09:30:00", format((Date) c.convert(Date.class, "9:30")));
		assertEquals("2020-04-03 00:00:00", format((Date) c.convert(Date.class, "2020-04-03")));
		assertEquals("2020-04-03 10:30:00", format((Date) c.convert(Date.class, "3.4.2020 10:30")));
		assertEquals("2020-04-03 10:30:15", format((Date) c.convert(Date.class, "2020-04-03 10:30:15")));
		assertEquals("2020-04-03 10:30:15", format((Date) c.convert(Date.class, "03.04.2020 10:30:15")));
		// Date.toString drops milliseconds, so the date is cut to whole seconds before the round
		// trip.
		Date now = new Date(1000L * (System.currentTimeMillis() / 1000));
		assertEquals(now, c.convert(Date.class, now.toString()));
		// Unparseable and blank text give null, not an exception.
		assertNull(c.convert(Date.class, "x.y.zzzz"));
		assertNull(c.convert(Date.class, " "));

		assertNull(new FloatingPointConverter().convert(Double.class, ""));
		// The constructor argument is the value returned for null input. Without one, empty text
		// gives null.
		assertEquals(BigDecimal.ZERO, new FloatingPointConverter(BigDecimal.ZERO).convert(BigDecimal.class, null));
		try {
			// More than one comma is not a valid number, so NumberFormatException is thrown.
			new FloatingPointConverter().convert(Double.class, "1,2,3");
			org.junit.Assert.fail();
		} catch (NumberFormatException expected) {
			// bad number text
		}
	}

	@Test
	public void stringSetParsesAndPrints() {
		StringSet s = StringSet.forString("x,y");
		assertEquals(2, s.size());
		// The text from toString parses back to an equal set, and blank text gives an empty set.
		assertEquals(s, StringSet.forString(s.toString()));
		assertEquals(0, StringSet.forString("  ").size());
	}
}
