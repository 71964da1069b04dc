/*
 * Retrofit endpoint declarations, turned into a live service by ApiClient.api() against the
 * session's base URL. Endpoints typed JsonObject carry the tiketux envelope, which ApiClient
 * checks with ok(). Those typed ResponseBody hand back the unparsed body, and registerMember is
 * converted straight to its response class. Paths have no leading slash, so they resolve under the
 * base URL's own path. A non-2xx HTTP status reaches subscribers as onError with Retrofit's
 * HttpException.
 */
package com.veltanix.android.selamat.api;

import com.google.gson.JsonObject;
import com.veltanix.android.selamat.model.RegisterMember;
import com.veltanix.android.selamat.model.ReservasiData;
import com.veltanix.android.selamat.response.RegisterMemberResponse;

import io.reactivex.Observable;
import okhttp3.ResponseBody;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The ticketing back end's endpoints. Replies carry their data under "tiketux".
 */
public interface ApiService {

    @FormUrlEncoded
    @POST("auth/login")
    Observable<ResponseBody> login(@Field("no_telp") String phone, @Field("id_token") String idToken);

    @FormUrlEncoded
    @POST("auth/register")
    Observable<ResponseBody> register(@Field("nama") String nama, @Field("no_telp") String phone,
                                      @Field("email") String email, @Field("alamat") String alamat);

    @GET("cabang")
    Observable<JsonObject> getCabang();

    @GET("jurusan")
    Observable<JsonObject> getJurusan(@Query("kode_cabang") String kodeCabang);

    @GET("jadwal")
    Observable<JsonObject> getJadwal(@Query("id_jurusan") String idJurusan, @Query("tgl") String tgl,
                                     @Query("is_pp") String isPP, @Query("is_pulang") String isPulang);

    @GET("kursi")
    Observable<JsonObject> fetchKursi(@Query("kode_jadwal") String kodeJadwal, @Query("tgl") String tgl);

    @GET("payment/channel")
    Observable<JsonObject> getPaymentChannels();

    @FormUrlEncoded
    @POST("voucher/check")
    Observable<ResponseBody> checkVoucher(@Field("kode_voucher") String kode, @Field("kode_jadwal") String kodeJadwal,
                                          @Field("tgl_berangkat") String tgl, @Field("telp") String telp);

    @POST("reservasi")
    Observable<ResponseBody> createReservation(@Body ReservasiData data);

    /**
     * Each argument goes out under the form name beside it; null arguments are dropped from the
     * form rather than sent empty.
     */
    @FormUrlEncoded
    @POST("reservasi/flexi")
    Observable<ResponseBody> createFlexiReservation(@Field("tgl_berangkat") String tglBerangkat,
                                                    @Field("nama_pemesan") String namaPemesan,
                                                    @Field("telp_pemesan") String telpPemesan,
                                                    @Field("email_pemesan") String emailPemesan,
                                                    @Field("nama_penumpang") String namaPenumpang,
                                                    @Field("alamat_pemesan") String alamatPemesan,
                                                    @Field("terminal") String terminal,
                                                    @Field("estimasi_jam_berangkat") String estimasiJam,
                                                    @Field("cabang_tujuan") String cabangTujuan,
                                                    @Field("id_jurusan") String idJurusan,
                                                    @Field("keterangan") String keterangan,
                                                    @Field("voucher") String voucher,
                                                    @Field("payment") String payment,
                                                    @Field("sales_channel") String salesChannel);

    @GET("booking/detail")
    Observable<ResponseBody> getDetailBooking(@Query("token") String token);

    @FormUrlEncoded
    @POST("booking/ubah-pembayaran")
    Observable<ResponseBody> changePaymentMethod(@Field("kode_booking") String kodeBooking, @Field("alasan") String alasan,
                                                 @Field("kode_payment") String kodePayment);

    @GET("member/check")
    Observable<JsonObject> checkMember(@Query("telp") String telp, @Query("tgl") String tgl,
                                       @Query("kode_jadwal") String kodeJadwal);

    @GET("user/detail")
    Observable<JsonObject> getUserDetail(@Query("no_telp") String phone);

    /**
     * The only endpoint typed to a model class, so Retrofit's Gson converter parses it and
     * ApiClient applies no tiketux check.
     */
    @POST("member/register")
    Observable<RegisterMemberResponse> registerMember(@Body RegisterMember registerMember);

    @GET("resi")
    Observable<JsonObject> getResi(@Query("no_resi") String noResi);
}
