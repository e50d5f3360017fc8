package cz.drabevex.mvc.txt;

/**
 * Obsluha vyjímky kdy TXT nemá správnou hlavičku
 * 
 *
 */
public class InvalidTxtFileHeaderException extends Exception {
	/**
	 * Thrown when the validator rejects the header lines of a TXT file.
	 */
	private static final long serialVersionUID = 1L;
}
