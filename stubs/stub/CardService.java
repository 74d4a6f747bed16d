// Card service replacement: the app's card server (pinkapp.do) can't be had here. This is a small working
// server on loopback (the JDK's HTTP server) that keeps members and cards in memory, seeded from
// stubs/seed.json, and answers each request code the app sends with the response the app parses for it.
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public class CardService {
    public static final int STAMPS_PER_COUPON = 12;
    public static final int MERGES_PER_HALF_YEAR = 3;

    public static class Member {
        public String phone, barcode, udID, pushId = "";
        public String ynCert = "Y", ynConfig = "Y", ynAgree = "Y";
    }

    public static class Coupon {
        public int no;
        public String status, start, end, used = "", receipt = "", shop = "", shopName = "";
    }

    public static class Card {
        public String barcode, start, end;
        public int stamps;
        public final List<Coupon> coupons = new ArrayList<>();
        public final List<String[]> merges = new ArrayList<>(); // date, other barcode, stamps
    }

    public final List<Member> members = new ArrayList<>();
    public final Map<String, Card> cards = new LinkedHashMap<>();
    public final Map<String, String> certs = new HashMap<>();
    private final Map<String, JSONObject> receipts = new HashMap<>();
    private final Map<String, String> shops = new HashMap<>();
    private final Set<String> usedReceipts = new HashSet<>();
    public final JSONObject config;
    private final Random random = new Random();
    private HttpServer server;
    private int couponNo = 1;

    public CardService(File seedFile) throws IOException, JSONException {
        JSONObject seed = new JSONObject(new String(Files.readAllBytes(seedFile.toPath()), StandardCharsets.UTF_8));
        config = seed.getJSONObject("config");
        JSONArray list = seed.getJSONArray("shops");
        for (int i = 0; i < list.length(); i++) {
            shops.put(list.getJSONObject(i).getString("cdShop"), list.getJSONObject(i).getString("nmShop"));
        }
        list = seed.getJSONArray("receipts");
        for (int i = 0; i < list.length(); i++) {
            receipts.put(list.getJSONObject(i).getString("noReceipt"), list.getJSONObject(i));
        }
        list = seed.getJSONArray("cards");
        for (int i = 0; i < list.length(); i++) {
            JSONObject c = list.getJSONObject(i);
            Card card = card(c.getString("barcode"));
            card.stamps = c.getInt("stamps");
            card.start = c.getString("start");
            card.end = c.getString("end");
        }
    }

    /** Starts on a free loopback port; the app's URL is url(). */
    public CardService start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/pinkapp.do", this::handle);
        server.start();
        return this;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/pinkapp.do";
    }

    public void stop() {
        server.stop(0);
    }

    public Member member(String phone, String barcode, String udID) {
        Member m = new Member();
        m.phone = phone;
        m.barcode = barcode;
        m.udID = udID;
        members.add(m);
        card(barcode);
        return m;
    }

    public synchronized Card card(String barcode) {
        Card card = cards.get(barcode);
        if (card == null) {
            card = new Card();
            card.barcode = barcode;
            card.start = day(0);
            card.end = day(12);
            cards.put(barcode, card);
        }
        return card;
    }

    static String day(int monthsFromToday) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MONTH, monthsFromToday);
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(calendar.getTime());
    }

    private Member find(String key, String value) {
        for (Member m : members) {
            String v = key.equals("phone") ? m.phone : key.equals("barcode") ? m.barcode : m.udID;
            if (v != null && v.equals(value)) return m;
        }
        return null;
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = readForm(exchange);
        try {
            synchronized (this) {
                reply(exchange, answer(form).toString());
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    static Map<String, String> readForm(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) form.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return form;
    }

    static void reply(HttpExchange exchange, String answer) throws IOException {
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static JSONObject head(Map<String, String> form, String code, String message) throws JSONException {
        String ifCd = form.getOrDefault("ifCd", "B000");
        JSONObject json = new JSONObject();
        json.put("ifCd", "B" + String.format("%03d", Integer.parseInt(ifCd.substring(1)) + 1));
        json.put("ifVer", form.getOrDefault("ifVer", ""));
        json.put("ifNo", form.getOrDefault("ifNo", ""));
        json.put("ifRCd", code);
        json.put("ifRMsg", message);
        json.put("ifTimeKey", form.getOrDefault("ifTimeKey", ""));
        json.put("ifOsType", form.getOrDefault("ifOsType", ""));
        return json;
    }

    private static JSONObject ok(Map<String, String> form) throws JSONException {
        return head(form, "0000", "정상 처리되었습니다.");
    }

    JSONObject answer(Map<String, String> f) throws JSONException {
        String ifCd = f.getOrDefault("ifCd", "");
        String barcode = f.getOrDefault("noBarcode", "");
        String phone = f.getOrDefault("noPhone", "");
        Member member;
        Card card;
        switch (ifCd) {
            case "B101": // barcode check
                if (find("barcode", f.get("value")) != null) return head(f, "B941", "이미 등록된 바코드입니다.\n기존회원으로 인증해주세요.");
                return head(f, "0000", "사용 가능한 바코드입니다.");
            case "B103": // register (new) or re-certify (existing) the member of this phone and card
                member = find("phone", phone);
                if ("Y".equals(f.get("ynNew"))) {
                    if (member != null || find("barcode", barcode) != null) return head(f, "B941", "이미 가입된 회원입니다.");
                    member = member(phone, barcode, f.get("udID"));
                } else {
                    if (member == null || !member.barcode.equals(barcode)) return head(f, "B942", "회원 정보가 없습니다.");
                    member.udID = f.get("udID");
                    member.ynCert = "Y";
                }
                card = card(barcode);
                return ok(f).put("noBarcode", barcode).put("cntBean", String.valueOf(card.stamps))
                        .put("dtStart", card.start).put("dtEnd", card.end);
            case "B105": // member of this device
                member = find("udID", f.get("udID"));
                if (member == null) return ok(f).put("noBarcode", "").put("noPhone", "").put("ynCert", "N");
                return ok(f).put("noBarcode", member.barcode).put("noPhone", member.phone).put("ynCert", member.ynCert)
                        .put("ynConfig", member.ynConfig).put("ynAgree", member.ynAgree);
            case "B111": // certification code for a phone; an existing member also gets the card number
                member = find("phone", phone);
                if ("Y".equals(f.get("ynNew")) && member != null) return head(f, "B941", "이미 가입된 휴대폰 번호입니다.\n기존회원으로 인증해주세요.");
                if (!"Y".equals(f.get("ynNew")) && member == null) return head(f, "B942", "가입된 회원 정보가 없습니다.");
                String cert = String.format("%06d", random.nextInt(1000000));
                certs.put(phone, cert);
                return ok(f).put("noBarcode", member == null ? "" : member.barcode).put("noCert", cert);
            case "B113": // location terms agreed
            case "B115": // place notices on or off
                member = find("barcode", barcode);
                if (member == null) return head(f, "B942", "회원 정보가 없습니다.");
                if (ifCd.equals("B113")) member.ynAgree = "Y";
                else member.ynConfig = "Y".equals(f.get("ynConfig")) ? "Y" : "N";
                return ok(f);
            case "B201": // stamps of the card
                member = find("barcode", barcode);
                if (member != null && f.containsKey("pushId")) member.pushId = f.get("pushId");
                card = card(barcode);
                return ok(f).put("noBarCode", barcode).put("dtStart", card.start).put("dtEnd", card.end)
                        .put("cntBean", String.valueOf(card.stamps)).put("ynNew", card.stamps == 0 && card.coupons.isEmpty() ? "Y" : "N");
            case "B205": // coupon counts
            case "B207": // coupon list: the card being filled first, then its coupons
                card = card(barcode);
                JSONArray list = new JSONArray();
                int usable = 0;
                list.put(row(card, "0", card.start, card.end, "", "", ""));
                for (Coupon c : card.coupons) {
                    if ("8".equals(c.status)) usable++;
                    list.put(row(card, c.status, c.start, c.end, c.used, c.receipt, c.shop).put("noLayer", String.valueOf(c.no)));
                }
                if (ifCd.equals("B205")) {
                    return ok(f).put("cntAllLayer", String.valueOf(list.length())).put("cntUseLayer", String.valueOf(usable));
                }
                return ok(f).put("cntLayer", String.valueOf(list.length())).put("listData", list);
            case "B209": // stamps of a receipt onto a card, once per receipt
                JSONObject receipt = receipts.get(f.get("noReceipt"));
                if (receipt == null) return head(f, "B961", "등록되지 않은 영수증입니다.");
                if (usedReceipts.contains(f.get("noReceipt"))) return head(f, "B962", "이미 적립된 영수증입니다.");
                usedReceipts.add(f.get("noReceipt"));
                addStamps(card(f.get("noRBarcode")), receipt.getInt("stamps"), f.get("noReceipt"), receipt.getString("cdShop"));
                return ok(f).put("cntBean", String.valueOf(receipt.getInt("stamps")));
            case "B211": // merge history
                card = card(barcode);
                JSONArray merges = new JSONArray();
                for (String[] m : card.merges) {
                    merges.put(new JSONObject().put("date", m[0]).put("noBarcodeAdd", m[1]).put("cntBean", m[2]));
                }
                return ok(f).put("cntCondAdd", String.valueOf(mergesLeft(card))).put("cntList", String.valueOf(merges.length()))
                        .put("listData", merges);
            case "B213": // the other card's stamps
                card = cards.get(f.get("noBarcodeAdd"));
                if (card == null) return head(f, "B951", "등록되지 않은 카드입니다.");
                return ok(f).put("cntBean", String.valueOf(card.stamps)).put("eDate", card.end);
            case "B215": // move the other card's stamps onto this card
                card = card(barcode);
                Card other = cards.get(f.get("noBarcodeAdd"));
                if (other == null) return head(f, "B951", "등록되지 않은 카드입니다.");
                if (mergesLeft(card) <= 0) return head(f, "1000", "합산 횟수를 초과하였습니다.");
                if (card.stamps + other.stamps > STAMPS_PER_COUPON) return head(f, "2000", "스탬프 수를 초과하였습니다.");
                if (other.end.compareTo(day(0)) < 0) return head(f, "3000", "유효기간이 지난 카드입니다.");
                if (other == card || other.stamps == 0 || find("barcode", other.barcode) != null) {
                    return head(f, "4000", "합산할 수 없는 카드입니다.");
                }
                card.merges.add(new String[] {day(0), other.barcode, String.valueOf(other.stamps)});
                int moved = other.stamps;
                other.stamps = 0;
                addStamps(card, moved, "", "");
                return ok(f).put("cntBean", String.valueOf(card.stamps));
            case "B301": // app config
                JSONObject answer = ok(f);
                for (String key : new String[] {"ynPopCornUse", "sPopcornTime", "ePopcornTime", "verApp", "yuCompulstionUpdate"}) {
                    answer.put(key, config.getString(key));
                }
                return answer;
            default:
                return head(f, "B999", "지원하지 않는 요청입니다.");
        }
    }

    private JSONObject row(Card card, String status, String start, String end, String used, String receipt, String shop) throws JSONException {
        return new JSONObject().put("cLStatusLayerMaster", status).put("sDate", start).put("eDate", end)
                .put("dtUsed", used).put("noReceipt", receipt).put("cdShop", shop)
                .put("nmShop", shops.getOrDefault(shop, "")).put("noBarcode", card.barcode).put("noLayer", "0");
    }

    private int mergesLeft(Card card) {
        int recent = 0;
        for (String[] m : card.merges) {
            if (m[0].compareTo(day(-6)) >= 0) recent++;
        }
        return MERGES_PER_HALF_YEAR - recent;
    }

    /** Every twelve stamps become one usable coupon (status 8). */
    private void addStamps(Card card, int count, String receipt, String shop) {
        card.stamps += count;
        while (card.stamps >= STAMPS_PER_COUPON) {
            card.stamps -= STAMPS_PER_COUPON;
            Coupon coupon = new Coupon();
            coupon.no = couponNo++;
            coupon.status = "8";
            coupon.start = day(0);
            coupon.end = day(1);
            coupon.receipt = receipt;
            coupon.shop = shop;
            card.coupons.add(coupon);
        }
    }
}
