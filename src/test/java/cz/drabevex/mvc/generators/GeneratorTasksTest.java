/*
 * Runs the generator tasks of a test Ant build file through Ant's Project API and checks what they
 * write into a temporary folder that is fresh for each test. run builds a new Project on every
 * call, sets user properties that point at the build file's folder, the temporary output and the
 * test and component sources, and then executes one target. assertRefused expects a target to fail
 * with given text. Tests then compile the generated Java with the system compiler, parse it with
 * the Eclipse JDT parser, parse XML with DOM, or evaluate generated JavaScript in Nashorn after
 * prototype.js.
 */
package cz.drabevex.mvc.generators;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;
import java.util.Properties;

import javax.script.ScriptEngine;
import javax.tools.ToolProvider;
import javax.xml.parsers.DocumentBuilderFactory;

import cz.drabevex.mvc.jsgenerator.JavascriptGenerator;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.ProjectHelper;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.dom.AST;
import org.eclipse.jdt.core.dom.ASTParser;
import org.eclipse.jdt.core.dom.AbstractTypeDeclaration;
import org.eclipse.jdt.core.dom.CompilationUnit;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.openjdk.nashorn.api.scripting.NashornScriptEngineFactory;

/**
 * Each generator task run from the Ant build file src/test/resources/generators/build.xml through
 * Ant's own API, on the data beside it; out.dir is a temporary folder.
 */
public class GeneratorTasksTest {

    /**
     * The rule creates an empty folder before each test and deletes it afterwards. A second run of
     * the same target inside one test therefore sees the first run's output, which the resources
     * and selenium tests rely on.
     */
    @Rule
    public TemporaryFolder out = new TemporaryFolder();

    /**
     * Each call gets a new Project, so the properties and references of an earlier run never carry
     * over into the next target.
     */
    private void run(String target) throws Exception {
        // new File(URI) accepts only file: URIs, so the build file must sit on disk on the test
        // classpath and not inside a jar.
        File buildFile = new File(getClass().getResource("/generators/build.xml").toURI());
        Project project = new Project();
        // surefire's basedir system property would otherwise stand for the build file's folder
        project.setUserProperty("basedir", buildFile.getParent());
        // These are user properties, which Ant's own property tasks in the build file cannot
        // override, so the build file always writes under the temporary folder.
        project.setUserProperty("out.dir", out.getRoot().getPath());
        // Relative paths are resolved against the working directory, so the test must run from the
        // project root.
        project.setUserProperty("test.src.dir", new File("src/test/java").getAbsolutePath());
        project.setUserProperty("components.dir", new File("src/main/java/cz/drabevex/mvc/components").getAbsolutePath());
        // init loads Ant's default task and type definitions, which must happen before
        // configureProject parses the build file that uses them.
        project.init();
        ProjectHelper.configureProject(project, buildFile);
        // The target's dependencies run first; a failing task surfaces as a BuildException.
        project.executeTarget(target);
    }

    /**
     * fail throws an AssertionError, which is not a BuildException, so a target that succeeds is
     * reported rather than swallowed by the catch. The check uses contains, so any other text in
     * Ant's message does not matter, and the full message is shown if the check fails.
     */
    private void assertRefused(String target, String message) throws Exception {
        try {
            run(target);
            fail(target + " should fail");
        } catch (BuildException e) {
            assertTrue(e.getMessage(), e.getMessage().contains(message));
        }
    }

