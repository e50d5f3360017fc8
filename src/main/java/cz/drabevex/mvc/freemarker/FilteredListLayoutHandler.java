/*
 * Renders a page that pairs a filter form with a list. The form part runs through
 * FormLayoutHandler, but with the filter bean context factory and the FilterBean.xml document. A
 * list context and the module's List.xml document are then added to the same root model, and
 * render is set to form.
 */
package cz.drabevex.mvc.freemarker;

import cz.drabevex.mvc.context.BeanContextApi;
import cz.drabevex.mvc.context.ListContextApi;
import cz.drabevex.mvc.context.PageContextFactory;
import cz.drabevex.mvc.util.JavaBeansUtil;

import freemarker.ext.dom.NodeModel;

import java.io.IOException;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class FilteredListLayoutHandler extends FormLayoutHandler {

    private String listContextName = "Grid";
    
    public void process(HttpServletRequest request, Map<String, ? super Object> root, ModuleInfo moduleInfo) throws Exception {
        // Order matters: the form step puts beanId, the filter bean and formDoc into root before
        // initializeList copies root into the list context.
        super.process(request, root, moduleInfo);
        initializeList(request, root, moduleInfo.module);
        processListPage(root, moduleInfo.module);
        root.put("render", "form");
    }
    
    protected void initializeList(HttpServletRequest request, Map<String, ? super Object> root, String module) {
        // The factory bean name is the module-derived name plus ListContextFactory. A missing bean
        // makes getBean throw, which fails the request, and a null context adds nothing.
        PageContextFactory beanCtxFactory = (PageContextFactory) wac.getBean(JavaBeansUtil.getValidPropertyName(module) + "ListContextFactory");
        ListContextApi<?> listCtx = (ListContextApi<?>) beanCtxFactory.createPageContext(request);
        if (listCtx!=null) {
           // Copying root in before create means the list context holds every entry built so far,
           // including the filter bean.
           listCtx.getContextMap().putAll(root);
           listCtx.create(request, listContextName);
           saveContextMap(root, listCtx.getContextMap());
        }
    }
    
    protected void processListPage(Map<String, ? super Object> root, String module) throws SAXException, IOException, ParserConfigurationException, ClassNotFoundException, InstantiationException, IllegalAccessException {
        // Unlike the filter document, this name has no namespace path: module user reads
        // userList.xml.
        NodeModel doc = retrieveNodeModel(module+"List.xml");
        root.put("listDoc", doc);
    }
    
    @Override
    protected void initializeBean(HttpServletRequest request, Map<String, ? super Object> root, ModuleInfo moduleInfo) {
        // The bean id comes from the <module>Id parameter and is null when that parameter is
        // absent.
        String beanIdParam = request.getParameter(moduleInfo.module+"Id");
        root.put("beanId", beanIdParam);
        // Same steps as the plain form version, except that the factory bean name ends in
        // FilterBeanContextFactory.
        PageContextFactory beanCtxFactory = (PageContextFactory) wac.getBean(JavaBeansUtil.getValidPropertyName(moduleInfo.module)+"FilterBeanContextFactory");
        BeanContextApi<?> beanCtx = (BeanContextApi<?>) beanCtxFactory.createPageContext(request);
        if (beanCtx!=null) {
            beanCtx.getContextMap().putAll(root);
            beanCtx.create(request, formContextName);
            saveContextMap(root, beanCtx.getContextMap());
            root.put("bean", beanCtx.getBean());
        }
    }
    
    @Override
    protected void processFormPage(Map<String, ? super Object> root, ModuleInfo moduleInfo) throws SAXException, IOException, ParserConfigurationException, ClassNotFoundException, InstantiationException, IllegalAccessException {
        // Filter form definition: the namespace path, then e.g. userFilterBean.xml for module
        // user.
        NodeModel doc = retrieveNodeModel(moduleInfo.getNamespacePath()+moduleInfo.module+"FilterBean.xml");
        root.put("formDoc", doc);
    }

    public String getListContextName() {
        return listContextName;
    }

    public void setListContextName(String listContextName) {
        this.listContextName = listContextName;
    }
    
    
}
