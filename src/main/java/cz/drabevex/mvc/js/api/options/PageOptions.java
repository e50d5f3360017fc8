package cz.drabevex.mvc.js.api.options;

import cz.drabevex.mvc.dwr.MVCBeanConverter;

import org.directwebremoting.annotations.DataTransferObject;

/**
 * Server-side page wrapper parameters
 * 
 */
@DataTransferObject(converter = MVCBeanConverter.class)
public class PageOptions {
}
