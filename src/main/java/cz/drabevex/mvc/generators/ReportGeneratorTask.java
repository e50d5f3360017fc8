package cz.drabevex.mvc.generators;

import cz.drabevex.abator.api.FullyQualifiedJavaType;
import cz.drabevex.abator.api.dom.java.AnnotationParameter;
import cz.drabevex.abator.api.dom.java.FullyQualifiedJavaTypeImpl;
import cz.drabevex.abator.api.dom.java.FullyQualifiedJavaTypes;
import cz.drabevex.abator.api.dom.java.Interface;
import cz.drabevex.abator.api.dom.java.JavaVisibility;
import cz.drabevex.abator.api.dom.java.Method;
import cz.drabevex.abator.api.dom.java.Parameter;
import cz.drabevex.abator.api.dom.java.StructuredAnnotation;
import cz.drabevex.abator.api.dom.java.TopLevelClass;
import cz.drabevex.abator.api.dom.xml.Attribute;
import cz.drabevex.abator.api.dom.xml.Document;
import cz.drabevex.abator.api.dom.xml.TextElement;
import cz.drabevex.abator.api.dom.xml.XmlElement;
import cz.drabevex.mvc.bean.GenericExampleBean;
import cz.drabevex.mvc.bean.ReportBean;
import cz.drabevex.mvc.context.annotations.GridFilter;
import cz.drabevex.mvc.context.annotations.PageContext;
import cz.drabevex.mvc.dwr.MVCBeanConverter;
import cz.drabevex.mvc.spring.annotations.SpringBean;
import cz.drabevex.mvc.util.FileUtils;
import cz.drabevex.mvc.util.TextUtils;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;
import org.directwebremoting.annotations.DataTransferObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.dao.DataAccessException;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

public class ReportGeneratorTask extends Task {
    
    private File    baseDir;
    private File    resourcesDir;
    private String  basePackage;
    private String  reportBean;
    private String  reportModule;
    private String  filterModule;

    

    /** {@inheritDoc} */
    @Override
    public void execute() {
        checkParameters();
        generate();
    }
    
    /** Check required parameters and arguments */
    protected void checkParameters()
    {
        // Only presence and directory type are checked here. reportBean needs no separate check
        // because setReportModule always sets it whenever reportModule is set.
        if ( baseDir == null )
            throw new BuildException("baseDir attribute must be set!" , getLocation() );
        if ( !baseDir.isDirectory() ) 
            throw new BuildException("baseDir is not a directory", getLocation() );
        if ( resourcesDir == null )
            throw new BuildException("resourcesDir attribute must be set!" , getLocation() );
        if ( !resourcesDir.isDirectory() ) 
            throw new BuildException("resourcesDir is not a directory", getLocation() );
        if ( basePackage == null ) 
            throw new BuildException("basePackage attribute must be set!" , getLocation() );
        if ( reportModule == null )
            throw new BuildException("reportModule attribute must be set!" , getLocation() );
        if ( filterModule == null )
            throw new BuildException("filterModule attribute must be set!" , getLocation() );
    }

    
    /** Generate report resources. */
    private void generate() {
        // The order matters only for logging and for partial output: an IOException stops the
        // chain, so files generated before the failure stay on disk and those after it are not
        // written. Rerunning is harmless because every step skips files that already exist.
        try {
            generateReportBean();
            generateReportContext();
            generateReportService();
            generateReportServiceImpl();
            generateReportFilterBean();
            generateReportFilterContext();
            generateReportFilterService();
            generateReportProvider();
            generateReportList();
            generateReportFilterForm();
        } catch ( IOException ex ) {
            // Any IOException from any step is wrapped in a BuildException, so the Ant build
            // fails. The message text mentions enum resources even though this task generates
            // report resources.
            throw new BuildException("IO error durring generation of enum resources", ex);
        }
    }

    /** Generate report bean. 
     * @throws IOException 
     */
    private void generateReportBean() throws IOException 
    {
        File destFile = new File(baseDir,TextUtils.concat(basePackage,"/beans/",reportBean,".java"));
        // An existing file is never overwritten, so hand edits to generated stubs survive a rerun.
        // The flip side is that changes to this generator do not reach files that were already
        // created.
        if ( !destFile.exists() ) {
            Files.createDirectories(destFile.toPath().getParent());
            FileUtils.writeSource(generateReportBeanContent(), destFile);
        }
    }    
    
