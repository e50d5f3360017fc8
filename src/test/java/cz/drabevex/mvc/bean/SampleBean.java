/*
 * A plain BaseBean used by the Binder tests. It has Java-bean accessors for scalar, date, enum,
 * self-nested and list properties. The bean-state methods are minimal: empty means no id, and
 * dirty is a flag that touch sets and untouch clears.
 */
package cz.drabevex.mvc.bean;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import cz.drabevex.mvc.bean.core.BaseBean;

/** A bean as applications write them: id, plain, nested and list properties. */
public class SampleBean implements BaseBean {

	public enum Kind { A, B, C }

	private Integer id;
	private String name;
	private int count;
	private Date born;
	private Kind kind;
	private SampleBean parent;
	/**
	 * Starts as an empty list, so binding tags[0] on a new bean has a list to write into.
	 */
	private List<String> tags = new ArrayList<String>();
	private boolean dirty;

	public SampleBean() {
	}

	public SampleBean(Integer id, String name) {
		this.id = id;
		this.name = name;
	}

	public Integer getId() { return id; }
	public void setId(Integer id) { this.id = id; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public int getCount() { return count; }
	public void setCount(int count) { this.count = count; }
	public Date getBorn() { return born; }
	public void setBorn(Date born) { this.born = born; }
	public Kind getKind() { return kind; }
	public void setKind(Kind kind) { this.kind = kind; }
	public SampleBean getParent() { return parent; }
	public void setParent(SampleBean parent) { this.parent = parent; }
	public List<String> getTags() { return tags; }
	public void setTags(List<String> tags) { this.tags = tags; }

	/**
	 * Only the id decides emptiness, so a bean with a name but no id is empty.
	 */
	public boolean empty() { return id == null; }
	public boolean notEmpty() { return !empty(); }
	/**
	 * The bean is never inner, and makeInner does not change that.
	 */
	public void makeInner() { }
	public boolean inner() { return false; }
	public void touch() { dirty = true; }
	public void untouch() { dirty = false; }
	public boolean dirty() { return dirty; }
}
