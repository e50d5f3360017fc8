/*
 * FreeMarker template method that resolves a message key through the injected Spring
 * MessageSource. The first argument is the key and later scalar, number or boolean arguments
 * become message parameters. If one of the later arguments is the request hash model, it supplies
 * the request's locale and does not count as a parameter. When no request is passed, the locale
 * injected from the default.locale property is used.
 */
package cz.drabevex.mvc.freemarker.template;

import freemarker.ext.servlet.HttpRequestHashModel;
import freemarker.template.TemplateBooleanModel;
import freemarker.template.TemplateMethodModelEx;
import freemarker.template.TemplateModelException;
import freemarker.template.TemplateNumberModel;
import freemarker.template.TemplateScalarModel;

import java.util.List;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.MessageSource;
import org.springframework.context.MessageSourceAware;
import org.springframework.web.servlet.support.RequestContextUtils;

public class MessageMethod implements TemplateMethodModelEx, MessageSourceAware {
    private MessageSource messageSource;
    @Value("${default.locale}")
    private Locale locale;

    @Override
    public Object exec(List arguments) throws TemplateModelException {
        if (arguments.isEmpty()) { throw new TemplateModelException("Wrong number of arguments"); }

        // The cast means a non-scalar first argument fails with a ClassCastException rather than a
        // TemplateModelException.
        TemplateScalarModel key = (TemplateScalarModel) arguments.get(0);

        if (key == null) { throw new TemplateModelException("key argument is null"); }

        Locale _locale = null;
        Object[] params = null;
        if (arguments.size() > 1) {
            // The array starts one slot per trailing argument; a trailing argument that is neither
            // a scalar, a number, a boolean nor the request model leaves its slot null.
            params = new Object[arguments.size() - 1];
            for (int i = 1; i < arguments.size(); i++) {
                if (arguments.get(i) instanceof HttpRequestHashModel) {
                    HttpRequestHashModel requestAttr = (HttpRequestHashModel) arguments.get(i);
                    HttpServletRequest request = requestAttr.getRequest();
                    _locale = RequestContextUtils.getLocale(request);
                    // With only key and request, nothing remains to format, so params is dropped
                    // to null and the loop ends.
                    if (arguments.size() <= 2) {
                        params = null;
                        break;
                    }
                    Object[] prevParams = params;
                    // The array is rebuilt one slot shorter because the request model is not a
                    // message parameter; after this, n - params.length equals 2 instead of 1.
                    params = new Object[arguments.size() - 2];
                    if (i > 1) {
                        System.arraycopy(prevParams, 0, params, 0, i - 1);
                    }
                } else if (arguments.get(i) instanceof TemplateScalarModel) {
                    TemplateScalarModel value = (TemplateScalarModel) arguments.get(i);
                    // The slot is i minus the count of non-parameter arguments seen so far. For
                    // example, message("k", Request, "Bob") gives n=3, the request at i=1 shrinks
                    // params to length 1, and "Bob" at i=2 lands at 2-(3-1)=0.
                    params[i - (arguments.size() - params.length)] = value.getAsString();
                } else if (arguments.get(i) instanceof TemplateNumberModel) {
                    params[i - (arguments.size() - params.length)] = ((TemplateNumberModel) arguments.get(i)).getAsNumber();
                } else if (arguments.get(i) instanceof TemplateBooleanModel) {
                    params[i - (arguments.size() - params.length)] = ((TemplateBooleanModel) arguments.get(i)).getAsBoolean();
                }
            }
        }
        if (_locale == null) {
            _locale = locale;
        }
        // When the source has no entry, a default message is returned instead of throwing: the key
        // model's string form wrapped in ??? markers.
        return messageSource.getMessage(key.getAsString(), params, "???" + key + "???", _locale);
    }

    @Override
    public void setMessageSource(MessageSource messageSource) {
        this.messageSource = messageSource;
    }

}
