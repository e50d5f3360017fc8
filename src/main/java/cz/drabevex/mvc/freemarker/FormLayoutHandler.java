/*
 * Renders a form page. After the common handler steps it builds a bean context for the module,
 * stores the bean id and bean in the root model, and loads the module's Bean.xml form document as
 * formDoc. Subclasses override the ModuleInfo overloads, while the deprecated String overloads
 * wrap the module in a ModuleInfo with layout form and delegate to them.
 */
package cz.drabevex.mvc.freemarker;

import cz.drabevex.mvc.context.BeanContextApi;
import cz.drabevex.mvc.context.PageContextFactory;
import cz.drabevex.mvc.util.JavaBeansUtil;

import freemarker.ext.dom.NodeModel;

import java.io.IOException;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.xml.parsers.ParserConfigurationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.SAXException;

public class FormLayoutHandler extends AbstractLayoutHandler {
    private final Logger log = LoggerFactory.getLogger(FormLayoutHandler.class);

    protected String formContextName = "Form";

    public void process(HttpServletRequest request, Map<String, ? super Object> root, ModuleInfo moduleInfo) throws Exception {
        // initializeBean runs before processFormPage, so both have filled root by the time a
        // subclass's call to super.process returns.
        super.process(request, root, moduleInfo);
        initializeBean(request, root, moduleInfo);
        processFormPage(root, moduleInfo);
    }
    
    @Deprecated
    protected final void initializeBean(HttpServletRequest request, Map<String, ? super Object> root, String module) {
        ModuleInfo moduleInfo = new ModuleInfo(module, "form");
        this.initializeBean(request, root, moduleInfo);
    }
    
    protected void initializeBean(HttpServletRequest request, Map<String, ? super Object> root, ModuleInfo moduleInfo) {
        String beanIdParam = request.getParameter(moduleInfo.module+"Id");
        root.put("beanId", beanIdParam);
        // The factory bean name is the module-derived name plus BeanContextFactory; a factory that
        // returns null leaves bean unset.
        PageContextFactory beanCtxFactory = (PageContextFactory) wac.getBean(JavaBeansUtil.getValidPropertyName(moduleInfo.module)+"BeanContextFactory");
        BeanContextApi<?> beanCtx = (BeanContextApi<?>) beanCtxFactory.createPageContext(request);
        if (beanCtx!=null) {
            // Root is copied into the context map before create, and afterwards that map goes
            // through saveContextMap along with root.
            beanCtx.getContextMap().putAll(root);
            beanCtx.create(request, formContextName);
            saveContextMap(root, beanCtx.getContextMap());
            root.put("bean", beanCtx.getBean());
        }
    }
    
    @Deprecated
    protected final void processFormPage(Map<String, ? super Object> root, String module) throws SAXException, IOException, ParserConfigurationException, ClassNotFoundException, InstantiationException, IllegalAccessException {
        ModuleInfo moduleInfo = new ModuleInfo(module, "form");
        this.processFormPage(root, moduleInfo);
    }
    
    protected void processFormPage(Map<String, ? super Object> root, ModuleInfo moduleInfo) throws SAXException, IOException, ParserConfigurationException, ClassNotFoundException, InstantiationException, IllegalAccessException {
        // Form definition name: the namespace path, then the module and Bean.xml, e.g.
        // userBean.xml for module user.
        NodeModel doc = retrieveNodeModel(moduleInfo.getNamespacePath()+moduleInfo.module+"Bean.xml");
        root.put("formDoc", doc);
    }

    public String getFormContextName() {
        return formContextName;
    }

    public void setFormContextName(String formContextName) {
        this.formContextName = formContextName;
    }
    
}
