package cz.drabevex.mvc.freemarker.template;

import freemarker.ext.servlet.HttpRequestHashModel;
import freemarker.template.TemplateMethodModelEx;
import freemarker.template.TemplateModelException;

import java.util.List;
import java.util.Locale;

import org.springframework.web.servlet.support.RequestContextUtils;

/**
 * FreeMarker template method that gives the locale of the request passed as its argument
 * ({@code getLocale(Request)}), or the default locale without one, as text such as "cs_CZ".
 */
public class GetLocaleTemplateMethod implements TemplateMethodModelEx {

    @Override
    public Object exec(List arguments) throws TemplateModelException {
        for (Object argument : arguments) {
            if (argument instanceof HttpRequestHashModel) {
                return RequestContextUtils.getLocale(((HttpRequestHashModel) argument).getRequest()).toString();
            }
        }
        return Locale.getDefault().toString();
    }
}
