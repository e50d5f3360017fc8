/*
 * Indenting printer: indent and unindent move a level counter, and the indentation string is
 * recomputed as two spaces per level. printNewLine begins each new line with that string.
 */
package cz.drabevex.mvc.jsgenerator;

import cz.drabevex.mvc.util.TextUtils;

/**
 * Print with indentation and new lines.
 */
public class PrettyJavascriptPrint extends DefaultJavascriptPrint
{
	public PrettyJavascriptPrint(Appendable out)
	{
		super(out);
	}

	@Override
	public void printNewLine()
	{
		println();
		print(indentation);
	}

	@Override
	public void printSpace()
	{
		print(' ');
	}

	@Override
	public void indent()
	{
		indentLevel++;
		newIndentation();
	}

	@Override
	public void unindent()
	{
		// Extra unindent calls stop at level zero instead of going negative.
		if (indentLevel > 0) {
			indentLevel--;
			newIndentation();
		}
	}

	private void newIndentation()
	{
		indentation = TextUtils.repeat(' ', indentLevel*2);
	}

	private int indentLevel = 0;
	private String indentation = "";
}
