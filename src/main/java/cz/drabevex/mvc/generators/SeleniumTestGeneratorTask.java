/*
 * Ant task that writes one Selenium JUnit test source for each page XML file under
 * resources.dir/mvc.package.path/beans. initParameters takes the source and target directories
 * from project properties and adds a default Spring context location. initFiles scans that baseDir
 * with patterns chosen by the layout attribute and falls back to wider patterns when nothing
 * matches. generate sets up FreeMarker and, for each file, derives module, namespace and layout
 * from its path, and parses form fields and grid columns from the XML. It then renders
 * templateFile to destDir/selenium/<namespace>/<module><Layout>Test.java. Any test file that
 * already exists is left untouched.
 */
package cz.drabevex.mvc.generators;

import cz.drabevex.mvc.freemarker.BaseConfiguration;
import cz.drabevex.mvc.freemarker.ModuleInfo;
import cz.drabevex.mvc.generators.selenium.BaseSeleniumTest;
import cz.drabevex.mvc.util.CollectionUtils;
import cz.drabevex.mvc.util.JavaBeansUtil;
import cz.drabevex.mvc.util.TextUtils;

import freemarker.ext.dom.NodeModel;
import freemarker.template.Template;
import freemarker.template.TemplateException;
import freemarker.template.TemplateModelException;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.StringWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.DirectoryScanner;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * Generates selenium junit tests (one for each form/grid file)
 */
public class SeleniumTestGeneratorTask extends AbstractGeneratorTask {
    /**
     * Created in generate and reused by generateSeleniumTest for every file; it is null before
     * generate runs.
     */
    private BaseConfiguration cfg;

    @Override
    protected void initParameters() {
        //source dir
        String resourcesDir = getProject().getProperty("resources.dir");
        String packagePath = getProject().getProperty("mvc.package.path");
        String testsDir = getProject().getProperty("tests.dir");

        // With resources.dir=src/main/resources and mvc.package.path=com/x this gives
        // src/main/resources/com/x/beans; an unset property appears as the text "null" in the
        // path.
        baseDir = new File(resourcesDir + "/" + packagePath + "/beans");
        log("selenium tests baseDir: " + baseDir.getAbsolutePath());

        //target dir
        destDir = new File(testsDir);
        log("selenium tests destDir: " + destDir.getAbsolutePath());

        //default selenium application context
        if (locations.isEmpty()){
            // The default is added only when no nested location element was given.
            locations.add(new Location("classpath:selenium/applicationContext.xml"));
        }
    }

    @Override
    protected void initFiles() {
        // A layout of "formWithList" makes both flags true, because it starts with "form" and ends
        // with "List"; the form branch is checked first, so list files are excluded.
        boolean isForm = layout != null && (layout.startsWith("form") || layout.endsWith("Form"));
        boolean isGrid = layout != null && (layout.startsWith("list") || layout.endsWith("List"));

        //process only form files
        if (isForm) {
            setExcludes("**/*List.xml");
        }
        //process only grid files
        else if (isGrid) {
            setExcludes("**/*Bean.xml");
        }

        DirectoryScanner ds = getDirectoryScanner(baseDir);
        String[] includedFiles = ds.getIncludedFiles();

        //not found any files matching passed filter
        //passed invalid layout value and can try process all files
        if (includedFiles.length == 0) {
            //search only unique bean files
            if (isForm) {
                setIncludes("**/*Bean.xml");
            }
            else if (isGrid) {
                setIncludes("**/*List.xml");
            }
            else {
                setIncludes("**/*.xml");
            }
            ds = getDirectoryScanner(baseDir);
            includedFiles = ds.getIncludedFiles();
        }
        addFiles(includedFiles);
    }

