/*
 * Saves, replaces and deletes SampleBean objects in a MockBeanService and checks the ids it
 * assigns and what get and list return.
 */
package cz.drabevex.mvc.mock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;

import cz.drabevex.mvc.bean.SampleBean;
import cz.drabevex.mvc.bean.core.ExampleBean;

public class MockBeanServiceTest {

	private final MockBeanService<SampleBean, ExampleBean> service = new MockBeanService<SampleBean, ExampleBean>(SampleBean.class);

	@Test
	public void savesWithOneBasedIdsAndUpdatesInPlace() {
		SampleBean first = service.create();
		// New beans get ids 1 and 2 in save order.
		service.save(first);
		SampleBean second = new SampleBean(null, "b");
		service.save(second);
		assertEquals(Integer.valueOf(1), first.getId());
		assertEquals(Integer.valueOf(2), second.getId());
		SampleBean replaced = new SampleBean(2, "b2");
		// Saving a bean with an existing id replaces the stored object.
		service.save(replaced);
		assertSame(replaced, service.get(2));
		// Ids 0 and 3 were never assigned, so get returns null.
		assertNull(service.get(0));
		assertNull(service.get(3));
		SampleBean third = new SampleBean(null, "c");
		service.save(third);
		service.delete(first);
		// After 1 and 3 are saved and 1 deleted, two beans are left.
		assertEquals(2, service.list(null).size());
		assertNull(service.get(1));
		assertSame(third, service.get(third.getId()));
	}

	@Test(expected = IllegalStateException.class)
	public void savingAnUnknownIdFails() {
		// Id 5 was never assigned, so saving it throws IllegalStateException.
		service.save(new SampleBean(5, "x"));
	}
}
