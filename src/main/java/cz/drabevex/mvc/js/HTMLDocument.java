/*
 * Declares the document-level API on top of Element: node factories, lookup by id, import, adopt
 * and rename, document metadata getters, and event firing and delegation hooks. Every
 * node-returning method here returns null and every void method is empty. Code that chains a call
 * on a returned node, such as createElement(...).appendChild(...), therefore throws
 * NullPointerException when run as plain Java. No method reads or writes a field, so calls share
 * no state and need no order.
 */
package cz.drabevex.mvc.js;

/**
 * Because it extends Element, a document can be passed wherever an Element is expected. It
 * overrides the two inherited fire overloads.
 */
public class HTMLDocument extends Element {

	/** Attempts to adopt a node from another document to this document. */
	public HTMLNode adoptNode(HTMLNode source) {
		// Returns null for any source, and source is neither read nor detached from its previous
		// document.
		return null;
	}

	/** Creates an attribute of the given name. */
	public HTMLAttr createAttribute(String name) {
		// name is ignored and no attribute object is built, so callers must null-check before
		// setting value or textContent on the result.
		return null;
	}

	/** Creates an attribute of the given qualified name and namespace URI. */
	public HTMLAttr createAttributeNS(String namespaceURI, String qualifiedName) {
		return null;
	}

	/** Creates a CDATASection node whose value is the specified string. */
	public CDATASection createCDATASection(String data) {
		return null;
	}

	/** Creates a Comment node given the specified string. */
	public HTMLComment createComment(String data) {
		return null;
	}

	/** Creates an empty DocumentFragment object. */
	public HTMLDocumentFragment createDocumentFragment() {
		return null;
	}

	/** Creates an element of the type specified. */
	public HTMLElement createElement(String tagName) {
		// Returns null for every tagName, including unknown or empty names; no validation or case
		// folding happens.
		return null;
	}

	/**
	 * Creates an element of the given qualified name and namespace URI.
	 */
	public HTMLElement createElementNS(String namespaceURI, String qualifiedName) {
		return null;
	}

	/**
	 * Creates an EntityReference object. In addition, if the referenced entity
	 * is known, the child list of the EntityReference node is made the same as
	 * that of the corresponding Entity node. If any descendant of the
	 * Entity node has an unbound namespace prefix, the corresponding descendant
	 * of the created EntityReference node is also unbound; (its namespaceURI is
	 * null). The DOM Level 2 does not support any mechanism to resolve
	 * namespace prefixes.
	 */
	public EntityReference createEntityReference(String name) {
		// No entity lookup takes place; the result is null whether or not name refers to a known
		// entity.
		return null;
	}

	/**
	 * Creates a ProcessingInstruction node given the specified name and data
	 * strings.
	 */
	public ProcessingInstruction createProcessingInstruction(String target,
			String data) {
		return null;
	}

	/**
	 * Creates a Text node given the specified string.
	 */
	public HTMLText createTextNode(String data) {
		// data is not stored anywhere, so passing the result to appendChild passes null.
		return null;
	}

	/** The Document Type Declaration (see DocumentType) associated with this document. */
	public DocumentType getDoctype() {
		return null;
	}

	/** This is a convenience attribute that allows direct access to the child
	 * node that is the root element of the document. For HTML documents, this
	 * is the element with the tagName "HTML".*/
	public HTMLElement getDocumentElement() {
		return null;
	}

	/**
	 * The location of the document or null if undefined or if the Document was
	 * created using DOMImplementation.createDocument. No lexical checking is
	 * performed when setting this attribute; this could result in a
	 * null value returned when using Node.baseURI.
	 * 
	 * Beware that when the Document supports the feature "HTML" the href attribute of the
	 * HTML BASE element takes priority over the value of documentURI in
	 * Node.baseURI.
	 */
	public String getDocumentURI() {
		return null;
	}

