/*
 * Result of an insert: the number of rows and, when a key holder was used, the generated key.
 */
package cz.drabevex.mvc.db.query.api;

import org.springframework.jdbc.support.KeyHolder;

public class InsertResult {

	private final int rows;

	private final KeyHolder keyHolder;

	public InsertResult(int rows) {
		this(rows, null);
	}

	public InsertResult(int rows, KeyHolder keyHolder) {
		this.rows = rows;
		this.keyHolder = keyHolder;
	}

	public int getRows() {
		return rows;
	}

	/** The generated key, or null without a key holder. */
	public Number getKey() {
		return keyHolder != null ? keyHolder.getKey() : null;
	}
}
