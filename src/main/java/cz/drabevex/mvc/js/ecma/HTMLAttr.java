/*
 * Attribute node returned by HTMLDocument.createAttribute; only textContent and value are
 * assignable.
 */
package cz.drabevex.mvc.js.ecma;

public class HTMLAttr extends HTMLNode {
	public final String name = "";
	public final boolean specified = false;
	public String textContent;
	public String value;
}
