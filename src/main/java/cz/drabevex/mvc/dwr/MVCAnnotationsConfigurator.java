package cz.drabevex.mvc.dwr;

import java.util.Collections;

import javax.servlet.ServletContext;

import org.directwebremoting.Container;
import org.directwebremoting.annotations.AnnotationsConfigurator;
import org.directwebremoting.annotations.DataTransferObject;
import org.directwebremoting.annotations.RemoteProxy;
import org.directwebremoting.extend.ConverterManager;
import org.directwebremoting.extend.Creator;
import org.directwebremoting.extend.CreatorManager;
import org.directwebremoting.spring.SpringCreator;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.config.ConfigurableListableBeanFactory;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.context.annotation.ClassPathScanningCandidateComponentProvider;
import org.springframework.core.annotation.AnnotationUtils;
import org.springframework.core.type.filter.AnnotationTypeFilter;
import org.springframework.util.ClassUtils;
import org.springframework.web.context.support.WebApplicationContextUtils;
import org.springframework.web.multipart.MultipartFile;

/**
 * DWR configuration of the framework (the DwrServlet's customConfigurator). The remote classes are
 * the beans of the root Spring context whose class carries {@link RemoteProxy}, also as a
 * meta-annotation (the page contexts' {@code @PageContext}); a SpringCreator hands each call to the
 * bean of that name. The converters are those of the {@link DataTransferObject} classes under
 * {@link #BASE_PACKAGE}, and an uploaded file (a bean's MultipartFile property, as the upload
 * controller sets it) goes to the page as its name, original file name, content type and size.
 */
public class MVCAnnotationsConfigurator extends AnnotationsConfigurator {

	public static final String BASE_PACKAGE = "cz.drabevex";

	/** Suffix of the prototype that the MVC scope registers beside a page context's own bean. */
	private static final String TEMPLATE_SUFFIX = "Template";

	@Override
	public void configure(Container container) {
		try {
			ClassPathScanningCandidateComponentProvider scanner = new ClassPathScanningCandidateComponentProvider(false);
			scanner.addIncludeFilter(new AnnotationTypeFilter(DataTransferObject.class));
			for (BeanDefinition dto : scanner.findCandidateComponents(BASE_PACKAGE)) {
				Class<?> clazz = ClassUtils.forName(dto.getBeanClassName(), getClass().getClassLoader());
				processConvert(clazz, clazz.getAnnotation(DataTransferObject.class), container);
			}
			container.getBean(ConverterManager.class).addConverter(MultipartFile.class.getName(), "bean",
					Collections.singletonMap("include", "name,originalFilename,contentType,size"));

			ConfigurableListableBeanFactory beans = ((ConfigurableApplicationContext) WebApplicationContextUtils
					.getRequiredWebApplicationContext(container.getBean(ServletContext.class))).getBeanFactory();
			for (String beanName : beans.getBeanDefinitionNames()) {
				String className = beans.getBeanDefinition(beanName).getBeanClassName();
				if (className == null || isTemplate(beanName, beans)) {
					continue;
				}
				Class<?> clazz = ClassUtils.forName(className, beans.getBeanClassLoader());
				RemoteProxy remoteProxy = AnnotationUtils.findAnnotation(clazz, RemoteProxy.class);
				if (remoteProxy != null) {
					processCreate(clazz, remoteProxy, container);
					String scriptName = remoteProxy.name().isEmpty() ? clazz.getSimpleName() : remoteProxy.name();
					Creator creator = container.getBean(CreatorManager.class).getCreator(scriptName, true);
					if (creator instanceof SpringCreator) {
						((SpringCreator) creator).setBeanName(beanName);
					}
				}
			}
		}
		catch (ClassNotFoundException | InstantiationException | IllegalAccessException e) {
			throw new IllegalStateException("DWR configuration failed", e);
		}
	}

	private static boolean isTemplate(String beanName, ConfigurableListableBeanFactory beans) {
		return beanName.endsWith(TEMPLATE_SUFFIX)
				&& beans.containsBeanDefinition(beanName.substring(0, beanName.length() - TEMPLATE_SUFFIX.length()));
	}

}
