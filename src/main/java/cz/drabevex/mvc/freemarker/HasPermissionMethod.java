/*
 * Exposes a permission check to FreeMarker templates as a callable method: exec reads a module
 * name and a permission from the first two arguments and an optional entity id from the third,
 * then hands them to SecurityUtils.hasPermission. A module or permission that is missing, empty or
 * not a string yields false without any check.
 */
package cz.drabevex.mvc.freemarker;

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

	@SuppressWarnings("unchecked")
	public Object exec(List arguments) throws TemplateModelException {

		// Only module and permission are required; the id is optional, so only fewer than two
		// arguments fails.
		if (arguments.size() < 2) {
			throw new TemplateModelException("Wrong number of arguments");
		}

		// DOTAZOVANY MODUL + AKCE
		String module = null;
		String permission = null;

		Object moduleArg = arguments.get(0);
		// A non-string argument leaves module null, which makes exec return false rather than
		// fail.
		if (moduleArg instanceof TemplateScalarModel) {
			TemplateScalarModel scalar = (TemplateScalarModel) moduleArg;
			module = scalar.getAsString();
		}

		Object permissionArg = arguments.get(1);
		if (permissionArg instanceof TemplateScalarModel) {
			TemplateScalarModel scalar = (TemplateScalarModel) permissionArg;
			permission = scalar.getAsString();
		}

		// IDENTIFIKATOR ENTITY
		Integer id = NumberUtils.ZERO;
		if (arguments.size() > 2) {
			Object idArg = arguments.get(2);

			// A string id is parsed with Integer.valueOf, so a non-numeric string such as "abc"
			// throws NumberFormatException out of exec.
			if (idArg instanceof TemplateScalarModel) {
				TemplateScalarModel scalar = (TemplateScalarModel) idArg;
				id = Integer.valueOf(scalar.getAsString());
			}

			// Numeric ids are cut down by intValue, so 3.9 becomes 3; any other argument type
			// keeps the default id.
			if (idArg instanceof SimpleNumber) {
				SimpleNumber simpleNumber = (SimpleNumber) idArg;
				id = simpleNumber.getAsNumber().intValue();
			}

		}

		// StringUtils.isNotEmpty treats both null and "" as missing.
		if (StringUtils.isNotEmpty(module) && StringUtils.isNotEmpty(permission)) {

			return SecurityUtils.hasPermission(module, id, permission);

		}

		return Boolean.FALSE;
	}

	/**
	 * Package name
	 */
	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	/**
	 * @deprecated Uz neni nutny, je pouzit SecurityUtils...
	 */
	@Deprecated
	private AclService aclService;

	/**
	 * ACL Service
	 */
	@Deprecated
	public AclService getAclService() {
		return aclService;
	}

	@Deprecated
	public void setAclService(AclService aclService) {
		this.aclService = aclService;
	}

}
