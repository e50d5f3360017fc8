package cz.drabevex.mvc.freemarker;

/**
 * Which page a request renders: the namespace (folder), the module and the layout of
 * {@code [namespace/]module.layout[.include]}.
 */
public final class ModuleInfo {

    private final String namespace;
    private final String module;
    private final String layout;
    private final boolean include;

    /**
     * The page of the file at the end of the URI, such as "Test2.list" in
     * "http://localhost/app/Test2.list"; the namespace is empty.
     */
    public ModuleInfo(String uri) {
        this(parse("", uri.substring(uri.lastIndexOf('/') + 1)));
    }

    public ModuleInfo(String module, String layout) {
        this("", module, layout, false);
    }

    public ModuleInfo(String namespace, String module, String layout, boolean include) {
        this.namespace = namespace;
        this.module = module;
        this.layout = layout;
        this.include = include;
    }

    private ModuleInfo(ModuleInfo info) {
        this(info.namespace, info.module, info.layout, info.include);
    }

    /**
     * Parses a request URI: "/app/admin/user.form.include" under context "/app" gives namespace
     * "admin", module "user", layout "form" and include.
     */
    public static ModuleInfo fromURI(String contextPath, String requestURI) {
        String uri = requestURI.substring(contextPath.length());
        if (uri.indexOf(';') != -1) {
            uri = uri.substring(0, uri.indexOf(';'));
        }
        if (uri.startsWith("/")) {
            uri = uri.substring(1);
        }
        int slash = uri.lastIndexOf('/');
        return parse(slash != -1 ? uri.substring(0, slash) : "", uri.substring(slash + 1));
    }

    private static ModuleInfo parse(String namespace, String file) {
        if (file.indexOf('.') == -1) {
            return new ModuleInfo(namespace, null, null, false);
        }
        boolean include = file.endsWith(".include");
        if (include) {
            file = file.substring(0, file.length() - ".include".length());
        }
        // "x.y.z" gives module x and layout y
        String[] parts = file.split("\\.");
        return new ModuleInfo(namespace, parts[0], parts.length > 1 ? parts[1] : "", include);
    }

    public String getNamespace() {
        return namespace;
    }

    /** The namespace with a trailing "/", or "" for the root. */
    public String getNamespacePath() {
        return namespace.length() != 0 ? namespace + "/" : "";
    }

    public String getModule() {
        return module;
    }

    public String getLayout() {
        return layout;
    }

    public boolean isInclude() {
        return include;
    }

    /** True for a URI that names a folder, not a page: it is answered by the folder's index file. */
    public boolean redirectToIndexFile() {
        return module == null;
    }

    @Override
    public String toString() {
        return getNamespacePath() + module + "." + layout + (include ? ".include" : "");
    }
}