    @Override
    protected void generate() {
        cfg = new BaseConfiguration();
        cfg.setCustomTemplateDirectory("classpath:cz/drabevex/mvc/generators/templates");
        cfg.setContextRelative(false);
        cfg.setWhitespaceStripping(true);
        try {
            cfg.setup();
        } catch (Exception e) {
            throw new BuildException("generation of Selenium JUnit test failed", e);
        }

        //setup xml model validation
        DocumentBuilderFactory factory = NodeModel.getDocumentBuilderFactory();
        factory.setValidating(false);
        factory.setNamespaceAware(true);
        // Warnings and errors are only logged, not rethrown, so malformed pages are handled by
        // whatever the parser does next.
        NodeModel.setErrorHandler(new ErrorHandler() {
            @Override
            public void warning(SAXParseException e) throws SAXException {
                log(e.getMessage());
            }

            @Override
            public void error(SAXParseException e) throws SAXException {
                log(e.getMessage());
            }

            @Override
            public void fatalError(SAXParseException e) throws SAXException {
                log(e.getMessage());
            }
        });

        // process each page xml file
        for (Path file : files) {
            try {
                generateSeleniumTest(file.toFile());
            } catch (Exception e) {
                throw new BuildException("generation of Selenium JUnit test failed", e);
            }
        }
    }

    private void generateSeleniumTest(File pageFile) throws IOException, TemplateException, SAXException,
            ParserConfigurationException {
        log("generate test for: " + pageFile.getAbsolutePath());
        ModuleInfo page = getModuleInfo(pageFile);

        if (page != null) {
            String testName = page.getModule() + JavaBeansUtil.getFirstUppercaseName(page.getLayout());
            String packagePath = "selenium/" + page.getNamespacePath();
            String javaFileName = TextUtils.concat(packagePath, testName, "Test.java");
            File destFile = new File(destDir, javaFileName);

            //do not overwrite existing tests (custom tests)
            if (!destFile.exists()) {
                Template template = cfg.getTemplate(templateFile);
                Map<String, Object> root = createTemplateRoot(page, packagePath, testName,  pageFile);
                StringWriter buffer = new StringWriter();
                // Rendering into a buffer first means a template error writes no partial file.
                template.process(root, buffer);

                // Creates the nested namespace directories below destDir/selenium.
                Files.createDirectories(destFile.getParentFile().toPath());

                try (BufferedWriter out = new BufferedWriter(new OutputStreamWriter(
                        new FileOutputStream(destFile, false), "UTF-8"))) {
                    out.write(buffer.toString());
                }
            }
        }
    }

    private Map<String, Object> createTemplateRoot(ModuleInfo page, String testPackage, String testName,
            File pageFile) throws SAXException, IOException, ParserConfigurationException,
            TemplateModelException {
        Map<String, Object> root = CollectionUtils.newMap();

        //root
        root.put("module", page.getModule());
        root.put("layout", page.getLayout());
        root.put("namespace", page.getNamespace());
        root.put("namespacePath", page.getNamespacePath());
        root.put("testName", testName);
        //package name from package path
        String packageName = testPackage.replace('/', '.');
        // For a package path "selenium/admin/" the dots version "selenium.admin." loses its
        // trailing dot and becomes "selenium.admin".
        if (packageName.endsWith(".")) {
            packageName = packageName.substring(0, packageName.length() -1);
        }
        root.put("testPackage", packageName);

        //add xml dom model to root map
        switch (page.getLayout()) {
        case "formWithList":
            createFormModel(pageFile, root);
            createGridModel(pageFile, root);
            break;
        case "form":
            createFormModel(pageFile, root);
            break;
        case "list":
            createGridModel(pageFile, root);
            break;
        }

        // test class parent
        root.put("baseTestClassName", baseTestClassName);
        // "com.x.BaseTest" gives "BaseTest"; a name without a dot gives lastIndexOf -1 plus 1,
        // which is 0, so the whole name is used.
        root.put("baseTestClassSimpleName", baseTestClassName.substring(baseTestClassName.lastIndexOf('.') + 1));

        // application contexts configuration locations
        root.put("locations", locations);

        return root;
    }

    private void createGridModel(File pageFile, Map<String, Object> root) throws SAXException, IOException,
    ParserConfigurationException, TemplateModelException {
        // For PersonBean.xml the columns come from the sibling PersonList.xml; any other file is
        // read as its own grid.
        try (FileInputStream is = new FileInputStream(getGridFile(pageFile))) {
            NodeModel gridModel = NodeModel.parse(new InputSource(is), true, true);

            List<Map<String, String>> gridColumns = getGridColumns(gridModel);
            root.put("gridColumns", gridColumns);

            //find sortable columns
            root.put("sortableColumns", getSortableColumns(gridColumns));
            //find selected column
            root.put("selectedColumn", getSelectedColumn(gridColumns));

            root.put("gridModel", gridModel);
        }
    }

