/*
 * Represents a node in a navigation tree, identified by module and render, that builds its display
 * label, its link and its breadcrumb history from its own settings plus those inherited from
 * parent nodes. Link parameters build up along the parent chain: each node takes its parent's
 * parameters, lets subclasses adjust them through updateLinkParameters, then appends the paging
 * and sorting values stored in the context map under module + "ParamMap". Parent links must be set
 * before links or history are requested, as Navigation does when it initializes the tree.
 */
package cz.drabevex.mvc.navigation;

import cz.drabevex.mvc.util.CollectionUtils;
import cz.drabevex.mvc.util.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DefaultNavigationElement implements NavigationElement {

    private static final Logger log = LoggerFactory.getLogger(DefaultNavigationElement.class);

    protected String label;

    protected String module;

    protected String namespace;

    protected String render;

    private NavigationElement parent;

    /**
     * Starts as an immutable empty list, so setChilds or setChild must replace it before any child
     * can be added.
     */
    private List<NavigationElement> childs = Collections.emptyList();

    private List<NavigationElement> history;

    private boolean onlyLeaf = false;

    public DefaultNavigationElement() {
        super();
    }

    public DefaultNavigationElement(String module, String render) {
        this.module = module;
        this.render = render;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    @Override
    public String getDefaultLabel() {
        // Without an explicit label, the key is derived from the module: module "user" gives
        // "user.title".
        if (this.label != null) {
            return this.label;
        } else {
            return module + ".title";
        }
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
        // Passes the namespace, module, ".", render and "?" plus parameters to TextUtils.concat in
        // that order; the query part is left off when the parameters are blank.
        return TextUtils.concat(getNamespace(), module, ".", render, StringUtils.isNotBlank(parameters) ? "?" + parameters : "");
    }

    @Override
    public String linkParameters(Map<String, ?> contextMap) {
        log.debug("link parameters for: " + module + "." + render);
        // The recursion reaches the root first, so ancestors' parameters come before this node's.
        String parameters = parent != null ? parent.linkParameters(contextMap) : null;
        parameters = updateLinkParameters(parameters, contextMap);
        // A value under this key that is not a ParamMap fails the cast with ClassCastException; an
        // absent one leaves the parameters unchanged.
        ParamMap paramMap = (ParamMap) contextMap.get(module + "ParamMap");
        parameters = createParameters(parameters, paramMap);
        log.debug("parameters=" + parameters);
        return parameters;
    }

    protected String updateLinkParameters(String parameters, Map<String, ?> contextMap) {
        return parameters;
    }

    /**
     * Joins whichever of the two strings are non-blank with "&", returning "" rather than null
     * when both are blank; ("a=1", "b=2") gives "a=1&b=2".
     */
    protected String createParameters(String parameters, String beanParam) {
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
            if (StringUtils.isNotBlank(parameters)) {
                if (paramMap.getRowParam() != null && parameters.contains(paramMap.getRowParam())) {
                    // row parameter already present in inherited parameters, keep them as they are
                    return parameters;
                }
            }
            StringBuilder buffer = new StringBuilder();
            // Row, page, column and direction are joined in ParamMap.getParams order and appended
            // after the inherited parameters.
            for (String entry : paramMap.getParams()) {
                if (buffer.length() > 0) {
                    buffer.append("&");
                }
                buffer.append(entry);
            }
            return createParameters(parameters, buffer.toString());
        } else {
            return parameters;
        }
    }

    @Override
    public List<NavigationElement> getHistory() {
        // Computed once and then cached, so later changes to parent links are not reflected. The
        // walk starts at this node, skips ancestors marked onlyLeaf, and is reversed so that the
        // root comes first.
        if (history == null) {
            history = CollectionUtils.newList();
            NavigationElement elt = this;
            do {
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

    @Override
    public void setChilds(List<NavigationElement> childs) {
        this.childs = childs;
    }

    @Override
    public void setChild(NavigationElement child) {
        this.childs = new ArrayList<NavigationElement>(1);
        this.childs.add(child);
    }

    @Override
    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
        // A module path is split at its last slash: "admin/users/user" gives namespace
        // "admin/users" and module "user". A null module throws NullPointerException.
        if (this.module.contains("/")) {
            this.namespace = this.module.substring(0, this.module.lastIndexOf("/"));
            this.module = this.module.substring(this.module.lastIndexOf("/") + 1);
        }
    }

    @Override
    public NavigationElement getParent() {
        return parent;
    }

    @Override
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
        // The node's own namespace wins over the parent's. A non-blank result is trimmed and given
        // a trailing "/", so " admin " becomes "admin/", and no namespace anywhere yields "".
        String result = "";
        if (namespace != null) {
            result = namespace;
        } else if (parent != null) {
            result = parent.getNamespace();
        }
        if (StringUtils.isNotBlank(result)) {
            result = result.trim() + "/";
        }
        return result;
    }

    public void setNamespace(String namespace) {
        this.namespace = namespace;
    }

}