    /**
     * The path is relative to the temporary root and decoded as UTF-8. A missing file throws
     * instead of returning an empty string.
     */
    private String read(String path) throws Exception {
        return new String(Files.readAllBytes(new File(out.getRoot(), path).toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void cssColorUpdateReplacesMarkedColoursExceptInBasicCss() throws Exception {
        run("css");
        // Only main.css gets the new value after the primary marker; basic.css still holds #000,
        // so that file is passed over.
        assertEquals("a { color: /* primary */ #336699; background: /* other */ #fff; }", read("css/main.css").trim());
        assertEquals("a { color: /* primary */ #000; }", read("css/basic.css").trim());
        // The same task without its baseDir attribute must be refused.
        assertRefused("css-without-basedir", "baseDir attribute must be set!");
    }

    @Test
    public void handlersAreGeneratedForEachEnumAndCompileAgainstTheBaseHandlers() throws Exception {
        run("handlers");
        File handlers = new File(out.getRoot(), "src/demo/handlers");
        assertTrue(new File(handlers, "ColorSetTypeHandler.java").isFile());
        // Only Color gets a set handler; no set handler is written for Size.
        assertFalse(new File(handlers, "SizeSetTypeHandler.java").exists());

        File classes = out.newFolder("classes");
        // Compiles the generated enums and handlers against the test's own classpath so they
        // resolve their base classes. Passing null streams uses System.in, out and err, and a
        // return code of 0 means success. This needs a JDK, because getSystemJavaCompiler returns
        // null on a runtime without a compiler.
        int rc = ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", classes.getPath(),
                "-cp", System.getProperty("java.class.path"),
                new File(out.getRoot(), "src/demo/enums/Color.java").getPath(),
                new File(out.getRoot(), "src/demo/enums/Size.java").getPath(),
                new File(handlers, "ColorTypeHandler.java").getPath(),
                new File(handlers, "ColorSetTypeHandler.java").getPath(),
                new File(handlers, "SizeTypeHandler.java").getPath());
        assertEquals(0, rc);
        // The loader's parent is the test's class loader, so the loaded handler finds its base
        // classes there. try-with-resources closes the loader.
        try (URLClassLoader loader = new URLClassLoader(new URL[] {classes.toURI().toURL()}, getClass().getClassLoader())) {
            // newInstance needs a public no-argument constructor on the generated handler.
            Object handler = loader.loadClass("demo.handlers.SizeTypeHandler").newInstance();
            Object value = handler.getClass().getMethod("valueOf", String.class).invoke(handler, "LARGE");
            // The enum constant's class name plus its toString gives "demo.enums.Size" + "." +
            // "LARGE", so this proves valueOf returned the real Size constant.
            assertEquals("demo.enums.Size.LARGE", value.getClass().getName() + "." + value);
        }
    }

    @Test
    public void sqlMapConfigGetsItsThreeRegionsRewrittenAndKeepsTheRest() throws Exception {
        run("sqlmap");
        String xml = read("SqlMapConfig.xml");
        // The DOCTYPE survives the rewrite.
        assertTrue(xml, xml.contains("<!DOCTYPE sqlMapConfig PUBLIC"));
        assertTrue(xml, xml.contains("<typeAlias alias=\"ColorSet\" type=\"demo.handlers.ColorSetTypeHandler\"/>"));
        assertTrue(xml, xml.contains("<typeHandler javaType=\"demo.enums.Color\" callback=\"demo.handlers.ColorTypeHandler\"/>"));
        assertTrue(xml, xml.contains("<typeHandler javaType=\"demo.enums.Size\" callback=\"demo.handlers.SizeTypeHandler\"/>"));
        assertTrue(xml, xml.contains("<sqlMap resource=\"demo/dao/maps/User_SqlMap.xml\"/>"));
        // Entries containing "Old" are gone, and ColorSetTypeHandler appears only as a typeAlias,
        // never as a typeHandler callback.
        assertFalse(xml, xml.contains("Old") || xml.contains("callback=\"demo.handlers.ColorSetTypeHandler"));
        // Content outside the three rewritten regions is kept.
        for (String kept : new String[] {"<settings useStatementNamespaces", "alias=\"Kept\"", "demo/Custom.xml"}) {
            assertTrue(kept, xml.contains(kept));
        }
    }

    @Test
    public void reportScaffoldIsWellFormedAndAnExistingFileIsKept() throws Exception {
        File bean = new File(out.getRoot(), "src/demo/app/beans/Sales.java");
        bean.getParentFile().mkdirs();
        // The bean file is written before the run with a marker, so the assertion after the run
        // shows the generator left an existing file alone.
        Files.write(bean.toPath(), "// mine".getBytes(StandardCharsets.UTF_8));
        run("report");
        assertEquals("// mine", read("src/demo/app/beans/Sales.java"));
        String[] javaFiles = {"context/report/SalesReportListContext", "context/report/SalesReportFilterBeanContext",
            "services/report/SalesReportService", "services/report/SalesReportServiceImpl", "filters/SalesFilter",
            "services/report/SalesReportFilterService", "reports/SalesReportProvider"};
        for (String name : javaFiles) {
            // A new parser is set up on each pass, because JDT's createAST resets the parser's
            // source and options after use.
            ASTParser parser = ASTParser.newParser(AST.JLS8);
            Map<String, String> options = JavaCore.getOptions();
            // Compliance options are matched to JLS8, so the generated code is judged as Java 8
            // source.
            JavaCore.setComplianceOptions(JavaCore.VERSION_1_8, options);
            parser.setCompilerOptions(options);
            parser.setSource(read("src/demo/app/" + name + ".java").toCharArray());
            CompilationUnit unit = (CompilationUnit) parser.createAST(null);
            // No bindings are requested, so getProblems reports syntax problems only; the problems
            // are printed in the message if any are found.
            assertEquals(name + ": " + Arrays.toString(unit.getProblems()), 0, unit.getProblems().length);
            // The first top-level type must be named like the file, for example
            // "filters/SalesFilter" gives "SalesFilter".
            assertEquals(name.substring(name.lastIndexOf('/') + 1),
                    ((AbstractTypeDeclaration) unit.types().get(0)).getName().getIdentifier());
        }
        for (String name : new String[] {"SalesReportList", "SalesReportFilterBean"}) {
            // parse throws a SAXException on malformed XML; that throw is the whole check.
            DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new File(out.getRoot(), "res/demo/app/beans/report/" + name + ".xml"));
        }
        // The report task without a filterModule attribute must be refused.
        assertRefused("report-without-filter", "filterModule attribute must be set!");
    }

    @Test
    public void javascriptOfATagHandlerTakesTheClientConstructorAndRegistersUnderItsTagName() throws Exception {
        run("javascript");
        String js = read("classes.js");
        // the constructor with arguments is the browser's; the server's no-argument one is left out;
        // the instance's own field values are set after the super constructor
        assertTrue(js, js.contains("initialize: function($super, id, label) {\n    $super(id);\n    this.styles = new Array();\n    this.label = label;"));
        // The server's no-argument constructor is not emitted.
        assertFalse(js, js.contains("initialize: function($super) {\n    $super();"));
        assertTrue(js, js.contains("Tags.register(\"push-button\",Button);"));
        // statics go on the class, and read through it
        assertTrue(js, js.contains("Object.extend(Widget, {\n  count: 0,\n  made: function() {\n    return Widget.count;"));
        // a superclass comes first, whatever the order of the file names
        assertTrue(js, js.indexOf("var Widget = ") < js.indexOf("var Button = Class.create(Widget, {"));
    }

    /**
     * Calls JavascriptGenerator directly, without Ant, on inline sources that depend on each other
     * in cycles.
     */
    @Test
    public void classesAndLibrariesThatDependOnEachOtherAreReadOnce() throws Exception {
        StringBuilder js = new StringBuilder();
        // Egg depends on Hen and Nest, and Hen depends back on Egg. The libraries Nest and Tree
        // depend on each other, so generation must stop following dependencies it has already
        // read.
        new JavascriptGenerator().addSource("Egg", "@JavascriptDepends({\"Hen\", \"Nest\"}) public class Egg {}")
                .addSource("Hen", "@JavascriptDepends(\"Egg\") public class Hen {}")
                .addLibrary("Nest", "@JavascriptDepends(\"Tree\") public class Nest {}")
                .addLibrary("Tree", "@JavascriptDepends(\"Nest\") public class Tree {}").generate(js);
        // split drops trailing empty strings, so the piece count minus one is the number of
        // occurrences unless the text ends with the marker. For example, "x var Egg = y" gives 2
        // pieces and therefore 1 occurrence.
        assertEquals(js.toString(), 1, js.toString().split("var Egg = ").length - 1);
        assertEquals(js.toString(), 1, js.toString().split("var Hen = ").length - 1);
    }

    /** Runs the javascript target's classes.js in Nashorn after prototype.js and returns the engine. */
    private ScriptEngine runJavascript() throws Exception {
        // Each call reruns the target into the same temporary folder before evaluating its output.
        run("javascript");
        // The engine comes straight from the standalone Nashorn factory instead of being looked up
        // by name through javax.script.
        ScriptEngine engine = new NashornScriptEngineFactory().getScriptEngine();
        // prototype.js is evaluated first because classes.js calls Class.create, Object.extend and
        // $A.
        engine.eval(new InputStreamReader(getClass().getResourceAsStream("/generators/prototype.js"), StandardCharsets.UTF_8));
        engine.eval(read("classes.js"));
        // Callers evaluate their expressions in the same engine scope, where the generated classes
        // are defined.
        return engine;
    }

    @Test
    public void compoundAssignmentsKeepTheirOperator() throws Exception {
        // eval returns the value of the script's last expression, here the string that add
        // produces.
        assertEquals("shelf: x x5", runJavascript().eval("new Shelf().add('x', 3)"));
    }

    /**
     * Pushing onto one Shelf's books leaves a Bookcase's books at 0, and two Buttons' styles
     * compare unequal, so each instance gets its own arrays rather than arrays shared through a
     * prototype.
     */
    @Test
    public void instanceFieldsWithInitialValuesAreEachInstancesOwn() throws Exception {
        // Bookcase extends Shelf without a constructor, Button's calls its parent's
        // new Array(values) holds the values, as PanelManager's stack of panels is made
        assertEquals("1,0,0,false,shelf,0", runJavascript().eval("var s = new Shelf(), c = new Bookcase(); s.books.push('x');"
                + "[s.books.length, c.books.length, c.fired.length, new Button('b', 'x').styles === new Button('c', 'y').styles, s.label, s.boxes.length].join()"));
    }

    @Test
    public void argumentsOfASubclassMethodStartWithSuperAndBaseElementFiresTheDataAfterTheEventName() throws Exception {
        // Firing with event data 1 and 2 leaves exactly those values in fired, with the event name
        // dropped.
        assertEquals("1,2", runJavascript().eval("var c = new Bookcase(); c.fire('e', 1, 2); c.fired.join()"));
        run("javascript-components");
        // In the components output, slice(2) skips $super and eventName, so only the data after
        // the event name goes on to events.fire.
        assertTrue(read("components.js"), read("components.js").contains(
                "fire: function($super, eventName, eventData) {\n    this.events.fire(eventName, $A(arguments).slice(2));"));
    }

    /**
     * Both the returned function and its close member, called with an unrelated this, must still
     * read the Bookcase's label.
     */
    @Test
    public void anAnonymousFunctionIsItsFirstMethodAndHoldsItsMembers() throws Exception {
        // called on another object, as PopupManager calls a widget's close, it still reads its Bookcase
        assertEquals("shut shelf,shut shelf", runJavascript().eval("var f = new Bookcase().closer(); f('shut ') + ',' + f.close.call({}, 'shut ')"));
    }

    @Test
    public void resourcesGetTitlesAndLabelsAndAnExistingFileIsRefused() throws Exception {
        run("resources");
        Properties labels = new Properties();
        // Properties.load from a StringReader parses the file as text; no byte encoding is
        // involved.
        labels.load(new StringReader(read("labels.properties")));
        assertEquals("Person", labels.getProperty("Person.formWithList.title"));
        assertEquals("name", labels.getProperty("Person.name"));
        // An enum constant's key is the class and constant name, and its value is the constant in
        // lower case with the underscore turned into a space.
        assertEquals("in progress", labels.getProperty("OrderState.IN_PROGRESS"));
        // Neither id nor the class pseudo-property gets a label.
        assertFalse(labels.containsKey("Person.id") || labels.containsKey("Person.class"));
        // The first run's labels.properties is still in the folder, so a second run is refused.
        assertRefused("resources", "already exists");
    }

    @Test
    public void resourcesLoadClassesFromTheTaskdefClasspathAndAFailedRunLeavesNoFile() throws Exception {
        File source = new File(out.getRoot(), "src/app/Colour.java");
        source.getParentFile().mkdirs();
        Files.write(source.toPath(), "package app; public enum Colour { DARK_RED }".getBytes(StandardCharsets.UTF_8));
        // The source exists but has not been compiled yet, so the task cannot load the class and
        // fails.
        assertRefused("resources-taskdef-classpath", "IO error");
        // The failed run must not leave a partial properties file.
        assertFalse(new File(out.getRoot(), "app.properties").exists());
        // Once compiled into the classes folder under the temporary root, the same target succeeds
        // and labels the constant.
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", out.newFolder("classes").getPath(), source.getPath()));
        run("resources-taskdef-classpath");
        assertEquals("Colour.DARK_RED=dark red", read("app.properties").trim());
    }

    @Test
    public void seleniumTestsAreWrittenPerPageModelAndCompileButNeverOverwrite() throws Exception {
        run("selenium");
        String formTest = read("test/selenium/admin/UserFormTest.java");
        assertTrue(formTest, formTest.contains("page = \"admin/User.form\";") && formTest.contains("assertExists(\"v:born\");"));
        // The form test checks no id field.
        assertFalse(formTest, formTest.contains("v:id"));
        String listTest = read("test/selenium/admin/UserListTest.java");
        // The list test clicks the born header and never mentions note.
        assertTrue(listTest, listTest.contains("clickTableHeader(\"born\");") && !listTest.contains("\"note\""));
        // The generated tests compile against the test classpath, which supplies their base class.
        int rc = ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", out.newFolder("classes").getPath(),
                "-cp", System.getProperty("java.class.path"), new File(out.getRoot(), "test/selenium/admin/UserFormTest.java").getPath(),
                new File(out.getRoot(), "test/selenium/admin/UserListTest.java").getPath());
        assertEquals(0, rc);

        // The list test is replaced with a marker before the second run; the form test still
        // exists too.
        Files.write(new File(out.getRoot(), "test/selenium/admin/UserListTest.java").toPath(), "// mine".getBytes(StandardCharsets.UTF_8));
        run("selenium");
        assertEquals("// mine", read("test/selenium/admin/UserListTest.java"));
        // The target whose resources directory is not a directory must be refused.
        assertRefused("selenium-without-resources-dir", "baseDir is not a directory");
    }
}
