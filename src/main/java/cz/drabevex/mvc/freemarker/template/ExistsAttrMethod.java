/*
 * FreeMarker template method that answers whether its single argument holds non-blank text. It
 * accepts either a plain scalar or a one-element sequence wrapping a scalar. A call with any other
 * number of arguments raises a TemplateModelException.
 */
package cz.drabevex.mvc.freemarker.template;

import freemarker.template.TemplateMethodModelEx;
import freemarker.template.TemplateModelException;
import freemarker.template.TemplateScalarModel;
import freemarker.template.TemplateSequenceModel;

import java.util.List;

public class ExistsAttrMethod implements TemplateMethodModelEx {

    @Override
    public Object exec(List arguments) throws TemplateModelException {
        if (arguments.size() != 1) { throw new TemplateModelException("Wrong number of arguments"); }

        Object arg = arguments.get(0);
        if (arg instanceof TemplateSequenceModel) {
            TemplateSequenceModel attrList = (TemplateSequenceModel) arg;
            // A sequence of any other length, or whose only item is not a scalar, falls through to
            // false; for example, a two-item list gives false even when both items are non-blank.
            if (attrList.size() == 1) {
                Object attr = attrList.get(0);
                if (attr instanceof TemplateScalarModel) {
                    TemplateScalarModel scalar = (TemplateScalarModel) attr;
                    // The text is trimmed first, so whitespace-only text such as "  " counts as
                    // absent.
                    return scalar.getAsString().trim().length() != 0;
                }
            }
        } else if (arg instanceof TemplateScalarModel) {
            TemplateScalarModel scalar = (TemplateScalarModel) arg;
            return scalar.getAsString().trim().length() != 0;
        }
        // Any other argument type, such as a number or hash, also answers false.
        return Boolean.FALSE;
    }

}
