/*
 * Serves a detail page for one bean. It steps to the next or previous row within a master bean,
 * saves and deletes through a BeanService, and detects the same bean being edited in several
 * browser windows. chooseRenderMode picks edit mode (render 1) or read-only mode (render 0). While
 * checking for conflicts it scans every open DWR script session. When it keeps edit mode, it
 * stores the bean id, the parent ids, the user name and the HTTP session id as script-session
 * attributes. Those attributes are what the same check in other windows, and the save-time warning
 * task, read back.
 */
package cz.drabevex.mvc.context;

import cz.drabevex.mvc.bean.Bean;
import cz.drabevex.mvc.bean.EntryBean;
import cz.drabevex.mvc.bean.ExampleBean;
import cz.drabevex.mvc.interfaces.BeanService;
import cz.drabevex.mvc.messages.BeanCreationDeniedError;
import cz.drabevex.mvc.messages.ConcurrentBeanAccessWarning;
import cz.drabevex.mvc.messages.Messages;
import cz.drabevex.mvc.messages.SimultaneousModificationWarning;
import cz.drabevex.mvc.messages.SuccessMessage;
import cz.drabevex.mvc.util.NumberUtils;
import cz.drabevex.mvc.util.PageUtil;
import cz.drabevex.mvc.util.TextUtils;

import java.util.List;
import java.util.Locale;

import org.directwebremoting.Browser;
import org.directwebremoting.Container;
import org.directwebremoting.ScriptSession;
import org.directwebremoting.ServerContextFactory;
import org.directwebremoting.WebContext;
import org.directwebremoting.WebContextFactory;
import org.directwebremoting.annotations.RemoteMethod;
import org.directwebremoting.extend.ScriptSessionManager;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.MessageSource;

/**
 * Klasa PageContext odpovidajici detailu beana
 * 
 *
 * @param <B> trida beanu
 * @param <BE> trida beanu example
 */
public abstract class BeanContext<B extends Bean, BE extends ExampleBean> extends BaseBeanContext<B, BeanService<B, BE>> {
		
	/** promenna oznacujici, zda je stranka soucasne otevrena ve vice oknech/tabech u jednoho uzivatele */
	private boolean concurrentAccess = false;
		
	private final Logger log = LoggerFactory.getLogger(BeanContext.class);

	@Override
	@RemoteMethod
	public void saveBean() {
		// The dirty flag is reset only when invokeAction returns true, so a failed save leaves the
		// page marked as changed.
		if(invokeAction(saveAction.actionName, null)) {
			resetDirty();
		}
	}
	
	@Override
	@RemoteMethod
	public void deleteBean() {
		// As with saving, the dirty flag survives a delete that invokeAction reports as failed.
		if(invokeAction(deleteAction.actionName, null)) {
			resetDirty();
		}
	}
	
	/**
	 * Metoda pro nacteni naslendujiciho beanu v ramci master beanu.
	 */
	@Override
	@SuppressWarnings({ "unchecked", "rawtypes" })
	@RemoteMethod
	public void loadNextBean() {
		try {
			// Messages are cleared first, so warnings about the previous bean never appear with
			// the next one; this happens even when there is no next row.
			messages.clear();
			// Only an EntryBean has an order within its master, so for other bean types, or for
			// the last row, the method only clears messages.
			if(bean instanceof EntryBean && !((EntryBean)bean).isLast()) {
				BE example = (BE) beanService.createExample();
				example.createRequiredCriteria("masterId", ((EntryBean)bean).getMasterId());
				// The next row is found by the same masterId and poradi plus one, cast to short;
				// for example poradi 3 searches for 4.
				example.createRequiredCriteria("poradi", (short) (((EntryBean)bean).getPoradi()+1));

				List<B> beans = beanService.list(example);
				// The bean is switched only when exactly one row matches; zero or several matches
				// leave the current bean on the page.
				if(beans.size() == 1) {
					createBeanFromId(beans.get(0).getId());
					
					// The render mode is chosen after the new bean is loaded, so the
					// concurrent-access check runs against the new id before showBean renders it.
					initBeanContextAfterLoad();
					initBeanAfterLoad();
					chooseRenderMode();						
					showBean();
					
					resetDirty();
				}
			}
		}
		catch(Throwable e) {
			// Any Throwable, including errors, is turned into an AjaxException carrying a
			// localized message for the browser.
			throw dispatchError(e);
		}
	}

	/**
	 * Metoda pro nacteni predchoziho beanu v ramci master beanu.
	 */
	@Override
	@SuppressWarnings({ "unchecked", "rawtypes" })
	@RemoteMethod
	public void loadPrevBean() {
		try {
			messages.clear();
			// Mirrors loadNextBean: the first row is skipped and the search is for poradi minus
			// one, so 3 looks for 2.
			if(bean instanceof EntryBean && !((EntryBean)bean).isFirst()) {
				BE example = (BE) beanService.createExample();
				example.createRequiredCriteria("masterId", ((EntryBean)bean).getMasterId());
				example.createRequiredCriteria("poradi", (short) (((EntryBean)bean).getPoradi()-1));

				List<B> beans = beanService.list(example);
				if(beans.size() == 1) {
					createBeanFromId(beans.get(0).getId());
					
					initBeanContextAfterLoad();
					initBeanAfterLoad();
					chooseRenderMode();						
					showBean();
					
					resetDirty();
				}
			}
		}
		catch(Throwable e) {
			throw dispatchError(e);
		}
	}

