package spring.servlet;

import cz.drabevex.mvc.spring.annotations.SpringBean;
import cz.drabevex.mvc.spring.override.SpringConfigOverride;

@SpringBean
public class FreemarkerMappingConfig extends SpringConfigOverride {
    public FreemarkerMappingConfig() {
        // Sends every path to the freemarkerController bean; renaming that field breaks the
        // mapping. The handlers of HandlersConfig take their own paths first.
        urlMapping("/*.upload=uploadController", "/firstUser.page=firstUserController", "/**/*.pdf=reportController",
                "/**/*.xls=reportController", "/**/*.csv=reportController", "/**/*.report=reportController", "/*.js=javascriptController", "/**=freemarkerController");
    }
}
