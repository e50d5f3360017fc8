/*
 * Tests the conversion service that ConvertUtils builds when no Spring context registers one. It
 * covers strings to dates, times, numbers and beans; maps to beans and back; text, arrays and
 * collections to enum sets and sets; and objects to strings. An unparseable date, or blank text
 * for a bean, gives null rather than an exception.
 */
package cz.drabevex.mvc.spring.convert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.Date;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Test;

import cz.drabevex.mvc.bean.ConvertUtils;
import cz.drabevex.mvc.bean.SampleBean;
import cz.drabevex.mvc.bean.SampleBean.Kind;
import cz.drabevex.mvc.util.DateUtils;
import cz.drabevex.mvc.util.GenericTypeUtils;
import cz.drabevex.mvc.util.datetime.MVCTime;

/** The service ConvertUtils builds when no Spring context registers one. */
public class ConversionServiceTest {

	@Test
	public void stringsToDatesAndTimes() {
		// The dotted text equals getDate(2024, 3, 5), so the day comes first in this form.
		assertEquals(DateUtils.getDate(2024, 3, 5), ConvertUtils.convert(Date.class, "5.3.2024"));
		assertEquals(new MVCTime(9, 5), ConvertUtils.convert(MVCTime.class, "9:05"));
		assertNull(ConvertUtils.convert(Date.class, "not a date"));
		assertEquals(Integer.valueOf(42), ConvertUtils.convert(Integer.class, "42"));
	}

	@Test
	public void stringsToBeansByIdOrJson() {
		// A plain number is taken as the bean's id, giving a bean with id 7.
		SampleBean byId = ConvertUtils.convert(SampleBean.class, "7");
		assertEquals(Integer.valueOf(7), byId.getId());
		// Text in braces is read as JSON with unquoted keys and single-quoted strings, and each
		// key fills the property of that name.
		SampleBean fromJson = ConvertUtils.convert(SampleBean.class, "{id:3, name:'Eva', count:2}");
		assertEquals(Integer.valueOf(3), fromJson.getId());
		assertEquals("Eva", fromJson.getName());
		assertEquals(2, fromJson.getCount());
		// Blank text gives null, not an empty bean.
		assertNull(ConvertUtils.convert(SampleBean.class, " "));
	}

	@Test
	public void mapsToBeansAndBeansToMaps() {
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		map.put("id", "5");
		map.put("name", "Jan");
		SampleBean bean = ConvertUtils.convert(SampleBean.class, map);
		assertEquals(Integer.valueOf(5), bean.getId());
		assertEquals("Jan", bean.getName());
		Map<?, ?> back = ConvertUtils.convert(Map.class, bean);
		assertEquals("Jan", back.get("name"));
		// The id comes back as the number 5, not the string "5" that was put in, because the map
		// is built from the bean's typed property.
		assertEquals(5, back.get("id"));
	}

	@SuppressWarnings("unchecked")
	@Test
	public void enumSetsFromTextArraysAndCollections() {
		// The element type is carried in the target Type so the converter knows to build Kind
		// values.
		Type kinds = GenericTypeUtils.forCollection(EnumSet.class, Kind.class);
		// Comma-separated names are trimmed, so "A, C" gives A and C.
		assertEquals(EnumSet.of(Kind.A, Kind.C), ConvertUtils.convert(kinds, "A, C"));
		assertEquals(EnumSet.of(Kind.B), ConvertUtils.convert(kinds, new String[] { "B" }));
		// An empty collection gives an empty EnumSet, not null.
		assertEquals(EnumSet.noneOf(Kind.class), ConvertUtils.convert(kinds, Arrays.asList()));
		Set<String> strings = (Set<String>) ConvertUtils.convert(GenericTypeUtils.forCollection(Set.class, String.class), "x,y");
		assertEquals(2, strings.size());
	}

	@Test
	public void objectsToStrings() {
		assertEquals("B", ConvertUtils.convert(String.class, Kind.B));
		assertEquals("12", ConvertUtils.convert(String.class, 12));
		Map<String, Integer> map = new LinkedHashMap<String, Integer>();
		map.put("a", 1);
		map.put("b", 2);
		// A map prints as key=value pairs joined by commas with no spaces, in the map's iteration
		// order.
		assertEquals("a=1,b=2", ConvertUtils.convert(String.class, map));
		List<Integer> list = Arrays.asList(1, 2);
		assertEquals("1,2", ConvertUtils.convert(String.class, list));
	}
}
