/*
 * Turns database exceptions into ErrorMessage objects that carry a message key and arguments.
 * Spring DataAccessException types are matched by class first, and the rest fall through to their
 * wrapped SQL cause, while a bare SQLException is handled directly. For driver exceptions whose
 * class simple name starts with MySQL, the vendor error code is looked up in handleSQLException.
 * Otherwise a generic data access message is built from the error code, the SQL state and the
 * exception text. Any other Throwable yields null.
 */
package cz.drabevex.mvc.db;

import cz.drabevex.mvc.context.ContextErrorHandler;
import cz.drabevex.mvc.messages.ErrorMessage;
import cz.drabevex.mvc.messages.Message;

import java.sql.SQLException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.dao.CannotAcquireLockException;
import org.springframework.dao.DataAccessException;
import org.springframework.dao.DataAccessResourceFailureException;
import org.springframework.dao.DataIntegrityViolationException;
import org.springframework.dao.DuplicateKeyException;
import org.springframework.dao.EmptyResultDataAccessException;
import org.springframework.dao.IncorrectResultSizeDataAccessException;
import org.springframework.dao.PermissionDeniedDataAccessException;
import org.springframework.dao.TypeMismatchDataAccessException;

/**
 * Converts <b>org.springframework.dao.DataAccessException</b> hierarchy and <b>java.sql.SQLException</b> to user-aware error messages. 
 *
 */
public class DataAccessErrorHandler implements ContextErrorHandler {

	private static final Logger log = LoggerFactory.getLogger(DataAccessErrorHandler.class);
	
    @Override
    public Message handleError(final Throwable t) {
    	
        if (t instanceof DataAccessException ) {
            return handleDataAccessError((DataAccessException) t);
        } else if (t instanceof SQLException) {
            final SQLException sqlCause = (SQLException) t;
            // Vendor codes are consulted only for exception classes whose simple name starts with
            // MySQL.
            if(sqlCause.getClass().getSimpleName().startsWith("MySQL")) {
            	final Message m = handleSQLException(sqlCause.getErrorCode(), sqlCause.getSQLState(), sqlCause.getLocalizedMessage());
            	// A null result means the code has no entry, so the generic message below is used.
            	if (null!=m) return m;
            }
            
            // The arguments are the error code, the SQL state and the localized text, in that
            // order.
            return new ErrorMessage("errors.data.access.exception", new Object[]{sqlCause.getErrorCode(), sqlCause.getSQLState(), sqlCause.getLocalizedMessage()});
        }

        // Null tells the caller that this handler does not deal with the throwable.
        return null;
    }

    private Message handleDataAccessError(final DataAccessException dax) {
        // The most specific cause supplies the message text, so users see the driver's message
        // rather than the wrapper's.
        final Throwable cause = dax.getMostSpecificCause();
        final Message m;
        // The first type that matches in this chain decides the key, so a subclass is tested before
        // its parent (EmptyResult... before IncorrectResultSize...).
        if(dax instanceof DuplicateKeyException) m = new ErrorMessage("errors.sql.duplicate.entry.exception",new Object[]{cause.getLocalizedMessage()});
        else
        	if (dax instanceof EmptyResultDataAccessException) m = new ErrorMessage("errors.sql.empty.result.exception", new Object[]{cause.getLocalizedMessage()});
        	else
        		if (dax instanceof IncorrectResultSizeDataAccessException ) m = new ErrorMessage("errors.sql.incorrect.result.size.exception", new Object[]{cause.getLocalizedMessage()});
        		else
        			if (dax instanceof PermissionDeniedDataAccessException) m = new ErrorMessage("errors.sql.permission.denied.exception", new Object[]{cause.getLocalizedMessage()});
        			else
        				if(dax instanceof CannotAcquireLockException) m = new ErrorMessage("errors.sql.cannot.acquire.lock.exception", new Object[]{cause.getLocalizedMessage()});
        				else
        					if(dax instanceof TypeMismatchDataAccessException) m = new ErrorMessage("errors.sql.type.mismatch.exception", new Object[]{cause.getLocalizedMessage()});
        					else
        						if (dax instanceof DataAccessResourceFailureException) m = new ErrorMessage("errors.sql.resource.failure.exception", new Object[]{cause.getLocalizedMessage()});
                                else
                                	m = handleDataAccessError(dax, cause);
        return m;
    }
    
    private Message handleDataAccessError(final DataAccessException dax,final Throwable cause) {
    	// These defaults are kept for causes that are not MySQL SQL exceptions, so the resulting
    	// message shows code -1 and a null state.
    	int errCode = -1;
        String sqlState = null;
        final Message m;
        if (cause instanceof SQLException) {
            final SQLException sqlCause = (SQLException) cause;
            if(sqlCause.getClass().getSimpleName().startsWith("MySQL")) {
            	errCode = sqlCause.getErrorCode();
            	sqlState = sqlCause.getSQLState();
            	// Here the text passed is the Spring exception's message, not the cause's.
            	final Message sm = handleSQLException(errCode, sqlState, dax.getLocalizedMessage());
            	m = (null != sm) ? sm : handleDataAccessException(dax, cause, errCode, sqlState);
            } else m = handleDataAccessException(dax, cause, errCode, sqlState); 
        } else m = handleDataAccessException(dax, cause, errCode, sqlState);
        
        return m;
    }
    
    private Message handleDataAccessException(final DataAccessException dax, final Throwable cause,final int errCode, final String sqlState) {
    	final Message m;
    	// Integrity violations get their own key; all other data access exceptions share the
    	// generic key with the same three arguments.
    	if (dax instanceof DataIntegrityViolationException) m = new ErrorMessage("errors.sql.integrity.violation.exception", new Object[]{errCode, sqlState, cause.getLocalizedMessage()});
        else m = new ErrorMessage("errors.data.access.exception", new Object[]{errCode, sqlState, cause.getLocalizedMessage()});
    	return m;
    }
    
	 private Message handleSQLException(final int errCode, final String sqlState, final String message) {
		 // The guard skips building the log strings unless debug logging is on.
		 if(log.isDebugEnabled()) {
			 log.debug("sqlcode: "+errCode);
			 log.debug("sqlstate: "+sqlState);
		 }
		 
		 // Only these codes produce a message, and 1046 and 1051 share one key. Any other code
		 // returns null, and the callers then choose a fallback.
		 switch (errCode) {
		 	case 1046:
		 	case 1051: return new ErrorMessage("errors.sql.bad.table.exception", new Object[]{message});
		 	case 1049: return new ErrorMessage("errors.sql.bad.db.exception", new Object[]{message});
		 	case 1062: return new ErrorMessage("errors.sql.duplicate.entry.exception", new Object[]{message});
		 	case 1451: return new ErrorMessage("errors.sql.foreign.key.constraint.violation.exception", new Object[]{message});
		 	default  : return null;
		 }
		 
	}
	 
}
