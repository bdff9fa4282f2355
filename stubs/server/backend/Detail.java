/*
 * STAND-IN for the back-end's get_detail.php: every "type" the app posts, answering
 * {"record":{"status":..,"message":..,...}} with values as strings. Status "1" is success, "2" no
 * data, "3" an error with its message, "4" a stale or missing session (token_1, token_2, userid).
 * The authkey is not checked. Fields the app parses a second time (login_detail, and data where the
 * app reads it with getString) go out as JSON text; lists it reads with getJSONArray go out as arrays.
 */
package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

class Detail {

    static final String[] PLAN_ARRAYS = {"talktime_array", "sms", "2g_pack", "3g_pack", "local", "std",
            "night_pack", "isd", "fulltalktime_array", "4g_pack", "roaming"};

    final State state;

    Detail(State state) {
        this.state = state;
    }

    static JSONObject record(String status, String message) throws JSONException {
        return new JSONObject().put("status", status).put("message", message);
    }

    JSONObject answer(Map<String, String> p) throws JSONException {
        String type = BackEnd.get(p, "type");
        JSONObject r = reply(type, p);
        return new JSONObject().put("record", r != null ? r : record("3", "Unknown request"));
    }

    JSONObject reply(String type, Map<String, String> p) throws JSONException {
        switch (type) {
            case "login": {
                State.Account a = state.byEmail(BackEnd.get(p, "usern"));
                if (a == null) return record("3", "No account is registered with this email");
                if (a.password == null || !a.password.equals(p.get("passd"))) return record("3", "Wrong password");
                return loggedIn(a, "");
            }
            case "signup": {
                String email = BackEnd.get(p, "usern"), mobile = BackEnd.get(p, "mobile"), pass = p.get("passd");
                if (email.isEmpty() || mobile.isEmpty() || pass == null || pass.isEmpty()) {
                    return record("3", "Please enter email, mobile number and password");
                }
                if (state.byEmail(email) != null) return record("3", "This email is already registered");
                if (state.byMobile(mobile) != null) return record("3", "This mobile number is already registered");
                return loggedIn(state.signUp(email, mobile, pass), "");
            }
            case "fb_login":
            case "gmail_login": {
                String email = BackEnd.get(p, type.equals("fb_login") ? "email" : "email_id");
                if (email.isEmpty() || BackEnd.get(p, "post_id").isEmpty()) {
                    return record("3", "Sign-in failed, please try again");
                }
                State.Account a = state.byEmail(email);
                if (a == null) {
                    a = state.signUp(email, "", null);
                    a.name = BackEnd.get(p, "name");
                    a.gender = BackEnd.get(p, "gender").equals("female") ? "female" : "male";
                }
                return loggedIn(a, "");
            }
            case "forgotPwd": {
                String email = BackEnd.get(p, "email");
                if (state.byEmail(email) == null) return record("3", "No account is registered with this email");
                return record("1", "A link to reset your password has been sent to " + email);
            }
            case "faq":
                return faq(BackEnd.get(p, "id"));
            default:
                break;
        }
        State.Account a = state.session(BackEnd.get(p, "token_1"), BackEnd.get(p, "token_2"), BackEnd.get(p, "userid"));
        if (a == null) {
            return record("4", "Your session has expired, please login again").put("login_detail", "").put("data", "");
        }
        switch (type) {
            case "balance":
            case "balance_new": {
                if (!BackEnd.get(p, "nid").isEmpty()) a.nid = BackEnd.get(p, "nid");
                if (type.equals("balance_new")) {
                    BigDecimal amount = State.amount(BackEnd.get(p, "amount"));
                    if (amount.signum() <= 0 || amount.compareTo(new BigDecimal(10000)) > 0) {
                        return record("2", "Please enter an amount between Rs.1 and Rs.10000");
                    }
                }
                JSONObject d = detail(a, BackEnd.get(p, "token_1"), BackEnd.get(p, "token_2"))
                        .put("faqupdatetime", state.faqTime).put("notification_count", "0").put("coupons_setting", "0");
                return record("1", "").put("login_detail", d.toString());
            }
            case "logout": {
                state.sessions.remove(BackEnd.get(p, "token_1"));
                JSONObject d = detail(a, BackEnd.get(p, "token_1"), BackEnd.get(p, "token_2"));
                return record("1", "You have been logged out").put("login_detail", d.toString());
            }
            case "mobinfo": {
                String digits = BackEnd.get(p, "mobile_str").replaceAll("[^0-9]", "");
                for (String[] row : state.prefixes) {
                    if (digits.length() >= 4 && digits.startsWith(row[0])) {
                        return record("1", "").put("data",
                                new JSONObject().put("operator", row[1]).put("circle", row[2]).toString());
                    }
                }
                return record("2", "Operator not found for this number");
            }
            case "tariff": {
                JSONObject data = new JSONObject();
                for (String name : PLAN_ARRAYS) data.put(name, new JSONArray());
                for (String[] row : rows(state.plans, BackEnd.get(p, "operator"), BackEnd.get(p, "circle"))) {
                    data.getJSONArray(row[2]).put(new JSONObject().put("talktime", row[3]).put("mrp", row[4])
                            .put("type", row[5]).put("validity", row[6]).put("desc", row[7]));
                }
                return record("1", "").put("login_detail", "").put("data", data.toString());
            }
            case "tariff_data": {
                JSONArray data = new JSONArray();
                for (String[] row : rows(state.dataPlans, BackEnd.get(p, "operator"), BackEnd.get(p, "circle"))) {
                    data.put(new JSONObject().put("validity", row[2]).put("mrp", row[3]).put("info", row[4])
                            .put("type", row[5]));
                }
                if (data.length() == 0) return record("2", "No plans available").put("login_detail", "").put("data", data);
                return record("1", "").put("login_detail", "").put("data", data);
            }
            case "contact": {
                if (a.contacts.isEmpty()) return record("2", "No saved contacts yet").put("data", "");
                return record("1", "").put("data", new JSONObject().put("contacts", contacts(a)).toString());
            }
            case "addcontact":
            case "editcontact": {
                String[] c = null;
                if (type.equals("editcontact")) {
                    for (String[] each : a.contacts) {
                        if (each[0].equals(BackEnd.get(p, "contact_id"))) c = each;
                    }
                    if (c == null) return record("3", "Contact not found");
                } else {
                    c = new String[6];
                    c[0] = String.valueOf(state.nextContact++);
                    a.contacts.add(c);
                }
                c[1] = BackEnd.get(p, "nick_name");
                c[2] = BackEnd.get(p, "mobile");
                c[3] = BackEnd.get(p, "operator");
                c[4] = BackEnd.get(p, "circle");
                c[5] = BackEnd.get(p, "contact_type").isEmpty() ? "1" : BackEnd.get(p, "contact_type");
                return record("1", type.equals("addcontact") ? "Contact saved" : "Contact updated");
            }
            case "orders":
                return orders(a, p);
            case "promo_request": {
                String code = BackEnd.get(p, "promo_code");
                String[] promo = state.promo(code);
                BigDecimal amount = State.amount(BackEnd.get(p, "rc_amount"));
                String error = promo == null ? "Invalid promo code"
                        : amount.compareTo(State.amount(promo[2])) < 0
                        ? "Promo code " + promo[0] + " needs an amount of at least Rs." + promo[2] : null;
                if (error != null) {
                    return record("3", error).put("data",
                            new JSONObject().put("msg", error).put("promo_status", "0").toString());
                }
                String discount = State.money(state.discount(code, amount));
                return record("1", "").put("data", new JSONObject().put("msg", "Promo code " + promo[0]
                        + " applied: " + promo[3]).put("promo_status", "1").put("discount_amount", discount)
                        .put("discount_str", "Rs." + discount + " off").toString());
            }
            case "add_ticket": {
                String comment = BackEnd.get(p, "comment");
                if (comment.isEmpty()) return record("3", "Please enter your query");
                State.Ticket t = new State.Ticket();
                t.no = String.valueOf(state.nextTicket++);
                t.userId = a.id;
                t.orderNo = BackEnd.get(p, "order_no");
                t.ansId = BackEnd.get(p, "ans_id");
                t.quesId = BackEnd.get(p, "ques_id");
                t.detail = comment;
                t.chat.add(new String[] {"me", comment, t.date});
                t.chat.add(new String[] {"admin", "Thank you, we have received your query and will reply soon.", t.date});
                state.tickets.add(t);
                return record("1", "Your ticket #" + t.no + " has been raised. We will get back to you soon.")
                        .put("order_no", t.orderNo).put("data", "").put("id", t.no);
            }
            case "tickets": {
                JSONArray data = new JSONArray();
                for (int i = state.tickets.size() - 1; i >= 0; i--) {
                    State.Ticket t = state.tickets.get(i);
                    if (t.userId.equals(a.id)) {
                        data.put(new JSONObject().put("detail", t.detail).put("ticket_no", t.no).put("date", t.date)
                                .put("status", t.status).put("unread", t.unread));
                    }
                }
                JSONObject r = data.length() == 0 ? record("2", "You have raised no tickets yet") : record("1", "");
                return r.put("login_detail", new JSONObject().put("notification_count", "0").toString()).put("data", data);
            }
            case "ticket_chat":
            case "add_ticket_chat": {
                State.Ticket t = state.ticket(BackEnd.get(p, "ticket_id"), a.id);
                if (t == null) return record("3", "Ticket not found");
                if (type.equals("add_ticket_chat")) {
                    if (BackEnd.get(p, "chat").isEmpty()) return record("3", "Please type a message");
                    t.chat.add(new String[] {"me", BackEnd.get(p, "chat"), State.now()});
                }
                return record("1", "").put("login_detail", new JSONObject().put("rate_us", "0").toString())
                        .put("data", chat(t));
            }
            case "getprofile":
                return record("1", "").put("data", new JSONArray().put(profile(a)));
            case "updateprofile": {
                a.name = BackEnd.get(p, "name");
                a.gender = BackEnd.get(p, "sex").equals("female") ? "female" : "male";
                a.address = BackEnd.get(p, "address");
                a.city = BackEnd.get(p, "city");
                a.state = state.stateName(BackEnd.get(p, "state"));
                a.zipcode = BackEnd.get(p, "zipcode");
                a.modified = State.now();
                return record("1", "Profile updated successfully").put("data", "");
            }
            case "updatepassword": {
                String current = p.get("password0"), next = p.get("password");
                if (a.password == null || !a.password.equals(current)) {
                    return record("3", "Current password is wrong").put("data", "");
                }
                if (next == null || next.length() < 5 || !next.equals(p.get("password2"))) {
                    return record("3", "New password must have at least 5 characters and match its confirmation")
                            .put("data", "");
                }
                a.password = next;
                a.modified = State.now();
                return record("1", "Password changed successfully").put("data", "");
            }
            default:
                return null;
        }
    }

