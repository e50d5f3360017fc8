/*
 * Holder returned by TableField.paramOf for a bean's field value.
 */
package cz.drabevex.mvc.db.mapper.api;

/**
 * Stored parameter value
 */
public interface ParamValue {
	Object getValue();
}
