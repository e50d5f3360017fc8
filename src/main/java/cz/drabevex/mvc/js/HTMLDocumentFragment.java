package cz.drabevex.mvc.js;

public class HTMLDocumentFragment extends HTMLNode {
}
