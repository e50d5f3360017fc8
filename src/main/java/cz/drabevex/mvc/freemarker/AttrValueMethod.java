/*
 * Template method that returns its first argument as a string if it is not blank, and otherwise
 * returns the optional second argument or an empty string. The first argument may be a plain
 * scalar or a sequence holding exactly one scalar. For example, attr(" ", "n/a") gives "n/a", and
 * attr(["x"]) gives "x".
 */
package cz.drabevex.mvc.freemarker;

import freemarker.template.SimpleScalar;
import freemarker.template.TemplateMethodModelEx;
import freemarker.template.TemplateModelException;
import freemarker.template.TemplateScalarModel;
import freemarker.template.TemplateSequenceModel;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Funkce vracející hodnotu atributu, pokud není prázdná; jinak vrací výchozí hodnotu (druhý argument) nebo prázdný řetězec.
 */
public class AttrValueMethod implements TemplateMethodModelEx {

    public Object exec(List arguments) throws TemplateModelException {
        // A call with no arguments, or with more than two, fails at once instead of silently using
        // a default.
        if (arguments.size() < 1 || arguments.size() > 2) {
            throw new TemplateModelException("Wrong number of arguments: ("+arguments.size()+" is not 1 or 2)");
        }
        Object arg = arguments.get(0);
        if (arg instanceof TemplateSequenceModel) {
            TemplateSequenceModel attrList = (TemplateSequenceModel) arg;
            // A sequence with zero or several items is never unwrapped, so it always falls through
            // to the default.
            if (attrList.size() == 1) {

                Object attr = attrList.get(0);
                if (attr instanceof TemplateScalarModel) {
                    TemplateScalarModel scalar = (TemplateScalarModel) attr;
                    String value = scalar.getAsString();

                    // isNotBlank also treats whitespace-only text as empty, so "  " counts as
                    // missing.
                    if (StringUtils.isNotBlank(value)) {
                        return new SimpleScalar(value);
                    }
                }
            }
        } else if (arg instanceof TemplateScalarModel) {
            TemplateScalarModel scalar = (TemplateScalarModel) arg;
            String value = scalar.getAsString();

            if (StringUtils.isNotBlank(value)) {
                return new SimpleScalar(value);
            }
        }
        if (arguments.size() == 2) {
            // The default is returned as passed, without wrapping, so it may be any template model
            // and not only a string.
            return arguments.get(1);
        } else {
            return new SimpleScalar("");
        }
    }
}
