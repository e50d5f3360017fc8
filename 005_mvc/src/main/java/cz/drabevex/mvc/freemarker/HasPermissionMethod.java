/*
 * FreeMarker template method that checks a security permission. A template calls it with a module
 * name, a permission name and an optional numeric id, and exec passes these with
 * Binder.beansPackage() to SecurityUtils.hasPermission, returning that result or false.
 */
package cz.drabevex.mvc.freemarker;

import cz.drabevex.mvc.bean.Binder;
import cz.drabevex.mvc.util.NumberUtils;
import cz.drabevex.mvc.util.SecurityUtils;

import freemarker.template.SimpleNumber;
import freemarker.template.TemplateMethodModelEx;
import freemarker.template.TemplateModelException;
import freemarker.template.TemplateScalarModel;

import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.springframework.security.acls.model.AclService;

public class HasPermissionMethod implements TemplateMethodModelEx {

    private String packageName;
    @Deprecated
    private AclService aclService;

    @Override
    public Object exec(List arguments) throws TemplateModelException {
        // At least two arguments are required; any argument after the third is ignored.
        if (arguments.size() < 2) {
            throw new TemplateModelException("Wrong number of arguments");
        }
        
        // An argument that is not a scalar model leaves module or permission null, which ends in
        // Boolean.FALSE below.
        String module = null;
        String permission = null;
               
        Object arg1 = arguments.get(0);
        if (arg1 instanceof TemplateScalarModel) {
            TemplateScalarModel scalar = (TemplateScalarModel) arg1;
            module = scalar.getAsString();
        }
        Object arg2 = arguments.get(1);
        if (arg2 instanceof TemplateScalarModel) {
            TemplateScalarModel scalar = (TemplateScalarModel) arg2;
            permission = scalar.getAsString();
        }
               
        // The id stays NumberUtils.ZERO when there is no third argument or it is neither a scalar
        // nor a SimpleNumber.
        Integer id = NumberUtils.ZERO;
        if (arguments.size() > 2) {
            Object arg3 = arguments.get(2);
            if (arg3 instanceof TemplateScalarModel) {
                TemplateScalarModel scalar = (TemplateScalarModel) arg3;
                // A string id is parsed with Integer.valueOf, so non-numeric text such as "abc"
                // throws NumberFormatException.
                id =  Integer.valueOf(scalar.getAsString());
            }        
            if (arg3 instanceof SimpleNumber) {
                SimpleNumber simpleNumber = (SimpleNumber) arg3;
                // Numbers are truncated by intValue, so 7.9 becomes 7.
                id =  simpleNumber.getAsNumber().intValue();
            }  
        }

        
        // A null or empty module or permission skips the security check and returns false.
        if (StringUtils.isNotEmpty(module) && StringUtils.isNotEmpty(permission)) {
            return SecurityUtils.hasPermission(Binder.beansPackage(), module, id, permission);
        }
        return Boolean.FALSE;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    @Deprecated
    public AclService getAclService() {
        return aclService;
    }

    @Deprecated
    public void setAclService(AclService aclService) {
        this.aclService = aclService;
    }
}
