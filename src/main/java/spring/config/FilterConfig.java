package spring.config;

import cz.drabevex.mvc.filters.core.DefaultFilterService;
import cz.drabevex.mvc.spring.annotations.SpringBean;
import cz.drabevex.mvc.spring.annotations.SpringBeans;

/**
 * Root beans of the list filters: the filter service that the list contexts save, load and delete
 * their filters through (on MvcDbConfig's filterInfoService).
 */
@SpringBeans
public class FilterConfig {
	@SpringBean DefaultFilterService filterService;
}
