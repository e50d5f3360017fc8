/*
 * Places a bean in an order among siblings that share a master id: getPoradi gives its position,
 * and isFirst and isLast report whether it sits at either end. Both key types have the same bounds
 * as the PK of BeanWithId.
 */
package cz.drabevex.mvc.bean.core;

import java.io.Serializable;

/**
 * Umoznuje nastavit pozici beanu
 *
 * @param <PK> typ klice Id
 * @param <MPK> typ klice MasterId
 */
public interface BeanWithPosition<PK extends Comparable<PK> & Serializable, MPK extends Comparable<MPK> & Serializable> extends BeanWithId<PK>, SimpleBean {

    MPK getMasterId();
    void setMasterId(MPK masterId);

    Integer getPoradi();
    void setPoradi(Integer poradi);

    boolean isFirst();
    boolean isLast();
}
