/*
 * Holds a set of required field names, with EMPTY as one shared instance.
 */
package cz.drabevex.mvc.context.core;

import java.util.HashSet;
import java.util.Set;

public class FormInfo {
	public final static FormInfo EMPTY = new FormInfo();
	
	private final Set<String> requiredFields = new HashSet<String>();

	public Set<String> getRequiredFields() {
		return requiredFields;
	}
}