    /** Generate report bean content. */
    private String generateReportBeanContent() {
        // basePackage is used in two forms: with slashes it forms the directory path under
        // baseDir, and with slashes turned into dots it forms the Java package name. For example,
        // "cz/acme/app" maps to the directory cz/acme/app/beans and the package cz.acme.app.beans,
        // so the value has to be written with slashes.
        FullyQualifiedJavaType javaType = new FullyQualifiedJavaTypeImpl(TextUtils.concat(basePackage.replace('/','.'), ".beans.", reportBean));
        log.info("generate: " + javaType.getFullyQualifiedName());
        TopLevelClass javaFile = new TopLevelClass(javaType);
        javaFile.setVisibility(JavaVisibility.PUBLIC);
        // The bean's own type is passed as the type argument of ReportBean, giving the
        // self-referencing form ReportBean<Bean>. The generated add and copyAndReset stubs
        // therefore take and return the concrete bean type.
        javaFile.setSuperClass(new FullyQualifiedJavaTypeImpl(ReportBean.class.getName()).addTypeArgument(javaFile.getType()));
        javaFile.addImportedType(javaFile.getSuperClass());
        javaFile.addImportedType(new FullyQualifiedJavaTypeImpl(DataTransferObject.class.getName()));
        javaFile.addImportedType(new FullyQualifiedJavaTypeImpl(MVCBeanConverter.class.getName()));
        javaFile.addAnnotation("@DataTransferObject(converter = MVCBeanConverter.class)");
        javaFile.addMethod(((Method)  ((Method)new Method("add").addOverrideAnnotation())
            .setVisibility(JavaVisibility.PUBLIC))
            .addParameter(new Parameter(javaFile.getType(),"other"))
            .addBodyLine("// TODO Auto-generated method stub"));
       javaFile.addMethod(((Method) ((Method)new Method("copyAndReset").addOverrideAnnotation())
            .setVisibility(JavaVisibility.PUBLIC))
            .setReturnType(javaFile.getType())
            .addBodyLine("// TODO Auto-generated method stub")
            .addBodyLine("return null;"));
        return javaFile.getFormattedContent();
    }
 
    
    /** Generate report context. 
     * @throws IOException 
     */
    private void generateReportContext() throws IOException 
    {
        File destFile = new File(baseDir,TextUtils.concat(basePackage,"/context/report/",reportModule,"ListContext.java"));
        if ( !destFile.exists() ) {
            Files.createDirectories(destFile.toPath().getParent());
            FileUtils.writeSource(generateReportContextContent(), destFile);
        }
    }
    
    /** Generate report context content. */
    private String generateReportContextContent() {
        String reportPackage = basePackage.replace('/','.');
        FullyQualifiedJavaType javaType   = new FullyQualifiedJavaTypeImpl(TextUtils.concat(reportPackage,".context.report.",reportModule,"ListContext")); 
        FullyQualifiedJavaType reportType = new FullyQualifiedJavaTypeImpl(TextUtils.concat(reportPackage,".beans.",reportBean));
        FullyQualifiedJavaType filterType = new FullyQualifiedJavaTypeImpl(TextUtils.concat(reportPackage,".filters.",filterModule));
        
        TopLevelClass javaFile = new TopLevelClass(javaType);
        log.info("generate: " + javaType.getFullyQualifiedName());
        
        javaFile.setVisibility(JavaVisibility.PUBLIC);
        javaFile.setSuperClass(new FullyQualifiedJavaTypeImpl("cz.drabevex.mvc.context.AbstractReportListContext").addTypeArgument(reportType));
        javaFile.addImportedType(javaFile.getSuperClass());
        javaFile.addImportedType(reportType);
        javaFile.addImportedType(filterType);
        javaFile.addImportedType(new FullyQualifiedJavaTypeImpl(PageContext.class.getName()));
        javaFile.addImportedType(new FullyQualifiedJavaTypeImpl(GridFilter.class.getName()));
        javaFile.addAnnotation("@PageContext");
        // The annotation names the filter class only by its simple name, which compiles only
        // because filterType is imported above. filterModule must therefore match the class
        // generated by generateReportFilterBean.
        javaFile.addAnnotation("@GridFilter("+filterModule+".class)");
        return javaFile.getFormattedContent();
    }
    
    
    /** Generate report service. 
     * @throws IOException 
     */
    private void generateReportService() throws IOException 
    {
        File destFile = new File(baseDir,TextUtils.concat(basePackage,"/services/report/",reportModule,"Service.java"));
        if ( !destFile.exists() ) {
            Files.createDirectories(destFile.toPath().getParent());
            FileUtils.writeSource(generateReportServiceContent(), destFile);
        }
    }
    
