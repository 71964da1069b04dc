/*
 * STAND-IN for the ticketing back end the app talks to (the real service can't be had here).
 * A small HTTP server on 127.0.0.1 answering the app's calls from stubs/backend/seed.json and from
 * the state earlier calls left (users, members, taken seats, bookings, voucher quotas).
 */
package stub.backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import javax.imageio.ImageIO;

public final class BackendServer {
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final String CODE_CHARS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";

    private final HttpServer server;
    private final JsonObject seed;
    private final Gson gson = new Gson();
    private final Random random = new Random();
    private final Map<String, JsonObject> users = new LinkedHashMap<>();
    private final Map<String, JsonObject> members = new LinkedHashMap<>();
    private final Map<String, Integer> quota = new HashMap<>();
    private final Map<String, Set<String>> taken = new HashMap<>();
    private final Map<String, Booking> bookings = new LinkedHashMap<>();
    private final Set<String> issued = new HashSet<>();

    /** One booking: one or two legs, its passengers' tickets, its price and payment state. */
    private static final class Booking {
        String kode, tgl, tglPulang, telp, nama, email, alamat, voucher, paymentCode, otp = "", asal, tujuan, jam;
        JsonObject jadwal, jadwalPulang, channel;
        List<String> seats = new ArrayList<>(), seatsPulang = new ArrayList<>(), names, tickets = new ArrayList<>();
        LocalDateTime batas;
        boolean paid;
        long harga, discVoucher, discMember, admin;
    }

