package cz.drabevex.mvc.util.collections;

import java.util.AbstractCollection;
import java.util.Collection;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Simple collection filter based on ListCondition. Only elements for which the condition evaluates to true
 * are visible through this collection.
 */
class FilteredCollection<T> extends AbstractCollection<T> {

    final Collection<T> collection;
    final ListCondition<? super T> condition;

    public FilteredCollection(Collection<T> col, ListCondition<? super T> condition) {
        if (col == null)
            throw new IllegalArgumentException("col parameter is required");
        if (condition == null)
            throw new IllegalArgumentException("condition parameter is required");

        this.collection = col;
        this.condition = condition;
    }

    /**
     * Element is always added to the original collection; returns whether it is visible through the filter.
     */
    @Override
    public boolean add(T element) {
        // The element is added even when the condition rejects it, so the return value can be
        // false after the backing collection changed.
        collection.add(element);
        return condition.evaluate(element);
    }

    /**
     * Collection size is evaluated by new CountOp.
     */
    @Override
    public int size() {
        // Size is recounted on every call by walking the whole backing collection, so it costs
        // linear time.
        return new CountOp<T>(collection.iterator(), condition).size();
    }

    /**
     * Direct usage of ProxyIterator.
     */
    @Override
    public Iterator<T> iterator() {
        return new ProxyIterator<T>(collection.iterator(), condition);
    }

    static interface Op<TT> {
        boolean action(TT value);
    }

    static abstract class AbstractOp<TT> implements Op<TT> {
        /**
         * Both start at -1 so the first element seen gets index 0; originalIdx counts every
         * element, idx only matching ones.
         */
        int originalIdx = -1;
        int idx = -1;

        boolean iterate(Iterator<TT> it, ListCondition<? super TT> cond) {
            while (it.hasNext()) {
                originalIdx++;
                TT value = it.next();
                if (cond.evaluate(value)) {
                    idx++;
                    // A true result from action stops iteration early; CountOp always returns
                    // false to visit everything.
                    if (action(value)) return true;
                }
            }
            return false;
        }

    }

    static class CountOp<TT> extends AbstractOp<TT> {

        int count = 0;

        CountOp(Iterator<TT> it, ListCondition<? super TT> cond) {
            iterate(it, cond);
        }

        public boolean action(TT value) {
            count++;
            return false;
        }

        int size() {
            return count;
        }
    }

    /**
     * Used for iteration over elements satisfying the ListCondition passed in constructor.
     */
    static class ProxyIterator<TT> implements Iterator<TT> {

        final Iterator<TT> it;
        final ListCondition<? super TT> cond;

        TT nextElt;
        boolean buffered;

        ProxyIterator(Iterator<TT> it, ListCondition<? super TT> cond) {
            this.it = it;
            this.cond = cond;
        }

        private boolean findNext() {

            while (it.hasNext()) {
                TT entry = it.next();
                if (cond.evaluate(entry)) {
                    nextElt = entry;
                    buffered = true;
                    return true;
                }
            }

            return false;
        }

        public boolean hasNext() {
            // The buffered flag tracks whether an element is buffered, so a null element that
            // passes the condition is returned like any other.
            if (!buffered) {
                if (!findNext()) return false;
            }
            return true;
        }

        public TT next() {
            if (hasNext()) {
                TT elt = nextElt;
                nextElt = null;
                buffered = false;
                return elt;
            } else {
                throw new NoSuchElementException();
            }
        }

        /**
         * Removes the last element read from the backing iterator; after hasNext has buffered
         * ahead, that is the buffered element, not the one last returned.
         */
        public void remove() {
            it.remove();
        }
    }

}
