package cz.drabevex.mvc.bean.core;

import cz.drabevex.mvc.enums.EnumLabel;

import java.util.Date;
import java.util.Map;

/**
 * Popis reportu: uživatel, název, parametry, modul a čas posledního přístupu.
 */
public interface MVCReport extends BaseBean, EnumLabel {
	
	/**
	 * Vrátí jméno uživatele, z kterého bylo vygenerováno zadání.
	 * 
	 * @return jméno uživatele
	 */
	public String getUzivatelJmeno();

	/**
	 * Nastaví jméno uživatele, z kterého bylo vygenerováno zadání.
	 * 
	 * @param jmeno jméno uživatele z kterého bylo vygenerováno zadání
	 */
	public void setUzivatelJmeno(String jmeno);

	/** 
	 * <b><font color=red><em>DEPRECATED</em></font></b>
	 * <p />
	 * Vrátí FDN uživatele, z kterého bylo vygenerováno zadání. 
	 * 
	 * @return fdn uživatele, z kterého bylo vygenerováno zadání
	 */
	@Deprecated
	public String getUzivatelFdn();

	/** 
	 * <b><font color=red><em>DEPRECATED</em></font></b>
	 * <p />
	 * Nastaví FDN uživatele, z kterého bylo vygenerováno zadání. 
	 * 
	 * @param fdn uživatele, z kterého bylo vygenerováno zadání
	 */
	@Deprecated
	public void setUzivatelFdn(String fdn);

	/**
	 * Vrátí unikátní ID uživatele, z kterého bylo vygenerováno zadání.
	 * 
	 * @return unikátní ID uživatele, z kterého bylo vygenerováno zadání
	 */
	public String getUzivatelUniqueID();

	/**
	 * Nastaví unikátní ID uživatele, z kterého bylo vygenerováno zadání.
	 * 
	 * @param uniqueID unikátní ID uživatele, z kterého bylo vygenerováno zadání
	 */
	public void setUzivatelUniqueID(String uniqueID);
	
	/**
	 * Vrátí použitý nazev reportu.
	 * 
	 * @return použitý název reportu 
	 */
	public String getNazev();
	
	/**
	 * Nastaví použitý nazev reportu.
	 * 
	 * @param nazev použitý název reportu
	 */
	public void setNazev(String nazev);

	/**
	 * Vráti parametry reportu. 
	 * 
	 * @return parametry reportu skladající se z klice a hodnoty    
	 */
	public Map<String, String> getPropertyMap();
	
	/**
	 * Nastaví parametry reportu. 
	 * 
	 * @param propertyMap mapa parametrů reportu
	 */
	public void setPropertyMap(Map<String,String> propertyMap);

	/**
	 * Vrátí cestu k modulu, ze kterého bylo generováno zadání.
	 * 
	 * @return cesta k modulu, ze kterého bylo generováno zadání.
	 */
	public String getModule();
	
	/**
	 * Nastaví cestu k modulu, ze kterého bylo generováno zadání.
	 * 
	 * @param module cesta k modulu ze kterého bylo generováno zadání
	 */
	public void setModule(String module);

	/**
	 * Vrátí datum a čas posledního přístupu.
	 * 
	 * @return datum a čas posledního přístupu
	 */
	public Date getLastAccess();

	/**
	 * Nastaví datum a čas posledního přístupu.
	 * 
	 * @param lastAccess datum a čas posledního přístupu
	 */
	public void setLastAccess(Date lastAccess); 
	
}
