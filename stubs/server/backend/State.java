/*
 * STAND-IN for the app's back-end: its state, all in memory (accounts, sessions, wallets, orders,
 * contacts, tickets), and the data files in stubs/data/ (number prefixes, plans, FAQ, promo codes,
 * states). Nothing is kept between runs.
 */
package backend;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class State {

    static class Account {
        String id, email, mobile, password, name = "", gender = "male", address = "", city = "",
                state = "", zipcode = "", modified = now();
        BigDecimal balance = BigDecimal.ZERO;
        String nid = ""; // the push token (nid) the app last sent
        final List<String[]> contacts = new ArrayList<>(); // id, nick, subs, opr, circle, type
    }

    static class Order {
        String no, key, userId, mobile, operator, circle, serviceType, rcType, paymode, paymentDesc, promoCode,
                status, created = now();
        BigDecimal amount, discount, walletPart, payPart;
    }

    static class Ticket {
        String no, userId, orderNo, ansId, quesId, detail, date = now(), status = "1", unread = "1";
        final List<String[]> chat = new ArrayList<>(); // user ("me"/"admin"), chat, date
    }

    final Map<String, Account> accounts = new LinkedHashMap<>();
    final Map<String, String[]> sessions = new LinkedHashMap<>(); // token_1 -> token_2, user id
    final List<Order> orders = new ArrayList<>();
    final List<Ticket> tickets = new ArrayList<>();
    int nextUser = 1001, nextOrder = 50001, nextTicket = 7001, nextContact = 1;

    // data files: each line split on '|'
    final List<String[]> prefixes, plans, dataPlans, faq, promos, states;
    final String faqTime;

    private static final SecureRandom RANDOM = new SecureRandom();

    State(Path dir) throws IOException {
        prefixes = read(dir.resolve("prefixes.txt"));
        plans = read(dir.resolve("plans.txt"));
        dataPlans = read(dir.resolve("datacard_plans.txt"));
        faq = read(dir.resolve("faq.txt"));
        promos = read(dir.resolve("promo_codes.txt"));
        states = read(dir.resolve("states.txt"));
        faqTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
                .format(new Date(Files.getLastModifiedTime(dir.resolve("faq.txt")).toMillis()));
    }

    private static List<String[]> read(Path file) throws IOException {
        List<String[]> rows = new ArrayList<>();
        for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
            if (!line.isBlank() && !line.startsWith("#")) {
                rows.add(line.split("\\|", -1));
            }
        }
        return rows;
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    static String token() {
        return String.format("%032x", new BigInteger(128, RANDOM));
    }

    static String money(BigDecimal amount) {
        return amount.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /** The first number in "Rs.50", "50.0", "50"; 0 if none. */
    static BigDecimal amount(String text) {
        Matcher m = Pattern.compile("[0-9]+(\\.[0-9]+)?").matcher(text == null ? "" : text);
        return m.find() ? new BigDecimal(m.group()) : BigDecimal.ZERO;
    }

    Account signUp(String email, String mobile, String password) {
        Account a = new Account();
        a.id = String.valueOf(nextUser++);
        a.email = email;
        a.mobile = mobile;
        a.password = password;
        accounts.put(a.id, a);
        return a;
    }

    Account byEmail(String email) {
        for (Account a : accounts.values()) {
            if (a.email.equalsIgnoreCase(email)) return a;
        }
        return null;
    }

    Account byMobile(String mobile) {
        for (Account a : accounts.values()) {
            if (!mobile.isEmpty() && a.mobile.equals(mobile)) return a;
        }
        return null;
    }

    /** A new session for the account: {token_1, token_2}. */
    String[] logIn(Account a) {
        String t1 = token(), t2 = token();
        sessions.put(t1, new String[] {t2, a.id});
        return new String[] {t1, t2};
    }

    /** The account whose session these are, or null (stale or missing session). */
    Account session(String token1, String token2, String userId) {
        String[] s = token1 == null ? null : sessions.get(token1);
        if (s == null || !s[0].equals(token2) || !s[1].equals(userId)) return null;
        return accounts.get(userId);
    }

    Order order(String no) {
        for (Order o : orders) {
            if (o.no.equals(no)) return o;
        }
        return null;
    }

    Ticket ticket(String no, String userId) {
        for (Ticket t : tickets) {
            if (t.no.equals(no) && t.userId.equals(userId)) return t;
        }
        return null;
    }

    /** The promo row {code, discount, min amount, description} for a code, or null. */
    String[] promo(String code) {
        for (String[] p : promos) {
            if (code != null && p[0].equalsIgnoreCase(code.trim())) return p;
        }
        return null;
    }

    /** The discount a known promo code gives on this amount (0 if none or too small). */
    BigDecimal discount(String code, BigDecimal amount) {
        String[] p = promo(code);
        return p == null || amount.compareTo(amount(p[2])) < 0 ? BigDecimal.ZERO : amount(p[1]).min(amount);
    }

    /** Whether the amount is the mrp of a special (type 2) plan of this operator and circle. */
    boolean specialPlan(String operator, String circle, BigDecimal amount) {
        for (String[] row : Detail.rows(plans, operator, circle)) {
            if (row[5].equals("2") && amount(row[4]).compareTo(amount) == 0) return true;
        }
        return false;
    }

    /**
     * Marks a pending gateway order paid: the recharge completes, or a top-up credits the wallet.
     * A recharge whose wallet part the wallet no longer holds fails, and the paid part is credited.
     */
    void paid(Order o) {
        Account a = accounts.get(o.userId);
        if ("4".equals(o.serviceType)) {
            a.balance = a.balance.add(o.amount);
            o.status = "Added to Wallet";
        } else if (a.balance.compareTo(o.walletPart) < 0) {
            a.balance = a.balance.add(o.payPart);
            o.status = "Failed";
        } else {
            a.balance = a.balance.subtract(o.walletPart);
            o.status = "Successful";
        }
        a.modified = now();
    }

    String stateName(String code) {
        for (String[] s : states) {
            if (s[0].equals(code)) return s[1];
        }
        return "";
    }
}
