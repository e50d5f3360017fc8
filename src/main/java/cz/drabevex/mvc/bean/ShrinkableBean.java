/*
 * Overloads filter: one form takes a set of strings, the other returns one.
 */
package cz.drabevex.mvc.bean;

import java.util.Set;

public interface ShrinkableBean {
	public void filter(Set<String> export);
	public Set<String> filter();
}
