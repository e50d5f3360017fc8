/*
 * Converts one source value of type S into a T.
 */
package cz.drabevex.mvc.db.mapper.api;

public interface FieldMapper <T, S> {
	T mapFrom(S s);
}
