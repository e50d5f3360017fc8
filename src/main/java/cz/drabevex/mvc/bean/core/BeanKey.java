/*
 * Wraps one Integer id in a final field with no setter, so a key never changes after construction;
 * a null id is accepted as given.
 */
package cz.drabevex.mvc.bean.core;

/**
 * Nemenny klic odkazujici na domenovy objekt pomoci jeho id.
 */
@Immutable
public class BeanKey {

    private final Integer id;

    // Constructors

    public BeanKey(Integer id) {
        this.id = id;
    }

    // Getters & Setters

    public Integer getId() {
        return id;
    }
}
