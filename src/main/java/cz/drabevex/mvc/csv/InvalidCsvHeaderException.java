package cz.drabevex.mvc.csv;

/**
 * Obsluha vyjímky kdy CSV nemá správnou hlavičku
 * 
 *
 */
public class InvalidCsvHeaderException extends Exception {
	/**
	 * Thrown when the CSV header is invalid and skipHeader is false.
	 */
	private static final long serialVersionUID = 1L;
}
