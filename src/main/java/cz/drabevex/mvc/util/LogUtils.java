package cz.drabevex.mvc.util;

import org.slf4j.Logger;

/**
 * Pomocné metody pro logování.
 */
public final class LogUtils {
	
	/**
	 * Zobrazí chybu a pokud je aktivní úroveň DEBUG,
	 * zobrazí kompletní informace o chybě.
	 */
	public static void logError(Logger log, String title, Throwable throwable) {
		// Only the message goes out at ERROR, so no stack trace appears; a null message prints as
		// "null", and a null throwable throws NullPointerException.
		log.error(title + ": " + throwable.getMessage());
		if(log.isDebugEnabled()) {
			// The full stack trace is logged only when DEBUG is enabled.
			log.debug(title, throwable);
		}
	}
	
	/**
	 * Zobrazí varování a pokud je aktivní úroveň DEBUG,
	 * zobrazí kompletní informace o chybě.
	 */
	public static void logWarning(Logger log, String title, Throwable throwable) {
		log.warn(title + ": " + throwable.getMessage());
		if(log.isDebugEnabled()) {
			log.debug(title, throwable);
		}
	}
	
	/**
	 * Privátní konstruktor zabraňuje instanciaci.
	 */
	private LogUtils() {
		// Throwing also blocks instantiation through reflection.
		throw new UnsupportedOperationException();
	}
	
}
