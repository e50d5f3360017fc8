/*
 * An interface that declares no methods and extends nothing.
 */
package demo.dao;

public interface UserDAO {
}