	@Override
	protected void chooseRenderMode() {
		// Write permission gives edit mode 1; without it the page is read-only 0.
		if(hasWritePermission()) {
			this.render = 1;
		}
		else {
			this.render = 0;
		}
		
		//pokud neni bean prazdny a ma existenci pro zobrazeni nebo editaci
		//a zaroven je v rezimu full, tedy v rezimu pro editaci
		if(bean.notEmpty() && render == 1 && !hasConcurrentAccess()) {
			// The patterns are built by joining the parent and child module names with '|', and
			// are tested below against other windows' page paths.
			String parentFormsExpr = ".*(?:" + TextUtils.join("|", parentContexts) + ")[.]form.*";
			String childFormsExpr = ".*(?:" + TextUtils.join("|", childContexts) + ")[.]form.*";
			WebContext webContext = WebContextFactory.get();
			Container container = ServerContextFactory.get().getContainer();
			// The manager returns every DWR script session, one per open page, so this window can
			// be compared with all the others.
			ScriptSessionManager manager = container.getBean(ScriptSessionManager.class);
			// ssId is used to skip this window itself, and sId lets windows of the same HTTP
			// session avoid blocking one another.
			String ssId = webContext.getScriptSession().getId();
			String sId = webContext.getSession().getId();
			sessions:
			for (ScriptSession ps : manager.getAllScriptSessions()) {
				if(ps == null || ps.isInvalidated() || ps.getId().equals(ssId)) {
					continue;
				}
				
				// Another window stores sessionId only after it keeps edit mode; null is treated
				// as a different session.
				String sessionId = (String) ps.getAttribute("sessionId");
				
				//porovna strankovou url
				if(ps.getPage().contains(webContext.getCurrentPage())) {
					// Another window on this page that holds the same non-zero bean id, from a
					// different HTTP session, forces read-only mode and adds a warning naming its
					// user; the first match ends the scan.
					Integer id = (Integer) ps.getAttribute(getContextBeanIdParam());
					if(
						NumberUtils.isNotZero(id) &&
						//pokud uz ma session id nastavene, tak musi byt jine nez aktualni
						(sessionId == null || !sId.equals(sessionId)) &&
						NumberUtils.isSame(id, ((Bean)bean).getId())) {
						render = 0;
						this.messages.add(new ConcurrentBeanAccessWarning((String) ps.getAttribute("userName")));
						break;
					}
				}
				
				//nadrazene formulare
				//porovna url a id nadrazeneho beanu
				if(ps.getPage().matches(parentFormsExpr)) {
					// Each parent id stored by the other window is compared with this context's id
					// for that parent; a match means the same parent record is open for editing,
					// and the labelled break stops the whole scan.
					for(String parentModule : parentContexts) {
						Integer id = (Integer) ps.getAttribute(getContextBeanIdParam(parentModule));
						if(
							NumberUtils.isNotZero(id) &&
							//pokud uz ma session id nastavene, tak musi byt jine nez aktualni
							(sessionId == null || !sId.equals(sessionId)) &&
							NumberUtils.isSame(id, this.getContextBeanId(parentModule))) {
							render = 0;
							this.messages.add(new ConcurrentBeanAccessWarning((String) ps.getAttribute("userName")));
							break sessions;
						}						
					}
				}				

				//podrizene formulare
				//porovna url a id podrizeneho beanu
				if(ps.getPage().matches(childFormsExpr)) {
					// Same check for child modules: the id the other window stored under the child
					// module's key is compared with this context's id for that child.
					for(String childModule : childContexts) {
						Integer id = (Integer) ps.getAttribute(getContextBeanIdParam(childModule));
						if(
							NumberUtils.isNotZero(id) && 
							//pokud uz ma session id nastavene, tak musi byt jine nez aktualni
							(sessionId == null || !sId.equals(sessionId)) && 
							NumberUtils.isSame(id, this.getContextBeanId(childModule))) {
							render = 0;
							this.messages.add(new ConcurrentBeanAccessWarning((String) ps.getAttribute("userName")));
							break sessions;
						}
					}
				}
			}
			
			//pokud zustava render v rezimu full, pak je potreba ukladat id beanu do ScriptSession,
			//aby ostatni okna / taby dokazaly rozpoznat soucasne editovani stejneho beanu
			if(render == 1) {
				// Only a window that kept edit mode publishes its ids, so read-only windows never
				// block others.
				webContext.getScriptSession().setAttribute(getContextBeanIdParam(), ((Bean)bean).getId());
				for(String parentModule : parentContexts) {
					webContext.getScriptSession().setAttribute(getContextBeanIdParam(parentModule), getContextBeanId(parentModule));
				}				
				// The user name published here is what ConcurrentBeanAccessWarning shows in the
				// other windows.
				webContext.getScriptSession().setAttribute("userName", getLoggedUserName());
				
				//id http session, okna v ramci stejne session se navzajem neblokuji
				webContext.getScriptSession().setAttribute("sessionId", sId);
			}
			// Returning skips the creation-denied check, which is meant for the path where edit
			// mode was never tried.
			return;
		}

		// Reaching this line with render 0 means write permission was refused; for an empty, not
		// yet stored bean that means creation is not allowed.
		if(render == 0 && bean.empty()) {
			this.messages.add(new BeanCreationDeniedError());
		}
	}
	
