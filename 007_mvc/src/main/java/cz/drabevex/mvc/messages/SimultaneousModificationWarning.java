/*
 * Warning message built only from the key warnings.simultaneous.modification, resolved to text
 * when formatted.
 */
package cz.drabevex.mvc.messages;

public class SimultaneousModificationWarning extends WarningMessage {

	public static final String WARNING_MESSAGE = "warnings.simultaneous.modification";

	public SimultaneousModificationWarning() {
		super(WARNING_MESSAGE);
	}
}
