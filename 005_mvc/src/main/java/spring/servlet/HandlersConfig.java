package spring.servlet;

import cz.drabevex.mvc.spring.annotations.SpringBean;
import cz.drabevex.mvc.spring.annotations.SpringBeans;
import cz.drabevex.mvc.upload.UploadController;

/**
 * The request handlers beside the pages (FreemarkerMappingConfig maps them): the file upload of a
 * bean form ({@code POST /<Module>.upload}).
 */
@SpringBeans
public class HandlersConfig {
	@SpringBean UploadController uploadController;
}
