/*
 * Wraps each ApiService endpoint in an Rx Observable that works on the io scheduler and delivers
 * on the main thread. A public method hands call() a lambda, and call() defers it. As a result,
 * api() picks the Retrofit service for the current base URL, and the shared OkHttp client adds the
 * session headers, only at subscription. Endpoints that answer in the tiketux envelope go through
 * typed(), each() or getResi(), and each of these passes the reply to ok() before parsing. The
 * ResponseBody calls and registerMember return the reply unchecked. service and serviceUrl are the
 * only mutable state, and api() guards them.
 */
package com.veltanix.android.selamat.api;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.veltanix.android.selamat.model.Cabang;
import com.veltanix.android.selamat.model.Jadwal;
import com.veltanix.android.selamat.model.RegisterMember;
import com.veltanix.android.selamat.model.ReservasiData;
import com.veltanix.android.selamat.model.Resi;
import com.veltanix.android.selamat.response.JurusanResponse;
import com.veltanix.android.selamat.response.KursiResponse;
import com.veltanix.android.selamat.response.MemberResponse;
import com.veltanix.android.selamat.response.PaymentChannelResponse;
import com.veltanix.android.selamat.response.RegisterMemberResponse;
import com.veltanix.android.selamat.response.UserDetailResponse;
import com.veltanix.android.selamat.util.UserSession;

import java.lang.reflect.Type;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The back-end calls. Each reads the base URL, client credentials and token from UserSession when
 * it is subscribed, runs on the io scheduler and delivers on the main thread. Calls with a typed
 * result end in onError, with the server's "pesan" as message, when "tiketux.status" is not OK.
 */
public class ApiClient {
    private static final Gson GSON = new Gson();
    /**
     * A single client serves every service that api() builds, so its timeouts and header
     * interceptor still apply after the base URL changes and the service is rebuilt.
     */
    private static final OkHttpClient HTTP = new OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .addInterceptor(chain -> {
                // header() replaces any value of the same name already on the request rather than
                // adding a second one.
                Request.Builder request = chain.request().newBuilder()
                        .header("Client-Id", UserSession.getClientId())
                        .header("Client-Secret", UserSession.getClientSecret());
                String token = UserSession.getToken();
                // An empty token sends no Authorization header at all, rather than a bare "Bearer
                // ".
                if (!token.isEmpty()) request.header("Authorization", "Bearer " + token);
                return chain.proceed(request.build());
            })
            .build();

    private static ApiService service;
    private static String serviceUrl;

    /**
     * synchronized because call() runs this on io threads: two calls at once must not each build a
     * service or see service and serviceUrl out of step.
     */
    private static synchronized ApiService api() {
        String url = UserSession.getBaseUrl();
        // Retrofit refuses a base URL whose path lacks a trailing slash; with the slash, a base
        // ending in .../api/ and the relative path cabang resolve to .../api/cabang. The
        // normalized form is also what gets compared and stored below.
        if (!url.endsWith("/")) url += "/";
        // The service is rebuilt only when the normalized base URL differs from the one it was
        // built for; otherwise every call reuses it.
        if (service == null || !url.equals(serviceUrl)) {
            service = new Retrofit.Builder()
                    .baseUrl(url)
                    .client(HTTP)
                    .addConverterFactory(GsonConverterFactory.create(GSON))
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build()
                    .create(ApiService.class);
            serviceUrl = url;
        }
        return service;
    }

