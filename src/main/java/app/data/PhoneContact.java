/*
 * Mutable holder for one phone number string, set through setNumber.
 */
package app.data;

public class PhoneContact {
    private String number;

    public void setNumber(String number) {
        this.number = number;
    }
}
