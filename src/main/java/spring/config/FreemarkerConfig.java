/*
 * Registers, through @SpringBean fields on a @SpringBeans class, the Freemarker configuration and
 * controller, seven layout handlers for page, form and list views including popups, handlers for
 * the installed-plugins and logs pages, and a page-history interceptor.
 */
package spring.config;

import cz.drabevex.mvc.freemarker.Configuration;
import cz.drabevex.mvc.freemarker.FreemarkerController;
import cz.drabevex.mvc.freemarker.InstalledPluginsHandler;
import cz.drabevex.mvc.freemarker.LogsPageHandler;
import cz.drabevex.mvc.freemarker.PageHistoryInterceptor;
import cz.drabevex.mvc.freemarker.layout.FilteredListLayoutHandler;
import cz.drabevex.mvc.freemarker.layout.FormLayoutHandler;
import cz.drabevex.mvc.freemarker.layout.FormWithListLayoutHandler;
import cz.drabevex.mvc.freemarker.layout.ListLayoutHandler;
import cz.drabevex.mvc.freemarker.layout.PageLayoutHandler;
import cz.drabevex.mvc.freemarker.layout.PopupFormLayoutHandler;
import cz.drabevex.mvc.freemarker.layout.PopupListLayoutHandler;
import cz.drabevex.mvc.spring.annotations.SpringBean;
import cz.drabevex.mvc.spring.annotations.SpringBeans;

@SpringBeans
public class FreemarkerConfig {
    @SpringBean Configuration cfg;
    @SpringBean FreemarkerController freemarkerController;
    @SpringBean PageLayoutHandler pageLayout;
    @SpringBean FormLayoutHandler formLayout;
    @SpringBean PopupFormLayoutHandler popupFormLayout;
    @SpringBean ListLayoutHandler listLayout;
    @SpringBean FormWithListLayoutHandler formWithListLayout;
    @SpringBean FilteredListLayoutHandler filteredListLayout;
    @SpringBean PopupListLayoutHandler popupListLayout;
    @SpringBean InstalledPluginsHandler installedPluginsHandler;
    @SpringBean LogsPageHandler logsPageHandler;
    @SpringBean PageHistoryInterceptor pageHistoryInterceptor;
}
