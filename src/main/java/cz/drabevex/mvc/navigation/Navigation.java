/*
 * Holds the navigation tree and a sitemap index of its elements keyed by module and render. After
 * Spring sets the root, afterPropertiesSet walks the tree once: it registers every element and
 * gives each child its parent link. Lookups for pages not in the tree create a plain default
 * element on demand and keep it in the sitemap.
 */
package cz.drabevex.mvc.navigation;

import cz.drabevex.mvc.util.CollectionUtils;

import java.util.Map;

import org.springframework.beans.factory.InitializingBean;

public class Navigation implements InitializingBean {
    public static final String SESSION_KEY = "navigation";

    private NavigationElement root;

    /**
     * Keys have the form "module.render", e.g. "user.list".
     */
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
        // An unknown page is not an error: a DefaultNavigationElement is created for it and
        // registered, so later lookups return the same instance.
        if (current == null) {
            current = new DefaultNavigationElement(module, render);
            sitemap.put(key(current), current);
        }
        return current;
    }

    @Override
    public void afterPropertiesSet() throws Exception {
        if (root != null) {
            initialize(root);
        }
    }

    private void initialize(NavigationElement current) {
        // The root is registered too; a RootNavigationElement has module "" and render null, so
        // its key is ".null".
        sitemap.put(key(current), current);

        for (NavigationElement child : current.getChilds()) {
            // Parent links are set here, not in configuration. A child reached twice is
            // re-registered under the same key with its last parent.
            child.setParent(current);
            initialize(child);
        }
    }

    private String key(String module, String render) {
        return module + '.' + render;
    }

    private String key(NavigationElement elt) {
        return key(elt.getModule(), elt.getRender());
    }
}
