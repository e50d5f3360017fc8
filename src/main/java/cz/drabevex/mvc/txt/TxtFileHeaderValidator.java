package cz.drabevex.mvc.txt;

import java.util.List;

/**
 * Interface pro validaci hlavičky TXT souboru
 * 
 *
 */
public interface TxtFileHeaderValidator {
	
	/**
	 * Kontroluje, zda hlavička TXT odpovídá očekávané
	 * @param record
	 * @return
	 */
	public boolean isValid(List<String> record);
	
}
