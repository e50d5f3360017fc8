/*
 * Holds what the generator knows about one class: its name, its source text or file path, a
 * library flag and a tag name. It also keeps maps from field and method names to signatures, kept
 * separately for static and instance members, and a stack of local-variable scopes. The loader
 * calls mergeInSuperClass first and then addOwnField and addOwnMethod. These raise an
 * AssertionError on name clashes and override signature mismatches, except for library classes.
 * The generating visitors then query the has methods and push and pop local scopes around each
 * method. EMPTY_METADATA is a no-op variant.
 */
package cz.drabevex.mvc.generators.js;

import cz.drabevex.mvc.util.CollectionUtils;

import java.nio.file.Path;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

public class JavascriptClassMetadata {
    
    final String name;
    final String source;
    final Path path;
    final boolean library;
    /**
     * members becomes true only when an own instance member is registered; merged parent members
     * do not set it.
     */
    boolean loaded = false, members = false;
    
    String tagName;

    public JavascriptClassMetadata(String name, String source) {
        this(name, source, false);
    }

    public JavascriptClassMetadata(Path path) {
        this(path, false);
    }

    /**
     * create with source
     */
    public JavascriptClassMetadata(String name, String source, boolean lib) {
        this.name = name;
        this.source = source;
        this.path = null;
        this.library = lib;
    }

    /**
     * create with source file
     */
    public JavascriptClassMetadata(Path path, boolean lib) {
        // The name is the file name up to its first dot: Foo.java gives Foo, and a name without a
        // dot makes substring throw.
        this.name = getClassName(path);
        this.path = path;
        this.source = null;
        // A class whose name is in BASIC_TYPES counts as library even when lib is false.
        this.library = lib || JavascriptGenerator.BASIC_TYPES.contains(name);
    }

    private final Map<String, String> staticFields = CollectionUtils.newMap();
    private final Map<String, String> classFields = CollectionUtils.newMap();
    private final Map<String, String> staticMethods = CollectionUtils.newMap();
    private final Map<String, String> classMethods = CollectionUtils.newMap();
    /**
     * Names of instance methods declared by this class itself, used to reject a second
     * declaration.
     */
    private final Set<String> overridenMethods = CollectionUtils.newSet();

    public void mergeInSuperClass(JavascriptClassMetadata superClass) {
        if (superClass != null) {
            // Only instance members are inherited; static maps are never merged. Own members added
            // later replace entries with the same key.
            classFields.putAll(superClass.classFields);
            classMethods.putAll(superClass.classMethods);
        }
    }

    public void addOwnField(String fieldSignature, boolean _static) {
        // split name and signature
        int signatureIdx = fieldSignature.indexOf(':');
        String field = signatureIdx != -1 ?
                fieldSignature.substring(0, signatureIdx) : fieldSignature;
        String signature = signatureIdx != -1 ?
                fieldSignature.substring(signatureIdx + 1) : "";

        if (_static) {
            // The check runs before put, so a duplicate is compared with the earlier state and not
            // with itself.
            checkStaticField(field, signature);
            staticFields.put(field, signature);
        } else {
            checkField(field, signature);
            classFields.put(field, signature);
            members = true;
        }
    }

    protected void checkField(String field, String signature) throws AssertionError {
        // Library classes skip every consistency check.
        if (isLibrary()) {
            return;
        }
        if (classFields.containsKey(field)) {
            throw new AssertionError("Field '" + field + "' is already defined");
        }
        // A field may share a method's name only if its signature is exactly Function.
        if (classMethods.containsKey(field) &&
                !"Function".equals(signature)) {
            throw new AssertionError("Class already contains " +
                "method with name '" + field + "' and signature '" + 
                classMethods.get(field) + "'");            
        }
    }

    protected void checkStaticField(String field, String signature)
            throws AssertionError {
        if (isLibrary()) {
            return;
        }
        if (staticFields.containsKey(field)) {
            throw new AssertionError("Static field '" + field + "' is already defined");
        }
        if (staticMethods.containsKey(field) &&
                !"Function".equals(signature)) {
            throw new AssertionError("Class already contains static " +
                "method with name '" + field + "' and signature '" + 
                staticMethods.get(field) + "'");            
        }
    }

    public void addOwnMethod(String methodSignature, boolean _static) {
        // split name and signature
        int signatureIdx = methodSignature.indexOf(':');
        String method = signatureIdx != -1 ?
                methodSignature.substring(0, signatureIdx) : methodSignature;
        String signature = signatureIdx != -1 ?
                methodSignature.substring(signatureIdx + 1) : "";

        if (_static) {
            checkStaticMethod(method);
            staticMethods.put(method, signature);
        } else {
            // The full signature string is passed only so error messages can show it.
            checkMethod(methodSignature, method, signature);
            classMethods.put(method, signature);
            members = true;
        }
    }

