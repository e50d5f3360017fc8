/*
 * Invisible top of the navigation tree that only holds children. Its label, link, parameters,
 * module and namespace are all empty. It reports itself as only-leaf, so children treat it as
 * having no parent and stop their history walk and namespace lookup there.
 */
package cz.drabevex.mvc.navigation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class RootNavigationElement implements NavigationElement {
    private List<NavigationElement> childs = Collections.emptyList();

    @Override
    public String getDefaultLabel() {
        return "";
    }

    @Override
    public String label(Map<String, ?> contextMap) {
        return "";
    }

    @Override
    public boolean useBeanLabel(Map<String, ?> contextMap) {
        return false;
    }

    @Override
    public String link(Map<String, ?> contextMap) {
        return "";
    }

    @Override
    public String linkParameters(Map<String, ?> contextMap) {
        return "";
    }

    @Override
    public List<NavigationElement> getHistory() {
        return Collections.emptyList();
    }

    @Override
    public List<NavigationElement> getChilds() {
        return childs;
    }

    @Override
    public void setChilds(List<NavigationElement> childs) {
        this.childs = childs;
    }

    @Override
    public void setChild(NavigationElement child) {
        // Replaces any previous children with a new single-element list.
        childs = new ArrayList<NavigationElement>(1);
        childs.add(child);
    }

    @Override
    public NavigationElement getParent() {
        // Always answers no parent, and setParent ignores its argument, so the root stays at the
        // top even when re-registered.
        return null;
    }

    @Override
    public void setParent(NavigationElement parent) {
        // NOOP
    }

    @Override
    public String getModule() {
        return "";
    }

    @Override
    public String getRender() {
        // A null render makes this element's sitemap key ".null".
        return null;
    }

    @Override
    public boolean isOnlyLeaf() {
        // Returning true hides the root from its children's getParent and therefore from every
        // breadcrumb history.
        return true;
    }

    @Override
    public String getNamespace() {
        return "";
    }


}
