/*
 * Feeds data messages straight into the push service's onMessageReceived and reads back what it
 * posts to the NotificationManager: id, channel, template, texts and the intent a tap sends. Every
 * message is one JSON string under the data key "message". push() builds the RemoteMessage and
 * idles the main looper so the posting finishes before any assertion. setUp counts local
 * broadcasts on "notifReceiver" and starts a local HTTP server that serves a PNG only at
 * /promo.png, which gives the image tests one address that loads and one that fails. Each push
 * type has a fixed id and channel, checked through posted().
 */
package com.veltanix.android.selamat.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.messaging.RemoteMessage;
import com.sun.net.httpserver.HttpServer;
import com.veltanix.android.selamat.activity.LandingActivity;
import com.veltanix.android.selamat.service.MyFirebaseMessagingService;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;

import javax.imageio.ImageIO;

/**
 * Data messages posted to the push service, read back from the NotificationManager.
 */
@RunWith(RobolectricTestRunner.class)
public class PushNotificationTest {
    /**
     * Extra keys are this prefix with the name glued on and no separator, e.g. P + "title" gives
     * "com.veltanix.android.selamattitle".
     */
    private static final String P = "com.veltanix.android.selamat";
    /**
     * Class names that the notification stores under EXTRA_TEMPLATE; comparing with them tells a
     * big-text style from a big-picture style.
     */
    private static final String BIG_TEXT = "android.app.Notification$BigTextStyle";
    private static final String BIG_PICTURE = "android.app.Notification$BigPictureStyle";

    private MyFirebaseMessagingService service;
    private NotificationManager manager;
    /**
     * JUnit makes a new instance for each test and setUp registers a new receiver, so the count
     * starts at zero in every test.
     */
    private int broadcasts;
    private HttpServer images;

