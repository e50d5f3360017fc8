/*
 * Three-valued choice NULL, NOT_NULL or BOTH, marshalled to and from DWR clients by EnumConverter.
 */
package cz.drabevex.mvc.enums;

import org.directwebremoting.annotations.DataTransferObject;
import org.directwebremoting.convert.EnumConverter;

@DataTransferObject(converter = EnumConverter.class)
public enum NullEnum {

  NULL,
  NOT_NULL,
  BOTH;

}
