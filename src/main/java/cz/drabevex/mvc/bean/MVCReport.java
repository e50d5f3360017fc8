/*
 * Declares getter and setter pairs for uzivatelJmeno, uzivatelFdn, nazev, a string-to-string
 * property map, module and a last-access date, on top of the BaseBean and EnumLabel contracts.
 */
package cz.drabevex.mvc.bean;

import cz.drabevex.mvc.enums.EnumLabel;

import java.util.Date;
import java.util.Map;

public interface MVCReport extends BaseBean, EnumLabel {
	public String getUzivatelJmeno();
	public void setUzivatelJmeno(String uzivatelJmeno);

	public String getUzivatelFdn();
	public void setUzivatelFdn(String uzivatelFdn);

	public String getNazev();
	public void setNazev(String nazev);

	public Map<String, String> getPropertyMap();
	public void setPropertyMap(Map<String, String> propertyMap);
	
	public String getModule();
	public void setModule(String module);
	
	public Date getLastAccess();
	public void setLastAccess(Date lastAccess);
}
