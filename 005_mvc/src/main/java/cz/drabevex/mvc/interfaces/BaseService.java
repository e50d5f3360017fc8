/*
 * A Service that can also create a new instance of bean type B.
 */
package cz.drabevex.mvc.interfaces;

public interface BaseService<B> extends Service<B> {

    B create();
}
