/*
 * Mutable holder of a module's uri, name, layout, namespace and include flag, read directly
 * through public fields.
 */
package cz.drabevex.mvc.freemarker;

public final class ModuleInfo {

    public String uri;
    public String module;
    public String layout;
    public String namespace;

    public boolean include = false;

    public ModuleInfo() {
    }

    public ModuleInfo(String module, String layout) {
        this.module = module;
        this.layout = layout;
    }

    /**
     * Namespace must be non-null: "admin" gives "admin/", and an empty one gives "".
     */
    public String getNamespacePath() {
        return this.namespace.length() != 0 ? this.namespace + "/" : "";
    }
}