    /** login, signup, fb_login, gmail_login: a new session and its login_detail. */
    JSONObject loggedIn(State.Account a, String message) throws JSONException {
        String[] tokens = state.logIn(a);
        return record("1", message).put("login_detail", detail(a, tokens[0], tokens[1]).toString());
    }

    static JSONObject detail(State.Account a, String token1, String token2) throws JSONException {
        return new JSONObject().put("token_1", token1).put("token_2", token2).put("user_id", a.id)
                .put("balance", State.money(a.balance)).put("modify_time", a.modified).put("email", a.email)
                .put("mobile", a.mobile);
    }

    /** Rows of a plans file whose operator and circle (or "*") match. */
    static List<String[]> rows(List<String[]> file, String operator, String circle) {
        List<String[]> rows = new ArrayList<>();
        for (String[] row : file) {
            if (row[0].equalsIgnoreCase(operator) && (row[1].equals("*") || row[1].equalsIgnoreCase(circle))) {
                rows.add(row);
            }
        }
        return rows;
    }

    /** No id: every row; an id: the rows under it (a category's questions, a question's answer). */
    JSONObject faq(String id) throws JSONException {
        JSONArray data = new JSONArray();
        for (String[] row : state.faq) {
            if (id.isEmpty() || row[1].equals(id)) {
                boolean answered = !row[3].isEmpty();
                for (String[] child : state.faq) {
                    answered |= child[1].equals(row[0]);
                }
                data.put(new JSONObject().put("id", row[0]).put("parent_id", row[1]).put("ques", row[2])
                        .put("ans", row[3]).put("is_ans", answered ? "1" : "0"));
            }
        }
        return record(data.length() == 0 ? "2" : "1", data.length() == 0 ? "No questions found" : "").put("data", data);
    }

