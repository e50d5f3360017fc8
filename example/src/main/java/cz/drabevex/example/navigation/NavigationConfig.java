package cz.drabevex.example.navigation;

import cz.drabevex.mvc.navigation.Navigation;
import cz.drabevex.mvc.navigation.NavigationForm;
import cz.drabevex.mvc.navigation.NavigationGrid;
import cz.drabevex.mvc.navigation.RootNavigationElement;
import cz.drabevex.mvc.spring.annotations.Property;
import cz.drabevex.mvc.spring.annotations.SpringBean;
import cz.drabevex.mvc.spring.annotations.SpringBeans;

/**
 * The example's page tree, which the pages' breadcrumbs and parent links follow: the item list, an
 * item's form under it and a part's form under the item's form.
 */
@SpringBeans
public class NavigationConfig {
	@SpringBean(properties = @Property(name = "root", ref = "navigationRoot"))
	Navigation navigation;
	@SpringBean(properties = @Property(name = "child", ref = "itemList"))
	RootNavigationElement navigationRoot;
	@SpringBean(properties = { @Property(name = "module", value = "Item"), @Property(name = "child", ref = "itemForm") })
	NavigationGrid itemList;
	@SpringBean(properties = { @Property(name = "module", value = "Item"), @Property(name = "child", ref = "itemPartForm") })
	NavigationForm itemForm;
	@SpringBean(properties = @Property(name = "module", value = "ItemPart"))
	NavigationForm itemPartForm;
}
