/*
 * Writes generated JavaScript directly to an Appendable and rethrows its checked IOException as an
 * unchecked IllegalStateException. The formatting hooks (newline, space, indent, unindent) do
 * nothing, so output is compact and only println emits a line break.
 */
package cz.drabevex.mvc.generators.js;

import java.io.IOException;

public class DefaultJavascriptPrint implements JavascriptPrint {
    
    private final Appendable out;

    public DefaultJavascriptPrint(Appendable out) {
        this.out = out;
    }

    @Override
    public void print(String text) {
        try {
            out.append(text);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void print(char c) {
        try {
            out.append(c);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void println() {
        print('\n');
    }

    /**
     * Empty on purpose: generators call this between members, and this printer adds nothing there.
     */
    @Override
    public void printNewLine() {
    }

    @Override
    public void printSpace() {
    }

    @Override
    public void indent() {
    }

    @Override
    public void unindent() {        
    }

}
