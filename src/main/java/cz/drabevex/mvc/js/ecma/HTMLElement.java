/*
 * Declares the members of a DOM element as typed Java: event-handler fields of type Function with
 * same-named no-argument methods, attribute and form-state fields, layout metrics, tree links, and
 * methods that change attributes and children. No body does any work; each method is empty or
 * returns null, 0 or false, and the final fields keep the values they are declared with. Generic
 * return types let the caller's assignment target pick the node type without a cast.
 */
package cz.drabevex.mvc.js.ecma;

/**
 * Silences hiding warnings, such as the value parameter of setAttribute and setAttributeNS sharing
 * its name with the value field.
 */
@SuppressWarnings("hiding")
public class HTMLElement extends HTMLNode {
	/**
	 * Java keeps field names and method names apart, so el.onclick = f assigns this field while
	 * el.onclick() calls the empty final method below; the same holds for every handler.
	 */
	public Function onclick;
	public Function onchange;
	public Function onkeyup;
	public Function onblur;
	public Function ondblclick;
	public Function onfocus;
	public Function onkeydown;
	public Function onkeypress;
	public Function onmousedown;
	public Function onmousemove;
	public Function onmouseout;
	public Function onmouseover;
	public Function onmouseup;
	public Function onresize;
	public Function onscroll;
	
	public final void onclick () {}
	public final void onchange () {}
	public final void onkeyup () {}
	public final void onblur () {}
	public final void ondblclick () {}
	public final void onfocus () {}
	public final void onkeydown () {}
	public final void onkeypress () {}
	public final void onmousedown () {}
	public final void onmousemove () {}
	public final void onmouseout () {}
	public final void onmouseover () {}
	public final void onmouseup () {}
	public final void onresize () {}
	public final void onscroll () {}
	
	public String className = null;
	public final String style = null;
	public String id = null;
	public final String name = null;
	public String value;
	public String dir;
	public String href;
	public String lang;
	public String title;
	public String placeholder;
	public boolean checked;
	/**
	 * Being final and set to the constant false, hidden is inlined by the compiler at every read,
	 * so a change here reaches callers only after they are recompiled.
	 */
	public final boolean hidden = false;
	public boolean selected;
	public boolean readOnly;
	public boolean disabled;
	public int selectedIndex;
	/**
	 * Final and null, so rows and cells cannot be assigned from Java, and a for-each over either
	 * throws NullPointerException.
	 */
	public final HTMLElement[] rows = null;
	public final HTMLElement[] cells = null;
	public int colSpan;
	public int rowSpan;
	public int cellIndex;
	
	public final void focus () {}
	
	public final void click () {}
	
	public final void blur () {}
	
	/**
	 * A final null field named blur sits beside the blur() method; el.blur reads this field and
	 * el.blur() calls the method.
	 */
	public final Function blur = null;
	
	public String innerHTML;
	public String outerHTML;
	public String textContent;
	
	
	public String toHTML () { return null; }
	
	
	/**
	 * Like hidden, these are constants fixed at 0 and inlined at each read; of the scroll values
	 * only scrollLeft and scrollTop are non-final and can be assigned.
	 */
	public final int clientHeight = 0;
	public final int clientLeft = 0;
	public final int clientTop = 0;
	public final int clientWidth = 0;
	public final int offsetHeight = 0;
	public final int offsetLeft = 0;
	public final int offsetParent = 0;
	public final int offsetTop = 0;
	public final int offsetWidth = 0;
	public final int scrollHeight = 0;
	public int scrollLeft;
	public int scrollTop;
	public final int scrollWidth = 0;
	public int x;
	public int y;
	public int tabIndex;
	public int maxLength;
	public int width;
	
	public final NamedNodeMap attributes = null;
	public final HTMLNode [] childNodes = null;
	public final HTMLElement firstChild = null;
	public final HTMLElement lastChild = null;
	public final HTMLElement nextSibling = null;
	public final HTMLElement previousSibling = null;
	public final HTMLElement parentNode = null;
	public final String tagName = null;
	
	/**
	 * E comes from the assignment target: HTMLElement e = el.appendChild(n) infers E as
	 * HTMLElement, and with no target E falls back to its bound HTMLNode.
	 */
	public final <E extends HTMLNode, N extends HTMLNode > E appendChild (N node) { return null; }
	
	public final <E extends HTMLNode, N1 extends HTMLNode, N2 extends HTMLNode > E insertBefore (N1 node, N2 existing) { return null; }
	
	public final <E extends HTMLNode> E cloneNode (boolean deep) { return null; }
	
	public final <E extends HTMLNode, N extends HTMLNode > E removeChild (N oldChild) { return null; }
	
	public final <E extends HTMLNode, N1 extends HTMLNode, N2 extends HTMLNode > E replaceChild (N1 newChild , N2 oldChild) { return null; }
	
	public final <E extends HTMLElement> E [] getElementsByTagName ( String _name) { return null; }
	
   public final String getAttribute ( String _name) { return null; }
   
   public final String getAttributeNS ( String _namespaceURI, String _localName ) { return null; }
   
   public final boolean hasAttribute ( String _name) { return false; }
   
   public final boolean hasAttributeNS ( String _namespaceURI, String _localName ) { return false; }
   
   public final void removeAttribute ( String _name) {}
   
   public final void removeAttributeNS ( String _namespaceURI, String _localName ) {}
   
   /**
    * value is Object here but String in setAttributeNS, so a non-string value compiles only
    * through this method.
    */
   public final void setAttribute ( String _name, Object value ) {}
   
   public final HTMLAttr getAttributeNode( String _name) { return null; }
   
   public final  HTMLAttr getAttributeNodeNS  ( String _namespaceURI, String _localName ) { return null; }
   
   public final HTMLAttr removeAttributeNode  ( HTMLAttr oldAttr) { return null; }
   
   public final HTMLAttr setAttributeNode  ( HTMLAttr newAttr) { return null; }

	public final void setAttributeNS(String namespaceURI, String qualifiedName, String value) {}
	
   public final HTMLAttr setAttributeNodeNS  ( HTMLAttr newAttr) { return null; }
	
	public final <E extends HTMLElement> E[] getElementsByTagNameNS ( String _namespaceURI, String _localName) { return null; }
	
}
