/*
 * Accounts sit in a copy-on-write list that find and byToken scan in order, returning the first
 * match. addAccount and newToken are synchronized, so user ids (from 100001, one per account) and
 * tokens (32 hex digits from two random longs) are made one at a time. A newer SMS code for a
 * phone replaces the older one, and an empty code never matches.
 */
package com.weltatra.standin;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * What the stand-in game server keeps in memory (stands for the game server's database): accounts
 * with their password MD5, phone, user id, token, real-name data and coin balance; the SMS codes
 * it made per phone; orders with their fields; the init answer.
 */
public class State {

    public static class Account {
        public String userId;
        public String userName;
        public String phone = "";
        /** MD5 (lowercase hex) of the password; "" for an account made by SMS code only. */
        public String passwordMd5 = "";
        public String token = "";
        public boolean guest;
        public String realName = "";
        public String idNumber = "";
        public int age;
        public long coins;

        public boolean verified() {
            return !realName.isEmpty();
        }
    }

    public final List<Account> accounts = new CopyOnWriteArrayList<>();
    public final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    /** Orders by order id: their fields, "status" among them. */
    public final Map<String, Map<String, String>> orders = new ConcurrentHashMap<>();
    /** Keys added to the version.php answer (setUpdate puts the update keys here). */
    public final Map<String, Object> version = new ConcurrentHashMap<>();
    /** Paths the server is down for (an outage a test sets and ends): answered 503. */
    public final Set<String> down = ConcurrentHashMap.newKeySet();
    /** The channel api/channel_ver.php hands out. */
    public volatile String channel = "66173";

    private final Random random = new Random();
    private int nextUserId = 100001;

    /** The account whose user name, phone or user id is key; null if none. */
    public Account find(String key) {
        if (key == null || key.isEmpty()) {
            return null;
        }
        for (Account a : accounts) {
            if (key.equals(a.userName) || key.equals(a.phone) || key.equals(a.userId)) {
                return a;
            }
        }
        return null;
    }

    public Account byToken(String token) {
        for (Account a : accounts) {
            if (!a.token.isEmpty() && a.token.equals(token)) {
                return a;
            }
        }
        return null;
    }

    /** A new account; a null user name becomes "wt" + its user id (guest accounts). */
    public synchronized Account addAccount(String userName, String phone, String passwordMd5, boolean guest) {
        Account a = new Account();
        a.userId = String.valueOf(nextUserId++);
        a.userName = userName == null ? "wt" + a.userId : userName;
        a.phone = phone;
        a.passwordMd5 = passwordMd5;
        a.guest = guest;
        accounts.add(a);
        return a;
    }

    /** Gives the account a new login token and returns it. */
    public synchronized String newToken(Account a) {
        a.token = String.format("%016x%016x", random.nextLong(), random.nextLong());
        return a.token;
    }

    /** Makes a 6-digit SMS code for the phone and prints it on the console (the "SMS"). */
    public String newSmsCode(String phone) {
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(phone, code);
        System.out.println("[stand-in server] SMS code for " + phone + ": " + code);
        return code;
    }

    public boolean smsCodeMatches(String phone, String code) {
        return !code.isEmpty() && code.equals(smsCodes.get(phone));
    }

    /** version.php then answers update "2" with update_info {title, content, url, forceupdate = type}. */
    void setUpdate(String type, String url) {
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("title", "发现新版本");
        info.put("content", "请更新到最新版本");
        info.put("url", url);
        info.put("forceupdate", type);
        version.put("update_info", info);
        version.put("update", "2");
    }
}
