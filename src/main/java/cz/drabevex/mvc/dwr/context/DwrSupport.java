/*
 * Supports contexts whose methods are called through DWR. It holds the message list, plus the
 * Spring MessageSource and ApplicationContext injected through the Aware callbacks, and the locale
 * used for formatting. The locale is resolved lazily from the current DWR request and then cached
 * on the instance. dispatchError turns exceptions from remote methods into AjaxExceptions with a
 * localized message. createBeanInstance builds a bean through a matching "<name>Service" bean when
 * one exists.
 */
package cz.drabevex.mvc.dwr.context;

import cz.drabevex.mvc.bean.Binder;
import cz.drabevex.mvc.dwr.AjaxException;
import cz.drabevex.mvc.dwr.util.PageUtil;
import cz.drabevex.mvc.interfaces.BaseBeanService;
import cz.drabevex.mvc.messages.ErrorMessage;
import cz.drabevex.mvc.messages.Message;
import cz.drabevex.mvc.messages.Messages;
import cz.drabevex.mvc.util.JavaBeansUtil;

import java.sql.SQLException;
import java.util.Collections;
import java.util.Locale;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.directwebremoting.WebContextFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.context.MessageSource;
import org.springframework.context.MessageSourceAware;
import org.springframework.dao.DataAccessException;
import org.springframework.dao.DataIntegrityViolationException;
import org.springframework.web.servlet.support.RequestContextUtils;

/**
 * Pouze implementace potrebnych interfaces a DWR supportu
 */
public class DwrSupport implements MessageSourceAware, ApplicationContextAware {
	
	private static final Logger log = LoggerFactory.getLogger(DwrSupport.class);

	/** Specialni LOG pro Javascript logovani */
	private static final Logger jslog = LoggerFactory.getLogger("js");

	/**
	 * konecny seznam vsech stavovych, warning a chybovych zprav
	 */
	protected final Messages messages = new Messages();

	/**
	 * metoda pro formatovani zprav ve spravnem locale
	 */
	protected void formatMessages() {
		// Formats every queued message with getLocale, which may be null when called outside a DWR
		// request.
		messages.formatMessages(messageSource, getLocale());
	}
	
	/**
	 * vraci formatovanou message
	 */
	public String getLocalizedMessage(String code) {
		return getLocalizedMessage(code, Message.NO_ARGS);
	}
	
	/**
	 * vraci formatovanou message
	 */
	public String getLocalizedMessage(String code, Object[] args) {
		// The code itself is passed as the default message, so a missing key yields the key text
		// instead of an exception.
		return messageSource.getMessage(code, args, code, getLocale());
	}

	/**
	 * vraci formatovanou message
	 */
	public String getLocalizedMessage(String code, Locale locale) {
		return getLocalizedMessage(code, Message.NO_ARGS, locale);
	}

	/**
	 * vraci formatovanou message
	 */
	public String getLocalizedMessage(String code, Object[] args, Locale locale) {
		return messageSource.getMessage(code, args, code, locale);
	}

	/**
	 * vraci formatovanou message
	 */
	public String format(String code) {
		return getLocalizedMessage(code);
	}
	
	/**
	 * vypne zobrazovani INFO zprav
	 */
	protected boolean disableInfoMessages = false;
	
	protected MessageSource messageSource;
	@Override
	public void setMessageSource(final MessageSource messageSource) {
		this.messageSource = messageSource;
	}

	/**
	 * package beanu, ke kterym je kontext vazan
	 */
	protected String beansPackage;
	public String getBeansPackage() {
		if (beansPackage == null) {
			beansPackage = resolveBeansPackage();
		}
		return beansPackage;
	}

	/**
	 * package beanu, pokud neni nastaven (default dle Binderu)
	 */
	protected String resolveBeansPackage() {
		return Binder.beansPackage();
	}

	/**
	 * aplikacni kontext pro dohledani service vrstvy
	 */
	protected ApplicationContext wac;
	public void setBeansPackage(final String beansPackage) {
		this.beansPackage = beansPackage;
	}

	protected Locale locale;
	
	public Locale getLocale() {
		// The first locale found is cached for the life of this context, so later requests with
		// another locale still get it; a null result is not cached and is looked up again on the
		// next call.
		if (locale == null) {
			locale = getRequestLocale();
		}
		return locale;
	}

	public static Locale getRequestLocale() {
		// Returns null outside a DWR call or when the web context has no HTTP request.
		if (WebContextFactory.get() != null) {
			HttpServletRequest request = WebContextFactory.get().getHttpServletRequest();
			if (request != null) {
				return RequestContextUtils.getLocale(request);
			}
		}
		return null;
	}

	/**
	 * 
	 * Inicializuje locale z requestu, pokud jeste neni nastavene
	 */
	@Deprecated
	public void initLocale(final HttpServletRequest request) {
		// Does nothing when a locale is already set, so it never overrides one resolved earlier.
		if (locale == null) {
			if (request != null) {
				locale = RequestContextUtils.getLocale(request);
			}
		}
	}
	
