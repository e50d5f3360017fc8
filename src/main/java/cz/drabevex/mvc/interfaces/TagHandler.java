package cz.drabevex.mvc.interfaces;

import cz.drabevex.mvc.bean.core.SimpleBean;
import cz.drabevex.mvc.context.ModelVisitor;

import org.dom4j.Element;

/**
 * Tag
 */
public interface TagHandler<B extends SimpleBean> extends Component<B> {

	/**
	 * Zpracuj element, který má jméno tagu podle {@link TagHandler#tagName()}
	 * 
	 * @param visitor
	 *            proces, ze kterého je tato metoda volaná
	 * @param element
	 *            element s odpovídajícím jménem tagu
	 * @return true          - pokračuj
	 *         false         - ignoruj 
	 */
	boolean visitTag(ModelVisitor visitor, Element element);

	/**
	 * Název tagu
	 */
	String tagName();
	
}
