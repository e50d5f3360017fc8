/*
 * Overrides the Freemarker configuration so its variable scriptNames holds a two-item list,
 * classes then global.
 */
package spring.config;

import cz.drabevex.mvc.freemarker.FreemarkerConfigOverride;
import cz.drabevex.mvc.spring.annotations.SpringBean;
import cz.drabevex.mvc.spring.override.AbstractValue;

@SpringBean
public class ScriptNamesOverride extends FreemarkerConfigOverride {
    public ScriptNamesOverride() {
        variable("scriptNames", (AbstractValue) list("classes", "global"));
    }
}
