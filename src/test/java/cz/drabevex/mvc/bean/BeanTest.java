/*
 * Exercises the bean base classes through small subclasses: Order is a Bean holding one Item and a
 * list of two Items, Item is an EntryBean and Row is a ReportBean. The tests cover emptiness and
 * the dirty flag, property filters reaching nested beans, example criteria rendered as SQL text,
 * and profile aggregation.
 */
package cz.drabevex.mvc.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.TreeSet;

import org.junit.Test;

import cz.drabevex.mvc.bean.core.Profiles.Profile;

public class BeanTest {

	public enum Flag { A, B, C }

	@SuppressWarnings("serial")
	public static class Item extends EntryBean {
		private Integer id, masterId, poradi;
		private String city;
		@Override public Integer getId() { return id; }
		@Override public void setId(Integer id) { this.id = id; }
		@Override public Integer getMasterId() { return masterId; }
		@Override public void setMasterId(Integer masterId) { this.masterId = masterId; }
		@Override public Integer getPoradi() { return poradi; }
		@Override public void setPoradi(Integer poradi) { this.poradi = poradi; }
		public String getCity() { return city; }
		public void setCity(String city) { this.city = city; }
	}

	@SuppressWarnings("serial")
	public static class Order extends Bean {
		private Integer id;
		private Item customer = new Item();
		private List<Item> items = Arrays.asList(new Item(), new Item());
		@Override public Integer getId() { return id; }
		@Override public void setId(Integer id) { this.id = id; }
		public Item getCustomer() { return customer; }
		public List<Item> getItems() { return items; }
	}

	@SuppressWarnings("serial")
	public static class Row extends ReportBean<Row> {
		/**
		 * These are minimal overrides, enough to instantiate a ReportBean for the emptiness and
		 * row span checks.
		 */
		@Override public void add(Row bean) { inc(); }
		@Override public Row copyAndReset() { reset(); return this; }
	}

	@Test
	public void emptinessAndDirtyFlag() {
		Order order = new Order();
		assertTrue(order.empty());
		assertFalse(order.dirty());
		order.touch();
		assertTrue(order.dirty());
		order.untouch();
		// After untouch, an id of 0 still counts as empty and toString shows no id. Setting id 3
		// marks the bean dirty and shows the id in brackets.
		order.setId(0);
		assertTrue(order.empty());
		assertEquals("Order", order.toString());
		order.setId(3);
		assertTrue(order.dirty());
		assertEquals("Order[3]", order.toString());

		Item item = new Item();
		// A new EntryBean starts dirty, unlike the new Order above. isFirst holds for poradi 1 but
		// not for poradi 2.
		assertTrue(item.dirty());
		item.setPoradi(2);
		assertFalse(item.isFirst());
		item.setPoradi(1);
		assertTrue(item.isFirst());

		Row row = new Row();
		// A new report row is not empty, and a row span of 0 reads back as null.
		assertFalse(row.empty());
		row.setRowSpan(0);
		assertNull(row.getRowSpan());
		assertFalse(new BaseSimpleBean().empty());
	}

	@Test
	public void filterReachesNestedBeansAndIsCleared() {
		Order order = new Order();
		// The asserts show that the root gets [customer, id, items], the customer gets [city, id,
		// poradi] and each list element gets [id, poradi]. So id appears at every nested level,
		// although only the root path named it.
		order.filter(new HashSet<String>(Arrays.asList("id", "customer.city", "items[].poradi")));
		assertEquals("[customer, id, items]", new TreeSet<String>(order.filter()).toString());
		assertEquals("[city, id, poradi]", new TreeSet<String>(order.getCustomer().filter()).toString());
		assertEquals("[id, poradi]", new TreeSet<String>(order.getItems().get(1).filter()).toString());
		// Passing null clears the filter on the root and on every nested bean.
		order.filter(null);
		assertNull(order.filter());
		assertNull(order.getCustomer().filter());
		assertNull(order.getItems().get(0).filter());
	}

	@Test
	public void exampleCriteria() {
		GenericExampleBean example = GenericExampleBean.newInstance();
		// The id criterion goes to the required part, and the property masterId is rendered as the
		// column master_id.
		example.createIdCriteria("masterId", 5);
		GenericExampleBean.Criteria or = example.createOredCriteria();
		or.andIn("state", "state", new TreeSet<String>(Arrays.asList("A", "B")));
		// The EnumSet {B, C} becomes the bitmask 6: B has ordinal 1 (bit 2) and C has ordinal 2
		// (bit 4). In the rendered text, the flags criterion comes before the state criterion.
		or.andContainsAny("flags", "flags", EnumSet.of(Flag.B, Flag.C));
		assertTrue(example.hasCriteria());
		assertEquals("master_id = 5", example.getRequiredCriteria().toString());
		assertEquals("flags & 6 and state in ('A','B')", example.getOredCriteria().get(0).toString());

		// normalize merges the single ored group into the required criteria, joined with and.
		// reset then removes all criteria.
		example.normalize();
		assertEquals("master_id = 5 and flags & 6 and state in ('A','B')", example.getRequiredCriteria().toString());
		example.reset();
		assertFalse(example.hasCriteria());
	}

	@Test
	public void aProfileAggregatesItselfAndTheProfilesItNames() {
		// FULL aggregates itself plus FLAT and MINIMAL, while MINIMAL aggregates only itself.
		assertEquals(EnumSet.of(Profile.FULL, Profile.FLAT, Profile.MINIMAL), Profile.FULL.agregatedProfiles());
		assertEquals(EnumSet.of(Profile.MINIMAL), Profile.MINIMAL.agregatedProfiles());
	}
}
