/*
 * Mutable holder for one string value, with a plain getter and setter.
 */
package app.data;

public class ValueHolder {
    private String value;

    public void setValue(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
