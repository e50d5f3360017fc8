/*
 * Checks that DataAccessErrorHandler turns Spring data-access exceptions, bare SQLExceptions and
 * driver vendor codes into Message keys, and that each key has English text in the db messages
 * bundle. Most assertions go through key(), which asks the handler and then resolves the key, so a
 * key with no text fails the test even when the key itself is right. The argument arrays of two
 * messages are checked separately, and an exception from outside data access must give null.
 */
package cz.drabevex.mvc.db;

import static org.junit.Assert.*;

import cz.drabevex.mvc.messages.Message;

import java.sql.SQLException;
import java.util.Locale;

import org.junit.Test;
import org.springframework.context.support.ResourceBundleMessageSource;
import org.springframework.dao.CannotAcquireLockException;
import org.springframework.dao.DataAccessResourceFailureException;
import org.springframework.dao.DataIntegrityViolationException;
import org.springframework.dao.DuplicateKeyException;
import org.springframework.dao.EmptyResultDataAccessException;
import org.springframework.dao.IncorrectResultSizeDataAccessException;
import org.springframework.dao.PermissionDeniedDataAccessException;
import org.springframework.dao.TypeMismatchDataAccessException;
import org.springframework.jdbc.BadSqlGrammarException;
import org.springframework.jdbc.UncategorizedSQLException;

public class DataAccessErrorHandlerTest {

	/** A driver exception named like the MySQL driver's, so its vendor code is looked up. */
	static class MySQLTestException extends SQLException {
		MySQLTestException(int code) {
			// Every instance shares SQLState 23000, so the cases built from this class differ only
			// in the vendor code passed in.
			super("vendor " + code, "23000", code);
		}
	}

	/**
	 * Built directly, with no Spring context, and shared by both tests.
	 */
	private final DataAccessErrorHandler handler = new DataAccessErrorHandler();

	/**
	 * Its basename is set inside key(), so it is only ready after the first call to key().
	 */
	private final ResourceBundleMessageSource texts = new ResourceBundleMessageSource();

	/** The key of the message, which must have a text. */
	private String key(Throwable t) {
		final Message m = handler.handleError(t);
		texts.setBasename("cz/drabevex/mvc/db/messages");
		// getMessage with no default throws when the key is missing from the bundle, and the
		// assertion also rejects a key whose text is empty.
		assertFalse(texts.getMessage(m.getMessageKey(), m.getMessageArgs(), Locale.ENGLISH).isEmpty());
		return m.getMessageKey();
	}

	@Test
	public void eachDataAccessExceptionKindGivesItsMessage() {
		assertEquals("errors.sql.duplicate.entry.exception", key(new DuplicateKeyException("dup")));
		assertEquals("errors.sql.empty.result.exception", key(new EmptyResultDataAccessException(1)));
		assertEquals("errors.sql.incorrect.result.size.exception", key(new IncorrectResultSizeDataAccessException(1, 2)));
		assertEquals("errors.sql.permission.denied.exception", key(new PermissionDeniedDataAccessException("p", null)));
		assertEquals("errors.sql.cannot.acquire.lock.exception", key(new CannotAcquireLockException("l")));
		assertEquals("errors.sql.type.mismatch.exception", key(new TypeMismatchDataAccessException("t")));
		assertEquals("errors.sql.resource.failure.exception", key(new DataAccessResourceFailureException("r")));
		// The cause carries vendor code 7, but the arguments come out as -1, null and the cause's
		// message "fk". Only the cause's message reaches the arguments.
		final Message integrity = handler.handleError(new DataIntegrityViolationException("i", new SQLException("fk", "23000", 7)));
		assertEquals("errors.sql.integrity.violation.exception", key(new DataIntegrityViolationException("i")));
		assertArrayEquals(new Object[] { -1, null, "fk" }, integrity.getMessageArgs());
		// A grammar error has no key of its own here and falls back to the general data access
		// key.
		assertEquals("errors.data.access.exception", key(new BadSqlGrammarException("q", "SELECT", new SQLException("bad"))));
	}

	@Test
	public void mysqlVendorCodesAndPlainSqlExceptions() {
		// Vendor code 1049 is still found when the driver exception sits inside Spring's
		// UncategorizedSQLException.
		assertEquals("errors.sql.bad.db.exception", key(new UncategorizedSQLException("u", "USE x", new MySQLTestException(1049))));
		// A bare driver exception is mapped by its vendor code too, with no Spring wrapper.
		assertEquals("errors.sql.foreign.key.constraint.violation.exception", key(new MySQLTestException(1451)));
		assertEquals("errors.sql.bad.table.exception", key(new MySQLTestException(1046)));
		// A plain SQLException does not take the vendor-code path. Its arguments are vendor code
		// 0, the SQLState and the message, unlike the -1 and null seen for the integrity case
		// above.
		final Message plain = handler.handleError(new SQLException("down", "08S01", 0));
		assertEquals("errors.data.access.exception", key(new SQLException("down", "08S01", 0)));
		assertArrayEquals(new Object[] { 0, "08S01", "down" }, plain.getMessageArgs());
		// Anything that is not a data access error gives null instead of a message, so callers
		// have to handle null.
		assertNull(handler.handleError(new IllegalStateException()));
	}
}