    /** type=orders: the 10 latest, req_order_type=all, or one month (month "01".."12", year). */
    JSONObject orders(State.Account a, Map<String, String> p) throws JSONException {
        String month = BackEnd.get(p, "month"), year = BackEnd.get(p, "year");
        month = month.length() == 1 ? "0" + month : month;
        boolean all = BackEnd.get(p, "req_order_type").equals("all"), byMonth = !month.isEmpty() || !year.isEmpty();
        JSONArray data = new JSONArray();
        for (int i = state.orders.size() - 1; i >= 0; i--) {
            State.Order o = state.orders.get(i);
            if (!o.userId.equals(a.id) || (byMonth && !o.created.startsWith(year + "-" + month + "-"))) continue;
            if (!all && !byMonth && data.length() == 10) break;
            Date created;
            try {
                created = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(o.created);
            } catch (ParseException e) {
                created = new Date();
            }
            data.put(new JSONObject().put("id", o.no).put("mobile", o.mobile).put("amount", State.money(o.amount))
                    .put("datetime", o.created).put("status", o.status).put("operator", o.operator)
                    .put("day", new SimpleDateFormat("dd", Locale.US).format(created))
                    .put("month", new SimpleDateFormat("MMM", Locale.US).format(created))
                    .put("recharge_amount", State.money(o.amount)).put("wallet_amount", State.money(o.walletPart))
                    .put("discount_amount", State.money(o.discount)).put("coupon_charge", "0.00"));
        }
        JSONObject r = data.length() == 0 ? record("2", byMonth ? "No orders in this month" : "No orders yet")
                : record("1", "");
        return r.put("login_detail", "").put("data", data).put("parameter1", "");
    }