    @Before
    public void setUp() throws Exception {
        service = Robolectric.setupService(MyFirebaseMessagingService.class);
        manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        LocalBroadcastManager.getInstance(service).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts++;
            }
        }, new IntentFilter("notifReceiver"));

        // A small image with one coloured pixel, so the service gets real PNG bytes to decode.
        BufferedImage image = new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB);
        image.setRGB(3, 3, 0xff0000);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        // Port 0 lets the system pick a free port; imageUrl reads the chosen one back.
        images = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        images.createContext("/", exchange -> {
            // Only the exact path /promo.png gets the image. Any other path gets a 404 with plain
            // text, which the tests use as an image that fails to load.
            boolean found = exchange.getRequestURI().getPath().equals("/promo.png");
            byte[] body = found ? png.toByteArray() : "not found".getBytes();
            exchange.getResponseHeaders().add("Content-Type", found ? "image/png" : "text/plain");
            // The length is sent before the body and the stream is closed by try-with-resources,
            // which ends the exchange.
            exchange.sendResponseHeaders(found ? 200 : 404, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        images.start();
    }

    @After
    public void tearDown() {
        images.stop(0);
    }

    private String imageUrl(String path) {
        return "http://127.0.0.1:" + images.getAddress().getPort() + path;
    }

    private void push(String message) {
        service.onMessageReceived(new RemoteMessage.Builder("/topics/promo_selamat")
                .addData("message", message).build());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String json(String... keyValues) throws Exception {
        JSONObject o = new JSONObject();
        // Arguments come as key, value pairs; an odd count throws ArrayIndexOutOfBoundsException.
        // Every value goes in as a string, so "7" and "99" reach the service as JSON strings, not
        // numbers.
        for (int i = 0; i < keyValues.length; i += 2) o.put(keyValues[i], keyValues[i + 1]);
        return o.toString();
    }

    private Notification posted(int id, String channel) {
        // Robolectric returns the latest notification posted under this id. The channel check also
        // requires that the channel was created on the manager, not only named on the
        // notification.
        Notification n = shadowOf(manager).getNotification(id);
        assertNotNull("notification " + id, n);
        assertEquals(channel, n.getChannelId());
        assertNotNull(manager.getNotificationChannel(channel));
        return n;
    }

    private static String text(Notification n, String key) {
        CharSequence value = n.extras.getCharSequence(key);
        return value == null ? null : value.toString();
    }

    /** Taps the notification: its one-shot intent starts the screen and is used up. */
    private Intent tap(Notification n) throws Exception {
        // getNextStartedActivity removes the intent it returns, so each tap reads only the start
        // its own send() caused.
        n.contentIntent.send();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void notifMessage_postsTextNotificationOpeningLanding() throws Exception {
        push(json("push_type", "notif", "title", "Jadwal berubah", "message", "Bus BDG-JKT berangkat 06:30",
                "request_code", "7", "push_id", "99"));

        Notification n = posted(24, "Notification");
        assertEquals("Jadwal berubah", text(n, Notification.EXTRA_TITLE));
        assertEquals("Bus BDG-JKT berangkat 06:30", text(n, Notification.EXTRA_TEXT));
        assertEquals(BIG_TEXT, n.extras.getString(Notification.EXTRA_TEMPLATE));
        assertTrue((n.flags & Notification.FLAG_AUTO_CANCEL) != 0);
        assertNotNull(n.getSmallIcon());

        Intent tap = tap(n);
        assertEquals(LandingActivity.class.getName(), tap.getComponent().getClassName());
        assertTrue((tap.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertEquals("Jadwal berubah", tap.getStringExtra(P + "title"));
        assertEquals("Bus BDG-JKT berangkat 06:30", tap.getStringExtra(P + "message"));
        assertEquals("7", tap.getStringExtra(P + "code"));
        assertEquals("99", tap.getStringExtra(P + "push_id"));
        // Text notifications tap through with NOTIF 0; the image test below expects 1 when a
        // picture loaded.
        assertEquals(0, tap.getIntExtra(P + "NOTIF", -1));
        // Exactly one broadcast per message received.
        assertEquals(1, broadcasts);
    }

    @Test
    public void eachPushType_postsOnItsChannelAndId() throws Exception {
        // Rows are type, id, channel. "PROMO" in upper case still maps to promo, and "refund" and
        // an empty type both fall through to id 21 on the Reservation channel.
        Object[][] cases = {
                {"otp", 25, "OTP"},
                {"PROMO", 23, "Promo"},
                {"reservation", 21, "Reservation"},
                {"voucher", 22, "Voucher"},
                {"event", 26, "Event"},
                {"refund", 21, "Reservation"},
                {"", 21, "Reservation"},
        };
        for (Object[] c : cases) {
            // Clearing first makes size() == 1 prove that each push posts exactly one
            // notification.
            manager.cancelAll();
            push(json("push_type", (String) c[0], "title", "T " + c[0], "message", "M " + c[0],
                    "webview", "https://example.invalid/" + c[0]));
            Notification n = posted((Integer) c[1], (String) c[2]);
            assertEquals(1, shadowOf(manager).size());
            assertEquals("T " + c[0], text(n, Notification.EXTRA_TITLE));
            assertEquals(BIG_TEXT, n.extras.getString(Notification.EXTRA_TEMPLATE));
            // OTP notifications carry no content intent, so the tap check is skipped for them.
            if (n.contentIntent != null) assertEquals("M " + c[0], tap(n).getStringExtra(P + "message"));
        }
        assertEquals(cases.length, broadcasts);

        // OTP notifications open nothing; voucher and event taps carry the webview page.
        manager.cancelAll();
        push(json("push_type", "otp", "title", "OTP", "message", "Kode 123456"));
        assertNull(posted(25, "OTP").contentIntent);
        push(json("push_type", "event", "title", "Mudik", "message", "Ikuti", "webview", "https://ev.example/1"));
        assertEquals("https://ev.example/1", tap(posted(26, "Event")).getStringExtra(P + "webview"));

        // Only a reservation falls back to a title of its own.
        push(json("push_type", "reservation", "message", "Pembayaran diterima"));
        // The message has no title key; "Reservasi" comes from the service.
        assertEquals("Reservasi", text(posted(21, "Reservation"), Notification.EXTRA_TITLE));
    }

    @Test
    public void imageThatLoads_givesBigPicture_elseText() throws Exception {
        String good = imageUrl("/promo.png");
        // The message holds HTML tags; the summary below expects them stripped ("<b>Hemat</b> 20%"
        // becomes "Hemat 20%").
        push(json("push_type", "promo", "title", "Diskon", "message", "<b>Hemat</b> 20%", "images", good,
                "push_id", "5"));
        Notification promo = posted(23, "Promo");
        assertEquals(BIG_PICTURE, promo.extras.getString(Notification.EXTRA_TEMPLATE));
        // In the big-picture style the title is read from EXTRA_TITLE_BIG.
        assertEquals("Diskon", text(promo, Notification.EXTRA_TITLE_BIG));
        assertEquals("Hemat 20%", text(promo, Notification.EXTRA_SUMMARY_TEXT));
        assertNotNull(promo.extras.get(Notification.EXTRA_PICTURE));
        Intent opened = tap(promo);
        assertEquals(good, opened.getStringExtra(P + "url"));
        assertEquals(1, opened.getIntExtra(P + "NOTIF", -1));

        // The 404 address makes the image load fail. The new notification replaces the one under
        // id 23 and falls back to big text, and the tap carries NOTIF 0 and TAB_CURR_ITEM 0.
        String bad = imageUrl("/missing.png");
        push(json("push_type", "promo", "title", "Diskon", "message", "Hemat", "images", bad));
        Notification text = posted(23, "Promo");
        assertEquals(BIG_TEXT, text.extras.getString(Notification.EXTRA_TEMPLATE));
        opened = tap(text);
        assertEquals(0, opened.getIntExtra(P + "NOTIF", -1));
        assertEquals(0, opened.getIntExtra(P + "TAB_CURR_ITEM", -1));

        push(json("push_type", "event", "title", "Mudik", "message", "Ikuti", "images", good));
        assertEquals(BIG_PICTURE, posted(26, "Event").extras.getString(Notification.EXTRA_TEMPLATE));

        push(json("push_type", "reservation", "title", "Tiket", "message", "Lunas", "images", good));
        assertEquals(BIG_PICTURE, posted(21, "Reservation").extras.getString(Notification.EXTRA_TEMPLATE));

        push(json("push_type", "voucher", "title", "Voucher", "message", "Kode", "images", bad));
        assertEquals(BIG_TEXT, posted(22, "Voucher").extras.getString(Notification.EXTRA_TEMPLATE));

        // An image field that is no URL at all still gives the text notification.
        Object[][] cases = {{"promo", 23, "Promo"}, {"voucher", 22, "Voucher"}, {"event", 26, "Event"}, {"refund", 21, "Reservation"}};
        for (Object[] c : cases) {
            manager.cancelAll();
            // A value that is no URL at all must give the text style for every type that accepts
            // images.
            push(json("push_type", (String) c[0], "title", "T", "message", "M", "images", "bukan url"));
            assertEquals(BIG_TEXT, posted((Integer) c[1], (String) c[2]).extras.getString(Notification.EXTRA_TEMPLATE));
        }
    }

    @Test
    public void eachTapOpensItsOwnMessageWhenSeveralWait() throws Exception {
        // Both "notif" pushes use id 24, so the second replaces the first and its tap must carry
        // "pesan baru". The promo on id 23 must keep its own message, so tapping one notification
        // never gets another's text.
        push(json("push_type", "notif", "title", "Lama", "message", "pesan lama"));
        push(json("push_type", "notif", "title", "Baru", "message", "pesan baru"));
        push(json("push_type", "promo", "title", "Promo", "message", "pesan promo"));
        assertEquals("pesan baru", tap(posted(24, "Notification")).getStringExtra(P + "message"));
        assertEquals("pesan promo", tap(posted(23, "Promo")).getStringExtra(P + "message"));
    }

    @Test
    public void malformedMessage_broadcastsButPostsNothing() {
        // Truncated JSON: nothing is posted, but the broadcast is still sent.
        push("{push_type: \"promo\", title: ");
        assertEquals(0, shadowOf(manager).size());
        assertEquals(1, broadcasts);

        // This message has no "message" data key, only a notification body. It neither posts nor
        // broadcasts, so the count stays at 1.
        service.onMessageReceived(new RemoteMessage.Builder("/topics/promo_selamat")
                .addData("other", "x").addData("gcm.notification.body", "Halo").build());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, shadowOf(manager).size());
        assertEquals(1, broadcasts);
    }
}
