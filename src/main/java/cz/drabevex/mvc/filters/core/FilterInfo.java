package cz.drabevex.mvc.filters.core;

/**
 * A saved list filter: its id, the module and user it belongs to, its name, and its properties in
 * the text form of Binder.getBeanProperties (one "name=value" line each).
 */
public class FilterInfo {

	private Integer id;

	private String module;

	private String user;

	private String name;

	private String data;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getModule() {
		return module;
	}

	public void setModule(String module) {
		this.module = module;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}
}
