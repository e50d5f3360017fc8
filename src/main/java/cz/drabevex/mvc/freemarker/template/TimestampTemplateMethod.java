/*
 * Gives FreeMarker templates a method that ignores its arguments and returns the current time as
 * "dd.MM.yyyy HH:mm".
 */
package cz.drabevex.mvc.freemarker.template;

import cz.drabevex.mvc.util.DateUtils;

import freemarker.template.TemplateMethodModelEx;
import freemarker.template.TemplateModelException;

import java.util.List;

public class TimestampTemplateMethod implements TemplateMethodModelEx {

    /**
     * {@inheritDoc}
     */
    @Override
    public Object exec(final List arguments) throws TemplateModelException {
        // The time is read on every call, so each template invocation gets its own timestamp.
        return DateUtils.printDate(DateUtils.now(), "dd.MM.yyyy HH:mm");
    }
}
