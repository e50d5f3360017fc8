/*
 * Navigation element with render name "formWithList", optionally split into namespace and module
 * from the given path.
 */
package cz.drabevex.mvc.navigation;

public class NavigationFormWithList extends DefaultNavigationElement {

    public NavigationFormWithList() {
        setRender("formWithList");
    }

    public NavigationFormWithList(String module) {
        setModule(module);
        setRender("formWithList");
    }

}
