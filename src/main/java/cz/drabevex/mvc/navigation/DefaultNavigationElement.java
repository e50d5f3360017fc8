/*
 * Base navigation node in a tree of pages, each identified by namespace, module and render name.
 * It builds its link by appending to the parent's query parameters any parameters a subclass adds.
 * It then appends the ParamMap that the context holds for the module. Its breadcrumb history comes
 * from walking parent links up to the first only-leaf ancestor. Namespace is inherited from the
 * parent when not set, and a parent flagged only-leaf is hidden from getParent but still used for
 * parameters and namespace.
 */
package cz.drabevex.mvc.navigation;

import cz.drabevex.mvc.util.CollectionUtils;
import cz.drabevex.mvc.util.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DefaultNavigationElement implements NavigationElement {
    protected String            label;
    protected String            module;
    private String              beanModule;
    protected String            namespace;
    protected String            render;
    private NavigationElement   parent;
    /**
     * The default is the shared immutable empty list, so children must be supplied through
     * setChilds or setChild rather than added to this list.
     */
    private List<NavigationElement>   childs       = Collections.emptyList();

    /**
     * Computed once on first use and cached; a parent changed afterwards is not reflected.
     */
    private List<NavigationElement>   history;
    private boolean                   onlyLeaf     = false;

    public DefaultNavigationElement() {
    }

    public DefaultNavigationElement(String module, String render) {
        // Unlike setModule, this constructor does not split a "namespace/module" value, so a slash
        // stays inside the module name.
        this.module = module;
        this.beanModule = module;
        this.render = render;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    @Override
    public String getDefaultLabel() {
        if (label != null) {
            return label;
        }
        // Without an explicit label the message key is derived from the module, e.g. module "user"
        // gives "user.title".
        return module + ".title";
    }

    @Override
    public String label(Map<String, ?> contextMap) {
        return getDefaultLabel();
    }

    @Override
    public boolean useBeanLabel(Map<String, ?> contextMap) {
        return false;
    }

    public boolean isEmphasized() {
        return false;
    }

    @Override
    public String link(Map<String, ?> contextMap) {
        String parameters = linkParameters(contextMap);

        // For example, namespace "admin", module "user", render "list" and parameters "a=1" give
        // "admin/user.list?a=1"; blank parameters add no question mark.
        return TextUtils.concat(getNamespace(), module, ".", render,
                (StringUtils.isNotBlank(parameters) ? "?" + parameters : ""));
    }

    public String linkParameters(Map<String, ?> contextMap) {
        if (log.isDebugEnabled()) {
            log.debug("link parameters for: " + module + "." + render);
        }
        // The parent's parameters come first, so a link carries every ancestor's parameters from
        // the top down.
        String parameters = (parent != null ? parent.linkParameters(contextMap) : null);
        parameters = updateLinkParameters(parameters, contextMap);

        // The context entry is looked up as module plus "ParamMap", e.g. "userParamMap"; a value
        // of another type there causes a ClassCastException.
        ParamMap paramMap = (ParamMap)contextMap.get(module + "ParamMap");
        parameters = createParameters(parameters, paramMap);

        if (log.isDebugEnabled()) {
            log.debug("parameters=" + parameters);
        }

        return parameters;
    }

    protected String updateLinkParameters(String parameters, Map<String, ?> contextMap) {
        return parameters;
    }

    protected String createParameters(String parameters, String beanParam) {
        // Joins the two query fragments with '&', skipping blank ones. It always returns a
        // non-null string, "" when both are blank.
        if (StringUtils.isNotBlank(beanParam) && StringUtils.isNotBlank(parameters)) {
            return parameters + "&" + beanParam;
        } else if (StringUtils.isNotBlank(beanParam)) {
            return beanParam;
        } else if (StringUtils.isNotBlank(parameters)) {
            return parameters;
        } else {
            return "";
        }
    }

    protected String createParameters(String parameters, ParamMap paramMap) {
        if (paramMap != null) {
            // If the inherited parameters already contain the row parameter, they are returned
            // unchanged so the module's parameters are not added a second time.
            if (StringUtils.isNotBlank(parameters) && paramMap.getRowParam() != null
                    && parameters.contains(paramMap.getRowParam())) {
                return parameters;
            }

            StringBuilder buffer = new StringBuilder();
            for (String entry : paramMap.getParams()) {
                if (buffer.length() > 0) {
                    buffer.append('&');
                }
                buffer.append(entry);
            }
            return createParameters(parameters, buffer.toString());
        }
        // Without a ParamMap the parameters pass through unchanged, possibly null.
        return parameters;
    }

    @Override
    public List<NavigationElement> getHistory() {
        if (history == null) {
            history = CollectionUtils.newList();

            // The walk starts at this element, which is always included, and climbs through
            // getParent. The list is reversed at the end so the topmost ancestor comes first.
            NavigationElement elt = this;
            do {
                // Ancestors flagged only-leaf are skipped. Because getParent returns null for an
                // only-leaf parent, the walk also ends there; for example, a tree root is never
                // part of the history.
                if (elt == this || !elt.isOnlyLeaf()) {
                    history.add(elt);
                }
                elt = elt.getParent();
            } while (elt != null);

            Collections.reverse(history);
        }
        return history;
    }

    @Override
    public List<NavigationElement> getChilds() {
        return childs;
    }

    public void setChilds(List<NavigationElement> childs) {
        this.childs = childs;
    }

    public void setChild(NavigationElement child) {
        this.childs = new ArrayList<NavigationElement>(1);
        childs.add(child);
    }

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;

        // A value such as "admin/user" is split at the last slash into namespace "admin" and
        // module "user"; beanModule is left as it was.
        int lastSlash = this.module.lastIndexOf('/');
        if (lastSlash != -1) {
            this.namespace = this.module.substring(0, lastSlash);
            this.module = this.module.substring(lastSlash + 1);
        }
    }

    @Override
    public NavigationElement getParent() {
        // An only-leaf parent is reported as no parent, though the raw field is still used for
        // link parameters and namespace.
        if (parent == null || parent.isOnlyLeaf()) {
            return null;
        }
        return parent;
    }

    public void setParent(NavigationElement parent) {
        this.parent = parent;
    }

    @Override
    public String getRender() {
        return render;
    }

    public void setRender(String render) {
        this.render = render;
    }

    @Override
    public boolean isOnlyLeaf() {
        return onlyLeaf;
    }

    public void setOnlyLeaf(boolean onlyLeaf) {
        this.onlyLeaf = onlyLeaf;
    }

    @Override
    public String getNamespace() {
        // An own namespace wins over the parent's, and a non-blank result gets a trailing slash,
        // e.g. "admin" becomes "admin/". A blank result stays "" so links start at the module.
        String result = "";
        if (namespace != null) {
            result = namespace;
        } else if (parent != null) {
            result = parent.getNamespace();
        }

        if (StringUtils.isNotBlank(result)) {
            result = result.trim() + '/';
        }

        return result;
    }

    public void setNamespace(String namespace) {
        this.namespace = namespace;
    }

    public String getBeanModule() {
        // Falls back to the module the first time it is asked for and keeps that value, so a later
        // setModule does not change it.
        if (beanModule == null) {
            beanModule = module;
        }
        return beanModule;
    }

    public void setBeanModule(String beanModule) {
        this.beanModule = beanModule;
    }

    private static final Logger log = LoggerFactory.getLogger(DefaultNavigationElement.class);
}
