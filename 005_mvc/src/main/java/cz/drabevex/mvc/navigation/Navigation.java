/*
 * Builds an index of navigation elements keyed by "module.render", filled by walking the tree
 * under root once Spring has set the properties; the walk also sets each child's parent link. get
 * returns the indexed element, or for an unknown pair creates, indexes and returns a bare
 * DefaultNavigationElement with no parent.
 */
package cz.drabevex.mvc.navigation;

import cz.drabevex.mvc.util.CollectionUtils;

import java.util.Map;

import org.springframework.beans.factory.InitializingBean;

public class Navigation implements InitializingBean {

    public static final String SESSION_KEY = "navigation";

    private NavigationElement root;

    private final Map<String, NavigationElement> sitemap = CollectionUtils.newMap();

    public NavigationElement getRoot() {
        return root;
    }

    public void setRoot(NavigationElement root) {
        this.root = root;
    }

    public Map<String, NavigationElement> getSitemap() {
        return sitemap;
    }

    public NavigationElement get(String module, String render) {
        NavigationElement current = sitemap.get(key(module, render));
        if (current == null) {
            current = new DefaultNavigationElement(module, render);
            sitemap.put(key(current), current);
        }
        return current;
    }

    public void afterPropertiesSet() throws Exception {
        if (root != null) {
            initialize(root);
        }
    }

    private void initialize(NavigationElement current) {
        // Elements that share a key overwrite earlier ones, so the last one visited in depth-first
        // order is kept.
        sitemap.put(key(current), current);
        for (NavigationElement child : current.getChilds()) {
            child.setParent(current);
            initialize(child);
        }
    }

    private String key(String module, String render) {
        return module + "." + render;
    }

    private String key(NavigationElement elt) {
        return key(elt.getModule(), elt.getRender());
    }

}
