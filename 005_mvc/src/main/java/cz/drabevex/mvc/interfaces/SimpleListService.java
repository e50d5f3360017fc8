/*
 * A Service that lists all its beans without any filter argument.
 */
package cz.drabevex.mvc.interfaces;

import java.util.List;

public interface SimpleListService<B> extends Service<B> {

    List<B> list();
}
