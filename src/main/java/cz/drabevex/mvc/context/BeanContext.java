/*
 * Manages one bean through a BeanService and keeps two sessions from editing related data at once.
 * Saving and deleting go through invokeAction, and for EntryBean records the context steps to the
 * neighbouring record of the same master by its poradi value. chooseRenderMode picks read-only
 * detail (render 0) or full editing (render 1). It starts from hasWritePermission and then looks
 * through all other DWR script sessions for one showing the same bean, or a parent or child form
 * holding the same related bean id. When editing stays allowed, it publishes this session's bean
 * ids, user name and HTTP session id so that the same check in other sessions can find it. After a
 * save, signalModificationWarning pushes a SimultaneousModificationWarning to the related parent
 * and child form pages.
 */
package cz.drabevex.mvc.context;

import cz.drabevex.mvc.bean.Bean;
import cz.drabevex.mvc.bean.EntryBean;
import cz.drabevex.mvc.bean.core.ExampleBean;
import cz.drabevex.mvc.dwr.util.PageUtil;
import cz.drabevex.mvc.interfaces.BeanService;
import cz.drabevex.mvc.messages.BeanCreationDeniedError;
import cz.drabevex.mvc.messages.ConcurrentBeanAccessWarning;
import cz.drabevex.mvc.messages.Messages;
import cz.drabevex.mvc.messages.SimultaneousModificationWarning;
import cz.drabevex.mvc.messages.SuccessMessage;
import cz.drabevex.mvc.util.NumberUtils;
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
 * Abstraktní kontext pro správu jednoho beanu (uložení, smazání, procházení
 * záznamů) s detekcí souběžného přístupu k beanu z jiných relací.
 * 
 * @param <B>
 *            Hlavní objekt spravovaný v rámci daného kontextu
 * @param <BE>
 *            Example objekt pro filtr hlavního objektu
 * 
 */
