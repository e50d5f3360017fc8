/*
 * A Component that names an XML tag and visits a dom4j model element with a ModelVisitor.
 */
package cz.drabevex.mvc.interfaces;

import cz.drabevex.mvc.bean.SimpleBean;
import cz.drabevex.mvc.context.ModelVisitor;

import org.dom4j.Element;

public interface TagHandler<B extends SimpleBean> extends Component<B> {

    boolean visitTag(ModelVisitor visitor, Element model);

    String tagName();
}
