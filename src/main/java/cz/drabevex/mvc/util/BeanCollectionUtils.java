package cz.drabevex.mvc.util;

import static cz.drabevex.mvc.util.CollectionUtils.isEmpty;
import static cz.drabevex.mvc.util.CollectionUtils.newSet;

import cz.drabevex.mvc.bean.core.BeanWithId;

import java.io.Serializable;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public final class BeanCollectionUtils {

    private BeanCollectionUtils() {
	throw new AssertionError("Forbidden use of contructor!");
    }

    /**
     * Converts {@code bean}s to set of {@code bean} identifiers (PK).
     * 
     * @param beans
     *            to be converted
     * @return set of bean identifiers
     */
    public static <PK extends Comparable<PK> & Serializable> Set<PK>
	beansToSet(Collection<? extends BeanWithId<PK>> beans) {
	if (isEmpty(beans)) {
	    return Collections.emptySet();
	}
	Set<PK> result = newSet();
	// Beans with equal ids collapse into one entry; a null id is added as given.
	for (BeanWithId<PK> bean : beans) {
	    result.add(bean.getId());
	}
	return result;
    }

    /**
     * Subtract beans from another list of beans according to their IDs.
     * 
     * @param beans
     *            given to be subtracted (given as entities and not IDs)
     * @param from
     *            where to subtract
     * @return given list
     */
    public static <B extends BeanWithId<PK>, PK extends Comparable<PK> & Serializable>
	List<B>
	subtractBeans(Collection<B> beans, List<B> from) {
	if (isEmpty(from)) {
	    return from;
	}
	Set<PK> beanIdSet = beansToSet(beans);
	Iterator<B> iter = from.iterator();
	while (iter.hasNext()) {
	    if (beanIdSet.contains(iter.next().getId())) {
		iter.remove();
	    }
	}
	return from;
    }
}
