/*
 * Builds the list of installed plugins for the page mapped to "plugins.page" from the injected
 * system configuration, after the default layout processing has filled the model. The plugin
 * version keys are scanned under the "plugin" prefix, and one PluginInfo is exposed under
 * "plugins" for each of them.
 */
package cz.drabevex.mvc.freemarker.layout;

import cz.drabevex.mvc.config.ConfigurationHolder;
import cz.drabevex.mvc.freemarker.HandlerMappings;
import cz.drabevex.mvc.freemarker.LayoutException;
import cz.drabevex.mvc.freemarker.ModuleInfo;
import cz.drabevex.mvc.freemarker.PluginInfo;
import cz.drabevex.mvc.util.CollectionUtils;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.configuration.Configuration;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

@HandlerMappings("plugins.page")
public class InstalledPluginsHandler extends DefaultLayoutHandler {

    @Override
    public void process(final HttpServletRequest request, final Map<String, ? super Object> root, final ModuleInfo moduleInfo)
            throws LayoutException {

        super.process(request, root, moduleInfo);

        if (log.isDebugEnabled()) {
            log.debug("installed plugins");
        }

        final List<PluginInfo> plugins = CollectionUtils.newList();
        // subset("plugin") strips the "plugin." prefix, so a key such as "plugin.foo.version" is
        // seen here as "foo.version".
        final Configuration config = this.systemConfig.getConfig().subset("plugin");
        // Plugins are added in the configuration's key iteration order, and there is no sorting
        // afterwards.
        for (final Iterator<String> i = config.getKeys(); i.hasNext();) {

            final String propertyKey = i.next();
            if (log.isDebugEnabled()) {
                log.debug("propertyKey: " + propertyKey);
            }

            // Only version keys create an entry, so a plugin with a description but no version
            // never appears.
            if (propertyKey.endsWith(".version")) {

                // 8 is the length of ".version", so "foo.version" gives "foo", which is then used
                // to look up "foo.description".
                final String pluginName = propertyKey.substring(0, propertyKey.length() - 8); // plugin name = property key without the '.version' suffix
                // The description is read with getString, so a plugin with no description key
                // still gets an entry, built from its version and whatever getString returns for
                // the absent key.
                final PluginInfo pluginInfo = new PluginInfo(config.getString(propertyKey), config.getString(pluginName + ".description"));
                plugins.add(pluginInfo);

                if (log.isDebugEnabled()) {
                    log.debug("added plugin: " + pluginInfo.toString());
                }
            }
        }

        // The list is always put into the model, and it is empty when no version keys exist.
        root.put("plugins", plugins);
    }

    @Autowired
    private ConfigurationHolder systemConfig;

    private static final Logger log = LoggerFactory.getLogger(InstalledPluginsHandler.class);
}