    /** Generate report service content. */
    private String generateReportServiceContent() {
        String reportPackage = basePackage.replace('/','.');
        FullyQualifiedJavaType javaType   = new FullyQualifiedJavaTypeImpl(TextUtils.concat(reportPackage,".services.report.",reportModule,"Service")); 
        FullyQualifiedJavaType reportType = new FullyQualifiedJavaTypeImpl(TextUtils.concat(reportPackage,".beans.",reportBean));
        Interface javaFile = new Interface(javaType);
        log.info("generate: " + javaType.getFullyQualifiedName());

        javaFile.setVisibility(JavaVisibility.PUBLIC);
        FullyQualifiedJavaType reportListType = new FullyQualifiedJavaTypeImpl("cz.drabevex.mvc.reports.ReportListService"); 
        javaFile.addSuperInterface(reportListType.addTypeArgument(reportType));
        javaFile.addImportedType(reportListType);
        javaFile.addImportedType(reportType);
        return javaFile.getFormattedContent();
    }
    
    
    /** Generate report service implementation. 
     * @throws IOException 
     */
    private void generateReportServiceImpl() throws IOException 
    {
        File destFile = new File(baseDir,TextUtils.concat(basePackage,"/services/report/",reportModule,"ServiceImpl.java"));
        if ( !destFile.exists() ) {
            Files.createDirectories(destFile.toPath().getParent());
            FileUtils.writeSource(generateReportServiceImplContent(), destFile);
        }
    }
    
