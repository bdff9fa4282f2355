/*
 * Mutable bean for one ticket entry: its detail text, ticket number, date, status and unread
 * value. Every value, the date and unread included, is an unparsed string. Comparing, sorting or
 * testing these is up to the caller, and null means the value was never set.
 */
package app.data;

public class Ticket {
    private String detail;
    private String ticketNo;
    private String date;
    private String status;
    private String unread;

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getDetail() {
        return detail;
    }

    public void setTicketNo(String ticketNo) {
        this.ticketNo = ticketNo;
    }

    public String getTicketNo() {
        return ticketNo;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDate() {
        return date;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }

    public void setUnread(String unread) {
        this.unread = unread;
    }

    public String getUnread() {
        return unread;
    }
}