    /**
     * Only the presence of the attribute counts, so sortable="false" still marks the column as
     * sortable.
     */
    private List<String> getSortableColumns(List<Map<String, String>> gridColumns) {
        List<String> result = CollectionUtils.newList();
        for (Map<String, String> col : gridColumns) {
            if (col.get("sortable") != null) {
                result.add(col.get("property"));
            }
        }
        return result;
    }

    /**
     * Returns the property of the first column carrying a selected attribute, or null when no
     * column has one.
     */
    private String getSelectedColumn(List<Map<String, String>> gridColumns) {
        for (Map<String, String> col : gridColumns) {
            if (col.get("selected") != null) {
                return col.get("property");
            }
        }
        return null;
    }

    private void createFormModel(File pageFile, Map<String, Object> root) throws SAXException, IOException,
    ParserConfigurationException, TemplateModelException {
        try (FileInputStream in = new FileInputStream(pageFile)) {
            NodeModel formModel = NodeModel.parse(new InputSource(in), true, true);
            root.put("formFields", getFormFields(formModel));
            root.put("formModel", formModel);
        }
    }

    //-----------------------------------------
    //Grid DOM manipulation functions

    private List<Map<String, String>> getGridColumns(NodeModel gridModel) throws TemplateModelException {
        List<Map<String, String>> result = CollectionUtils.newList();
        getGridColumns(gridModel.getNode(), result);
        return result;
    }

    /**
     * Node names are lowercased before this lookup, and a match skips the whole subtree.
     */
    private static final Set<String> ignoredNodes = CollectionUtils.newSet("bean-table", "entry-table",
            "enum-table", "hidden", "toolbar", "actions");

    /**
     * The walk descends into every node that has children and records only childless elements. An
     * element holding even whitespace text is therefore descended into, never recorded.
     */
    private void getGridColumns(Node node, List<Map<String, String>> result) throws TemplateModelException {
        String nodeName = node.getNodeName().toLowerCase();
        //ignore some tags
        if (ignoredNodes.contains(nodeName)) {
            return;
        }

        //ignore fields or containers with hidden attribute
        if (node.hasAttributes() && node.getAttributes().getNamedItem("hidden") != null) {
            return;
        }

        NodeList nodes = node.getChildNodes();
        if ((nodes != null) && (nodes.getLength() > 0)) {
            for (int i = 0; i < nodes.getLength(); i ++) {
                Node child = nodes.item(i);
                getGridColumns(child, result);
            }
        }
        else if (node.getNodeType() == Node.ELEMENT_NODE) {
            addGridColumn(node, result);
        }
    }

    private void addGridColumn(Node node, List<Map<String, String>> result) {
        if (node.hasAttributes()) {
            Node property = node.getAttributes().getNamedItem("property");
            if (property != null) {
                addGridColumn(property, node, result);
            }
        }
    }

    private void addGridColumn(Node property, Node node, List<Map<String, String>> result) {
        Node sortable = node.getAttributes().getNamedItem("sortable");
        Node selected = node.getAttributes().getNamedItem("selected");
        Node direction = node.getAttributes().getNamedItem("direction");

        // Absent sortable, selected or direction attributes are stored as null. The type keeps the
        // element name in its original case, unlike the lowercased lookup.
        Map<String, String> field = CollectionUtils.newMap(
            "type", node.getNodeName(),
            "property", property.getNodeValue(),
            "sortable", sortable != null ? sortable.getNodeValue() : null,
            "selected", selected != null ? selected.getNodeValue() : null,
            "direction", direction != null ? direction.getNodeValue() : null
        );

        result.add(field);
    }

    private List<Map<String, String>> getFormFields(NodeModel formModel) throws TemplateModelException {
        List<Map<String, String>> result = CollectionUtils.newList();
        getFormFields(formModel.getNode(), result);
        return result;
    }

    /**
     * Same walk and skip rules as the grid walk, but each field keeps only its element name and
     * property.
     */
    private void getFormFields(Node node, List<Map<String, String>> result) throws TemplateModelException {
        String nodeName = node.getNodeName().toLowerCase();
        //ignore some tags
        if (ignoredNodes.contains(nodeName)) {
            return;
        }

        //ignore fields or containers with hidden attribute
        if (node.hasAttributes() && node.getAttributes().getNamedItem("hidden") != null) {
            return;
        }

        NodeList nodes = node.getChildNodes();
        if ((nodes != null) && (nodes.getLength() > 0)) {
            for (int i = 0; i < nodes.getLength(); i ++) {
                Node child = nodes.item(i);
                getFormFields(child, result);
            }
        }
        else if (node.getNodeType() == Node.ELEMENT_NODE) {
            addFormField(node, result);
        }
    }