    /** Generate service implementation content. */
    private String generateReportServiceImplContent() {
        String reportPackage = basePackage.replace('/','.');
        FullyQualifiedJavaType javaType      = new FullyQualifiedJavaTypeImpl(TextUtils.concat(reportPackage,".services.report.",reportModule,"ServiceImpl")); 
        FullyQualifiedJavaType interfaceType = new FullyQualifiedJavaTypeImpl(TextUtils.concat(reportPackage,".services.report.",reportModule,"Service"));
        FullyQualifiedJavaType reportType    = new FullyQualifiedJavaTypeImpl(TextUtils.concat(reportPackage,".beans.",reportBean));
        
        TopLevelClass javaFile = new TopLevelClass(javaType);
        log.info("generate: " + javaType.getFullyQualifiedName());
        
        javaFile.setVisibility(JavaVisibility.PUBLIC);
        javaFile.addSuperInterface(interfaceType);
        
        javaFile.addImportedType(interfaceType);
        javaFile.addImportedType(reportType);
        
        // The class-level transaction is read-write with REQUIRED propagation and rolls back on
        // RuntimeException and DataAccessException. Individual methods below override this: create
        // and createExample use SUPPORTS, and list is read-only.
        javaFile.addAnnotation(new StructuredAnnotation("@Transactional", true)
                .addParameter(new AnnotationParameter("readOnly", "false", false))
                .addParameter(new AnnotationParameter("propagation", "Propagation.REQUIRED", false))
                .addParameter(new AnnotationParameter("rollbackFor", "{RuntimeException.class,DataAccessException.class}", false))
        );
        javaFile.addAnnotation("@SpringBean");
        javaFile.addImportedType(new FullyQualifiedJavaTypeImpl(Transactional.class.getName()));
        javaFile.addImportedType(new FullyQualifiedJavaTypeImpl(Propagation.class.getName()));
        javaFile.addImportedType(new FullyQualifiedJavaTypeImpl(SpringBean.class.getName()));
        javaFile.addImportedType(new FullyQualifiedJavaTypeImpl(DataAccessException.class.getName()));
        javaFile.addImportedType(new FullyQualifiedJavaTypeImpl(GenericExampleBean.class.getName()));
        // Collections and List are imported because the generated list body returns
        // Collections.emptyList() and its return type is List<bean>. GenericExampleBean is needed
        // for the example parameter and for createExample.
        javaFile.addImportedType(new FullyQualifiedJavaTypeImpl(Collections.class.getName()));
        javaFile.addImportedType(new FullyQualifiedJavaTypeImpl(List.class.getName()));
        
        javaFile.addMethod(((Method) ((Method) ((Method) new Method("createExample")
            .setVisibility(JavaVisibility.PUBLIC))
            .addAnnotation("@Override"))
            .addAnnotation("@Transactional(propagation=Propagation.SUPPORTS)"))
            .setReturnType(new FullyQualifiedJavaTypeImpl(GenericExampleBean.class.getName()))
            .addBodyLine("return new GenericExampleBean();")
        );
    
        javaFile.addMethod(((Method) ((Method) ((Method) new Method("create")
            .setVisibility(JavaVisibility.PUBLIC))
            .addAnnotation("@Override"))
            .addAnnotation("@Transactional(propagation=Propagation.SUPPORTS)"))
            .setReturnType(reportType)
            .addBodyLine("return new "+reportBean+"();")
        );

        javaFile.addMethod(((Method) ((Method) ((Method) new Method("list")
            .setVisibility(JavaVisibility.PUBLIC))
            .addAnnotation("@Override"))
            .addAnnotation("@Transactional(readOnly=true)"))
            .addParameter(new Parameter(new FullyQualifiedJavaTypeImpl(GenericExampleBean.class.getName()), "example"))
            .setReturnType(FullyQualifiedJavaTypes.getNewListInstance().addTypeArgument(reportType))
            .addBodyLine("return Collections.emptyList();")
        );

        return javaFile.getFormattedContent();
    }    
    
    /** Generate report filter bean. 
     * @throws IOException 
     */
    private void generateReportFilterBean() throws IOException 
    {
        File destFile = new File(baseDir,TextUtils.concat(basePackage,"/filters/",filterModule,".java"));
        if ( !destFile.exists() ) {
            Files.createDirectories(destFile.toPath().getParent());
            FileUtils.writeSource(generateReportFilterBeanContent(), destFile);
        }
    }    
    
    /** Generate report filter bean content. */
    private String generateReportFilterBeanContent() {
        String reportPackage = basePackage.replace('/','.');
        FullyQualifiedJavaType javaType = new FullyQualifiedJavaTypeImpl(TextUtils.concat(reportPackage, ".filters.", filterModule));
        TopLevelClass javaFile = new TopLevelClass(javaType);
        log.info("generate: " + javaType.getFullyQualifiedName());
        
        javaFile.setVisibility(JavaVisibility.PUBLIC);
        javaFile.setSuperClass(new FullyQualifiedJavaTypeImpl("cz.drabevex.mvc.filters.ReportListFilter"));
        javaFile.addImportedType(javaFile.getSuperClass());
        javaFile.addImportedType(new FullyQualifiedJavaTypeImpl(GenericExampleBean.class.getName()));
        javaFile.addImportedType(new FullyQualifiedJavaTypeImpl(DataTransferObject.class.getName()));
        javaFile.addImportedType(new FullyQualifiedJavaTypeImpl(MVCBeanConverter.class.getName()));
        javaFile.addAnnotation("@DataTransferObject(converter = MVCBeanConverter.class)");
        
        javaFile.addMethod(((Method) ((Method) new Method("fillExampleBean")
            .setVisibility(JavaVisibility.PUBLIC))
            .addAnnotation("@Override"))
            .addParameter(new Parameter(new FullyQualifiedJavaTypeImpl(GenericExampleBean.class.getName()),"example"))
            .setReturnType(new FullyQualifiedJavaTypeImpl(GenericExampleBean.class.getName()))
            .addBodyLine("GenericExampleBean result = super.fillExampleBean(example);")
            .addBodyLine("GenericExampleBean.Criteria crit = result.createRequiredCriteria();")
            .addBodyLine("")
            .addBodyLine("//TODO - add actual filtering")
            .addBodyLine("")
            .addBodyLine("return result;")
       );
        
        return javaFile.getFormattedContent();
    }
    
    
    /** Generate report filter context. 
     * @throws IOException 
     */
    private void generateReportFilterContext() throws IOException 
    {
        File destFile = new File(baseDir,TextUtils.concat(basePackage,"/context/report/",reportModule,"FilterBeanContext.java"));
        if ( !destFile.exists() ) {
            Files.createDirectories(destFile.toPath().getParent());
            FileUtils.writeSource(generateReportFilterContextContent(), destFile);
        }
    }
    
