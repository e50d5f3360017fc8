package cz.drabevex.mvc.util.collections;

import java.io.Serializable;
import java.util.AbstractList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.ListIterator;
import java.util.RandomAccess;

/**
 * 
 * Efficient dimension-based List implementation
 * 
 * It combines storage possibilities specific for List implementations, optimizing single object and array storage
 * <p>
 * Features:
 * <ul>
 * <li>1. A single element is stored directly, without an array
 * <li>2. More elements are stored in a single array of chunk size
 * <li>3. Once that array is full, elements are stored in an array of chunk arrays
 * </ul>
 */
public class DimHeadList<T> extends AbstractList<T> implements RandomAccess, Cloneable, Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Default array size (for dimension 1)
	 */
	private static final int DEFAULT_ARRAY_SIZE = 4;

	/**
	 * Size of each array chunk
	 */
	private int chunkSize = DEFAULT_ARRAY_SIZE;

	/**
	 * List dimension:
	 * <ul>
	 * <li>{@code dim = -1} // empty
	 * <li>{@code dim = 0} // single element stored directly in {@code data}
	 * <li>{@code dim = 1} // single array {@code Object[]}
	 * <li>{@code dim = 2} // array of arrays {@code Object[][]}
	 * <li>{@code dim = 3} // array of arrays of arrays {@code Object[][][]}
	 * </ul>
	 */
	private byte dim = -1;

	private Object data;
	private int size = 0;

	/**
	 * Constructs an empty list with the specified initial capacity.
	 *
	 * @param minSize
	 *            the initial capacity of the list; values below 1 leave the storage uninitialized
	 */
	public DimHeadList(int minSize) {
		if (minSize < 1) {
			return;
		}
		// Rounds the requested capacity up to 4, 16 or 64, and keeps larger values as given (for
		// example, 10 becomes 16). This value also becomes the chunk size for any later dimension.
		chunkSize = computeCapacity(minSize);
		data = new Object[chunkSize];
		dim = 1;
	}

	/**
	 * Efficiently constructs an empty list; dimension is chosen when first object is inserted
	 */
	public DimHeadList() {
	}

	//////////////////////////////////////////////////////////////////////////

	@SuppressWarnings("unchecked")
	@Override
	public T get(int idx) {
		// An empty list has size 0, so this check throws before the dim -1 case is reached.
		checkBounds(idx);

		switch (dim) {
		case -1: // no data
			throw new IndexOutOfBoundsException("Index: " + idx + ", Size: 0");
		case 0:
			return head();
		case 1:
			return data(data, idx);
		case 2: // chunkSize^1
			return (T) getPart(data, idx, chunkSize);
		case 3: // chunkSize^2
			// Each outer slot of dim 3 covers chunkSize^2 elements. With chunkSize 4, index 37
			// gives part 2 and remainder 5, which is inner chunk 1, slot 1.
			int partSize = chunkSize * chunkSize;
			int part = idx / partSize;
			idx = idx % partSize;
			Object partition = ((Object[]) data)[part];
			return (T) getPart(partition, idx, chunkSize);
		default:
			throw new IllegalStateException("Illegal array dimension: dim = " + dim);
		}
	}

	@SuppressWarnings("unchecked")
	private static <T> T getPart(Object root, int idx, int chunk) {
		// Splits a flat index into chunk and slot; with chunk 4, index 6 is chunk 1, slot 2.
		int part = idx / chunk;
		Object partition = ((Object[]) root)[part];
		idx = idx % chunk;
		return (T) ((Object[]) partition)[idx];
	}

	//////////////////////////////////////////////////////////////////////////

	@Override
	public boolean add(T e) {
		switch (dim) {
		case -1: // empty - no data
			// A lone element is stored directly in data without any wrapping array.
			data = e;
			size = 1;
			dim = 0;
			return true;
		case 0: // head-only stored - dim is increased to 1 (single array)
			T head = head();
			// The head moves into a fresh array; chunkSize is at least 4 from computeCapacity, so
			// slots 0 and 1 exist.
			data = new Object[chunkSize];
			((Object[]) data)[0] = head;
			((Object[]) data)[1] = e;
			size = 2;
			dim = 1;
			return true;
		case 1: // single Object[] - can add items until reaches chunkSize
			if (size < chunkSize) {
				((Object[]) data)[size++] = e;
				return true;
			}
			// When the single array is full, it becomes chunk 0 of a new outer array with
			// chunkSize slots, so dim 2 holds up to chunkSize^2 elements. With chunkSize 4, the
			// fifth add lands at outer[1][0].
			Object obj = new Object[chunkSize];
			((Object[]) obj)[0] = data;
			((Object[]) obj)[1] = new Object[chunkSize];
			data(((Object[]) obj)[1], 0, e);
			size++;
			dim = 2;
			data = obj;
			return true;
		case 2: // array of arrays - can add items until reaches chunkSize^2
			// get part index
			int part = size / chunkSize;
			// once all parts are full, the array of arrays becomes part 0 of dimension 3
			if (part >= chunkSize) {
				obj = new Object[chunkSize];
				((Object[]) obj)[0] = data;
				data = obj;
				dim = 3;
				return add(e);
			}
			// get idx inside part
			int idx = size % chunkSize;
			if (idx >= chunkSize) {
				break;
			}
			// Chunks are created only when needed: an outer slot stays null until the first
			// element of that chunk arrives. With size 8 and chunkSize 4, the new element goes to
			// part 2, index 0.
			Object partition = data(data, part);
			if (partition == null) {
				partition = new Object[chunkSize];
				data(data, part, partition);
			}
			data(partition, idx, e);
			size++;
			return true;
		case 3: // array of arrays of arrays - can add items until reaches chunkSize^3
			part = size / (chunkSize * chunkSize);
			// if max number of parts reached, the list can't grow further
			if (part >= chunkSize) {
				break;
			}
			obj = data(data, part);
			if (obj == null) {
				obj = new Object[chunkSize];
				data(data, part, obj);
			}
			// the rest is placed in the part as in dimension 2
			idx = size % (chunkSize * chunkSize);
			partition = data(obj, idx / chunkSize);
			if (partition == null) {
				partition = new Object[chunkSize];
				data(obj, idx / chunkSize, partition);
			}
			data(partition, idx % chunkSize, e);
			size++;
			return true;
		default:
			throw new IllegalStateException("Illegal array dimension: dim = " + dim);
		}
		// capacity of the current dimension is exhausted
		throw new IllegalStateException("Illegal array dimension: dim = " + dim);
	}

	public void ensureCapacity(int minCapacity) {
		if (dim == 1 && minCapacity > data().length) {
			data = Arrays.copyOf(data(), minCapacity);
		}
	}

	//////////////////////////////////////////////////////////////////////////

	@Override
	public T set(int index, T element) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void add(int index, T element) {
		throw new UnsupportedOperationException();
	}

	@SuppressWarnings("unchecked")
	@Override
	public T remove(int index) {
		// Only the lower bound is checked here; the upper bound is enforced by the branches below,
		// which throw for any index at or past size.
		checkLowerBound(index);

		if (dim == 1) {
			Object[] array = data();
			final int newSize = size - 1;
			if (index == newSize) {
				T element = (T) array[index];
				array[newSize] = null;
				size = newSize;
				return element;
			}
			if (index < newSize) {
				final int count = size - index - 1;
				T element = (T) array[index];
				// Shifts the tail left by one, then clears the freed last slot so the array stops
				// referencing the removed element.
				System.arraycopy(array, index + 1, array, index, count);
				array[newSize] = null;
				size = newSize;
				return element;
			}
		} else if (dim == 2 && index < size) {
			T element = get(index);
			for (int i = index; i < size - 1; i++) {
				data(data(data, i / chunkSize), i % chunkSize, get(i + 1));
			}
			data(data(data, (size - 1) / chunkSize), (size - 1) % chunkSize, null);
			size--;
			return element;
		} else if (dim == 0 && index == 0) {
			T element = head();
			data = null;
			size = 0;
			dim = -1;
			return element;
		}
		// else Index out of bound
		throw new IndexOutOfBoundsException("Index: " + index + ", Size: " + size);
	}

	@Override
	public int size() {
		return size;
	}

	//////////////////////////////////////////////////////////////////////////

	@Override
	public ListIterator<T> listIterator() {
		throw new UnsupportedOperationException();
	}

	@Override
	public Iterator<T> iterator() {
		throw new UnsupportedOperationException();
	}

	//////////////////////////////////////////////////////////////////////////

	private int computeCapacity(int minSize) {
		// Capacity steps are 4, 16 and 64, then the exact requested size.
		if (minSize < 4) {
			return 4;
		}
		if (minSize < 16) {
			return 16;
		}
		if (minSize < 64) {
			return 64;
		}
		return minSize;
	}

	@SuppressWarnings("unchecked")
	private T head() {
		return (T) data;
	}

	@SuppressWarnings("unchecked")
	private static <T> T head(Object data) {
		return (T) data;
	}

	private Object[] data() {
		return (Object[]) data;
	}

	@SuppressWarnings("unchecked")
	private static <T> T[] data(Object data) {
		return (T[]) (Object[]) data;
	}

	@SuppressWarnings("unchecked")
	private T data(int idx) {
		checkBounds(idx);
		return (T) data()[idx];
	}

	@SuppressWarnings("unchecked")
	private static <T> T data(Object data, int idx) {
		return (T) ((Object[]) data)[idx];
	}

	private void data(int idx, T e) {
		Object[] array = data();
		array[idx] = e;
	}

	private static <T> void data(Object data, int idx, T e) {
		Object[] array = (Object[]) data;
		array[idx] = e;
	}

	/**
	 * Valid indices are 0 to size - 1.
	 */
	private final void checkBounds(int index) {
		if (index < 0 || index >= size) {
			throw new IndexOutOfBoundsException("Index: " + index + ", Size: " + size);
		}
	}

	private final void checkLowerBound(int index) {
		if (index < 0) {
			throw new IndexOutOfBoundsException("Index: " + index + ", Size: " + size);
		}
	}

	@SuppressWarnings("unused")
	private final void checkHeadBound(int index) {
		if (index != 0) {
			throw new IndexOutOfBoundsException("Index: " + index + ", Size: " + size);
		}
	}
}
