/*
 * Reports the authenticated user's full name, unique id and username, and their roles and
 * authorities as strings. It also checks one authority, or any of several.
 */
package cz.drabevex.mvc.services;

public interface SecurityService
{
	String authenticatedUserFullName();
	
	String authenticatedUserUniqueID();
	
	String authenticatedUserUsername();
		
	String rolesAsString();
	
	String authoritiesAsString();
	
	public boolean hasAuthority(String authority);
	
	public boolean hasAnyAuthority(String ... authority);
	
}
