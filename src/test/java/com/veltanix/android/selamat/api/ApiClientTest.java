/*
 * Calls ApiClient against the BackendServer and checks three things. Successful replies come out
 * as model objects. Server refusals become errors carrying the server's message. The session token
 * and the client credentials travel with each request. Each call is subscribed with a TestObserver
 * and driven to completion by TestEnv.waitFor.
 */
package com.veltanix.android.selamat.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.veltanix.android.selamat.TestEnv;
import com.veltanix.android.selamat.model.Cabang;
import com.veltanix.android.selamat.model.Resi;
import com.veltanix.android.selamat.response.UserDetailResponse;
import com.veltanix.android.selamat.util.UserSession;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import io.reactivex.Observable;
import io.reactivex.observers.TestObserver;
import retrofit2.HttpException;

@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {

    @Before
    public void setUp() {
        TestEnv.useBackend();
    }

    /**
     * test() subscribes at once. Waiting on isTerminated covers both completion and error, so one
     * helper serves success and failure cases; a call that never terminates fails after ten
     * seconds.
     */
    private static <T> TestObserver<T> run(Observable<T> call) {
        TestObserver<T> observer = call.test();
        TestEnv.waitFor(observer::isTerminated);
        return observer;
    }

    @Test
    public void receiptLookupEmitsTheReceiptOrFailsWithTheServersMessage() {
        Resi resi = run(ApiClient.getResi("PKT0001")).assertComplete().values().get(0);
        assertEquals("Rina", resi.getNama_penerima());
        assertEquals("Paket tiba di Jakarta Blok M", resi.getDetail().get(2).getStatus());

        // Both the unknown receipt and the empty receipt number reach the observer as errors whose
        // message is the server's text, not as empty results.
        assertEquals("Nomor resi PKT9999 tidak ditemukan",
                run(ApiClient.getResi("PKT9999")).errors().get(0).getMessage());
        assertEquals("Nomor resi belum diisi", run(ApiClient.getResi("")).errors().get(0).getMessage());
    }

    @Test
    public void branchesArriveOneByOneThenComplete() {
        TestObserver<Cabang> observer = run(ApiClient.getCabang()).assertComplete();
        // Four values before completion shows the branch list is emitted one Cabang at a time
        // rather than as a single list.
        assertEquals(4, observer.valueCount());
        assertEquals("Bandung", observer.values().get(0).getKota());
        assertEquals("KLG", observer.values().get(3).getKode_cabang());
    }

    @Test
    public void sessionTokenAndClientCredentialsAreSentWithEachCall() {
        TestEnv.login("Budi Santoso", "081234567890", "budi@example.com", "Bandung");
        UserDetailResponse.TiketuxBean.ResultBean user =
                run(ApiClient.getUserDetail("081234567890")).assertComplete().values().get(0).getTiketux().getResult().get(0);
        assertEquals("MBR-000123", user.getIdmember());
        assertEquals(3, user.getPoint().size());

        // the token belongs to another phone: the server refuses and its message is the error
        TestEnv.login("Andi Wijaya", "085711112222", "andi@example.com", "Bandung");
        assertEquals("Sesi login tidak sesuai dengan nomor telepon",
                run(ApiClient.getUserDetail("081234567890")).errors().get(0).getMessage());

        // Runs while the second login is still active. With a wrong secret the failure surfaces as
        // a raw HttpException with code 401 rather than as a server message.
        UserSession.setClientSecret("wrong");
        Throwable refused = run(ApiClient.getCabang()).errors().get(0);
        assertTrue(refused instanceof HttpException);
        assertEquals(401, ((HttpException) refused).code());
    }
}
