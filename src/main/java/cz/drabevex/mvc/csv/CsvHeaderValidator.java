package cz.drabevex.mvc.csv;

import java.util.List;

/**
 * Interface pro validaci hlavičky CSV
 * 
 *
 */
public interface CsvHeaderValidator {

	/**
	 * Kontroluje, zda hlavička CSV odpovídá očekávané
	 * @param headers
	 * @return
	 */
	public boolean isValid(List<String> headers);
		
}
