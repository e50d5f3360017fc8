/*
 * Models an HTML element as public fields (event handler Functions, string and boolean properties,
 * table row and cell arrays, layout metrics) plus empty event and focus methods, attribute
 * accessors and generically typed tree-editing methods. Fields hold Java defaults (null, false, 0)
 * until assigned, and nothing updates one field from another: setting value touches neither
 * innerHTML nor checked nor the attribute methods. Every non-void method returns null or false and
 * every void method is empty, so the class's only behaviour is storing assigned field values.
 */
package cz.drabevex.mvc.js;

public class HTMLElement extends HTMLNode {
	/**
	 * The Function fields share their names with the no-argument on* methods below. Java keeps
	 * fields and methods in separate namespaces, so el.onclick names the field and el.onclick()
	 * the method. Assigning the field does not change what the method does, which is nothing.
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
	
	/**
	 * String properties start as null rather than empty. Concatenation turns them into the text
	 * null, and calls such as className.length() throw NullPointerException until a value is
	 * assigned.
	 */
	public String className;
	public String style;
	public String id;
	public String name;
	public String value;
	public String dir;
	public String href;
	
	/**
	 * Boolean states default to false, so a new element reads as unchecked, unselected, editable
	 * and enabled. Nothing links checked to the attribute methods.
	 */
	public boolean checked;
	public boolean selected;
	public boolean readOnly;
	public boolean disabled;
	
	/**
	 * selectedIndex defaults to 0, which is also the first valid index, so an unset value cannot
	 * be told apart from a selection of the first option.
	 */
	public int selectedIndex;
	
	/**
	 * rows and cells start as null, not as empty arrays, so a loop such as for (HTMLElement r :
	 * table.rows) throws NullPointerException until the array is assigned.
	 */
	public HTMLElement[] rows;
	public HTMLElement[] cells;
	public int colSpan;
	public int rowSpan;
	public int cellIndex;
	
	/**
	 * innerHTML and outerHTML are independent fields; writing one updates neither the other nor
	 * the child-node fields below.
	 */
	public String innerHTML;
	public String outerHTML;
	
	/**
	 * The layout metrics are ordinary mutable ints that no code computes. Each reads 0 until
	 * assigned and then keeps the last value written.
	 */
	public int clientHeight;
	public int clientLeft;
	public int clientTop;
	public int clientWidth;
	public int offsetHeight;
	public int offsetLeft;
	public int offsetParent;
	public int offsetTop;
	public int offsetWidth;
	public int scrollHeight;
	public int scrollLeft;
	public int scrollTop;
	public int scrollWidth;
	public int x;
	public int y;
	public int tabIndex;
	public int maxLength;
	public int width;
	/** Called when element is clicked*/
	public void onclick(){}
	/** Called when value of the element is changed*/
	public void onchange(){}
	/** Called when key is released on an element*/
	public void onkeyup(){}
	/** Called when element loses focus*/
	public void onblur(){}
	/** Called when element is double clicked*/
	public void ondblclick(){}
	/** Called when element gets focus*/
	public void onfocus(){}
	/** Called when key is pressed on element*/
	public void onkeydown(){}
	/** Called when key is pressed and released on element*/
	public void onkeypress(){}
	/** Called when mouse button is pressed over element*/
	public void onmousedown(){}
	/** Called when mouse pointer is moved over element*/
	public void onmousemove(){}
	/** Called when mouse pointer is moved out of element*/
	public void onmouseout(){}
	/** Called when mouse pointer is moved over element*/
	public void onmouseover(){}
	/** Called when mouse button is released over an element*/
	public void onmouseup(){}
	/** Called when browser window or frame is resized*/
	public void onresize(){}
	/** Called when scrollbar is operated*/
	public void onscroll(){}
	
	/**focus() causes the HTML object to receive focus and executes any onfocus event handler code. */
	public void focus(){}
	/**click() simulates a mouse-click on an object and executes any onclick event handler code.*/
	public void click(){}
	/**blur()causes the HTML object to lose focus and executes any onblur event handler code.*/
	public void blur(){}
	
	/**HTML representation of element*/
	public String toHTML(){
		// Returns null for every element, so concatenating the result into markup inserts the text
		// null.
		return null;
	}
	
	/**
	 * attributes, the sibling and parent links and tagName are final and initialised to null, so
	 * no code can assign them and every element reports null. Chained navigation such as
	 * el.firstChild.nextSibling throws NullPointerException.
	 */
	public final NamedNodeMap attributes = null;
	public final HTMLElement firstChild = null;
	public final HTMLElement lastChild = null;
	public final HTMLElement nextSibling = null;
	public final HTMLElement previousSibling = null;
	public final HTMLElement parentNode = null;
	public final String tagName = null;
	