    private void addFormField(Node node, List<Map<String, String>> result) {
        if (node.hasAttributes()) {
            Node property = node.getAttributes().getNamedItem("property");
            if (property != null) {
                addFormField(property, node, result);
            }
        }
    }

    private void addFormField(Node property, Node node, List<Map<String, String>> result) {
        Map<String, String> field = CollectionUtils.newMap(
            "type", node.getNodeName(),
            "property", property.getNodeValue()
        );

        result.add(field);
    }

    //-----------------------------------------
    //helper functions
    private File getGridFile(File pageFile) {
        if (pageFile.getName().endsWith("Bean.xml")) {
            return new File(pageFile.getParent(), pageFile.getName().replace("Bean.xml", "List.xml"));
        }
        return pageFile;
    }

    /** build module info from specified file */
    private ModuleInfo getModuleInfo(File pageFile) throws IOException {
        // Backslashes are normalized so Windows paths match "/beans/"; lastIndexOf picks the
        // innermost beans directory.
        String path = pageFile.getCanonicalPath().replace('\\', '/');
        int indexOfBeans = path.lastIndexOf("/beans/");
        int indexOfSuffix = path.lastIndexOf(".xml");

        //build module info from path
        if ((indexOfBeans != -1) && (indexOfSuffix != -1)) {
            // For .../beans/admin/PersonBean.xml the text between "/beans/" and ".xml" is
            // "admin/PersonBean".
            String _module = path.substring(indexOfBeans + 7, indexOfSuffix);
            String _layout;

            //search layout
            if (_module.endsWith("Bean")) {
                // Dropping the 4-character suffix turns "admin/PersonBean" into "admin/Person"
                // with layout form.
                _module = _module.substring(0, _module.length() - 4);
                _layout = "form";
            } else if (_module.endsWith("List")) {
                _module = _module.substring(0, _module.length() - 4);
                _layout = "list";
            } else {
                _layout = "page";
            }

            //search optional namespace
            String _namespace;
            // "admin/Person" splits into namespace "admin" and module "Person"; without a slash
            // the namespace is empty.
            int indexOfNamespace = _module.lastIndexOf('/');
            if (indexOfNamespace != -1) {
                _namespace = _module.substring(0, indexOfNamespace);
                _module = _module.substring(indexOfNamespace + 1);
            } else {
                _namespace = "";
            }

            // A layout attribute set on the task overrides the layout derived from the file name
            // for every page.
            return new ModuleInfo(_namespace, _module, layout != null ? layout : _layout, false);
        }

        // A null result makes generateSeleniumTest skip the file silently.
        return null;
    }

    //-----------------------------------------
    //ant attributes
    private File destDir;

    public void setDestDir(File dest) {
        this.destDir = dest;
    }

    // module layout
    private String layout;

    public void setLayout(String layout) {
        this.layout = layout;
    }

    // selenium test java class parent (extended Base class)
    private String baseTestClassName = BaseSeleniumTest.class.getName();

    /**
     * Defaults to BaseSeleniumTest; its simple name is derived separately for the template.
     */
    public void setBaseTestClassName(String baseTestClassName) {
        this.baseTestClassName = baseTestClassName;
    }

    // selenium test freemarker template resouce path
    private String templateFile = "SeleniumTest.java.ftl";

    public void setTemplateFile(String templateFile) {
        this.templateFile = templateFile;
    }

    // spring application context configuration locations
    private final List<Location> locations = new ArrayList<>();

    /**
     * Ant calls this for each nested location element, and adding to the list here is what lets
     * initParameters skip its default.
     */
    public Location createLocation(){
        Location loc = new Location();
        locations.add(loc);
        return loc;
    }

    /**
     * Holds one context location; the constructor, a value attribute or nested text can set it,
     * and the last one set wins.
     */
    public static class Location {
        String value;

        public Location() {
        }

        public Location(String v) {
            value = v;
        }

        public void addText(String v){
            value = v;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }
}