	/**
	 * Returns the Element that has an ID attribute with the given value. If no
	 * such element exists, this returns null. If more than one element has an
	 * ID attribute with that value, what is returned is undefined.
	 */
	public HTMLElement getElementById(String elementId) {
		// Returns null for any id, which is the same value the doc comment gives for a miss, so a
		// caller cannot tell a found element from a missing one here.
		return null;
	}

	/**
	 * An attribute specifying the encoding used for this document at the time
	 * of the parsing. This is null when it is not known, such as when the Document was created in memory.
	 */
	public String getInputEncoding() {
		return null;
	}
	
	/**
	 * Imports a node from another document to this document. The returned node
	 * has no parent; (parentNode is null). The source node is not
	 * altered or removed from the original document; this method creates a new
	 * copy of the source node. For all nodes, importing a node creates a node
	 * object owned by the importing document, with attribute values identical
	 * to the source node's nodeName and nodeType, plus the attributes related to
	 * namespaces (prefix, localName, and namespaceURI). As
	 * in the cloneNode operation on a Node, the source node is not
	 * altered. Additional information is copied as appropriate to the
	 * nodeType, attempting to mirror the behavior expected if a fragment
	 * of XML or HTML source was copied from one document to another, recognizing
	 * that the two documents may have different DTDs in the XML case. The
	 * following list describes the specifics for each type of node.
	 * 
	 * If importNode is called on a node marked as read-only, a read-only copy
	 * will be returned, including on a deep import of an EntityReference
	 * node.
	 */
	public HTMLNode importNode(HTMLNode importedNode, boolean deep) {
		// deep is not consulted, no copy is made in either mode, and importedNode is left as it
		// was.
		return null;
	}

	/**
	 * This method acts as if the document was going through a save and load
	 * cycle, putting the document in a "normal" form. As a consequence, this
	 * method updates the replacement tree of EntityReference nodes and
	 * normalizes Text nodes, as defined in the method Node.normalize().
	 * 
	 * Otherwise, the actual result depends on how the document is implemented.
	 */
	public void normalizeDocument() {
	}

	/**
	 * Rename an existing node of type ELEMENT_NODE or
	 * ATTRIBUTE_NODE.It is possible to rename an element node
	 * or its attribute child nodes.
	 * 
	 * When the node being renamed is an Attr that has been added to an Element,
	 * the specified attribute is removed, and it must be re-added to the
	 * element once renamed so that the changes can take effect. In addition:
	 * 
	 * It is expected that the final implementation of this method will make it
	 * possible for users to specify what types of renaming will preserve
	 * default attributes, specified attributes, etc. For now, it simply
	 * preserves the specified state of the renamed attribute.
	 */
	public HTMLNode renameNode(HTMLNode n, String namespaceURI,
			String qualifiedName) {
		// n, namespaceURI and qualifiedName are all unused; this method leaves n untouched and
		// returns null.
		return null;
	}

	/**
	 * The absolute base URI of the document. The base URI is computed using the
	 * document location and the value of the HTML BASE element
	 * if the feature "HTML" is implemented for this document. If the base URI
	 * is a malformed URI, the value null is returned.
	 * 
	 * For documents created with DOMImplementation.createDocument, the baseURI
	 * is null.
	 */
	public String getBaseURI() {
		return null;
	}

	/**
	 * Reports null as the owner document; in DOM terms a Document has no owner document of its
	 * own.
	 */
	public HTMLDocument getOwnerDocument() {
		return null;
	}
	
	/**
	 * Overrides the inherited fire(String) with an empty body, so firing an event on the document
	 * runs no handler code from this class.
	 */
	@Override
	public void fire(String eventName) {}
	/**
	 * memo is discarded along with eventName and nothing is dispatched.
	 */
	@Override
	public void fire(String eventName, Object memo) {}
	
	/**
	 * The delegate overloads take either a Function handler or an options object. Neither
	 * registers anything, so no later fire call on this document reaches the handler.
	 */
	public void delegate(String eventName, Function handler) {}
	public void delegate(String eventName, Object options) {}
}
