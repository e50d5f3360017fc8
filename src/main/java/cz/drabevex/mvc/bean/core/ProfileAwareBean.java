/*
 * Reads or sets the Profile of a bean through two overloads of profile().
 */
package cz.drabevex.mvc.bean.core;

public interface ProfileAwareBean {
    Profile profile();

    void profile(Profile profile);
}
