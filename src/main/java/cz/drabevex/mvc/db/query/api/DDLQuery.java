/*
 * DDL statement (CREATE or ALTER TABLE) for the table of a domain type.
 */
package cz.drabevex.mvc.db.query.api;

import org.springframework.jdbc.core.SqlProvider;

public interface DDLQuery<B> extends SqlProvider {

	Class<B> getDomainType();
}
