package cz.drabevex.mvc.navigation;

/**
 * Navigation element with render name "page", optionally split into namespace and module from the
 * given path.
 */
public class NavigationPage extends DefaultNavigationElement {

    public NavigationPage() {
        setRender("page");
    }

    public NavigationPage(String module) {
        setModule(module);
        setRender("page");
    }

}
