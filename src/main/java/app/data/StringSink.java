package app.data;

public class StringSink {
    private String value;

    public void accept(String value) {
        this.value = value;
    }
}
