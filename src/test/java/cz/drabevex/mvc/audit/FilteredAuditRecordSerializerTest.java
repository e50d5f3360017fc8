/*
 * Checks that the serializer writes only the properties configured for the module named, as
 * name=value lines sorted by name. It also checks that the bean's filter is cleared afterwards, so
 * a later call for a module with no configuration writes every property, including navLabel
 * inherited from Bean.
 */
package cz.drabevex.mvc.audit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import cz.drabevex.mvc.bean.Bean;

import java.util.Collections;
import java.util.Set;
import java.util.TreeSet;

import org.junit.Test;

public class FilteredAuditRecordSerializerTest {

	@SuppressWarnings("serial")
	public static class Order extends Bean {
		private Integer id;
		private String name;
		private String note;
		@Override
		public Integer getId() { return id; }
		@Override
		public void setId(Integer id) { this.id = id; }
		public String getName() { return name; }
		public void setName(String name) { this.name = name; }
		public String getNote() { return note; }
		public void setNote(String note) { this.note = note; }
	}

	@Test
	public void serializesOnlyTheModulesPropertiesAndClearsTheFilter() {
		FilteredAuditRecordSerializer serializer = new FilteredAuditRecordSerializer();
		Set<String> properties = new TreeSet<String>();
		properties.add("id");
		properties.add("name");
		serializer.setFilters(Collections.singletonMap("orders", properties));
		Order order = new Order();
		order.setId(7);
		order.setName("Chairs");
		order.setNote("urgent");

		// The "orders" filter keeps id and name and leaves out note.
		assertEquals("id=7\nname=Chairs", serializer.serialize(order, "orders"));
		assertNull(order.filter());
		// For a module with no filter, every property is written.
		assertEquals("id=7\nname=Chairs\nnavLabel=null\nnote=urgent", serializer.serialize(order, "other"));
	}
}
