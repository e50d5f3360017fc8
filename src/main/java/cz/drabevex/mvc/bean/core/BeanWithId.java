/*
 * Gives a bean a typed id whose type must be comparable to itself and serializable, as Integer is.
 */
package cz.drabevex.mvc.bean.core;

import java.io.Serializable;

/**
 * Rozhrani obsahuje atribut id.
 *
 * @param <PK> datovy typ identifikacniho klice beanu.
 */
public interface BeanWithId<PK extends Comparable<PK> & Serializable> {

    PK getId();

    void setId(PK id);
}
