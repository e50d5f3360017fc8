package cz.drabevex.mvc.interfaces;

import java.util.List;

/**
 * Základní service oprávnění
 */
public interface PermissionService {

	/**
	 * Optimalizovaný výpočet oprávnění pro atributy
	 * 
	 * @param module
	 * @param name
	 * @param rights
	 * @return boolean
	 */
	boolean hasPermission(String module, String name, String rights);
	
	/**
	 * Optimalizovaný výpočet oprávnění pro atributy
	 * 
	 * @param module
	 * @param name
	 * @param id
	 * @param rights
	 * @return boolean
	 */
	boolean hasPermission(String module, String name, Integer id, String rights);
	
	/**
	 * Base výpočet oprávnění
	 * 
	 * @param name
	 * @param rights
	 * @return boolean
	 */
	boolean hasPermission(String name, String rights);

	/**
	 * Base výpočet oprávnění.
	 * 
	 * @param name
	 * @param id
	 * @param rights
	 * @return boolean
	 */
	boolean hasPermission(String name, Integer id, String rights);

	/**
	 * Base výpočet oprávnění pro class
	 * 
	 * @param clazz
	 * @param rights
	 * @return boolean
	 */
	boolean hasPermission(Class<?> clazz, String rights);
	
	/**
	 * Base výpočet oprávnění pro class
	 * 
	 * @param clazz
	 * @param id
	 * @param rights
	 * @return boolean
	 */
	boolean hasPermission(Class<?> clazz, Integer id, String rights);   

	/**
	 * Base výpočet oprávnění pro beans
	 * 
	 * @param bean
	 * @param rights
	 * @return boolean
	 */
	boolean hasPermission(Object bean, String rights);
	
	/**
	 * Získej práva pro rolaId
	 * 
	 * @param module
	 * @param rolName
	 * @return boolean
	 */
	boolean hasWritePermission(String module, String rolName);

	/**
	 * Získej práva pro rolaId
	 * 
	 * @param module
	 * @param rolName
	 * @param id
	 * @return boolean
	 */
	boolean hasWritePermission(String module, String rolName, Integer id);

	/**
	 * Získej práva pro rolaId
	 * 
	 * @param rolName
	 * @return boolean
	 */
	boolean hasWritePermission(String rolName);
	
	/**
	 * Získej práva pro rolaId
	 * 
	 * @param rolName
	 * @param id
	 * @return boolean
	 */
	boolean hasWritePermission(String rolName, Integer id);

	/**
	 * Získej práva pro třídu
	 * 
	 * @param clazz
	 * @return boolean
	 */
	boolean hasWritePermission(Class<?> clazz);
	
	/**
	 * Získej práva pro třídu
	 * 
	 * @param clazz
	 * @param id
	 * @return boolean
	 */
	boolean hasWritePermission(Class<?> clazz, Integer id);

	/**
	 * Získej oprávnění pro beans
	 * 
	 * @param bean
	 * @return boolean
	 */
	boolean hasWritePermission(Object bean);

	/**
	 * Získej práva pro rolaId
	 * 
	 * @param module
	 * @param rolName
	 */
	boolean hasReadPermission(String module, String rolName);

	/**
	 * Získej práva pro rolaId
	 * 
	 * @param module
	 * @param rolName
	 */
	boolean hasReadPermission(String module, String rolName, Integer id);

	/**
	 * Získej práva pro rolaId
	 * 
	 * @param rolName
	 */
	boolean hasReadPermission(String rolName);

	/**
	 * Získej práva pro rolaId
	 * 
	 * @param rolName
	 */
	boolean hasReadPermission(String rolName, Integer id);

	/**
	 * Získej práva pro třídu
	 * 
	 * @param clazz
	 */
	boolean hasReadPermission(Class<?> clazz);

	/**
	 * Získej práva pro třídu
	 * 
	 * @param clazz
	 */
	boolean hasReadPermission(Class<?> clazz, Integer id);

	/**
	 * Získej oprávnění pro beans
	 * 
	 * @param bean
	 */
	boolean hasReadPermission(Object bean);

	/**
	 * Vrátí seznam s modifikovaným obsahem (postupně odebraným záznamem).
	 * 
	 * @param <B>
	 * @param beans
	 */
	<B> List<B> filterListWithPermission(List<B> beans);

	/**
	 * Vrátí seznam s modifikovaným obsahem (postupně odebraným záznamem).
	 * 
	 * @param <B>
	 * @param beans
	 * @param rights
	 */
	<B> List<B> filterListWithPermission(List<B> beans, String rights);

}
