/*
 * Template method that turns a message key into text through Spring's MessageSource. The first
 * argument is the key, and the rest become message parameters as strings, numbers or booleans. An
 * HttpRequestHashModel argument is not a parameter; it supplies the request's locale instead.
 * Without one, the injected default locale is used.
 */
package cz.drabevex.mvc.freemarker;

import freemarker.ext.servlet.HttpRequestHashModel;
import freemarker.template.TemplateMethodModelEx;
import freemarker.template.TemplateBooleanModel;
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

/**
 * Message getter method
 */
public class MessageMethod implements TemplateMethodModelEx, MessageSourceAware
{

  private MessageSource messageSource;

  /**
   * Fallback locale, read from the "default.locale" property.
   */
  @Value("${default.locale}")
  private Locale locale;

  @SuppressWarnings({ "rawtypes" })
  @Override
  public Object exec(List arguments) throws TemplateModelException
  {
    // The key argument is required.
    if (arguments.size() < 1) { throw new TemplateModelException("Wrong number of arguments"); }

    TemplateScalarModel key = (TemplateScalarModel) arguments.get(0);
    if (key == null) { throw new TemplateModelException("key argument is null"); }

    Locale _locale = null;
    Object[] params = null;
    if (arguments.size() > 1)
    {
      // Sized for every argument after the key; it shrinks by one if a request argument appears.
      params = new Object[arguments.size() - 1];
      TemplateScalarModel value;

      for (int i = 1; i < arguments.size(); i++)
      {
        if (arguments.get(i) instanceof HttpRequestHashModel)
        {
          // the HttpRequestHashModel is a lazy convenience variable
          // that can be used to get access to the other implicit objects
          HttpRequestHashModel requestAttr = (HttpRequestHashModel) arguments.get(i);
          HttpServletRequest request = requestAttr.getRequest();
          _locale = RequestContextUtils.getLocale(request);

          // Only the key and the request were passed, so there are no parameters.
          if (arguments.size() <= 2)
          {
            params = null;
          }
          else
          {
            // drop the request slot, keeping the parameters collected so far
            Object[] prevParams = params;
            // Example: for [key, "a", request, 5], the array of three shrinks to two and "a" is
            // copied into slot 0.
            params = new Object[arguments.size() - 2];
            if (i > 1) System.arraycopy(prevParams, 0, params, 0, i - 1);
          }
        }
        else if (arguments.get(i) instanceof TemplateScalarModel)
        {
          value = (TemplateScalarModel) arguments.get(i);
          // Subtracting the offset maps the argument index to a parameter slot. The offset is 1
          // before a request argument and 2 after it; for example, 5 above lands at 3-(4-2)=1.
          // Arguments of other types leave their slot null.
          params[i - (arguments.size() - params.length)] = value.getAsString();
        }
        else if (arguments.get(i) instanceof TemplateNumberModel)
        {
          params[i - (arguments.size() - params.length)] = ((TemplateNumberModel) arguments.get(i)).getAsNumber();
        }
        else if (arguments.get(i) instanceof TemplateBooleanModel)
        {
          params[i - (arguments.size() - params.length)] = ((TemplateBooleanModel) arguments.get(i)).getAsBoolean();
        }
      }
    }

    if (_locale == null)
    {
      _locale = locale;
    }

    // Passing a default message makes MessageSource return that text for an unknown key instead of
    // throwing.
    return messageSource.getMessage(key.getAsString(), params, "???" + key + "???", _locale);
  }

  public void setMessageSource(MessageSource messageSource)
  {
    this.messageSource = messageSource;
  }
}