	/**
	 * Metoda urcuje, zda bean ma prava pro zapis, ci pouze pro cteni.
	 * 
	 * @return true pokud existuje pravo pro editaci;
	 *         false pro cteni
	 */
	protected boolean hasWritePermission() {
		// Returns true by default; an override returning false makes chooseRenderMode pick
		// read-only mode.
		return true;
	}

	/**
	 * Metoda urcuje, zda bean ma prava pro cteni
	 * 
	 * @return true pokud existuje pravo pro cteni;
	 *         false pokud neexistuje
	 */
	protected boolean hasReadPermission() {
		// Allows reading by default; an override may return false to deny it.
		return true;
	}
	
	@Override
	public void invokeSaveMethod() {
		((BeanService<B, BE>)getBeanService()).save((Bean) bean);

		//pokud je bean v rezimu FULL, tedy v rezimu pro editaci,
		//upozorni ostatni otevrene nadrazene a podrizene formulare
		if(render == 1) {
			// For each parent module, a task is sent to the windows of that module's form, and it
			// warns those holding this context's parent id.
			for(String parentModule : parentContexts) {
				Runnable task = new SignalSimultaneousModificationWarningTask(this.getContextBeanId(parentModule), parentModule, messageSource, getLocale()); 
				// Browser.withPage runs the task for each script session viewing the page
				// "/<module>.form".
				Browser.withPage("/" + parentModule + ".form", task);
			}

			for(String childModule : childContexts) {
				// A child form is sent this bean's id under this module's name, because the task
				// looks up the attribute for the given module and compares it with the id.
				Runnable task = new SignalSimultaneousModificationWarningTask(
						((Bean)bean).getId(), 
						//podrizene formulare kontroluji id beanu tohoto modulu
						getModule(), messageSource, getLocale()); 
				Browser.withPage("/" + childModule + ".form", task);
			}
		}
	}
	
	@Override
	public void invokeDeleteMethod() {
		((BeanService<B, BE>)getBeanService()).delete((Bean) bean);
	}
	
	@Override
	public void addDeleteSuccessMessage() {
		this.messages.add(new SuccessMessage("message.bean.deleted"));
	}
	
	/**
	 * Implementace tasku, ktery v ostatnich oknech pro podobne formulare zobrazi
	 * varovani o tom, ze byl stejny detail ulozen jinde.
	 */
	private static class SignalSimultaneousModificationWarningTask implements Runnable {
		
		/**
		 * The task carries the saving user's id, module key, message source and locale, because
		 * run executes in other windows' script sessions, not in this context.
		 */
		Integer _beanId;
		String _module;
		MessageSource _messageSource;
		Locale _locale;

		SignalSimultaneousModificationWarningTask(Integer id, String m, MessageSource ms, Locale l) {
			this._beanId = id;
			this._module = m;
			this._messageSource = ms;
			this._locale = l;
		}

		@Override
		public void run() {
			//bean ID se bere ze scriptSession, pro kterou se tento task vola
			ScriptSession ps = WebContextFactory.get().getScriptSession();
			// The attribute name is the module name plus "Id", read from the receiving window's
			// script session.
			Integer id = (Integer) ps.getAttribute(this._module+"Id");
			//varovani se zobrazi jen v platne session se stejnym beanem
			if(!ps.isInvalidated() && 
				NumberUtils.isNotZero(id) && 
				NumberUtils.isSame(id, this._beanId)) {
				// The warning is formatted in the saving user's locale before it is pushed to the
				// receiving window.
				PageUtil.showMessages(
					new Messages().add(new SimultaneousModificationWarning())
					.formatMessages(this._messageSource, this._locale)
				);
			}
		}
	}
	
	/**
	 * @return Returns the concurrentAccess.
	 */
	public boolean hasConcurrentAccess() {
		return concurrentAccess;
	}

	/**
	 * @param concurrentAccess The concurrentAccess to set.
	 */
	public void setConcurrentAccess(boolean concurrentAccess) {
		// When true, chooseRenderMode skips the whole scan and keeps edit mode without publishing
		// any ids.
		this.concurrentAccess = concurrentAccess;
	}
}
