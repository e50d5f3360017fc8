/*
 * Represents a single attribute node as plain public fields on top of HTMLNode. It has no methods
 * or constructors of its own, so reading or writing an attribute means touching these fields
 * directly.
 */
package cz.drabevex.mvc.js;

/**
 * name and specified are final with initialisers, so every instance carries the same fixed values
 * and no constructor or caller can change them. textContent and value are separate mutable fields
 * that start as null. Assigning one leaves the other untouched, so code that writes value and
 * later reads textContent sees null unless both were set.
 */
public class HTMLAttr extends HTMLNode {
	/**
	 * the name of this attribute.
	 */
	public final String name = "";
	/**
	 * if this attribute was explicitly given a value in the original document,
	 * this is true; otherwise, it is false. Note that the implementation is in
	 * charge of this attribute, not the user. If the user changes the value of
	 * the attribute (even if it ends up having the same value as the default
	 * value) then the specified flag is automatically flipped to true. To
	 * re-specify the attribute as the default value from the DTD, the user must
	 * delete the attribute. The implementation will then make a new attribute
	 * available with specified set to false and the default value (if one
	 * exists). In summary:
	 * 
	 * If the attribute has an assigned value in the document then specified is
	 * true, and the value is the assigned value. If the attribute has no
	 * assigned value in the document and has a default value in the DTD, then
	 * specified is false, and the value is the default value in the DTD. If the
	 * attribute has no assigned value in the document and has a value of
	 * #IMPLIED in the DTD, then the attribute does not appear in the structure
	 * model of the document.
	 */
	public final boolean specified = false;
	/**
	 * On retrieval, the value of the attribute is returned as a string.
	 * Character and general entity references are replaced with their values.
	 * See also the method getAttribute on the Element interface.
	 * 
	 * On setting, this creates a Text node with the unparsed contents of the
	 * string. i.e. any characters that an XML processor would recognize as
	 * markup are instead treated as literal text. See also the method
	 * Element.setAttribute.
	 */
	public String textContent;
	/**
	 * On retrieval, the value of the attribute is returned as a string.
	 * Character and general entity references are replaced with their values.
	 * See also the method getAttribute on the Element interface.
	 * 
	 * On setting, this creates a Text node with the unparsed contents of the
	 * string. i.e. any characters that an XML processor would recognize as
	 * markup are instead treated as literal text. See also the method
	 * Element.setAttribute.
	 */
	public String value;
}
