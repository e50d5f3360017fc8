/*
 * Holds one answer's points and text, on top of the question id and order it inherits. The text
 * starts empty.
 */
package cz.drabevex.mvc.binder;

public class BodovyTestOdpoved extends BodovyTestOdpovedKey {
    private Short body;
    private String odpoved = "";

    public Short getBody() {
        return body;
    }

    public void setBody(Short body) {
        this.body = body;
    }

    public String getOdpoved() {
        return odpoved;
    }

    public void setOdpoved(String odpoved) {
        this.odpoved = odpoved;
    }
    
}