public abstract class BeanContext<B extends Bean, BE extends ExampleBean>
        extends BaseBeanContext<B, BeanService<B, BE>> {

    /**
     * When true, chooseRenderMode skips the scan of other script sessions and does not publish
     * this session's ids, so editing depends on the permission alone.
     */
    private boolean concurrentAccess = false;

    private final Logger log = LoggerFactory.getLogger(BeanContext.class);

    @Override
    @RemoteMethod
    public void saveBean() {
        // The dirty state is reset only when the save action reports success, so a failed save
        // keeps the unsaved-changes state.
        if (invokeAction(saveAction.actionName, null))
            resetDirty();
    }

    @Override
    @RemoteMethod
    public void deleteBean() {
        // As with saving, the dirty state survives a delete whose action returns false.
        if (invokeAction(deleteAction.actionName, null)) {
            resetDirty();
        }
    }

    @Override
    @RemoteMethod
    public void loadNextBean() {
        try {
            // Messages are cleared first, so after the step only messages raised while loading the
            // neighbour are shown.
            messages.clear();

            // Only EntryBean records have a position within a master, so for any other bean the
            // call does nothing.
            if (bean instanceof EntryBean) {
                final EntryBean entryBean = (EntryBean) bean;

                if (!entryBean.isLast()) {
                    final BE example = beanService.createExample();
                    example.createRequiredCriteria("masterId",
                            entryBean.getMasterId());
                    // The next record has the same masterId and poradi one higher, e.g. poradi 3
                    // looks for 4; the int sum is passed as a short.
                    example.createRequiredCriteria("poradi",
                            (short) (entryBean.getPoradi() + 1));

                    final List<B> bl = beanService.list(example);

                    // Only an exact single match is loaded; no match or several records with the
                    // same poradi leave the current bean unchanged.
                    if (bl.size() == 1) {
                        // The new bean is initialised before chooseRenderMode, which may publish
                        // its id or add a concurrency warning, and the dirty state is reset last
                        // so the freshly loaded record is not marked as changed.
                        createBeanFromId(bl.get(0).getId());

                        initBeanContextAfterLoad();
                        initBeanAfterLoad();
                        chooseRenderMode();

                        showBean();

                        resetDirty();
                    }
                }
            }
        } catch (Throwable e) {
            // Any Throwable, checked or not, goes through dispatchError and the result is
            // rethrown.
            throw dispatchError(e);
        }
    }

    @Override
    @RemoteMethod
    public void loadPrevBean() {
        try {
            messages.clear();

            if (bean instanceof EntryBean) {
                final EntryBean entryBean = (EntryBean) bean;

                // Mirror of loadNextBean: the same masterId with poradi one lower, e.g. 3 looks
                // for 2, and nothing happens on the first record.
                if (!entryBean.isFirst()) {
                    final BE example = beanService.createExample();
                    example.createRequiredCriteria("masterId",
                            entryBean.getMasterId());
                    example.createRequiredCriteria("poradi",
                            (short) (entryBean.getPoradi() - 1));

                    final List<B> bl = beanService.list(example);

                    if (bl.size() == 1) {
                        createBeanFromId(bl.get(0).getId());

                        initBeanContextAfterLoad();
                        initBeanAfterLoad();
                        chooseRenderMode();

                        showBean();

                        resetDirty();
                    }
                }
            }
        } catch (Throwable e) {
            throw dispatchError(e);
        }
    }

    /**
     * Nastaví render mód podle situace: 0 - detail (bez možnosti editace), 1 -
     * plný přístup. Pokud stejný bean (nebo nadřazený či podřízený) edituje
     * jiná relace, přepne se do režimu detailu.
     * 
     */
    @Override
    protected void chooseRenderMode() {

        // Permission sets the starting mode; the session scan below can only lower it to 0.
        if (hasWritePermission()) {
            render = 1;
        } else {
            render = 0;
        }

        // New (empty) beans are not checked against other sessions, and neither is any bean when
        // concurrentAccess is set.
        if (bean.notEmpty() && render == 1 && !hasConcurrentAccess()) {

            // Builds a regex such as ".*(a|b)[.]form.*"; the alternation is grouped, so it
            // matches pages containing "a.form" or "b.form".
            StringBuilder sb = new StringBuilder(".*(");
            // With an empty parentContexts the pattern becomes .*()[.]form.* and matches any page
            // containing .form, but the loop over the empty list then checks nothing.
            sb.append(TextUtils.join("|", parentContexts));
            sb.append(")[.]form.*");

            String parentFormsExpr = sb.toString();

            sb = new StringBuilder(".*(");
            sb.append(TextUtils.join("|", childContexts));
            sb.append(")[.]form.*");

            String childFormsExpr = sb.toString();

            WebContext webContext = WebContextFactory.get();
            Container container = ServerContextFactory.get().getContainer();
            ScriptSessionManager manager = (ScriptSessionManager) container
                    .getBean(ScriptSessionManager.class);
            // These ids identify this browser page and its HTTP session, used to skip this page
            // and other pages of the same session.
            String ssId = webContext.getScriptSession().getId();
            String sId = webContext.getSession().getId();
            check: for (ScriptSession ps : manager.getAllScriptSessions()) {
                if (ps != null && !ps.isInvalidated()
                        && !ps.getId().equals(ssId)) {
                    String sessionId = (String) ps.getAttribute("sessionId");
                    if (ps.getPage().contains(webContext.getCurrentPage())) {
                        Integer id = (Integer) ps
                                .getAttribute(getContextBeanIdParam());
                        // A session without a stored sessionId counts as foreign; one whose
                        // sessionId equals this HTTP session's id is treated as the same user and
                        // ignored.
                        if (NumberUtils.isNotZero(id)
                                && (sessionId == null || !sId.equals(sessionId))) {
                            // The first conflicting session found switches to detail and adds a
                            // single warning naming that session's user; the labelled break stops
                            // the whole scan.
                            if (NumberUtils.isSame(id, bean.getId())) {
                                render = 0;
                                messages.add(new ConcurrentBeanAccessWarning(
                                        (String) ps.getAttribute("userName")));
                                break check;
                            }
                        }
                    }
                    // For each parent module, the other session's stored id for that module is
                    // compared with this context's own parent bean id.
                    if (ps.getPage().matches(parentFormsExpr)) {
                        for (String parentModule : parentContexts) {
                            Integer id = (Integer) ps
                                    .getAttribute(getContextBeanIdParam(parentModule));
                            if (NumberUtils.isNotZero(id)
                                    && (sessionId == null || !sId
                                            .equals(sessionId))) {

                                if (NumberUtils.isSame(id,
                                        getContextBeanId(parentModule))) {
                                    render = 0;
                                    messages.add(new ConcurrentBeanAccessWarning(
                                            (String) ps.getAttribute("userName")));
                                    break check;
                                }
                            }
                        }
                    }
                    // Same comparison as for parents, run against pages of the child modules.
                    if (ps.getPage().matches(childFormsExpr)) {
                        for (String childModule : childContexts) {
                            Integer id = (Integer) ps
                                    .getAttribute(getContextBeanIdParam(childModule));
                            if (NumberUtils.isNotZero(id)
                                    && (sessionId == null || !sId
                                            .equals(sessionId))) {

                                if (NumberUtils.isSame(id,
                                        getContextBeanId(childModule))) {
                                    render = 0;
                                    messages.add(new ConcurrentBeanAccessWarning(
                                            (String) ps.getAttribute("userName")));
                                    break check;
                                }
                            }
                        }
                    }
                }
            }

            // Ids are published only when editing is granted, so read-only viewers never block
            // others.
            if (render == 1) {
                webContext.getScriptSession().setAttribute(
                        getContextBeanIdParam(), bean.getId());
                for (String parentModule : parentContexts) {
                    webContext.getScriptSession().setAttribute(
                            getContextBeanIdParam(parentModule),
                            getContextBeanId(parentModule));
                }

                webContext.getScriptSession().setAttribute("userName",
                        getLoggedUserName());
                // Stored so that scans in other sessions can ignore pages of this same HTTP
                // session.
                webContext.getScriptSession().setAttribute("sessionId", sId);
            }

        } else {
            // Reached for an empty bean, for render 0, or when concurrentAccess is set; the error
            // is added only for an empty bean without write permission, i.e. creation is denied.
            if (render == 0 && bean.empty()) {
                messages.add(new BeanCreationDeniedError());
            }
        }
    }

    /**
     * Implicitně povoluje úpravu beanu bez kontroly
     * 
     * @return Vždy true, nutno přetížit aby bylo možné nastavovat podle práv
     */
    protected boolean hasWritePermission() {
        // chooseRenderMode reads this as its only permission input, so overriding it controls
        // whether editing starts at 1 or 0.
        return true;
    }

    /**
     * Implicitně povoluje prohlídku beanu bez kontroly
     * 
     * @return Vždy true, nutno přetížit aby bylo možné nastavovat podle práv
     */
    protected boolean hasReadPermission() {
        return true;
    }

    /**
     * Uloží bean
     */
    @Override
    public void invokeSaveMethod() {
        getBeanService().save((B) bean);
        // Runs only after the service save returns, so a save that throws sends no warning.
        signalModificationWarning();
    }

    protected void signalModificationWarning() {
        // Only a context that was editing signals; a detail-only context sends nothing.
        if (render == 1) {
            for (String parentModule : parentContexts) {
                // DWR's Browser.withPage runs the task with browser output directed at script
                // sessions on the parent form page; the task carries this context's id of that
                // parent and the parent module name.
                Browser.withPage("/" + parentModule + ".form",
                        new SignalSimultaneousModificationWarningTask(
                                getContextBeanId(parentModule), parentModule,
                                messageSource, getLocale()));
            }

            // For child pages the task carries this bean's id and this context's module name
            // instead.
            for (String childModule : childContexts) {
                Browser.withPage("/" + childModule + ".form",
                        new SignalSimultaneousModificationWarningTask(
                                bean.getId(), getModule(), messageSource,
                                getLocale()));
            }
        }
    }

    /**
     * Smaže bean
     */
    @Override
    public void invokeDeleteMethod() {
        // Unlike invokeSaveMethod, deletion sends no modification warning; the success message
        // comes from addDeleteSuccessMessage.
        getBeanService().delete((B) bean);
    }

    /**
     * Nastaví "úspěšnou" zprávu o smazání
     */
    @Override
    public void addDeleteSuccessMessage() {
        messages.add(new SuccessMessage("message.bean.deleted"));
    }

    /**
     * Carries the bean id, module, message source and locale captured when scheduled, because run
     * executes inside Browser.withPage rather than on this context.
     */
    private static class SignalSimultaneousModificationWarningTask implements
            Runnable {

        Integer _beanId;
        String _module;
        MessageSource _messageSource;
        Locale _locale;

        SignalSimultaneousModificationWarningTask(Integer id, String m,
                MessageSource ms, Locale l) {
            _beanId = id;
            _module = m;
            _messageSource = ms;
            _locale = l;
        }

        @Override
        public void run() {
            ScriptSession ps = WebContextFactory.get().getScriptSession();
            Integer id = (Integer) ps.getAttribute(_module + "Id");
            // The warning is shown only when the script session from WebContextFactory is live and
            // its module id attribute is non-zero and equal to _beanId.
            if (!ps.isInvalidated() && NumberUtils.isNotZero(id)
                    && NumberUtils.isSame(id, _beanId)) {
                PageUtil.showMessages(new Messages().add(
                        new SimultaneousModificationWarning()).formatMessages(
                        _messageSource, _locale));
            }
        }
    }

    public boolean hasConcurrentAccess() {
        return concurrentAccess;
    }

    /**
     * Has to be set before chooseRenderMode runs to affect the render mode it picks.
     */
    public void setConcurrentAccess(boolean concurrentAccess) {
        this.concurrentAccess = concurrentAccess;
    }
}