	/**
	 * E is inferred from the caller's assignment target and is unrelated to N, so HTMLText t =
	 * el.appendChild(div) compiles. The cast the compiler inserts succeeds because the returned
	 * value is null.
	 */
	public <E extends HTMLNode, N extends HTMLNode> E appendChild(N node) {return null;}
	/**
	 * In DOM argument order, node is inserted before elt. Both parameters accept any HTMLNode, so
	 * a call with the two swapped still compiles.
	 */
	public <E extends HTMLNode, N1 extends HTMLNode, N2 extends HTMLNode> E insertBefore(N1 node,N2 elt) {return null;}
	/**
	 * deep is not read, and the result is null whichever mode is requested.
	 */
	public <E extends HTMLNode> E cloneNode(boolean deep) {return null;}
	public <E extends HTMLNode, N extends HTMLNode> E removeChild(N oldChild) {return null;}
	/**
	 * newChild comes first and oldChild second. As with insertBefore, a swapped call compiles
	 * because both bounds are HTMLNode.
	 */
	public <E extends HTMLNode, N1 extends HTMLNode, N2 extends HTMLNode> E replaceChild(N1 newChild,N2 oldChild) {return null;}
	
	
	/**
	 * Returns null for every name, so a non-null check treats every attribute as absent;
	 * hasAttribute likewise returns false for every name.
	 */
	public String getAttribute(String name) {return null;}
	/**
	 * Retrieves an attribute node by name. To retrieve an attribute node by qualified name and
	 * namespace URI, use the getAttributeNodeNS method.
	 */
    public HTMLAttr getAttributeNode(String name) {return null;}
    
	/**
	 * Retrieves an HTMLAttr by local name and namespace URI. 
	 */
    public HTMLAttr getAttributeNodeNS(String namespaceURI, String localName){return null;}
    
	/**
	 * Retrieves an attribute value by local name and namespace URI. HTML-only DOM implementations do
	 * not need to implement this method. 
	 */    
    public String getAttributeNS(String namespaceURI, String localName){return null;}
    
	/**
	 * Returns a HTMLCollection of all child elements which have the given tag name.
	 */
    public <E extends HTMLElement> E[]  getElementsByTagName(String name){return null;}
    
	/**
	 * Returns a HTMLCollection of all the descendant elements with a given local name and namespace
	 * URI in document order.
	 */
    public <E extends HTMLElement> E[]  getElementsByTagNameNS(String namespaceURI,String localName){return null;}
    
	/**
	 * Returns true when an attribute with a given name is specified on this element or has a default value,
	 * false otherwise. 
	 */
    public boolean hasAttribute(String name){return false;}
    
	/**
	 * Returns true when an attribute with a given local name and namespace URI is specified on this element
	 * or has a default value, false otherwise. HTML-only DOM implementations do not need to
	 * implement this method. 
	 */
    public boolean hasAttributeNS(String namespaceURI, String localName){return false;}
    
    /**
	 * Removes an attribute by name. If the removed attribute is known to have a default value, an
	 * attribute immediately appears containing the default value as well as the corresponding
	 * namespace URI, local name, and prefix when applicable. To remove an attribute by qualified name
	 * and namespace URI, use the removeAttributeNS method.
	 */
    public void removeAttribute(String name){}
    
	/**
	 * Removes the specified attribute node. If the removed Attr is known to be default, a new Attr
	 * node corresponding to the default attribute is immediately added to the attributes tree.
	 */
    public HTMLAttr removeAttributeNode(HTMLAttr oldAttr){return null;}
    
	/**
	 * Removes an attribute by local name and namespace URI. If the removed attribute has a default
	 * value it is immediately replaced. The replacing attribute has the same namespace URI and local
	 * name, as well as the original prefix. HTML-only DOM implementations do not need to
	 * implement this method.
	 */
    public void removeAttributeNS(String namespaceURI, String localName){}
    
	/**
	 * Adds a new attribute. If an attribute with that name (nodeName) is already present in the
	 * element, its value is changed to be that of the value parameter. This value is a simple string.
	 * It is not parsed as it is being set. So any markup (such as syntax to be recognized as an entity
	 * reference) is treated as literal text, and needs to be appropriately escaped by the
	 * implementation when it is written out. In order to assign an attribute value that contains
	 * entity references, the user must create an Attr node plus any Text and EntityReference nodes,
	 * build the appropriate subtree, and use setAttributeNode to assign it as the value of an
	 * attribute. To set an attribute by qualified name and namespace URI, use the setAttributeNS
	 * method. 
	 */
    public void setAttribute(String name,Object value){}
    
	/**
	 * Adds a new attribute node. If an attribute with that name (nodeName) is already present in the
	 * element, it is replaced by the new one. To replace an existing attribute by the qualified name
	 * and namespace URI of the new attribute use the setAttributeNodeNS method. 
	 */
    public HTMLAttr setAttributeNode(HTMLAttr newAttr){return null;}
    
	/**
	 * Adds a new attribute node. If an attribute with that name (HTMLNode.nodeName) is already present in the
	 * element, it is replaced by the new one. Replacing an attribute node by itself has no effect.
	 * HTML-only DOM implementations do not need to implement this method. 
	 */
    public HTMLAttr setAttributeNodeNS(HTMLAttr newAttr){return null;}
    
    /**
	 * Adds a new attribute. If an attribute with the same local name and namespace URI is already
	 * present on the element, its prefix is changed to be the prefix part of the qualifiedName, and
	 * its value is changed to be the value parameter. This value is a simple string; it is not parsed
	 * as it is being set. So any markup (such as syntax to be recognized as an entity reference) is
	 * treated as literal text, and needs to be appropriately escaped by the implementation when it is
	 * written out. In order to assign an attribute value that contains entity references, the user
	 * must create an Attr node plus any Text and EntityReference nodes, build the appropriate subtree,
	 * and use setAttributeNodeNS or setAttributeNode to assign it as the value of an attribute.
	 */
    public void setAttributeNS(String namespaceURI, String qualifiedName, String value){}
}
