/*
 * Adds no members to HTMLNode; a distinct type for text nodes.
 */
package cz.drabevex.mvc.js;

public class HTMLText extends HTMLNode {
}
