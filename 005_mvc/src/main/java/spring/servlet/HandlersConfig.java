package spring.servlet;

import cz.drabevex.mvc.spring.FirstUserController;
import cz.drabevex.mvc.spring.annotations.Autowire;
import cz.drabevex.mvc.spring.annotations.SpringBean;
import cz.drabevex.mvc.spring.annotations.SpringBeans;
import cz.drabevex.mvc.upload.UploadController;

/**
 * The request handlers beside the pages (FreemarkerMappingConfig maps them): the file upload of a
 * bean form ({@code POST /<Module>.upload}) and the creation of the first user of the
 * application's user service ({@code /firstUser.page}).
 */
@SpringBeans
public class HandlersConfig {
	@SpringBean UploadController uploadController;
	@SpringBean(autowire = Autowire.BY_TYPE) FirstUserController firstUserController;
}
