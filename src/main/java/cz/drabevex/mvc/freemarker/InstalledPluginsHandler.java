/*
 * Adds a "plugins" list to the page model for the plugins.page mapping. After the default layout
 * handling, it reads the system configuration's "plugin" subset and builds one PluginInfo for each
 * key ending in ".version", pairing that version with the matching description key.
 */
package cz.drabevex.mvc.freemarker;

import cz.drabevex.mvc.config.ConfigurationHolder;
import cz.drabevex.mvc.freemarker.layout.DefaultLayoutHandler;
import cz.drabevex.mvc.util.CollectionUtils;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 *         <p>
 *         Obtains properties for installed plugins and puts them in data model for freemarker.
 */
@HandlerMappings("plugins.page")
public class InstalledPluginsHandler extends DefaultLayoutHandler {

    @Autowired
    private ConfigurationHolder systemConfig;

    @Override
    public void process(HttpServletRequest request, Map<String, ? super Object> root, ModuleInfo moduleInfo)
            throws LayoutException {
        super.process(request, root, moduleInfo);

        if (log.isDebugEnabled()) {
            log.debug("installed plugins");
        }

        List<PluginInfo> plugins = CollectionUtils.newList();

        // Commons Configuration's subset drops the "plugin." prefix, so "plugin.search.version" is
        // seen here as "search.version".
        org.apache.commons.configuration.Configuration config = systemConfig.getConfig().subset("plugin");
        Iterator<String> i = config.getKeys();
        String pluginName;
        while (i.hasNext()) {
            String propertyKey = i.next();

            if (log.isDebugEnabled()) {
                log.debug("propertyKey: " + propertyKey);
            }
            if (propertyKey.endsWith(".version")) {
                // Drops the ".version" suffix; "search.version" gives "search", whose description
                // is read from "search.description".
                pluginName = propertyKey.substring(0, propertyKey.length() - ".version".length());

                // Without a description key, Commons Configuration's getString returns null by
                // default, so the PluginInfo holds a null description.
                PluginInfo pluginInfo = new PluginInfo(config.getString(propertyKey), config.getString(pluginName
                        + ".description"));
                plugins.add(pluginInfo);
                if (log.isDebugEnabled()) {
                    log.debug("added plugin: " + pluginInfo.toString());
                }
            }
        }

        // List order follows the configuration's key iteration order.
        root.put("plugins", plugins);
    }

    private static final Logger log = LoggerFactory.getLogger(InstalledPluginsHandler.class);
}
