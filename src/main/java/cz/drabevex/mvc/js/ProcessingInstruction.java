package cz.drabevex.mvc.js;

/**
 * Reprezentace HTML entity tagu
 */
public class ProcessingInstruction extends HTMLNode {
}