    /** Generate report filter context content. */
    private String generateReportFilterContextContent() {
        String reportPackage = basePackage.replace('/','.');
        FullyQualifiedJavaType javaType   = new FullyQualifiedJavaTypeImpl(TextUtils.concat(reportPackage,".context.report.",reportModule,"FilterBeanContext")); 
        FullyQualifiedJavaType filterType = new FullyQualifiedJavaTypeImpl(TextUtils.concat(reportPackage,".filters.",filterModule));
        
        TopLevelClass javaFile = new TopLevelClass(javaType);
        log.info("generate: " + javaType.getFullyQualifiedName());
        
        javaFile.setVisibility(JavaVisibility.PUBLIC);
        javaFile.setSuperClass(new FullyQualifiedJavaTypeImpl("cz.drabevex.mvc.context.FilterBeanContext").addTypeArgument(filterType));
        javaFile.addImportedType(javaFile.getSuperClass());
        javaFile.addImportedType(filterType);
        javaFile.addImportedType(new FullyQualifiedJavaTypeImpl(PageContext.class.getName()));
        javaFile.addAnnotation("@PageContext");
        return javaFile.getFormattedContent();
    }
    
    
    /** Generate report filter service. 
     * @throws IOException 
     */
    private void generateReportFilterService() throws IOException 
    {
        File destFile = new File(baseDir,TextUtils.concat(basePackage,"/services/report/",reportModule,"FilterService.java"));
        if ( !destFile.exists() ) {
            Files.createDirectories(destFile.toPath().getParent());
            FileUtils.writeSource(generateReportFilterServiceContent(), destFile);
        }
    }

    /** Generate report filter service content. */
    private String generateReportFilterServiceContent() {
        String reportPackage = basePackage.replace('/','.');
        FullyQualifiedJavaType javaType = new FullyQualifiedJavaTypeImpl(TextUtils.concat(reportPackage,".services.report.",reportModule,"FilterService"));
        FullyQualifiedJavaType filterType = new FullyQualifiedJavaTypeImpl(TextUtils.concat(reportPackage,".filters.",filterModule));
        
        TopLevelClass javaFile = new TopLevelClass(javaType);
        log.info("generate: " + javaType.getFullyQualifiedName());

        javaFile.setVisibility(JavaVisibility.PUBLIC);
        // The type arguments are given in this order: the example bean type first, then the filter
        // type.
        javaFile.setSuperClass(new FullyQualifiedJavaTypeImpl("cz.drabevex.mvc.reports.AbstractReportFilterService")
            .addTypeArgument(new FullyQualifiedJavaTypeImpl(GenericExampleBean.class.getName()))
            .addTypeArgument(filterType));
        
        javaFile.addImportedType(javaFile.getSuperClass());
        javaFile.addImportedType(filterType);
        javaFile.addImportedType(new FullyQualifiedJavaTypeImpl(GenericExampleBean.class.getName()));
        javaFile.addImportedType(new FullyQualifiedJavaTypeImpl(SpringBean.class.getName()));
        javaFile.addAnnotation("@SpringBean");
        
        javaFile.addMethod(((Method) ((Method) new Method("createFilter")
            .setVisibility(JavaVisibility.PUBLIC))
            .addAnnotation("@Override"))
            .setReturnType(filterType)
            .addBodyLine("return new "+filterModule+"();")
        );

        return javaFile.getFormattedContent();
    }    
    
