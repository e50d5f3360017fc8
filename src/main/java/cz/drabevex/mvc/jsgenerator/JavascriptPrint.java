/*
 * Output operations the generator's visitors use to write javascript, including indentation
 * control.
 */
package cz.drabevex.mvc.jsgenerator;

public interface JavascriptPrint
{
	void print(String str);

	void print(char c);

	void println();

	void printNewLine();

	void printSpace();

	void indent();

	void unindent();
}
