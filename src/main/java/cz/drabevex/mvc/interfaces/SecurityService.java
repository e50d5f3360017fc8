package cz.drabevex.mvc.interfaces;

/**
 * Jednoduchý service řešící problém autentifikace a autorizace uživatelů
 */
public interface SecurityService {

	/**
	 * Vrátí jméno uživatele.
	 */
	String authenticatedUserFullName();

	/**
	 * Vrátí unikátní ID uživatele.
	 */
	String authenticatedUserUniqueID();

	/**
	 * Vrátí login uživatele.
	 */
	String authenticatedUserUsername();

	/** 
	 * Získej názvy rolí uživatele jako řetězec.
	 */
	String rolesAsString();

	/** 
	 * Získej názvy oprávnění uživatele jako řetězec.
	 */
	String authoritiesAsString();

	/** 
	 * Zjistí, zda uživatel má oprávnění.
	 */
	boolean hasAuthority(String authority);

	/** 
	 * Zjistí, zda uživatel má některé oprávnění.
	 */
	boolean hasAnyAuthority(String... authorities);

}
