/*
 * Tests FilteredCollection, a live view of a backing list through a condition, and DimHeadList, a
 * list that grows by nesting arrays while keeping each index stable. Changes made through the
 * filtered view reach the backing list directly.
 */
package cz.drabevex.mvc.util.collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.junit.Test;

public class CollectionsTest {

	@Test
	public void filteredCollectionShowsMatchingElementsOnly() {
		List<Integer> backing = new ArrayList<Integer>(Arrays.asList(1, 2, 3, 4));
		ListCondition<Integer> even = n -> n % 2 == 0;
		FilteredCollection<Integer> evens = new FilteredCollection<Integer>(backing, even);
		assertEquals(2, evens.size());
		assertEquals(Arrays.asList(2, 4), new ArrayList<Integer>(evens));
		// The element still goes into the backing list, which grows to 5, while add returns false
		// because 5 does not meet the condition.
		assertFalse(evens.add(5));
		assertEquals(5, backing.size());
		Iterator<Integer> it = evens.iterator();
		it.next();
		// Removing through the view's iterator removes 2 from the backing list.
		it.remove();
		assertEquals(Arrays.asList(1, 3, 4, 5), backing);
	}

	@Test
	public void dimHeadListGrowsFromHeadToArraysOfArraysOfArrays() {
		DimHeadList<Integer> list = new DimHeadList<Integer>();
		// with chunks of 4, the seventeenth element takes the list to dimension 3, which holds 64
		for (int i = 0; i < 64; i++) {
			list.add(i);
			// Every earlier index is checked again after each add, so a move to a deeper dimension
			// must keep all earlier elements in place.
			for (int j = 0; j <= i; j++) {
				assertEquals(j, (int) list.get(j));
			}
		}
		assertEquals(64, list.size());
	}

	@Test(expected = IndexOutOfBoundsException.class)
	public void dimHeadListChecksBounds() {
		DimHeadList<String> list = new DimHeadList<String>(3);
		list.add("a");
		// With one element, index 1 is out of bounds even though 3 was passed to the constructor.
		list.get(1);
	}

}
