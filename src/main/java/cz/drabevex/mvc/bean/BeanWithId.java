/*
 * Identifies a bean by an Integer id that can be read and set.
 */
package cz.drabevex.mvc.bean;

/**
 * Základní bean s identifikací
 * 
 */
public interface BeanWithId {
	
	public Integer getId();
	
	public void setId(Integer id);
	
}