	/**
	 * Starts as an immutable empty map, so callers get an empty map, not null, until a subclass
	 * replaces it.
	 */
	protected Map<String,String[]> requestParameters = Collections.emptyMap();

	@Deprecated
	public void setBinder(final Binder binder) {
	}
	
	/**
	 * Show messages in the simple dialog
	 */
	@Deprecated
	protected void showMessages(final PageUtil pageUtil) {
		showMessages();
	}

	/**
	 * Show messages in the simple dialog
	 */
	protected void showMessages() {
		// The list is passed to PageUtil.showMessages even when it is empty.
		PageUtil.showMessages(preprocessMessages());
	}

	/**
	 * Drops info messages when they are disabled and formats the rest; only when there are
	 * messages.
	 */
	protected Messages preprocessMessages() {
		if (messages.hasMessages()) {
			if ( disableInfoMessages) {
				messages.removeInfoMessages();
			}
			formatMessages();
		}
		return messages;
	}
	
	/**
	 * vraci objekt AjaxException, ktery obsahuje
	 * formatovanou chybovou message.
	 * <p>
	 * Typicky:<br>
	 * 		try {
	 * 			// telo metody
	 * 		} <br>
	 * 		catch(Throwable e) { <br>
	 * 			throw this.dispatchError(e); <br>
	 * 		}
	 *
	 * @param t 
	 * 
	 * @return
	 */
	protected AjaxException dispatchError(final Throwable t) {
		// The full stack trace is logged here, while the browser receives only the resolved
		// message.
		log.error("failure: ", t);
		Message m = resolveErrorMessage(t);
		return new AjaxException(m, t);
	}
	
	public Message resolveErrorMessage(final Throwable t) {
		Message m = null;
		/**
		 * Specificka zprava pro datovy vyjimky
		 */
		if(t instanceof DataIntegrityViolationException) {
			DataAccessException dax = (DataAccessException) t;
			// getMostSpecificCause reaches the innermost cause, so a driver SQLException wrapped
			// by Spring can be inspected.
			Throwable cause = dax.getMostSpecificCause();
			
			//rozpoznani konkretnich chyb MySql
			if(cause instanceof SQLException) {
				SQLException sqlCause = (SQLException) cause;
				log.debug("sqlcode: " + sqlCause.getErrorCode());
				log.debug("sqlstate: " + sqlCause.getSQLState());
				// Error code 1062 maps to the duplicate-entry key and 1451 to the foreign-key key;
				// any other code, or a cause that is not an SQLException, falls back to the
				// generic integrity message below.
				switch(sqlCause.getErrorCode()) {
					case 1062: m = new ErrorMessage("errors.sql.duplicate.entry.exception"); break;
					case 1451: m = new ErrorMessage("errors.sql.foreign.key.constraint.violation.exception"); break;
				}
			}
			
			if(m == null) {
				m = new ErrorMessage("errors.sql.integrity.violation.exception");
			}
		} 
		else if(t instanceof IllegalStateException) {
			// The exception's own text is used as the message code.
			m = new ErrorMessage(t.getMessage());
		} 
		else {
			// Any other exception gets a generic message with the exception class name and its
			// localized text as arguments.
			m = new ErrorMessage("errors.unhandled.exception", t.getClass().getName(), t.getLocalizedMessage());
		}
		// The message is formatted before it is returned, so callers receive ready text in the
		// current locale.
		m.format(messageSource, getLocale());
		return m;
	}
		
	public Messages getMessages() {
		return messages;
	}
	
	public Map<String,String[]> getRequestParameters() {
		return requestParameters;
	}

	/**
	 * Metoda pro vytvoreni runtime instance objektu, kteremu patri dany kontext.<br>
	 * Pokud je k dispozici service vrstva pojmenovana podle tridy beanu, pouzije se ta.<br>
	 * Kdyz ne, pouzije se default konstruktor
	 * 
	 * @param beanClazz
	 * @return
	 * @throws InstantiationException
	 * @throws IllegalAccessException
	 */
	protected Object createBeanInstance(Class<?> beanClazz) throws InstantiationException, IllegalAccessException {
		try {
			// The service bean name is built from the class's simple name through
			// getFirstLowercaseName, with "Service" appended.
			BaseBeanService<?,?> svc = (BaseBeanService<?, ?>) wac.getBean(JavaBeansUtil.getFirstLowercaseName(beanClazz.getSimpleName()) + "Service");
			// When a service is found it creates the instance; only a BeansException, such as no
			// bean of that name, leads to the fallback, and other failures propagate.
			if(svc != null) return svc.create();
		} catch(BeansException e) {
			//beru jako fallback
		}
		
		// The fallback needs an accessible no-argument constructor; otherwise
		// InstantiationException or IllegalAccessException reaches the caller.
		return beanClazz.newInstance();
	}

	@Override
	public void setApplicationContext(ApplicationContext applicationContext)throws BeansException {
		// Spring calls this method on startup, and createBeanInstance depends on wac being set
		// before its first use.
		this.wac = applicationContext;
	}	
}
