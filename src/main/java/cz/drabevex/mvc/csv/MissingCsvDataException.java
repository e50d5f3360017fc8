package cz.drabevex.mvc.csv;

/**
 * Obsluha vyjímky kdy CSV nemá data
 * 
 *
 */
public class MissingCsvDataException extends Exception {
	/**
	 * Thrown when requireData is set and the CSV has no data rows.
	 */
	private static final long serialVersionUID = 1L;
}
