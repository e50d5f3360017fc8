package cz.drabevex.mvc.generators.sample;

/** Input of the resources generator test: a bean with one set property and two it leaves out. */
public class Person {

    private Integer id = 1;
    private String name = "";
    private String note;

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

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }
}
