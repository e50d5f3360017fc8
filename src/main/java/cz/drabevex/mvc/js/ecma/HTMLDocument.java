/*
 * Document node type, built on Element, that declares node factories such as createElement,
 * createTextNode and createAttribute, lookup by id, import, adoption and renaming of nodes, and
 * document properties. It overrides both fire overloads of Element and adds delegate, which takes
 * a handler either as a Function or through an options object.
 */
package cz.drabevex.mvc.js.ecma;

public class HTMLDocument extends Element {

	/**
	 * Final and initialised to null, so Java code cannot assign a selection; it only declares the
	 * member and its type.
	 */
	public final TextSelection selection = null;

	public HTMLNode adoptNode(HTMLNode source) {
		return null;
	}

	public HTMLAttr createAttribute(String name) {
		return null;
	}

	public HTMLAttr createAttributeNS(String namespaceURI, String qualifiedName) {
		return null;
	}

	public CDATASection createCDATASection(String data) {
		return null;
	}

	public HTMLComment createComment(String data) {
		return null;
	}

	public HTMLDocumentFragment createDocumentFragment() {
		return null;
	}

	public HTMLElement createElement(String tagName) {
		return null;
	}

	public HTMLElement createElementNS(String namespaceURI, String qualifiedName) {
		return null;
	}

	public EntityReference createEntityReference(String name) {
		return null;
	}

	public ProcessingInstruction createProcessingInstruction(String target,
			String data) {
		return null;
	}

	public HTMLText createTextNode(String data) {
		return null;
	}

	public DocumentType getDoctype() {
		return null;
	}

	public HTMLElement getDocumentElement() {
		return null;
	}

	public String getDocumentURI() {
		return null;
	}

	public HTMLElement getElementById(String elementId) {
		return null;
	}

	public String getInputEncoding() {
		return null;
	}

	public HTMLNode importNode(HTMLNode importedNode, boolean deep) {
		return null;
	}

	public void normalizeDocument() {
	}

	public HTMLNode renameNode(HTMLNode n, String namespaceURI,
			String qualifiedName) {
		return null;
	}

	public String getBaseURI() {
		return null;
	}

	/**
	 * Narrows the owner document type to HTMLDocument.
	 */
	public HTMLDocument getOwnerDocument() {
		return null;
	}


	@Override
	public void fire(String eventName) {
	}

	@Override
	public void fire(String eventName, Object memo) {
	}
	public void delegate(String eventName     , Function    handler) {}
	public void delegate(String eventName     , Object      options) {}
}