    /**
     * defer runs request afresh on each subscription, and subscribeOn puts that run on an io
     * thread, so api() and the HTTP call are not set up on the main thread; an exception thrown
     * inside request arrives as onError.
     */
    private static <T> Observable<T> call(Callable<Observable<T>> request) {
        return Observable.defer(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Returns "tiketux" of a reply whose status is OK; any other reply becomes an error carrying
     * the server's "pesan" (or its "result" text when there is no pesan).
     */
    static JsonObject ok(JsonObject reply) {
        JsonObject tiketux = reply.getAsJsonObject("tiketux");
        if (tiketux == null) throw new IllegalStateException("Jawaban server tidak dikenal");
        // A missing or non-text status reads as empty and so fails, as does anything but OK in any
        // letter case; "ok" passes.
        if (!text(tiketux, "status").equalsIgnoreCase("OK")) {
            String pesan = text(tiketux, "pesan");
            // With pesan absent or empty and result "X", the message is "X"; with both missing,
            // the message is the empty string.
            throw new IllegalStateException(pesan.isEmpty() ? text(tiketux, "result") : pesan);
        }
        return tiketux;
    }

    private static String text(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value != null && value.isJsonPrimitive() ? value.getAsString() : "";
    }

    private static <T> Observable<T> typed(Callable<Observable<JsonObject>> request, Class<T> type) {
        return call(() -> request.call().map(reply -> {
            // Called only for its check; the whole reply, tiketux envelope included, is what gets
            // mapped onto type.
            ok(reply);
            return GSON.fromJson(reply, type);
        }));
    }

    private static <T> Observable<T> each(Callable<Observable<JsonObject>> request, Type listType) {
        return call(() -> request.call().flatMapIterable(reply -> {
            // Only tiketux.result is parsed, as a JSON array of T; flatMapIterable then emits each
            // element on its own and completes, so an empty array gives onComplete with no items.
            List<T> items = GSON.fromJson(ok(reply).get("result"), listType);
            return items;
        }));
    }

    /**
     * Returns the raw body with no status check; the caller has to read any failure out of it.
     */
    public static Observable<ResponseBody> login(String phone, String idToken) {
        return call(() -> api().login(phone, idToken));
    }

    public static Observable<ResponseBody> register(String nama, String phone, String email, String alamat) {
        return call(() -> api().register(nama, phone, email, alamat));
    }

    public static Observable<Cabang> getCabang() {
        return each(() -> api().getCabang(), new TypeToken<List<Cabang>>() { }.getType());
    }

    public static Observable<JurusanResponse> getJurusan(String kodeCabang) {
        return typed(() -> api().getJurusan(kodeCabang), JurusanResponse.class);
    }

    public static Observable<Jadwal> getJadwal(String idJurusan, String tgl, String isPP, String isPulang) {
        return each(() -> api().getJadwal(idJurusan, tgl, isPP, isPulang), new TypeToken<List<Jadwal>>() { }.getType());
    }

    public static Observable<KursiResponse> fetchKursi(String kodeJadwal, String tgl) {
        return typed(() -> api().fetchKursi(kodeJadwal, tgl), KursiResponse.class);
    }

    public static Observable<PaymentChannelResponse> getPaymentChannels() {
        return typed(() -> api().getPaymentChannels(), PaymentChannelResponse.class);
    }

    public static Observable<ResponseBody> checkVoucher(String kode, String kodeJadwal, String tgl, String telp) {
        return call(() -> api().checkVoucher(kode, kodeJadwal, tgl, telp));
    }

    public static Observable<ResponseBody> createReservation(ReservasiData data) {
        return call(() -> api().createReservation(data));
    }

    public static Observable<ResponseBody> createFlexiReservation(String tglBerangkat, String namaPemesan,
            String telpPemesan, String emailPemesan, String namaPenumpang, String alamatPemesan, String terminal,
            String estimasiJam, String cabangTujuan, String idJurusan, String keterangan, String voucher,
            String payment, String salesChannel) {
        return call(() -> api().createFlexiReservation(tglBerangkat, namaPemesan, telpPemesan, emailPemesan,
                namaPenumpang, alamatPemesan, terminal, estimasiJam, cabangTujuan, idJurusan, keterangan, voucher,
                payment, salesChannel));
    }

    public static Observable<ResponseBody> getDetailBooking(String token) {
        return call(() -> api().getDetailBooking(token));
    }

    public static Observable<ResponseBody> changePaymentMethod(String kodeBooking, String alasan, String kodePayment) {
        return call(() -> api().changePaymentMethod(kodeBooking, alasan, kodePayment));
    }

    public static Observable<MemberResponse> checkMember(String telp, String tgl, String kodeJadwal) {
        return typed(() -> api().checkMember(telp, tgl, kodeJadwal), MemberResponse.class);
    }

    public static Observable<UserDetailResponse> getUserDetail(String phone) {
        return typed(() -> api().getUserDetail(phone), UserDetailResponse.class);
    }

    public static Observable<RegisterMemberResponse> registerMember(RegisterMember registerMember) {
        // Not passed through ok(): Retrofit's converter parses the reply straight into
        // RegisterMemberResponse, so a non-OK status arrives as a normal item.
        return call(() -> api().registerMember(registerMember));
    }

    public static Observable<Resi> getResi(String noResi) {
        // Unlike typed(), this maps only the result object inside tiketux onto Resi.
        return call(() -> api().getResi(noResi).map(reply -> GSON.fromJson(ok(reply).get("result"), Resi.class)));
    }
}
