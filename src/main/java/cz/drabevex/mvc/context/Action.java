/*
 * Component kind that reports its own name through actionName.
 */
package cz.drabevex.mvc.context;

public interface Action extends Component {
  String actionName();
}
