/*
 * Tests the static Binder and JSON helpers on SampleBean. The tests cover reading and writing
 * dotted and indexed property paths, type lookup from a class, binding a map of request strings,
 * conversion of bad input, the JSON round trip and flattening, and DynaBean's ordered properties.
 */
package cz.drabevex.mvc.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import cz.drabevex.mvc.util.DateUtils;

public class BinderTest {

	@Test
	public void readsAndWritesNestedProperties() throws Exception {
		SampleBean bean = new SampleBean(1, "child");
		bean.setParent(new SampleBean(2, "root"));
		// Writes through the nested parent, and the text "12" is converted to the int count.
		Binder.set(bean, "parent.name", "renamed");
		Binder.set(bean, "count", "12");
		assertEquals("renamed", Binder.get(bean, "parent.name"));
		assertEquals(12, bean.getCount());
		// The type is resolved from the class alone, walking the path to the boxed Integer of id.
		assertEquals(Integer.class, Binder.type(SampleBean.class, "parent.id"));
	}

	@Test
	public void nestedNullsGiveTheDefault() {
		SampleBean bean = new SampleBean(1, "x");
		// parent is null here, so the default comes back instead of a failure. An unknown property
		// gives null from both get and readPropertyIfPresent.
		assertEquals("none", Binder.get(bean, "parent.name", "none"));
		assertNull(Binder.get(bean, "missing"));
		assertNull(Binder.readPropertyIfPresent(bean, "missing"));
		assertEquals("x", Binder.readPropertyIfPresent(bean, "name"));
	}

	@Test
	public void bindsRequestStyleMaps() {
		SampleBean bean = new SampleBean();
		bean.setParent(new SampleBean());
		Map<String, String> request = new LinkedHashMap<String, String>();
		request.put("name", "Eva");
		request.put("born", "5.3.2024");
		request.put("parent.id", "7");
		request.put("tags[0]", "red");
		// Each string is converted to its property's type: the date text, the nested id and the
		// indexed tag, which is written into the empty tags list.
		Binder.setBeanProperties(bean, request);
		assertEquals("Eva", bean.getName());
		assertEquals(DateUtils.getDate(2024, 3, 5), bean.getBorn());
		assertEquals(Integer.valueOf(7), bean.getParent().getId());
		assertEquals(Collections.singletonList("red"), bean.getTags());
	}

	@Test
	public void blankAndWrongNumbersConvertToDefaults() throws Exception {
		SampleBean bean = new SampleBean();
		// A non-number leaves the int at 0, and blank text gives a null date; neither throws.
		Binder.set(bean, "count", "abc");
		assertEquals(0, bean.getCount());
		Binder.set(bean, "born", " ");
		assertNull(bean.getBorn());
	}

	@Test
	public void jsonRoundTripKeepsValuesAndDates() {
		// The embedded quotes test escaping, and the date with seconds has to survive the round
		// trip exactly.
		SampleBean bean = new SampleBean(3, "a \"quoted\" name");
		bean.setBorn(DateUtils.getDate(2024, 3, 5, 9, 7, 30));
		bean.setTags(Arrays.asList("x", "y"));
		String json = JSONUtil.toJson(bean);
		SampleBean back = JSONUtil.fromJson(json, SampleBean.class);
		assertEquals(bean.getId(), back.getId());
		assertEquals(bean.getName(), back.getName());
		assertEquals(bean.getBorn(), back.getBorn());
		assertEquals(bean.getTags(), back.getTags());
	}

	@Test
	public void jsonIsFlattenedToPropertyPaths() {
		// The lenient input, with single quotes and unquoted names, is flattened to path keys.
		// Nested objects give dotted keys, arrays give indexed keys, and all values become
		// strings.
		Map<String, String> map = JSONUtil.jsonToPropertyMap("{name:'x', parent:{id:2}, tags:['a','b']}");
		assertEquals("x", map.get("name"));
		assertEquals("2", map.get("parent.id"));
		assertEquals("b", map.get("tags[1]"));
		SampleBean created = InstantiationUtils.createBean(SampleBean.class, "{\"name\":\"y\",\"count\":4}");
		assertEquals("y", created.getName());
		assertEquals(4, created.getCount());
	}

	@Test
	public void dynaBeanHoldsPropertiesInOrder() {
		// propertyNames keeps the order in which the properties were added.
		DynaBean bean = new DynaBean().property("a", 1).property("b", "two");
		assertEquals("two", bean.getProperty("b"));
		assertTrue(bean.notEmpty());
		List<String> names = new java.util.ArrayList<String>(bean.propertyNames());
		assertEquals(Arrays.asList("a", "b"), names);
	}
}
