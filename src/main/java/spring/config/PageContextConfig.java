package spring.config;

import cz.drabevex.mvc.context.AdminConsole;
import cz.drabevex.mvc.context.DefaultPageModelVisitor;
import cz.drabevex.mvc.spring.annotations.SpringBean;
import cz.drabevex.mvc.spring.annotations.SpringBeans;
import cz.drabevex.mvc.spring.annotations.SpringScope;

/**
 * Beans of the page contexts: the page model visitor they share and the admin console, one for
 * each page that calls it (a DWR remote class).
 */
@SpringBeans
public class PageContextConfig {
	@SpringBean DefaultPageModelVisitor pageModelVisitor;
	@SpringBean(scope = SpringScope.PROTOTYPE) AdminConsole adminConsole;
}
