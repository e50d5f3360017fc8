package cz.drabevex.mvc.navigation;

/**
 * Navigation element with render name "list"; the module must be set separately.
 */
public class NavigationGrid extends DefaultNavigationElement {

    public NavigationGrid() {
        setRender("list");
    }

}
