package cz.drabevex.mvc.context;

import cz.drabevex.mvc.bean.Binder;
import cz.drabevex.mvc.dwr.util.DwrUtil;
import cz.drabevex.mvc.filters.core.ListFilter;
import cz.drabevex.mvc.messages.Messages;
import cz.drabevex.mvc.services.ContextService;
import cz.drabevex.mvc.spring.util.ContextBeanUtils;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * Context of the filter form of a list (the filteredList page): its bean is a filter of the list.
 * The class name is {@code <Module>FilterBeanContext}, so its module is {@code <Module>Filter}, the
 * session key under which the list context keeps its current filter. The form starts from a copy
 * of that filter and is kept in the session as {@code <Module>FilterTemplate}, which the list's
 * submitFilter takes as its new filter.
 * 
 * @param <F> filter type
 */
public abstract class FilterBeanContext<F extends ListFilter> extends AbstractBeanContext<F, ContextService<F>> {

	@Override
	protected void loadBeanWithoutId(HttpServletRequest request) {
		bean = createFilter();
		HttpSession session = request != null ? request.getSession() : DwrUtil.inDwrCall() ? DwrUtil.getRequest()
				.getSession() : null;
		if (session != null) {
			ListFilter filter = (ListFilter) session.getAttribute(getModule());
			if (filter != null) {
				Binder.copyBeanProperties(filter, bean);
			}
			session.setAttribute(getFilterTemplateKey(), bean);
		}
	}

	/**
	 * A new filter of the form (its createBean) starts, as the page's, from a copy of the list's
	 * filter: the filter has no service that creates it.
	 */
	@Override
	public void invokeCreateMethod() {
		loadBeanWithoutId(null);
		initBeanContextAfterLoad();
	}

	/**
	 * The filter is no SimpleBean: its properties are validated as a nested bean's are.
	 */
	@Override
	public Messages invokeValidator() {
		Messages messages = new Messages();
		beanValidator.validateBean(null, bean, messages);
		return messages;
	}

	/**
	 * A changed filter is the template of the list's next submitFilter.
	 */
	@Override
	public void updateDirty() {
		super.updateDirty();
		DwrUtil.getRequest().getSession().setAttribute(getFilterTemplateKey(), bean);
	}

	protected String getFilterTemplateKey() {
		return getModule() + "Template";
	}

	/**
	 * @return a new filter of the type the context is declared with
	 */
	@SuppressWarnings("unchecked")
	protected F createFilter() {
		try {
			return (F) getBeanType().newInstance();
		} catch (InstantiationException | IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The filter's package: the filter is no bean of a service. */
	@Override
	protected String resolveBeansPackage() {
		return getBeanType().getPackage().getName();
	}

	@Override
	public Class<?> getBeanType() {
		return ContextBeanUtils.getCachedBeanClass(getClass());
	}
}
