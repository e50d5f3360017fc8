/*
 * Builds the filter bean for a list module. A new bean comes from the module's service, the
 * initFilterBean hook may preset it, and then any filter stored in the session under the module
 * name is copied over it. create and initBeanAfterLoad store the resulting bean in the session
 * under the module name plus "Template". afterPropertiesSet resolves the service bean by a name
 * derived from the module.
 */
package cz.drabevex.mvc.context;

import cz.drabevex.mvc.bean.Binder;
import cz.drabevex.mvc.filters.ListFilter;
import cz.drabevex.mvc.interfaces.BaseBeanService;
import cz.drabevex.mvc.util.JavaBeansUtil;

import javax.servlet.http.HttpServletRequest;

import org.directwebremoting.WebContextFactory;

/**
 * Just like SimpleBeanContext except it uses filtering.
 * @see SimpleBeanContext
 * @see ReportListContext
 */
public abstract class AbstractFilterBeanContext <B extends ListFilter> extends SimpleBeanContext <B> {

	@Override
	protected void loadBeanWithoutId(final HttpServletRequest request) {
		bean = ((BaseBeanService <B>)beanService).create();
		initFilterBean();
		// DWR's web context may be null outside a remote call, and then the fresh bean is kept
		// unchanged.
		if (WebContextFactory.get() != null && WebContextFactory.get().getSession() != null) {
			ListFilter filter = (ListFilter) (WebContextFactory.get().getSession().getAttribute(getModule()));
			if (filter != null) {
				try {
					Binder.copyBeanProperties(filter, bean);
				} catch (Exception e) {
					// copy failures are ignored, the fresh bean is kept
				}
			}
		}
	}

	/**
	 * Hook for subclass defaults; it runs before the session filter is copied, so stored values
	 * override these defaults.
	 */
	protected void initFilterBean() {
		// Do nothing;
	}

	@Override
	public void create(final HttpServletRequest request, final String page) {
		super.create(request, page);
		initFilterBean();
		ListFilter filter = (ListFilter) (request.getSession().getAttribute(getModule()));
		if (filter != null) {
			try {
				Binder.copyBeanProperties(filter, bean);
			} catch (Exception e) {
			}// copy failures are ignored, the fresh bean is kept
		}

		// This runs after the copy, so the template holds the merged filter values.
		request.getSession().setAttribute(getModule() + "Template", bean);
	}

	/** {@inheritDoc} */
	@Override
	protected void initBeanAfterLoad(final HttpServletRequest request) {
		super.initBeanAfterLoad(request);
		if (request != null && request.getSession() != null) {
			request.getSession().setAttribute(getModule() + "Template", bean);
		}
	}

	/**
	 * @see org.springframework.beans.factory.InitializingBean#afterPropertiesSet()
	 */
	@Override
	public void afterPropertiesSet() throws Exception {
		super.afterPropertiesSet();
		// The service is replaced after the superclass setup, and the other methods depend on it.
		beanService = (BaseBeanService <B>)wac.getBean(JavaBeansUtil.getFirstLowercaseName(getModule()) + "Service");
	}

	@Override
	protected void createBeanFromId(final Integer id) {
		bean = ((BaseBeanService <B>) beanService).get(id);
	}

}
