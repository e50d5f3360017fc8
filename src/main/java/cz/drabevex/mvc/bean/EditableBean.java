package cz.drabevex.mvc.bean;

/**
 * Základní rozhraní požadované pro editovatelné beany
 * v rámci architektury aplikace
 * 
 */
public interface EditableBean {
	
	/**
	 * "Dotknutí" pro označení změněnosti beana.
	 */
	public void touch();
	
	/**
	 * Označení jako nezměněný.
	 */
	public void untouch();
	
	/**
	 * Zda je bean změněný.
	 */
	public boolean dirty();
	
}
