/*
 * Declares the SqlMap operations a template offers, each naming a mapped statement. There are
 * single-object and list queries, with list overloads taking skipResults and maxResults for
 * paging, row-handler callbacks, maps keyed by a result property, and insert, update and delete.
 * The generic results carry no Class argument, so T is inferred at the call site. A wrong target
 * type then fails only where the value is used.
 */
package org.springframework.orm.ibatis;

import com.ibatis.sqlmap.client.event.RowHandler;

import java.util.List;
import java.util.Map;

/**
 * 
 * {@link SqlMapClientTemplate} interface definition.
 *
 */
public interface SqlMapClientOperations {

	// query for object

	<T> T queryForObject(String statementName);

	<T> T queryForObject(String statementName, Object parameter);

	<T> T queryForObject(String statementName, Object parameter, Object result);

	// query for list

	<T> List<T> queryForList(String statementName);

	<T> List<T> queryForList(String statementName, Object parameter);

	<T> List<T> queryForList(String statementName, int skipResults, int maxResults);

	<T> List<T> queryForList(String statementName, Object paramObject, int skipResults, int maxResults);

	// query row handler

	<T> void queryWithRowHandler(String statementName, RowHandler rowHandler);

	<T> void queryWithRowHandler(String statementName, Object paramObject, RowHandler rowHandler);

	// query for map

	<K, V> Map<K, V> queryForMap(String statementName, Object paramObject, String keyProperty);

	<K, V> Map<K, V> queryForMap(String statementName, Object paramObject, String keyProperty, String valueProperty);

	// insert

	<T> T insert(String statementName);

	<T> T insert(String statementName, Object parameter);

	// update

	int update(String statementName);

	/**
	 * Returns the row count reported for the mapped statement.
	 */
	int update(String statementName, Object parameter);

	/**
	 * Takes the expected row count as an argument instead of returning a count.
	 */
	void update(String statementName, Object parameter, int requiredRowsAffected);

	// delete

	int delete(String statementName);

	int delete(String statementName, Object parameter);

	/**
	 * Like the update variant, this takes the required count and returns nothing.
	 */
	void delete(String statementName, Object parameter, int requiredRowsAffected);

}