    /** Generate report provider. 
     * @throws IOException 
     */
    private void generateReportProvider() throws IOException 
    {
        File destFile = new File(baseDir,TextUtils.concat(basePackage,"/reports/",reportModule,"Provider.java"));
        if ( !destFile.exists() ) {
            Files.createDirectories(destFile.toPath().getParent());
            FileUtils.writeSource(generateReportProviderContent(), destFile);
        }
    }
    
    /** Generate report provider content. */
    private String generateReportProviderContent() {
        FullyQualifiedJavaType javaType = new FullyQualifiedJavaTypeImpl(TextUtils.concat(basePackage.replace('/','.'), ".reports.", reportModule, "Provider"));
        TopLevelClass javaFile = new TopLevelClass(javaType);
        log.info("generate: " + javaType.getFullyQualifiedName());

        javaFile.setVisibility(JavaVisibility.PUBLIC);
        javaFile.setSuperClass(new FullyQualifiedJavaTypeImpl("cz.drabevex.mvc.reports.AbstractReportProvider"));
        javaFile.addImportedType(javaFile.getSuperClass());
        javaFile.addImportedType(new FullyQualifiedJavaTypeImpl(SpringBean.class.getName()));
        javaFile.addAnnotation("@SpringBean");
        return javaFile.getFormattedContent();
    }
    
    
    /** Generate report list. 
     * @throws IOException 
     */
    private void generateReportList() throws IOException 
    {
        // The XML files go under resourcesDir rather than baseDir, but they still use the slash
        // form of basePackage as their directory path.
        File destFile = new File(resourcesDir,TextUtils.concat(basePackage,"/beans/report/",reportModule,"List.xml"));
        if ( !destFile.exists() ) {
            log.info("generate: " + destFile);
            Files.createDirectories(destFile.toPath().getParent());
            FileUtils.writeSource(generateReportListContent(), destFile);
        }
    }
    
    /** Generate report list content. */
    private String generateReportListContent() {
        XmlElement mvcModule = new XmlElement("mvc-module");
        mvcModule.addAttribute(new Attribute("xmlns","http://schemas.example:82/schema/tdp-mvc"));
        mvcModule.addAttribute(new Attribute("xmlns:xsi","http://www.w3.org/2001/XMLSchema-instance"));
        mvcModule.addAttribute(new Attribute("xsi:schemaLocation","http://schemas.example:82/schema/tdp-mvc http://schemas.example:82/schema/tdp-mvc/tdp-mvc-2.0.xsd"));
        
        XmlElement list = new XmlElement("list");
        
        XmlElement headerToolbar = new XmlElement("toolbar");
        headerToolbar.addElement(new XmlElement("progress"));
        // The empty text elements are placed between groups of toolbar actions. The shown code
        // does not say how they are rendered.
        headerToolbar.addElement(new TextElement(""));
        headerToolbar.addElement(new XmlElement("print-action"));
        headerToolbar.addElement(new XmlElement("export-action")
                .addAttribute(new Attribute("name","exportCsv"))
                .addAttribute(new Attribute("type","csv"))
                .addAttribute(new Attribute("prefix","Csv"))
        );
        headerToolbar.addElement(new XmlElement("export-action")
                .addAttribute(new Attribute("name","exportXls"))
                .addAttribute(new Attribute("type","xls"))
        );
        headerToolbar.addElement(new TextElement(""));
        headerToolbar.addElement(new XmlElement("form-filter")
                .addAttribute(new Attribute("popupWidth","600"))
                .addAttribute(new Attribute("popupHeight","400"))
                .addAttribute(new Attribute("autoPopup","true"))
        );
        headerToolbar.addElement(new XmlElement("save-filter"));
        headerToolbar.addElement(new XmlElement("load-filter"));
        list.addElement(headerToolbar);
        
        XmlElement table = new XmlElement("table");
        // The generated table turns off navigation and initial loading, which pairs with autoPopup
        // on the form filter: the filter popup is shown before any data is listed.
        table.addAttribute(new Attribute("navigation","false"));
        table.addAttribute(new Attribute("loadList","false"));
        // The placeholder is emitted as a TextElement holding a literal XML comment, so it appears
        // unchanged inside the generated table element.
        table.addElement(new TextElement("<!-- add report fields here -->"));
        list.addElement(table);
        
        mvcModule.addElement(list);
        Document doc = new Document();
        doc.setRootElement(mvcModule);
        return doc.getFormattedContent();
    }
    
    
    /** Generate report filter form. 
     * @throws IOException 
     */
    private void generateReportFilterForm() throws IOException 
    {
        File destFile = new File(resourcesDir,TextUtils.concat(basePackage,"/beans/report/",reportModule,"FilterBean.xml"));
        if ( !destFile.exists() ) {
            log.info("generate: " + destFile);
            Files.createDirectories(destFile.toPath().getParent());
            FileUtils.writeSource(generateReportFilterFormContent(), destFile);
        }
    }
    
