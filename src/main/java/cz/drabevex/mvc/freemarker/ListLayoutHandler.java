/*
 * Layout handler for list pages. After the base layout processing it builds a list context from a
 * factory bean chosen by module name, then gives the template the module's list XML document as
 * listDoc. The list context gets a copy of the root model before create runs, and its map then
 * goes to saveContextMap. The deprecated overloads that take a plain module name wrap it in a
 * ModuleInfo with layout "list".
 */
package cz.drabevex.mvc.freemarker;

import cz.drabevex.mvc.context.ListContextApi;
import cz.drabevex.mvc.context.PageContextFactory;
import cz.drabevex.mvc.util.JavaBeansUtil;

import freemarker.ext.dom.NodeModel;

import java.io.IOException;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class ListLayoutHandler extends AbstractLayoutHandler {

    /**
     * Name passed to ListContextApi.create; it defaults to "Grid" and can be set as a bean
     * property.
     */
    private String listContextName = "Grid";

    @Override
    public void process(HttpServletRequest request, Map<String, ? super Object> root, ModuleInfo moduleInfo) throws Exception {
        // Base processing runs first, so any entries it adds to root are present when the list
        // context copies them.
        super.process(request, root, moduleInfo);
        initializeList(request, root, moduleInfo);
        processListPage(root, moduleInfo);
    }

    @Deprecated
    protected final void initializeList(HttpServletRequest request, Map<String, ? super Object> root, String module) {
        ModuleInfo moduleInfo = new ModuleInfo(module, "list");
        initializeList(request, root, moduleInfo);
    }        
        
    protected void initializeList(HttpServletRequest request, Map<String, ? super Object> root, ModuleInfo moduleInfo) {
        // The factory bean name is the module turned into a property name with ListContextFactory
        // appended.
        PageContextFactory beanCtxFactory = (PageContextFactory) wac.getBean(JavaBeansUtil.getValidPropertyName(moduleInfo.module) + "ListContextFactory");
        ListContextApi<?> listCtx = (ListContextApi<?>) beanCtxFactory.createPageContext(request);
        // A factory that returns null leaves root unchanged.
        if (listCtx != null) {
            // Copying root in before create lets the list context start from the current model.
            listCtx.getContextMap().putAll(root);
            listCtx.create(request, listContextName);
            saveContextMap(root, listCtx.getContextMap());
        }
    }

    @Deprecated
    protected final void processListPage(Map<String, ? super Object> root, String module) throws SAXException, IOException, ParserConfigurationException, ClassNotFoundException, InstantiationException, IllegalAccessException {
        ModuleInfo moduleInfo = new ModuleInfo(module, "list");
        processListPage(root, moduleInfo);
    }

    protected void processListPage(Map<String, ? super Object> root, ModuleInfo moduleInfo) throws SAXException, IOException, ParserConfigurationException, ClassNotFoundException, InstantiationException, IllegalAccessException {
        // Namespace "admin" and module "order" resolve to admin/orderList.xml, and an empty
        // namespace gives orderList.xml.
        NodeModel doc = retrieveNodeModel(moduleInfo.getNamespacePath() + moduleInfo.module + "List.xml");
        root.put("listDoc", doc);
    }
    
    public String getListContextName() {
        return listContextName;
    }

    public void setListContextName(String listContextName) {
        this.listContextName = listContextName;
    }
}
