package cz.drabevex.mvc.filters.core;

import java.io.Serializable;

/**
 * State of one list's filter: the sort order, the searched properties and the search text and,
 * for a saved filter, its id, name and owner. A filter is dirty (touched) while it differs from the
 * list's default filter. Applications extend it with the fields of their filter form.
 */
public class ListFilter implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer id;

	private String name;

	private String userID;

	private String orderByClause;

	private String sortProperty;

	private String sortDirection;

	private String[] searchProperties;

	private String searchString;

	private boolean dirty;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/** Owner of a saved filter; blank for a filter shared by every user. */
	public String getUserID() {
		return userID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public String getOrderByClause() {
		return orderByClause;
	}

	public void setOrderByClause(String orderByClause) {
		this.orderByClause = orderByClause;
	}

	public String getSortProperty() {
		return sortProperty;
	}

	public void setSortProperty(String sortProperty) {
		this.sortProperty = sortProperty;
	}

	public String getSortDirection() {
		return sortDirection;
	}

	public void setSortDirection(String sortDirection) {
		this.sortDirection = sortDirection;
	}

	public String[] getSearchProperties() {
		return searchProperties;
	}

	public void setSearchProperties(String[] searchProperties) {
		this.searchProperties = searchProperties;
	}

	public String getSearchString() {
		return searchString;
	}

	public void setSearchString(String searchString) {
		this.searchString = searchString;
	}

	public boolean dirty() {
		return dirty;
	}

	public void touch() {
		dirty = true;
	}

	public void untouch() {
		dirty = false;
	}
}
