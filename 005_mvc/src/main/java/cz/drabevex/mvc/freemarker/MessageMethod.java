/*
 * FreeMarker template method that resolves a localized message from a Spring MessageSource. The
 * first argument is the message key and later scalar arguments become message parameters. An
 * HttpRequestHashModel argument supplies the locale of its request instead of becoming a
 * parameter. The MessageSource arrives through MessageSourceAware and must be set before exec
 * runs.
 */
package cz.drabevex.mvc.freemarker;

import freemarker.ext.servlet.HttpRequestHashModel;
import freemarker.template.TemplateMethodModelEx;
import freemarker.template.TemplateModelException;
import freemarker.template.TemplateScalarModel;

import java.util.List;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;

import org.springframework.context.MessageSource;
import org.springframework.context.MessageSourceAware;
import org.springframework.web.servlet.support.RequestContextUtils;

public class MessageMethod implements TemplateMethodModelEx, MessageSourceAware {

    private MessageSource messageSource;

    public Object exec(List arguments) throws TemplateModelException {
        if (arguments.size() < 1) {
            throw new TemplateModelException("Wrong number of arguments");
        }
        
        // The key must be a scalar model; any other type fails this cast with ClassCastException.
        TemplateScalarModel key = (TemplateScalarModel) arguments.get(0);
        if (key == null) {
            throw new TemplateModelException("key argument is null");
        }
        
        // Stays null unless a request argument is passed.
        Locale locale = null;
               
        Object[] params = null;
        if (arguments.size() > 1) {      
            // Sized for every argument after the key; it shrinks by one once a request argument is
            // found.
            params = new Object[arguments.size() - 1];            
            for (int i = 1; i< arguments.size(); i++) {   
                if (arguments.get(i) instanceof HttpRequestHashModel) {
                    HttpRequestHashModel requestAttr = (HttpRequestHashModel) arguments.get(i);
                    HttpServletRequest request = requestAttr.getRequest();
                    locale = RequestContextUtils.getLocale(request);
                    // With only the key and the request there are no parameters, so params becomes
                    // null.
                    if (arguments.size() <=2) {
                        params = null;
                        break;
                    }
                    Object[] prevParams = params;
                    params = new Object[arguments.size() - 2];                 
                    if (i > 1) {
                        // Keeps the parameters already collected before the request argument.
                        System.arraycopy(prevParams, 0, params, 0, i - 1);
                    }          
                    
                } else if (arguments.get(i) instanceof TemplateScalarModel) {
                    TemplateScalarModel value = (TemplateScalarModel) arguments.get(i);
                    // The offset is 1 before a request argument is seen and 2 after it, so (key,
                    // "a", request, "b") gives params ["a", "b"].
                    params[i-(arguments.size() - params.length)] = value.getAsString();
                }
            }           
        } 
      
        // A missing key renders as the key model's string form wrapped in ??? markers.
        return  messageSource.getMessage(key.getAsString(), params, "???"+ key +"???", locale);
    }

    @Override
    public void setMessageSource(MessageSource messageSource) {
        this.messageSource = messageSource;
    }
}
