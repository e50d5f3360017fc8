/*
 * Pairs SQL text from SqlProvider with the Param list it binds.
 */
package cz.drabevex.mvc.db.query.lang.api;

import java.util.List;

import org.springframework.jdbc.core.SqlProvider;

public interface SqlFragment extends SqlProvider {

	List<Param> getArgs();

}