    static JSONArray contacts(State.Account a) throws JSONException {
        JSONArray list = new JSONArray();
        for (String[] c : a.contacts) {
            list.put(new JSONObject().put("id", c[0]).put("nick", c[1]).put("subs", c[2]).put("opr", c[3])
                    .put("circle", c[4]).put("type", c[5])
                    .put("image", "https://www.topup.example/images/" + c[3].replace(' ', '_') + ".png"));
        }
        return list;
    }

    static JSONArray chat(State.Ticket t) throws JSONException {
        JSONArray list = new JSONArray();
        for (String[] line : t.chat) {
            list.put(new JSONObject().put("user", line[0]).put("chat", line[1]).put("date", line[2]));
        }
        return list;
    }

    static String address(State.Account a) {
        StringBuilder sb = new StringBuilder();
        for (String part : new String[] {a.address, a.city, a.state, a.zipcode}) {
            if (!part.isEmpty()) sb.append(sb.length() > 0 ? ", " : "").append(part);
        }
        return sb.toString();
    }

    static JSONObject profile(State.Account a) throws JSONException {
        return new JSONObject().put("name", a.name).put("mobile", a.mobile).put("address", address(a))
                .put("email", a.email).put("state", a.state).put("city", a.city).put("zipcode", a.zipcode)
                .put("gender", a.gender).put("shortaddress", a.address);
    }
}
