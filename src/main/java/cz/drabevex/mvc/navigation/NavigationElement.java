/*
 * Contract for a node of the navigation tree: labels, links and query parameters rendered against
 * a template context map, plus tree links, a breadcrumb history and the module, render and
 * namespace that identify the node.
 */
package cz.drabevex.mvc.navigation;

import java.util.List;
import java.util.Map;

public interface NavigationElement {
    public String getDefaultLabel();
    public String label(Map<String, ?> contextMap);
    public boolean useBeanLabel(Map<String, ?> contextMap);
    public String link(Map<String, ?> contextMap);
    public String linkParameters(Map<String, ?> contextMap);

    /**
     * Ordered from the topmost shown ancestor down to this element, for breadcrumb rendering.
     */
    public List<NavigationElement> getHistory();
    public List<NavigationElement> getChilds();
    public void setChilds(List<NavigationElement> childs);
    public void setChild(NavigationElement child);

    public void setParent(NavigationElement parent);
    public NavigationElement getParent();

    public String getModule();
    public String getRender();

    public String getNamespace();
    public boolean isOnlyLeaf();
}
