package spring.servlet;

import cz.drabevex.mvc.reports.JasperReportsController;
import cz.drabevex.mvc.spring.FirstUserController;
import cz.drabevex.mvc.spring.JavascriptFileController;
import cz.drabevex.mvc.spring.annotations.Autowire;
import cz.drabevex.mvc.spring.annotations.Property;
import cz.drabevex.mvc.spring.annotations.SpringBean;
import cz.drabevex.mvc.spring.annotations.SpringBeans;
import cz.drabevex.mvc.upload.UploadController;

import org.springframework.web.servlet.view.BeanNameViewResolver;
import org.springframework.web.servlet.view.InternalResourceViewResolver;

/**
 * The request handlers beside the pages (FreemarkerMappingConfig maps them): the file upload of a
 * bean form ({@code POST /<Module>.upload}), the creation of the first user of the
 * application's user service ({@code /firstUser.page}) and the reports
 * ({@code /<Report>.pdf, .xls, .csv, .report}: the data of the bean {@code <report>Provider}
 * rendered by the view bean named as the report) and the generated scripts of the pages
 * ({@code /js/<name>.js}, the classpath file {@code cz/drabevex/mvc/<name>.js}). Views are beans of that name, besides redirects
 * and pages; any other view name is an error.
 */
@SpringBeans
public class HandlersConfig {
	@SpringBean UploadController uploadController;
	@SpringBean(autowire = Autowire.BY_TYPE) FirstUserController firstUserController;
	@SpringBean(properties = { @Property(name = "singleFile", value = "false"), @Property(name = "path", value = "") })
	JavascriptFileController javascriptController;
	@SpringBean(properties = @Property(name = "providerSuffix", value = "Provider")) JasperReportsController reportController;
	@SpringBean(properties = @Property(name = "order", value = "0")) BeanNameViewResolver beanNameViewResolver;
	@SpringBean(properties = { @Property(name = "order", value = "1"), @Property(name = "viewNames", value = "redirect:*,*.page") })
	InternalResourceViewResolver viewResolver;
}