    private BackendServer(int port, Path seedJson) throws IOException {
        seed = gson.fromJson(new String(Files.readAllBytes(seedJson), StandardCharsets.UTF_8), JsonObject.class);
        for (JsonElement u : seed.getAsJsonArray("users")) users.put(phone(str(u, "no_telp")), u.getAsJsonObject().deepCopy());
        for (JsonElement m : seed.getAsJsonArray("members")) members.put(phone(str(m, "no_telp")), m.getAsJsonObject().deepCopy());
        for (JsonElement v : seed.getAsJsonArray("vouchers")) quota.put(str(v, "kode"), v.getAsJsonObject().get("kuota").getAsInt());
        for (JsonElement e : seed.getAsJsonArray("bookings")) seedBooking(e.getAsJsonObject());
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static BackendServer start(int port, Path seedJson) throws IOException {
        return new BackendServer(port, seedJson);
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        BackendServer s = start(Integer.getInteger("backend.port", 8089),
                Paths.get(System.getProperty("backend.seed", "stubs/backend/seed.json")));
        System.out.println("Back-end stand-in listening on " + s.baseUrl());
    }

    // ---- HTTP plumbing ----

    private synchronized void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceAll("^/+|/+$", "");
            Map<String, String> p = params(ex);
            if (path.startsWith("bayar/")) {
                payPage(ex, path.substring(6));
                return;
            }
            if (path.startsWith("img/")) {
                sendImage(ex, path);
                return;
            }
            if (path.equals("event")) {
                send(ex, 200, "text/html", eventPage(p.getOrDefault("phone", "")));
                return;
            }
            if (!clientKnown(ex)) {
                send(ex, 401, "application/json", gson.toJson(wrap(err("ERROR", "Client tidak dikenal"))));
                return;
            }
            String bearer = ex.getRequestHeaders().getFirst("Authorization");
            String tokenPhone = bearer == null ? null : tokenPhone(bearer.replaceFirst("^Bearer ", ""));
            JsonObject reply = route(path, p, tokenPhone);
            send(ex, reply == null ? 404 : 200, "application/json",
                    gson.toJson(wrap(reply == null ? err("ERROR", "Layanan tidak dikenal") : reply)));
        } catch (Refused e) {
            send(ex, 200, "application/json", gson.toJson(wrap(err("ERROR", e.getMessage()))));
        } catch (RuntimeException e) {
            send(ex, 500, "application/json", gson.toJson(wrap(err("ERROR", "Kesalahan server: " + e))));
        }
    }

    private JsonObject route(String path, Map<String, String> p, String tokenPhone) {
        switch (path) {
            case "auth/login": return login(p);
            case "auth/register": return register(p, tokenPhone);
            case "cabang": return ok(null, seed.getAsJsonArray("cabang"));
            case "jurusan": return jurusan(p.get("kode_cabang"));
            case "jadwal": return jadwal(p);
            case "kursi": return kursi(p.get("kode_jadwal"), p.get("tgl"));
            case "payment/channel": return ok(null, channels());
            case "voucher/check": return checkVoucher(p);
            case "reservasi": return reserve(p);
            case "reservasi/flexi": return reserveFlexi(p);
            case "booking/detail": return detail(p.get("token"));
            case "booking/ubah-pembayaran": return changePayment(p);
            case "member/check": return checkMember(p);
            case "user/detail": return userDetail(p.get("no_telp"), tokenPhone);
            case "member/register": return registerMember(p, tokenPhone);
            case "resi": return resi(p.get("no_resi"));
            default: return null;
        }
    }

    private Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        form(ex.getRequestURI().getRawQuery(), p);
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.contains("json")) {
            for (Map.Entry<String, JsonElement> e : gson.fromJson(body, JsonObject.class).entrySet())
                if (e.getValue().isJsonPrimitive()) p.put(e.getKey(), e.getValue().getAsString());
        } else {
            form(body, p);
        }
        return p;
    }

    private static void form(String raw, Map<String, String> p) throws UnsupportedEncodingException {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) p.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
        }
    }

    /** The channels with their logo paths made into addresses on this server. */
    private JsonArray channels() {
        JsonArray list = seed.getAsJsonArray("payment_channels").deepCopy();
        for (JsonElement c : list) {
            for (String key : new String[]{"image", "image_v2"}) {
                c.getAsJsonObject().addProperty(key, baseUrl() + str(c, key));
            }
        }
        return list;
    }

    /** A placeholder logo: one solid square, its colour taken from the path. */
    private static void sendImage(HttpExchange ex, String path) throws IOException {
        BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        Graphics graphics = image.getGraphics();
        graphics.setColor(new Color(path.hashCode() & 0xFFFFFF));
        graphics.fillRect(0, 0, 48, 48);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        ex.getResponseHeaders().set("Content-Type", "image/png");
        ex.sendResponseHeaders(200, png.size());
        try (OutputStream out = ex.getResponseBody()) {
            png.writeTo(out);
        }
    }

    private static void send(HttpExchange ex, int code, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private boolean clientKnown(HttpExchange ex) {
        String id = ex.getRequestHeaders().getFirst("Client-Id"), secret = ex.getRequestHeaders().getFirst("Client-Secret");
        for (JsonElement c : seed.getAsJsonArray("clients"))
            if (str(c, "client_id").equals(id) && str(c, "client_secret").equals(secret)) return true;
        return false;
    }

    private static JsonObject wrap(JsonObject tiketux) {
        JsonObject o = new JsonObject();
        o.add("tiketux", tiketux);
        return o;
    }

    private static JsonObject ok(String pesan, JsonElement result) {
        JsonObject o = new JsonObject();
        o.addProperty("status", "OK");
        if (pesan != null) o.addProperty("pesan", pesan);
        if (result != null) o.add("result", result);
        return o;
    }

    private static JsonObject err(String status, String pesan) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("pesan", pesan);
        o.addProperty("error", pesan);
        return o;
    }

    /** Thrown by the rules; the message becomes the reply's "pesan". */
    private static final class Refused extends RuntimeException {
        Refused(String message) {
            super(message);
        }
    }

    // ---- lookups ----

    private static String str(JsonElement o, String key) {
        JsonElement v = o.getAsJsonObject().get(key);
        return v == null || v.isJsonNull() ? "" : v.getAsString();
    }

    private static String nz(String s) {
        return s == null ? "" : s.trim();
    }

    /** A phone in E.164 form: "0812.." and "62812.." become "+62812..". */
    static String phone(String raw) {
        String digits = nz(raw).replaceAll("[^0-9+]", "");
        if (digits.startsWith("0")) return "+62" + digits.substring(1);
        if (digits.startsWith("62")) return "+" + digits;
        return digits;
    }

    /** The phone inside a sign-in token "stub.<base64url(E.164 phone)>.<uid>", or null. */
    static String tokenPhone(String token) {
        String[] parts = nz(token).split("\\.");
        if (parts.length != 3 || !parts[0].equals("stub")) return null;
        try {
            return phone(new String(Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private JsonObject find(String array, String key, String value) {
        for (JsonElement e : seed.getAsJsonArray(array))
            if (str(e, key).equalsIgnoreCase(nz(value))) return e.getAsJsonObject();
        return null;
    }

    private JsonObject cabang(String kode) {
        return find("cabang", "kode_cabang", kode);
    }

    private JsonObject jadwalOf(String kode) {
        JsonObject j = find("jadwal", "kode", kode);
        if (j == null) throw new Refused("Jadwal " + nz(kode) + " tidak ditemukan");
        return j;
    }

    private JsonObject channel(String code) {
        JsonObject c = find("payment_channels", "code", code);
        if (nz(code).isEmpty()) throw new Refused("Metode pembayaran belum dipilih");
        if (c == null) throw new Refused("Metode pembayaran " + nz(code) + " tidak tersedia");
        return c;
    }

    private static String date(String tgl) {
        try {
            return LocalDate.parse(nz(tgl)).toString();
        } catch (RuntimeException e) {
            throw new Refused("Tanggal " + nz(tgl) + " tidak valid");
        }
    }

    private static List<String> list(String csv) {
        List<String> out = new ArrayList<>();
        for (String s : nz(csv).split(",")) if (!s.trim().isEmpty()) out.add(s.trim());
        return out;
    }

    private String fresh(String prefix, String chars, int length) {
        String code;
        do {
            StringBuilder b = new StringBuilder(prefix);
            for (int i = 0; i < length; i++) b.append(chars.charAt(random.nextInt(chars.length())));
            code = b.toString();
        } while (!issued.add(code));
        return code;
    }

    private Set<String> takenSeats(String kodeJadwal, String tgl) {
        return taken.computeIfAbsent(kodeJadwal.toUpperCase() + "|" + tgl, k -> new HashSet<>());
    }

    private List<String> seatLabels(JsonObject jadwal) {
        List<String> labels = new ArrayList<>();
        for (JsonElement row : layout(jadwal).getAsJsonArray("rows"))
            for (String cell : row.getAsString().split(" ")) if (!cell.equals("_") && !cell.equals("S")) labels.add(cell);
        return labels;
    }

    private JsonObject layout(JsonObject jadwal) {
        return seed.getAsJsonObject("layout").getAsJsonObject(str(jadwal, "layout_kursi"));
    }

    // ---- accounts ----

    private JsonObject login(Map<String, String> p) {
        String phone = phone(p.get("no_telp"));
        String fromToken = tokenPhone(p.get("id_token"));
        if (phone.isEmpty() || !phone.equals(fromToken)) return err("ERROR", "Token login tidak sesuai dengan nomor telepon");
        JsonArray result = new JsonArray();
        result.add(account(phone, p.get("no_telp")));
        return ok("Login berhasil", result);
    }

    /** The account of a verified phone; the first contact creates it without a name. */
    private JsonObject account(String phone, String noTelp) {
        return users.computeIfAbsent(phone, k -> {
            JsonObject u = new JsonObject();
            u.addProperty("no_telp", nz(noTelp));
            for (String key : new String[]{"nama", "email", "alamat"}) u.addProperty(key, "");
            return u;
        });
    }

    private JsonObject register(Map<String, String> p, String tokenPhone) {
        String phone = phone(p.get("no_telp"));
        if (phone.isEmpty() || !phone.equals(tokenPhone)) return err("ERROR", "Nomor telepon tidak sesuai dengan akun yang masuk");
        if (nz(p.get("nama")).isEmpty()) return err("ERROR", "Nama belum diisi");
        if (!nz(p.get("email")).matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return err("ERROR", "Format email salah");
        JsonObject user = new JsonObject();
        for (String k : new String[]{"no_telp", "nama", "email", "alamat"}) user.addProperty(k, nz(p.get(k)));
        users.put(phone, user);
        JsonArray result = new JsonArray();
        result.add(user);
        return ok("Registrasi berhasil", result);
    }

    private JsonObject userDetail(String noTelp, String tokenPhone) {
        String phone = phone(noTelp);
        if (phone.isEmpty() || !phone.equals(tokenPhone)) return err("ERROR", "Sesi login tidak sesuai dengan nomor telepon");
        JsonObject user = account(phone, noTelp);
        JsonObject member = members.get(phone);
        JsonObject r = new JsonObject();
        r.addProperty("nama", str(user, "nama"));
        r.addProperty("no_telp", str(user, "no_telp"));
        r.addProperty("email", str(user, "email"));
        r.addProperty("idmember", member == null ? "" : str(member, "idmember"));
        r.addProperty("status", member == null ? "" : str(member, "status"));
        r.addProperty("status_register", member == null ? "0" : "1");
        JsonArray points = new JsonArray();
        for (JsonElement e : seed.getAsJsonArray("points")) if (phone(str(e, "no_telp")).equals(phone)) points.add(e);
        r.add("point", points);
        JsonArray result = new JsonArray();
        result.add(r);
        return ok(null, result);
    }

    private JsonObject registerMember(Map<String, String> p, String tokenPhone) {
        String phone = phone(p.get("no_telp"));
        if (phone.isEmpty() || !phone.equals(tokenPhone)) return err("ERROR", "Sesi login tidak sesuai dengan nomor telepon");
        for (String k : new String[]{"nama", "email", "alamat", "tgl_lahir", "cabang_daftar"})
            if (nz(p.get(k)).isEmpty()) return err("ERROR", "Data " + k + " belum diisi");
        if (cabang(p.get("cabang_daftar")) == null) return err("ERROR", "Cabang " + p.get("cabang_daftar") + " tidak ditemukan");
        if (LocalDate.parse(date(p.get("tgl_lahir"))).isAfter(LocalDate.now())) return err("ERROR", "Tanggal lahir tidak valid");
        if (members.containsKey(phone)) return err("ERROR", "Nomor " + p.get("no_telp") + " sudah terdaftar sebagai member");
        JsonObject m = new JsonObject();
        m.addProperty("no_telp", nz(p.get("no_telp")));
        m.addProperty("idmember", fresh("MBR-", "0123456789", 6));
        m.addProperty("status", "0");
        m.addProperty("potongan_member", "10000");
        for (String k : new String[]{"nama", "jenis_kelamin", "tempat_lahir", "tgl_lahir", "email", "alamat", "kode_pos",
                "kota", "pekerjaan", "cabang_daftar"}) m.addProperty(k, nz(p.get(k)));
        members.put(phone, m);
        JsonObject user = account(phone, p.get("no_telp"));
        if (str(user, "nama").isEmpty()) user.addProperty("nama", nz(p.get("nama")));
        return ok("Pendaftaran member berhasil, menunggu verifikasi", null);
    }

    private JsonObject checkMember(Map<String, String> p) {
        jadwalOf(p.get("kode_jadwal"));
        date(p.get("tgl"));
        JsonObject member = members.get(phone(p.get("telp")));
        JsonObject r = new JsonObject();
        if (member != null && str(member, "status").equals("1")) {
            r.addProperty("idmember", str(member, "idmember"));
            r.addProperty("potongan_member", str(member, "potongan_member"));
        }
        return ok(null, r);
    }

    private long memberDiscount(String telp) {
        JsonObject member = members.get(phone(telp));
        return member != null && str(member, "status").equals("1") ? Long.parseLong(str(member, "potongan_member")) : 0;
    }

    // ---- routes, schedules, seats ----

    private JsonObject jurusanJson(JsonObject r) {
        JsonObject asal = cabang(str(r, "asal")), tujuan = cabang(str(r, "tujuan"));
        JsonObject o = new JsonObject();
        o.addProperty("id_jurusan", str(r, "id_jurusan"));
        o.addProperty("kode_jurusan", str(r, "asal") + "-" + str(r, "tujuan"));
        o.addProperty("cabang_asal", str(asal, "nama_cabang"));
        o.addProperty("kota_asal", str(asal, "kota"));
        o.addProperty("cabang_tujuan", str(tujuan, "nama_cabang"));
        o.addProperty("kota_tujuan", str(tujuan, "kota"));
        o.addProperty("harga_tiket", str(r, "harga_tiket"));
        return o;
    }

    private JsonObject jurusan(String kodeCabang) {
        if (cabang(kodeCabang) == null) return err("ERROR", "Cabang " + nz(kodeCabang) + " tidak ditemukan");
        JsonArray result = new JsonArray();
        for (JsonElement r : seed.getAsJsonArray("jurusan"))
            if (str(r, "asal").equalsIgnoreCase(nz(kodeCabang))) result.add(jurusanJson(r.getAsJsonObject()));
        return ok(null, result);
    }

    private JsonObject jadwal(Map<String, String> p) {
        JsonObject route = find("jurusan", "id_jurusan", p.get("id_jurusan"));
        if (route == null) return err("ERROR", "Jurusan " + nz(p.get("id_jurusan")) + " tidak ditemukan");
        if ("1".equals(p.get("is_pulang"))) {
            JsonObject back = null;
            for (JsonElement r : seed.getAsJsonArray("jurusan"))
                if (str(r, "asal").equals(str(route, "tujuan")) && str(r, "tujuan").equals(str(route, "asal"))) back = r.getAsJsonObject();
            if (back == null) return err("ERROR", "Jurusan pulang tidak tersedia");
            route = back;
        }
        String tgl = date(p.get("tgl"));
        JsonArray result = new JsonArray();
        for (JsonElement e : seed.getAsJsonArray("jadwal")) {
            if (!str(e, "id_jurusan").equals(str(route, "id_jurusan"))) continue;
            JsonObject j = e.getAsJsonObject().deepCopy();
            j.remove("id_jurusan");
            j.addProperty("jumlah_kursi", seatLabels(j).size());
            j.addProperty("jumlah_booking", takenSeats(str(j, "kode"), tgl).size());
            result.add(j);
        }
        return ok(null, result);
    }

    private JsonObject kursi(String kodeJadwal, String tgl) {
        JsonObject j = jadwalOf(kodeJadwal);
        String day = date(tgl);
        Set<String> booked = takenSeats(str(j, "kode"), day);
        JsonObject layout = layout(j);
        JsonArray rows = layout.getAsJsonArray("rows"), cells = new JsonArray();
        int cols = 0;
        for (int r = 0; r < rows.size(); r++) {
            String[] row = rows.get(r).getAsString().split(" ");
            cols = Math.max(cols, row.length);
            for (int c = 0; c < row.length; c++) {
                boolean seat = !row[c].equals("_") && !row[c].equals("S");
                JsonObject cell = new JsonObject();
                cell.addProperty("row", String.valueOf(r + 1));
                cell.addProperty("col", String.valueOf(c + 1));
                cell.addProperty("status", seat ? (booked.contains(row[c]) ? "1" : "0") : row[c].equals("S") ? "2" : "3");
                cell.addProperty("label", seat ? row[c] : "");
                if (seat) {
                    cell.addProperty("kodejadwal", str(j, "kode"));
                    cell.addProperty("tglberangkat", day);
                    cell.addProperty("nominal", j.get("harga_tiket").getAsInt());
                }
                cells.add(cell);
            }
        }
        JsonObject k = new JsonObject();
        k.addProperty("baris", String.valueOf(rows.size()));
        k.addProperty("kolom", String.valueOf(cols));
        k.addProperty("kapasitas", String.valueOf(seatLabels(j).size()));
        k.addProperty("namaDriver", str(layout, "nama_driver"));
        k.add("peta_layout", cells);
        return ok(null, k);
    }

    // ---- vouchers and reservations ----

    private JsonObject voucher(String kode) {
        JsonObject v = find("vouchers", "kode", kode);
        if (v == null) throw new Refused("Voucher " + nz(kode) + " tidak ditemukan");
        if (quota.get(str(v, "kode")) <= 0) throw new Refused("Kuota voucher " + str(v, "kode") + " habis");
        return v;
    }

    private JsonObject checkVoucher(Map<String, String> p) {
        try {
            if (nz(p.get("kode_voucher")).isEmpty()) throw new Refused("Kode voucher belum diisi");
            jadwalOf(p.get("kode_jadwal"));
            date(p.get("tgl_berangkat"));
            JsonObject v = voucher(p.get("kode_voucher")), r = new JsonObject();
            for (String k : new String[]{"keterangan", "nominal", "ishargatetap", "namavoucher"}) r.addProperty(k, str(v, k));
            return ok(null, r);
        } catch (Refused e) {
            JsonObject o = err("ERROR", e.getMessage());
            o.addProperty("result", e.getMessage());
            return o;
        }
    }

    private List<String> freeSeats(JsonObject jadwal, String tgl, List<String> seats) {
        Set<String> booked = takenSeats(str(jadwal, "kode"), tgl);
        List<String> labels = seatLabels(jadwal);
        if (seats.isEmpty()) throw new Refused("Kursi belum dipilih");
        if (new HashSet<>(seats).size() != seats.size()) throw new Refused("Kursi dipilih lebih dari sekali");
        for (String s : seats) {
            if (!labels.contains(s)) throw new Refused("Kursi " + s + " tidak ada pada jadwal " + str(jadwal, "kode"));
            if (booked.contains(s)) throw new Refused("Kursi " + s + " sudah dipesan");
        }
        return seats;
    }

    private JsonObject reserve(Map<String, String> p) {
        Booking b = new Booking();
        b.jadwal = jadwalOf(p.get("kode_jadwal"));
        b.tgl = date(p.get("tgl_berangkat"));
        b.names = list(p.get("nama_penumpang"));
        b.seats = freeSeats(b.jadwal, b.tgl, list(p.get("nomor_kursi")));
        if (b.names.size() != b.seats.size()) throw new Refused("Jumlah penumpang tidak sesuai dengan jumlah kursi");
        if ("1".equals(p.get("is_pp"))) {
            b.jadwalPulang = jadwalOf(p.get("kode_jadwal_pulang"));
            b.tglPulang = date(p.get("tgl_berangkat_pulang"));
            JsonObject go = find("jurusan", "id_jurusan", str(b.jadwal, "id_jurusan"));
            JsonObject back = find("jurusan", "id_jurusan", str(b.jadwalPulang, "id_jurusan"));
            if (!str(go, "asal").equals(str(back, "tujuan")) || !str(go, "tujuan").equals(str(back, "asal")))
                throw new Refused("Jadwal pulang tidak sesuai dengan jurusan berangkat");
            if (b.tglPulang.compareTo(b.tgl) < 0) throw new Refused("Tanggal pulang sebelum tanggal berangkat");
            b.seatsPulang = freeSeats(b.jadwalPulang, b.tglPulang, list(p.get("nomor_kursi_pulang")));
            if (b.seatsPulang.size() != b.seats.size()) throw new Refused("Jumlah kursi pulang tidak sesuai dengan jumlah penumpang");
        }
        JsonObject route = find("jurusan", "id_jurusan", str(b.jadwal, "id_jurusan"));
        b.asal = str(cabang(str(route, "asal")), "nama_cabang");
        b.tujuan = str(cabang(str(route, "tujuan")), "nama_cabang");
        b.jam = str(b.jadwal, "jam_berangkat");
        b.harga = (long) b.jadwal.get("harga_tiket").getAsInt() * b.seats.size();
        if (b.jadwalPulang != null) b.harga += (long) b.jadwalPulang.get("harga_tiket").getAsInt() * b.seatsPulang.size();
        return book(b, p);
    }

    private JsonObject reserveFlexi(Map<String, String> p) {
        JsonObject route = find("jurusan", "id_jurusan", p.get("id_jurusan"));
        if (route == null) throw new Refused("Jurusan " + nz(p.get("id_jurusan")) + " tidak ditemukan");
        Booking b = new Booking();
        b.asal = str(cabang(str(route, "asal")), "nama_cabang");
        b.tujuan = str(cabang(str(route, "tujuan")), "nama_cabang");
        if (!b.tujuan.equalsIgnoreCase(nz(p.get("cabang_tujuan")))) throw new Refused("Cabang tujuan tidak sesuai jurusan");
        if (nz(p.get("terminal")).isEmpty()) throw new Refused("Terminal belum dipilih");
        if (!nz(p.get("estimasi_jam_berangkat")).matches("\\d{1,2}:\\d{2}")) throw new Refused("Jam berangkat tidak valid");
        b.tgl = date(p.get("tgl_berangkat"));
        b.jam = nz(p.get("estimasi_jam_berangkat"));
        b.names = list(p.get("nama_penumpang"));
        if (b.names.isEmpty()) throw new Refused("Nama penumpang belum diisi");
        b.harga = (long) route.get("harga_tiket").getAsInt() * b.names.size();
        return book(b, p);
    }

    /** Prices, codes and stores a booking whose legs are checked; p holds the booker, voucher and payment. */
    private JsonObject book(Booking b, Map<String, String> p) {
        b.nama = nz(p.get("nama_pemesan"));
        b.telp = nz(p.get("telp_pemesan"));
        b.email = nz(p.get("email_pemesan"));
        b.alamat = nz(p.get("alamat_pemesan"));
        if (b.nama.isEmpty() || b.telp.isEmpty()) throw new Refused("Data pemesan belum lengkap");
        b.voucher = nz(p.get("voucher")).toUpperCase();
        JsonObject v = b.voucher.isEmpty() ? null : voucher(b.voucher);
        boolean free = v != null && str(v, "nominal").equals("1");
        if (free && (b.jadwalPulang != null || b.names.size() != 1))
            throw new Refused("Voucher " + b.voucher + " hanya berlaku untuk 1 penumpang sekali jalan");
        if (!free) b.channel = channel(p.get("payment"));
        price(b, v);
        if (v != null) quota.merge(str(v, "kode"), -1, Integer::sum);
        b.kode = fresh("BK", CODE_CHARS, 6);
        store(b, free);
        JsonObject r = new JsonObject();
        r.addProperty("kode_booking", b.kode);
        r.addProperty("no_tiket", b.tickets.isEmpty() ? "" : b.tickets.get(0));
        r.addProperty("harga", String.valueOf(b.harga));
        r.addProperty("discount_voucher", String.valueOf(b.discVoucher));
        r.addProperty("discount_promo", "0");
        r.addProperty("discount_potongan", String.valueOf(b.discMember));
        r.addProperty("admin_fee", String.valueOf(b.admin));
        r.addProperty("total_harga", String.valueOf(afterDiscounts(b) + b.admin));
        r.addProperty("kode_voucher", b.voucher);
        r.addProperty("status_tiket", free ? "LUNAS" : "BELUM DIBAYAR");
        if (!free) {
            r.addProperty("batas_pembayaran", TIME.format(b.batas));
            r.add("payment_status", paymentStatus(b));
        }
        JsonObject o = ok(free ? "Reservasi dengan voucher " + b.voucher + " berhasil"
                : "Reservasi berhasil, bayar sebelum " + TIME.format(b.batas), null);
        o.add("results", r);
        return o;
    }

    private void price(Booking b, JsonObject v) {
        boolean free = v != null && str(v, "nominal").equals("1");
        b.discVoucher = v == null ? 0 : free ? b.harga : Math.min(b.harga, Long.parseLong(str(v, "nominal")));
        b.discMember = v == null ? Math.min(b.harga, memberDiscount(b.telp)) : 0;
        b.admin = adminFee(b.channel, b.harga);
    }

    /** What the booking costs after its voucher and member discounts, before the admin fee. */
    private static long afterDiscounts(Booking b) {
        return b.harga - b.discVoucher - b.discMember;
    }

    private static long adminFee(JsonObject channel, long harga) {
        if (channel == null) return 0;
        double fee = channel.get("admin_fee").getAsDouble();
        return str(channel, "type_admin_fee").equalsIgnoreCase("Percent") ? Math.round(harga * fee / 100) : Math.round(fee);
    }

    private void store(Booking b, boolean paid) {
        if (b.jadwal != null) takenSeats(str(b.jadwal, "kode"), b.tgl).addAll(b.seats);
        if (b.jadwalPulang != null) takenSeats(str(b.jadwalPulang, "kode"), b.tglPulang).addAll(b.seatsPulang);
        int tickets = b.names.size() * (b.jadwalPulang == null ? 1 : 2);
        for (int i = 0; i < tickets; i++) b.tickets.add(fresh("TK", "0123456789", 8));
        b.paid = paid;
        if (paid) b.otp = fresh("", "0123456789", 6);
        if (b.channel != null) newPaymentCode(b);
        bookings.put(b.kode, b);
    }

    private void newPaymentCode(Booking b) {
        b.paymentCode = str(b.channel, "group").equals("Virtual Account")
                ? fresh("8808", "0123456789", 12) : fresh("", CODE_CHARS, 12);
        b.batas = LocalDateTime.now().plusHours(2).withNano(0);
    }

    private JsonObject paymentStatus(Booking b) {
        JsonObject client = new JsonObject();
        client.addProperty("nama_channel", str(b.channel, "name"));
        client.addProperty("kode_pembayaran", b.paymentCode);
        client.addProperty("jumlah", String.valueOf(afterDiscounts(b) + b.admin));
        JsonObject ps = new JsonObject();
        ps.addProperty("payment_code", b.paymentCode);
        ps.addProperty("payment_url", baseUrl() + "bayar/" + b.kode);
        ps.add("client_data", client);
        return ps;
    }

    private void seedBooking(JsonObject s) {
        Booking b = new Booking();
        b.jadwal = jadwalOf(str(s, "kode_jadwal"));
        JsonObject route = find("jurusan", "id_jurusan", str(b.jadwal, "id_jurusan"));
        b.asal = str(cabang(str(route, "asal")), "nama_cabang");
        b.tujuan = str(cabang(str(route, "tujuan")), "nama_cabang");
        b.jam = str(b.jadwal, "jam_berangkat");
        b.tgl = str(s, "tgl_berangkat");
        b.seats = list(str(s, "kursi"));
        b.names = list(str(s, "penumpang"));
        b.nama = str(s, "nama_pemesan");
        b.telp = str(s, "telp");
        b.email = str(s, "email");
        b.alamat = str(s, "alamat");
        b.voucher = str(s, "voucher");
        b.kode = str(s, "kode_booking");
        b.harga = (long) b.jadwal.get("harga_tiket").getAsInt() * b.seats.size();
        b.channel = str(s, "payment").isEmpty() ? null : channel(str(s, "payment"));
        price(b, b.voucher.isEmpty() ? null : find("vouchers", "kode", b.voucher));
        issued.add(b.kode);
        store(b, s.get("paid").getAsBoolean());
        if (b.paid) b.otp = str(s, "otp");
    }

    // ---- booking detail, payment change, payment page ----

    private Booking bookingFromToken(String token) {
        try {
            String plain = new String(Base64.getUrlDecoder().decode(nz(token)), StandardCharsets.UTF_8);
            if (!plain.startsWith("SECRET_PREFIX_") || !plain.endsWith("_SECRET_SUFFIX")) return null;
            return bookings.get(plain.substring(14, plain.length() - 14));
        } catch (IllegalArgumentException | IndexOutOfBoundsException e) {
            return null;
        }
    }

    private boolean expired(Booking b) {
        return !b.paid && b.batas != null && LocalDateTime.now().isAfter(b.batas);
    }

    private JsonObject detail(String token) {
        Booking b = bookingFromToken(token);
        if (b == null) return err("ZERO_RESULT", "Reservasi tidak ditemukan");
        JsonObject r = new JsonObject();
        r.addProperty("kode_booking", b.kode);
        r.addProperty("asal", b.asal);
        r.addProperty("tujuan", b.tujuan);
        r.addProperty("tgl_berangkat", b.tgl);
        r.addProperty("jam_berangkat", b.jam);
        r.addProperty("otp", b.otp);
        r.addProperty("total", afterDiscounts(b));
        r.addProperty("admin_fee", b.admin);
        r.addProperty("pembayaran_book", b.paid ? "1" : "0");
        JsonArray penumpang = new JsonArray();
        for (int i = 0; i < b.tickets.size(); i++) {
            JsonObject t = new JsonObject();
            t.addProperty("notiket", b.tickets.get(i));
            t.addProperty("nama_penumpang", b.names.get(i % b.names.size()));
            penumpang.add(t);
        }
        r.add("penumpang", penumpang);
        if (b.channel != null) {
            r.addProperty("kode_payment", b.paymentCode);
            r.addProperty("batas_pembayaran", b.paid ? "0000-00-00 00:00:00" : TIME.format(b.batas));
            r.addProperty("payment_url", b.paid ? "" : baseUrl() + "bayar/" + b.kode);
            JsonObject pay = new JsonObject();
            pay.addProperty("status_code", b.paid ? 2 : expired(b) ? 3 : 1);
            pay.addProperty("status_desc", b.paid ? "Lunas" : expired(b) ? "Kedaluwarsa" : "Menunggu pembayaran");
            pay.addProperty("response_code", expired(b) ? "14" : "00");
            pay.addProperty("response_desc", expired(b) ? "Batas pembayaran terlewati" : "Sukses");
            pay.addProperty("response_desc2", str(b.channel, "name"));
            r.add("payment", pay);
        } else {
            r.addProperty("payment_url", "");
        }
        return ok(null, r);
    }

    private JsonObject changePayment(Map<String, String> p) {
        Booking b = bookings.get(nz(p.get("kode_booking")));
        if (b == null) throw new Refused("Kode booking " + nz(p.get("kode_booking")) + " tidak ditemukan");
        if (nz(p.get("alasan")).isEmpty()) throw new Refused("Alasan perubahan belum diisi");
        if (b.paid) throw new Refused("Reservasi " + b.kode + " sudah dibayar");
        b.channel = channel(p.get("kode_payment"));
        b.admin = adminFee(b.channel, afterDiscounts(b));
        newPaymentCode(b);
        JsonObject r = new JsonObject();
        r.addProperty("kode_booking", b.kode);
        r.addProperty("batas_pembayaran", TIME.format(b.batas));
        r.addProperty("admin_fee", String.valueOf(b.admin));
        r.addProperty("total_harga", String.valueOf(afterDiscounts(b) + b.admin));
        r.add("payment_status", paymentStatus(b));
        JsonObject o = ok("Metode pembayaran berhasil diubah ke " + str(b.channel, "name"), null);
        o.add("results", r);
        return o;
    }

    private void payPage(HttpExchange ex, String kode) throws IOException {
        Booking b = bookings.get(kode);
        if (b == null || b.channel == null) {
            send(ex, 404, "text/html", "<html><body><h1>Tagihan tidak ditemukan</h1></body></html>");
            return;
        }
        String note = "";
        if (ex.getRequestMethod().equals("POST") && !b.paid && !expired(b)) {
            b.paid = true;
            b.otp = fresh("", "0123456789", 6);
            note = "<p><b>Pembayaran berhasil.</b></p>";
        }
        long total = afterDiscounts(b) + b.admin;
        String state = b.paid ? "Lunas" : expired(b) ? "Kedaluwarsa" : "Menunggu pembayaran sampai " + TIME.format(b.batas);
        send(ex, 200, "text/html", "<html><head><title>Pembayaran " + b.kode + "</title></head><body>"
                + "<h1>" + str(b.channel, "name") + "</h1>" + note
                + "<p>Kode booking: " + b.kode + "</p><p>Kode pembayaran: " + b.paymentCode + "</p>"
                + "<p>Jumlah: Rp " + total + "</p><p>Status: " + state + "</p>"
                + (b.paid || expired(b) ? "" : "<form method=\"post\"><button type=\"submit\">Bayar</button></form>")
                + "</body></html>");
    }

    private String eventPage(String phone) {
        StringBuilder b = new StringBuilder("<html><head><title>Promo</title></head><body><h1>Promo untuk ")
                .append(phone.replaceAll("[^0-9+]", "")).append("</h1><ul>");
        for (JsonElement v : seed.getAsJsonArray("vouchers"))
            if (quota.get(str(v, "kode")) > 0) b.append("<li>").append(str(v, "namavoucher")).append(": kode ").append(str(v, "kode")).append("</li>");
        return b.append("</ul></body></html>").toString();
    }

    // ---- parcel receipts ----

    private JsonObject resi(String noResi) {
        String no = nz(noResi).toUpperCase();
        if (no.isEmpty()) return err("ERROR", "Nomor resi belum diisi");
        JsonObject r = find("resi", "no_resi", no);
        return r == null ? err("ZERO_RESULT", "Nomor resi " + no + " tidak ditemukan") : ok(null, r);
    }
}
