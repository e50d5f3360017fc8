/*
 * An Action is a Component that reports its own action name.
 */
package cz.drabevex.mvc.interfaces;

public interface Action<B> extends Component<B> {

    String actionName();
}