    /** Generate report filter form content. */
    private String generateReportFilterFormContent() {
        XmlElement mvcModule = new XmlElement("mvc-module");
        mvcModule.addAttribute(new Attribute("xmlns","http://schemas.example:82/schema/tdp-mvc"));
        mvcModule.addAttribute(new Attribute("xmlns:xsi","http://www.w3.org/2001/XMLSchema-instance"));
        mvcModule.addAttribute(new Attribute("xsi:schemaLocation","http://schemas.example:82/schema/tdp-mvc http://schemas.example:82/schema/tdp-mvc/tdp-mvc-2.0.xsd"));
        
        XmlElement form = new XmlElement("form");
        XmlElement formTable = new XmlElement("form-table");
        formTable.addElement(new TextElement("<!-- add report filter fields here -->"));
        form.addElement(formTable);
        
        XmlElement footerToolbar = new XmlElement("toolbar");
        footerToolbar.addElement(new XmlElement("submit-action")
            .addAttribute(new Attribute("hotkey","F2")));
        form.addElement(footerToolbar);
        
        mvcModule.addElement(form);
        Document doc = new Document();
        doc.setRootElement(mvcModule);
        return doc.getFormattedContent();
    }
    
    
    /**
     * @return the baseDir
     */
    public File getBaseDir() {
        return baseDir;
    }

    /**
     * @param src the baseDir to set
     */
    public void setBaseDir(File src) {
        this.baseDir = src;
    }

    /**
     * @return the resourcesDir
     */
    public File getResourcesDir() {
        return resourcesDir;
    }

    /**
     * @param resourcesDir the resourcesDir to set
     */
    public void setResourcesDir(File resourcesDir) {
        this.resourcesDir = resourcesDir;
    }
    
     /**
     * @return the basePackage
     */
    public String getBasePackage() {
        return basePackage;
    }

    /**
     * @param basePackage the basePackage to set
     */
    public void setBasePackage(String basePackage) {
        this.basePackage = basePackage;
    }


    /**
     * @return the reportModule
     */
    public String getReportModule() {
        return reportModule;
    }


    /**
     * @param reportModule the reportModule to set
     */
    public void setReportModule(String reportModule) {
        // Sets reportBean to the name as given, before the suffix is added, so the bean keeps the
        // bare name while the module gets "Report" appended. For example, "Sales" gives reportBean
        // "Sales" and reportModule "SalesReport", while "SalesReport" leaves both equal. A null
        // argument fails with NullPointerException at the endsWith check, before checkParameters
        // runs.
        this.reportModule = reportModule;
        this.reportBean   = reportModule;
        // The suffix is appended only when it is missing, so calling the setter with a name that
        // already ends in "Report" never doubles it.
        if ( !this.reportModule.endsWith("Report") )
            this.reportModule += "Report";
    }


    /**
     * @return the filterModule
     */
    public String getFilterModule() {
        return filterModule;
    }


    /**
     * @param filterModule the filterModule to set
     */
    public void setFilterModule(String filterModule) {
        this.filterModule = filterModule;
    }


    private static final Logger log = LoggerFactory.getLogger(ReportGeneratorTask.class);

}
