/*
 * Node type returned by HTMLDocument.createDocumentFragment, adding nothing to HTMLNode.
 */
package cz.drabevex.mvc.js.ecma;

public class HTMLDocumentFragment extends HTMLNode {

}
