/*
 * Plain mutable bean for one chat entry: who wrote it, its text and its date. All three are
 * unparsed strings, and each is null until it is set.
 */
package app.data;

public class ChatMessage {
    private String user;
    private String chat;
    private String date;

    public void setUser(String user) {
        this.user = user;
    }

    public String getUser() {
        return user;
    }

    public void setChat(String chat) {
        this.chat = chat;
    }

    public String getChat() {
        return chat;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDate() {
        return date;
    }
}
