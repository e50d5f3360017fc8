/*
 * A BaseService that fetches a bean by primary key PK and copies a bean.
 */
package cz.drabevex.mvc.interfaces;

public interface BaseBeanService<B, PK> extends BaseService<B> {

    B get(PK id);

    B copy(B bean);
}