    protected void checkMethod(String methodSignature, String method,
            String signature) throws AssertionError {
        if (isLibrary()) {
            return;
        }
        if (classMethods.containsKey(method)) {
            // A name this class already declared is a second declaration and is rejected. An
            // inherited name only has its signature checked.
            if (overridenMethods.contains(method)) {
                throw new AssertionError("Method '" + methodSignature + "' is already overriden");
            }
            
            // check signature
            String parentSignature = classMethods.get(method);
            // An & in the child becomes T, and an & in the parent becomes an identifier pattern
            // with optional array brackets. So parent (&) gives
            // [(][a-zA-Z_$][a-zA-Z0-9_$]*(\[\])*[)], which matches (String) and (&) but not
            // (int,int).
            String sig = signature.replace("&", "T");
            String parentSigPatt = parentSignature
                    .replace("[", "\\[")
                    .replace("]", "\\]")
                    .replace("(", "[(]")
                    .replace(")", "[)]")
                    .replace("&", "[a-zA-Z_$][a-zA-Z0-9_$]*(\\[\\])*");
            if (!sig.matches(parentSigPatt)) {
                throw new AssertionError("Method '" + methodSignature + "' doesn't match parent" +
                        " method signature '" + parentSignature + "'");
            }            
        }

        // The name is recorded even when nothing was overridden, marking it as declared here.
        overridenMethods.add(method);

        // An instance method may coexist with a same-named field only if the field's signature is
        // Function.
        if (classFields.containsKey(method)) {
            String fieldSignature = classFields.get(method);
            if (!"Function".equals(fieldSignature)) {
                throw new AssertionError("Class already contains " +
                        "field with name '" + method + "' and signature '" + fieldSignature + "'");                
            }
        }
    }

    protected void checkStaticMethod(String method) throws AssertionError {
        if (isLibrary()) {
            return;
        }
        // Static methods are never inherited, so any repeat is a duplicate within this class.
        if (staticMethods.containsKey(method)) {
            throw new AssertionError("Static method '" + method + "' is already overriden");
        }
        if (staticFields.containsKey(method)) {
            String fieldSignature = staticFields.get(method);
            if (!"Function".equals(fieldSignature)) {
                throw new AssertionError("Class already contains static " +
                        "field with name '" + method + "' and signature '" + fieldSignature + "'");                
            }
        }
    }

    public boolean hasStaticMethod(String method) {
        return staticMethods.containsKey(method);
    }
    
    public boolean hasStaticField(String field) {
        return staticFields.containsKey(field);
    }

    public boolean hasMethod(String method) {
        return classMethods.containsKey(method);
    }

    public boolean hasField(String field) {
        return classFields.containsKey(field);
    }

    public boolean hasStaticMembers() {
        return !staticFields.isEmpty() || !staticMethods.isEmpty();
    }
    
    public boolean hasNonStaticMembers() {
        return members;
    }

    public boolean isTagHandler() {
        // The tag is derived lazily and cached in tagName. A name ending in Action gives the
        // expression this.name + "-action", and one ending in Filter gives this.name. Any other
        // name without an explicit tag is not a handler.
        if (tagName == null) {
            // try to resolve tag from class name
            if (name.endsWith("Action")) {
                tagName = "this.name + \"-action\"";
            } else if (name.endsWith("Filter")) {
                tagName = "this.name";
            }
        }
        return tagName != null;
    }
    
    public void setTagName(String tag) {
        tagName = tag;
    }
    
    public String getTagName() {
        if (tagName != null && tagName.contains("this.name")) {
            // this.name is rewritten to Name.prototype.name. After the rewrite the text no longer
            // contains this.name, so repeated calls change nothing.
            tagName = tagName.replace("this.name", name + ".prototype.name");
        }
        return tagName;
    }

    public String getName() {
        return name;
    }

    public String getSource() {
        return source;
    }
    
    public Path getPath() {
        return path;
    }    

    public boolean isLibrary() {
        return library;
    }
    
    public boolean isLoaded() {
        return loaded;
    }
    
    public void loaded() {
        loaded = true;
    }

    public boolean generate() {
        // True only for a non-library class that has not been marked loaded.
        return !library && !loaded;
    }

    /**
     * localFields is the current scope, and localStack saves the enclosing scopes.
     */
    private Set<String> localFields = new HashSet<>();
    private final Stack<Set<String>> localStack = new Stack<>();

    public void pushLocalStack() {
        // The current set is saved and work continues on a copy, so the inner scope sees outer
        // names while its own additions vanish on pop. Popping without a push throws
        // EmptyStackException.
        localStack.push(localFields);
        localFields = new HashSet<>(localFields);
    }

    public void popLocalStack() {
        localFields = localStack.pop();
    }

    public void addLocalField(String identifier) {
        localFields.add(identifier);
    }

    public boolean isLocalField(String identifier) {
        return localFields.contains(identifier);
    }

    // Static

    private static String getClassName(Path src) {
        String fileName = src.getFileName().toString();
        return fileName.substring(0, fileName.indexOf('.'));
    }

    /**
     * A shared no-op instance: it registers nothing, reports non-static members and no static
     * ones, and reports itself as loaded.
     */
    public static final JavascriptClassMetadata EMPTY_METADATA = new EmptyJavascriptClassMetadata();

    private static final class EmptyJavascriptClassMetadata extends JavascriptClassMetadata {
        
        EmptyJavascriptClassMetadata() {
            // The name is null; isTagHandler is overridden below, and the base version would
            // dereference that null name.
            super(null, null);
        }
        
        @Override
        public void mergeInSuperClass(JavascriptClassMetadata superClass) {
        }

        @Override
        public void addOwnField(String field, boolean _static) {
        }

        @Override
        public void addOwnMethod(String method, boolean _static) {
        }
        
        @Override
        public boolean hasStaticMembers() {
            return false;
        }

        @Override
        public boolean hasNonStaticMembers() {
            return true;
        }

        @Override
        public boolean isLoaded() {
            return true;
        }

        @Override
        public boolean isTagHandler() {
            return false;
        }
        
    }

}
