/*
 * Mutable bean for one saved contact as the app handles it: an id, a name, the number, operator
 * and circle, a type value and an image URL. Every field is a string and starts null. Setters
 * store whatever they receive without checks, and getters return exactly that value, or null if it
 * was never set. Callers must therefore handle missing values themselves.
 */
package app.data;

public class SavedContact {
    private String contactId;
    private String name;
    private String number;
    private String operator;
    private String circle;
    private String type;
    private String imageUrl;

    public void setContactId(String contactId) {
        this.contactId = contactId;
    }

    public String getContactId() {
        return contactId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getNumber() {
        return number;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public String getOperator() {
        return operator;
    }

    public void setCircle(String circle) {
        this.circle = circle;
    }

    public String getCircle() {
        return circle;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
