/*
 * Writes generated JavaScript to an Appendable; every layout hook is left empty, so output has no
 * line breaks, spaces or indentation unless a subclass overrides those hooks.
 */
package cz.drabevex.mvc.jsgenerator;

import java.io.IOException;

public class DefaultJavascriptPrint implements JavascriptPrint {

	private final Appendable out;

	public DefaultJavascriptPrint(Appendable out) {
		this.out = out;
	}

	@Override
	public void printNewLine() {
		// template method
	}

	@Override
	public void printSpace() {
		// template method
	}

	@Override
	public void indent() {
		// template method
	}

	@Override
	public void unindent() {
		// template method
	}

	@Override
	public void print(String o) {
		// An IOException from the Appendable is rethrown unchecked, so callers of the print
		// interface need no throws clause.
		try {
			out.append(o);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public void print(char o) {
		try {
			out.append(o);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public void println() {
		print('\n');
	}
}
