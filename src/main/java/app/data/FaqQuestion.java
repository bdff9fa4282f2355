/*
 * Plain mutable bean for one question entry: its text, its own id and the id of another entry it
 * names as parent. All values are strings, none is validated, and each is null until set.
 */
package app.data;

public class FaqQuestion {
    private String question;
    private String questionId;
    private String parentId;

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public String getQuestionId() {
        return questionId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getParentId() {
        return parentId;
    }
}
