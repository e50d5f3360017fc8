package cz.drabevex.mvc.txt;

import java.util.Map;
import java.util.regex.Pattern;

/**
 * Řádek filtru podle filtrovacího výrazu. 
 * Instance třídy definuje jednu nebo více dvojic, kdy první
 * prvek je regulární výraz a druhý je nahrazovací výraz.
 * 
 *
 */
public final class RegexpLineFilter implements TxtLineFilter {
	
	private final Pattern[] patterns;
	private final String[] values;
	
	/**
	 * Constructor.
	 * 
	 * @param replacements
	 */
	public RegexpLineFilter(String ... replacements) {
		// Arguments are (regex, replacement) pairs; an odd last argument is ignored, so 5
		// arguments give 2 pairs.
		this.patterns = new Pattern[replacements.length / 2];
		this.values = new String[replacements.length / 2];
		for (int i = 0; i + 1 < replacements.length; i += 2) {
			this.patterns[i/2] = Pattern.compile(replacements[i]);
			this.values[i/2] = replacements[i+1];
		}
	}
	
	/**
	 * Constructor.
	 * 
	 * @param replacementMap
	 */
	public RegexpLineFilter(Map<String, String> replacementMap) {
		this.patterns = new Pattern[replacementMap.size()];
		this.values = new String[replacementMap.size()];
		int i = 0;
		for (Map.Entry<String, String> entry : replacementMap.entrySet()) {
			// Order of replacement follows the map's iteration order; with HashMap that order is
			// unspecified.
			this.patterns[i] = Pattern.compile(entry.getKey());
			this.values[i] = entry.getValue();
			i++;
		}
	}

	/**
	 * Zpracovává řádek
	 * 
	 * @param line
	 * @return String řádek
	 */
	@Override
	public String process(String line) {
		String result = line;
		for (int i = 0; i < patterns.length; i++) {
			// Replacements chain: each pattern sees the output of the ones before. The replacement
			// string may use $ group references.
			result = patterns[i].matcher(result).replaceAll(values[i]);
		}
		return result;
	}
}
