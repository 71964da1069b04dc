/*
 * Receives Firebase Cloud Messaging pushes and turns the JSON string in the data entry "message"
 * into system notifications. onMessageReceived first sends a local "notifReceiver" broadcast. It
 * then parses that JSON, reads push_type and calls one of the show methods. For promo, voucher,
 * event and unmatched types it first tries to download the "images" URL, and it uses the picture
 * layout only when a Bitmap comes back. All show methods except showOtp build a PendingIntent,
 * register their channel on Android O and later, and post under a fixed notification id per kind,
 * from 21 to 26.
 */
package com.veltanix.android.selamat.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.util.Patterns;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.veltanix.android.selamat.R;
import com.veltanix.android.selamat.activity.LandingActivity;
import com.veltanix.android.selamat.util.AppLogger;
import com.veltanix.android.selamat.util.ImageDownloader;

import io.reactivex.disposables.CompositeDisposable;

import org.json.JSONObject;

/**
 * Each push is handled in a single call to onMessageReceived. The show methods take everything
 * they need as parameters and share only the literal values written inline, such as channel names,
 * request codes and notification ids.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Tag for the logs in onMessageReceived that use TAG. The branches below log under their own
     * literal tags, such as "Notification Image".
     */
    private static final String TAG = "MyFirebaseMsgService";

    private CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Handles one push. Only a data payload with a "message" entry can produce a notification. Any
     * exception thrown inside the try below is caught, including the one for text that is not a
     * JSON object, so a bad push posts nothing instead of ending the call with an error.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // These three logs run for every push before any check, so the raw payload is visible even
        // when nothing is displayed.
        AppLogger.debug(TAG, "From: " + remoteMessage.getFrom());
        AppLogger.debug(TAG, "Notification " + remoteMessage.getNotification());
        AppLogger.debug(TAG, "Data " + remoteMessage.getData());

        // Starting values only. Each branch below overwrites title, message, request_code and
        // push_id from the JSON before any show method runs. Because optString gives "" for a
        // missing key, a push without a title shows an empty title rather than "Info", except in
        // the reservation branch, which has its own fallback.
        String title = "Info";
        String message = "";
        String url = "";
        String request_code = "0";
        Bitmap image = null;
        String push_id = "0";

        // Check if message contains a data payload.
        if (remoteMessage.getData().get("message") != null) {
            // Logged at info level only once a "message" entry is known to exist, unlike the debug
            // logs above.
            AppLogger.info(TAG, "Message data payload: " + remoteMessage.getData());

            // The broadcast goes out before the JSON is parsed. Receivers in this process are told
            // of every data push with a "message" entry, even one whose JSON fails to parse. The
            // intent carries no extras, so a receiver learns only that something arrived.
            Intent intent = new Intent("notifReceiver");
            androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

            String push_type = "";
            String tab_id = "";

            try {
                // The "message" value must be a JSON object in string form. For anything else the
                // constructor throws, control jumps to the catch, and the broadcast above is the
                // only effect.
                JSONObject jsonObject = new JSONObject(remoteMessage.getData().get("message"));
                // optString yields "" when push_type is absent. "" matches none of the named
                // types, so such a push falls through to the final else and is shown as a
                // reservation. The comparisons ignore case: "PROMO" or "Promo" both select the
                // promo branch.
                push_type = jsonObject.optString("push_type");
                AppLogger.debug("type", push_type + "  -");
                // notif type: always text only, posted as id 24 on the "Notification" channel,
                // whatever the images field holds.
                if (push_type.equalsIgnoreCase("notif")) {
                    request_code = jsonObject.optString("request_code");
                    url = jsonObject.optString("images");
                    title = jsonObject.optString("title");
                    message = jsonObject.optString("message");
                    push_id = jsonObject.optString("push_id");
                    push_type = jsonObject.optString("push_type");

                    showNotification(title, message, request_code, push_id);
                } else if (push_type.equalsIgnoreCase("otp")) {
                    // otp type: text only, id 25 on the "OTP" channel. Only title and message end
                    // up on screen.
                    request_code = jsonObject.optString("request_code");
                    url = jsonObject.optString("images");
                    title = jsonObject.optString("title");
                    message = jsonObject.optString("message");
                    push_id = jsonObject.optString("push_id");
                    push_type = jsonObject.optString("push_type");

                    showOtp(title, message, request_code, push_id);
                } else if (push_type.equalsIgnoreCase("promo")) {
                    // promo type: picks between the picture and text layouts. Both post under id
                    // 23, so whichever runs replaces any promo notification already shown.
                    request_code = jsonObject.optString("request_code");
                    url = jsonObject.optString("images");
                    title = jsonObject.optString("title");
                    message = jsonObject.optString("message");
                    push_id = jsonObject.optString("push_id");
                    push_type = jsonObject.optString("push_type");

                    // TextUtils.isEmpty is true for both null and "". An empty images field skips
                    // the download, logs "Image not Load" and goes straight to the text layout.
                    if (!TextUtils.isEmpty(url)) {
                        // The download runs only for a URL longer than 4 characters that matches
                        // Patterns.WEB_URL; any other URL gives the text-only promo. loadBitmap
                        // runs synchronously, and FirebaseMessagingService calls onMessageReceived
                        // off the main thread.
                        if (url != null && url.length() > 4 && Patterns.WEB_URL.matcher(url).matches()) {
                            // A null Bitmap falls back to showPromo, so a failed download changes
                            // the layout but the promo is still posted. On success the url travels
                            // on only as the "url" extra.
                            image = ImageDownloader.loadBitmap(url);
                            if (image != null) {
                                AppLogger.debug("Notification Image", "Image Load");
                                showPromoWithImage(title, message, request_code, image, url, push_id);
                            } else {
                                AppLogger.debug("Notification Image", "Image not Load");
                                showPromo(title, message, request_code, push_id);
                            }
                        } else {
                            showPromo(title, message, request_code, push_id);
                        }
                    } else {
                        AppLogger.debug("Notification Image", "Image not Load");
                        showPromo(title, message, request_code, push_id);
                    }
                } else if (push_type.equalsIgnoreCase("reservation")) {
                    // reservation type. Here the url is handed to loadBitmap without the
                    // emptiness, length and pattern checks the other image branches apply. Only
                    // whether a Bitmap comes back decides between the picture and text layouts.
                    AppLogger.debug("Reservation", "message");
                    request_code = jsonObject.optString("request_code");
                    url = jsonObject.optString("images");
                    // Only this branch gives the title a fallback: a push without a title shows
                    // "Reservasi" instead of an empty string.
                    title = jsonObject.optString("title", "Reservasi");
                    message = jsonObject.optString("message");
                    push_id = jsonObject.optString("push_id");
                    push_type = jsonObject.optString("push_type");

                    image = ImageDownloader.loadBitmap(url);
                    if (image != null) {
                        AppLogger.debug("Notification Image", "Image Load");
                        showReservationWithImage(title, message, request_code, image, url, push_id);
                    } else {
                        AppLogger.debug("Notification Image", "Image not Load");
                        showReservation(title, message, request_code, push_id);
                    }
                } else if (push_type.equalsIgnoreCase("voucher")) {
                    // voucher type: the same fields as promo plus "webview". The webview value is
                    // forwarded as an extra in both layouts, and both post under id 22 on the
                    // "Voucher" channel.
                    request_code = jsonObject.optString("request_code");
                    url = jsonObject.optString("images");
                    title = jsonObject.optString("title");
                    message = jsonObject.optString("message");
                    push_id = jsonObject.optString("push_id");
                    tab_id = jsonObject.optString("type");
                    // An absent "webview" key gives "", and that empty string is still put into
                    // the extras.
                    String url_webview = jsonObject.optString("webview");

                    if (!TextUtils.isEmpty(url)) {
                        if (url != null && url.length() > 4 && Patterns.WEB_URL.matcher(url).matches()) {
                            image = ImageDownloader.loadBitmap(url);
                            if (image != null) {
                                AppLogger.debug("Notification Image", "Image Load");
                                showVoucherWithImage(title, message, request_code, image, url, push_id, url_webview);
                            } else {
                                AppLogger.debug("Notification Image", "Image not Load");
                                showVoucher(title, message, request_code, push_id, url_webview);
                            }
                        } else {
                            showVoucher(title, message, request_code, push_id, url_webview);
                        }
                    } else {
                        AppLogger.debug("Notification Image", "Image not Load");
                        showVoucher(title, message, request_code, push_id, url_webview);
                    }
                } else if (push_type.equalsIgnoreCase("event")) {
                    // event type: reads the same fields as voucher, including "webview". Every
                    // call below passes "" as the link, so tapping an event opens LandingActivity
                    // and not an ACTION_VIEW intent.
                    request_code = jsonObject.optString("request_code");
                    url = jsonObject.optString("images");
                    title = jsonObject.optString("title");
                    message = jsonObject.optString("message");
                    push_id = jsonObject.optString("push_id");
                    tab_id = jsonObject.optString("type");
                    String url_webview = jsonObject.optString("webview");

                    if (!TextUtils.isEmpty(url)) {
                        if (url != null && url.length() > 4 && Patterns.WEB_URL.matcher(url).matches()) {
                            image = ImageDownloader.loadBitmap(url);
                            if (image != null) {
                                AppLogger.debug("Notification Image", "Image Load");
                                // The trailing "" is the link argument. A non-empty value would
                                // switch the tap action to viewing that link and drop all the app
                                // extras.
                                showEventWithImage(title, message, request_code, image, url, push_id, url_webview, "");
                            } else {
                                AppLogger.debug("Notification Image", "Image not Load");
                                // Without an image, an event is posted through showVoucherOrLink,
                                // on the same "Event" channel with id 26.
                                showVoucherOrLink(title, message, request_code, push_id, url_webview, "");
                            }
                        } else {
                            showVoucherOrLink(title, message, request_code, push_id, url_webview, "");
                        }
                    } else {
                        AppLogger.debug("Notification Image", "Image not Load");
                        showVoucherOrLink(title, message, request_code, push_id, url_webview, "");
                    }
                } else {
                    // Any other push_type, including a missing one, ends here and uses the
                    // reservation layouts: id 21 on the "Reservation" channel, so it replaces a
                    // reservation on screen. Unlike the reservation branch, the title has no
                    // fallback, and the url goes through the same checks as promo before any
                    // download.
                    request_code = jsonObject.optString("request_code");
                    url = jsonObject.optString("images");
                    title = jsonObject.optString("title");
                    message = jsonObject.optString("message");
                    push_id = jsonObject.optString("push_id");
                    push_type = jsonObject.optString("push_type");

                    if (!TextUtils.isEmpty(url)) {
                        if (url != null && url.length() > 4 && Patterns.WEB_URL.matcher(url).matches()) {
                            image = ImageDownloader.loadBitmap(url);
                            if (image != null) {
                                AppLogger.debug("Notification Image", "Image Load");
                                showReservationWithImage(title, message, request_code, image, url, push_id);
                            } else {
                                AppLogger.debug("Notification Image", "Image not Load");
                                showReservation(title, message, request_code, push_id);
                            }
                        } else {
                            showReservation(title, message, request_code, push_id);
                        }
                    } else {
                        AppLogger.debug("Notification Image", "Image not Load");
                        showReservation(title, message, request_code, push_id);
                    }
                }
            } catch (Exception ex) {
                // Any exception from the try ends here with only a stack trace. No fallback
                // notification is posted, and the rest of the method still runs.
                ex.printStackTrace();
            }
        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            // The notification payload is never turned into a notification by this method; only
            // its body is logged. For example, a push with only a notification payload and no data
            // entry produces this one log and nothing else.
            AppLogger.info(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }

    }

    /**
     * Picture layout for reservations and for unmatched types whose image loaded. It shares
     * request code 21 and notification id 21 with showReservation, so the picture and text
     * reservation layouts replace each other.
     */
    private void showReservationWithImage(String title, String message, String request_code, Bitmap image, String url, String push_id) {

        Intent intent = new Intent(this, LandingActivity.class);
        // With FLAG_ACTIVITY_CLEAR_TOP, if LandingActivity is already in the task, the activities
        // above it are finished so it comes to the top when the notification is tapped.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Extra keys are the package name joined with no separator. For example
        // "com.veltanix.android.selamat" + "code" gives "com.veltanix.android.selamatcode", so whatever
        // reads them has to build the same strings.
        intent.putExtra("com.veltanix.android.selamat" + "message", message);
        intent.putExtra("com.veltanix.android.selamat" + "title", title);
        intent.putExtra("com.veltanix.android.selamat" + "url", url);
        intent.putExtra("com.veltanix.android.selamat" + "code", request_code);
        intent.putExtra("com.veltanix.android.selamat" + "push_id", push_id);
        // NOTIF is 1 in the reservation, voucher and promo picture layouts and 0 in their text
        // layouts and in showNotification. The two event methods put no NOTIF extra at all.
        intent.putExtra("com.veltanix.android.selamat" + "NOTIF", 1);
        // The system matches PendingIntents by request code and intent, not by extras, so each
        // kind asks for its own notification id as request code, and FLAG_UPDATE_CURRENT gives the
        // slot this message's extras. FLAG_ONE_SHOT lets that slot be sent only once.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(this, 21,
                intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
        Uri defaultSoundUri = Uri.parse("android.resource://" + this.getApplicationContext().getPackageName() + "/raw/notification");
        NotificationCompat.BigPictureStyle bigStyle = new NotificationCompat.BigPictureStyle();
        bigStyle.setBigContentTitle(title);
        // Html.fromHtml removes markup for the expanded summary, so "<b>50%</b> off" appears there
        // as "50% off". setContentText below receives the unconverted string.
        bigStyle.setSummaryText(Html.fromHtml(message).toString());
        bigStyle.bigPicture(image);
        // The channel id given to the builder must match the one registered below, because on
        // Android O and later a notification is only shown on a channel that exists. setWhen is
        // called twice; the later call with the current time is the value kept.
        Notification notification = new NotificationCompat.Builder(this.getApplicationContext(), "Reservation")
                .setSmallIcon(R.mipmap.ic_launcher)
                .setTicker(title)
                .setWhen(0L)
                .setAutoCancel(true)
                .setContentTitle(title)
                .setContentIntent(resultPendingIntent)
                .setStyle(bigStyle)
                .setWhen(System.currentTimeMillis())
                .setShowWhen(true)
                .setSound(defaultSoundUri)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setLargeIcon(BitmapFactory.decodeResource(this.getApplicationContext()
                        .getResources(), R.mipmap.ic_launcher))
                .setContentText(message)
                .build();

        NotificationManager notificationManager = (NotificationManager) this.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);

        // Channels exist only from Android O on. Creating a channel whose id already exists does
        // not fail and does not change its importance, so running this on every post only makes
        // sure the channel exists. The name shown in system settings is the same string as the id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel("Reservation", "Reservation", NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(notificationChannel);
        }

        // Posting with an id already in use updates that notification in place. With fixed ids,
        // the user sees at most one notification per id at a time.
        notificationManager.notify(21, notification);
    }

    /**
     * Picture layout for vouchers. Like showVoucher, it forwards url_webview as the "webview"
     * extra, and it uses the same request code and notification id, 22.
     */
    private void showVoucherWithImage(String title, String message, String request_code, Bitmap image, String url, String push_id, String url_webview) {
        Intent intent = new Intent(this, LandingActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("com.veltanix.android.selamat" + "message", message);
        intent.putExtra("com.veltanix.android.selamat" + "title", title);
        intent.putExtra("com.veltanix.android.selamat" + "url", url);
        intent.putExtra("com.veltanix.android.selamat" + "code", request_code);
        intent.putExtra("com.veltanix.android.selamat" + "webview", url_webview);
        intent.putExtra("com.veltanix.android.selamat" + "push_id", push_id);
        intent.putExtra("com.veltanix.android.selamat" + "NOTIF", 1);

        PendingIntent resultPendingIntent = PendingIntent.getActivity(this, 22,
                intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

        Uri defaultSoundUri = Uri.parse("android.resource://" + this.getApplicationContext().getPackageName() + "/raw/notification");
        NotificationCompat.BigPictureStyle bigStyle = new NotificationCompat.BigPictureStyle();
        bigStyle.setBigContentTitle(title);
        bigStyle.setSummaryText(Html.fromHtml(message).toString());
        bigStyle.bigPicture(image);
        Notification notification = new NotificationCompat.Builder(this.getApplicationContext(), "Voucher")
                .setSmallIcon(R.mipmap.ic_launcher)
                .setTicker(title)
                .setWhen(0L)
                .setAutoCancel(true)
                .setContentTitle(title)
                .setContentIntent(resultPendingIntent)
                .setWhen(System.currentTimeMillis())
                .setShowWhen(true)
                .setStyle(bigStyle)
                .setSound(defaultSoundUri)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setLargeIcon(BitmapFactory.decodeResource(this.getApplicationContext()
                        .getResources(), R.mipmap.ic_launcher))
                .setContentText(message)
                .build();

        NotificationManager notificationManager = (NotificationManager) this.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel("Voucher", "Voucher", NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(notificationChannel);
        }

        notificationManager.notify(22, notification);
    }

    /**
     * Picture layout for promo pushes, id 23 on the "Promo" channel. Its extras lack
     * TAB_CURR_ITEM, which only the text promo sets.
     */
    private void showPromoWithImage(String title, String message, String request_code, Bitmap image, String url, String push_id) {
        Intent intent = new Intent(this, LandingActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("com.veltanix.android.selamat" + "message", message);
        intent.putExtra("com.veltanix.android.selamat" + "title", title);
        intent.putExtra("com.veltanix.android.selamat" + "url", url);
        intent.putExtra("com.veltanix.android.selamat" + "code", request_code);
        intent.putExtra("com.veltanix.android.selamat" + "push_id", push_id);
        intent.putExtra("com.veltanix.android.selamat" + "NOTIF", 1);

        PendingIntent resultPendingIntent = PendingIntent.getActivity(this, 23,
                intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

        Uri defaultSoundUri = Uri.parse("android.resource://" + this.getApplicationContext().getPackageName() + "/raw/notification");
        NotificationCompat.BigPictureStyle bigStyle = new NotificationCompat.BigPictureStyle();
        bigStyle.setBigContentTitle(title);
        bigStyle.setSummaryText(Html.fromHtml(message).toString());
        bigStyle.bigPicture(image);
        Notification notification = new NotificationCompat.Builder(this.getApplicationContext(), "Promo")
                .setSmallIcon(R.mipmap.ic_launcher)
                .setTicker(title)
                .setWhen(0L)
                .setAutoCancel(true)
                .setContentTitle(title)
                .setContentIntent(resultPendingIntent)
                .setWhen(System.currentTimeMillis())
                .setShowWhen(true)
                .setStyle(bigStyle)
                .setSound(defaultSoundUri)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setLargeIcon(BitmapFactory.decodeResource(this.getApplicationContext()
                        .getResources(), R.mipmap.ic_launcher))
                .setContentText(message)
                .build();

        NotificationManager notificationManager = (NotificationManager) this.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // IMPORTANCE_DEFAULT here but IMPORTANCE_HIGH in showPromo. Whichever of the two first
            // creates "Promo" on a device fixes the channel's importance, because re-creating an
            // existing channel keeps the importance it had.
            NotificationChannel notificationChannel = new NotificationChannel("Promo", "Promo", NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(notificationChannel);
            // Logged only when the channel block runs, that is on Android O and later.
            AppLogger.debug("Go To", "Here");
        }

        notificationManager.notify(23, notification);
    }

    // RESERVATION
    public void showReservation(String title, String message, String request_code, String push_id) {
        // Text layout for reservations and for any push whose type matched nothing or whose image
        // did not load. No "url" extra is set here.
        Intent intent = new Intent(this, LandingActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("com.veltanix.android.selamat" + "message", message);
        intent.putExtra("com.veltanix.android.selamat" + "title", title);
        intent.putExtra("com.veltanix.android.selamat" + "code", request_code);
        intent.putExtra("com.veltanix.android.selamat" + "push_id", push_id);
        intent.putExtra("com.veltanix.android.selamat" + "NOTIF", 0);

        PendingIntent resultPendingIntent = PendingIntent.getActivity(this, 21,
                intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

        Uri defaultSoundUri = Uri.parse("android.resource://" + this.getApplicationContext().getPackageName() + "/raw/notification");
        NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
        Notification notification = new NotificationCompat.Builder(this.getApplicationContext(), "Reservation")
                .setSmallIcon(R.mipmap.ic_launcher)
                .setTicker(title)
                .setWhen(0L)
                .setAutoCancel(true)
                .setContentTitle(title)
                .setContentIntent(resultPendingIntent)
                .setStyle(style)
                .setSound(defaultSoundUri)
                .setWhen(System.currentTimeMillis())
                .setShowWhen(true)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setLargeIcon(BitmapFactory.decodeResource(this.getApplicationContext()
                        .getResources(), R.mipmap.ic_launcher))
                .setContentText(message)
                .build();

        NotificationManager notificationManager = (NotificationManager) this.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel("Reservation", "Reservation", NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(notificationChannel);
        }

        notificationManager.notify(21, notification);
    }

    /**
     * Text layout for vouchers. It runs when the image URL is empty, fails the length or pattern
     * check, or does not load. The webview value is passed through unchanged.
     */
    public void showVoucher(String title, String message, String request_code, String push_id, String url_webview) {
        Intent intent = new Intent(this, LandingActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("com.veltanix.android.selamat" + "message", message);
        intent.putExtra("com.veltanix.android.selamat" + "title", title);
        intent.putExtra("com.veltanix.android.selamat" + "code", request_code);
        intent.putExtra("com.veltanix.android.selamat" + "webview", url_webview);
        intent.putExtra("com.veltanix.android.selamat" + "push_id", push_id);
        intent.putExtra("com.veltanix.android.selamat" + "NOTIF", 0);
        PendingIntent resultPendingIntent = PendingIntent.getActivity(this, 22,
                intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

        Uri defaultSoundUri = Uri.parse("android.resource://" + this.getApplicationContext().getPackageName() + "/raw/notification");
        NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
        Notification notification = new NotificationCompat.Builder(this.getApplicationContext(), "Voucher")
                .setSmallIcon(R.mipmap.ic_launcher)
                .setTicker(title)
                .setWhen(0L)
                .setAutoCancel(true)
                .setContentTitle(title)
                .setContentIntent(resultPendingIntent)
                .setStyle(style)
                .setWhen(System.currentTimeMillis())
                .setShowWhen(true)
                .setSound(defaultSoundUri)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setLargeIcon(BitmapFactory.decodeResource(this.getApplicationContext()
                        .getResources(), R.mipmap.ic_launcher))
                .setContentText(message)
                .build();

        NotificationManager notificationManager = (NotificationManager) this.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel("Voucher", "Voucher", NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(notificationChannel);
        }

        notificationManager.notify(22, notification);
    }

    public void showPromo(String title, String message, String request_code, String push_id) {
        Intent intent = new Intent(this, LandingActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // TAB_CURR_ITEM is put only here among all the show methods, as the int 0. The picture
        // promo does not set it.
        intent.putExtra("com.veltanix.android.selamat" + "TAB_CURR_ITEM", 0);
        intent.putExtra("com.veltanix.android.selamat" + "message", message);
        intent.putExtra("com.veltanix.android.selamat" + "title", title);
        intent.putExtra("com.veltanix.android.selamat" + "code", request_code);
        intent.putExtra("com.veltanix.android.selamat" + "push_id", push_id);
        intent.putExtra("com.veltanix.android.selamat" + "NOTIF", 0);
        PendingIntent resultPendingIntent = PendingIntent.getActivity(this, 23,
                intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

        Uri defaultSoundUri = Uri.parse("android.resource://" + this.getApplicationContext().getPackageName() + "/raw/notification");
        NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
        Notification notification = new NotificationCompat.Builder(this.getApplicationContext(), "Promo")
                .setSmallIcon(R.mipmap.ic_launcher)
                .setTicker(title)
                .setWhen(0L)
                .setAutoCancel(true)
                .setContentTitle(title)
                .setContentIntent(resultPendingIntent)
                .setStyle(style)
                .setWhen(System.currentTimeMillis())
                .setShowWhen(true)
                .setSound(defaultSoundUri)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setLargeIcon(BitmapFactory.decodeResource(this.getApplicationContext()
                        .getResources(), R.mipmap.ic_launcher))
                .setContentText(message)
                .build();

        NotificationManager notificationManager = (NotificationManager) this.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // HIGH importance, which takes effect only if this method is the first to create
            // "Promo" on the device.
            NotificationChannel notificationChannel = new NotificationChannel("Promo", "Promo", NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(notificationChannel);
        }

        notificationManager.notify(23, notification);
    }

    /**
     * Text-only layout for the notif type. It is the only method using request code and
     * notification id 24, so its intent and notification never overwrite another kind.
     */
    public void showNotification(String title, String message, String request_code, String push_id) {
        Intent intent = new Intent(this, LandingActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("com.veltanix.android.selamat" + "message", message);
        intent.putExtra("com.veltanix.android.selamat" + "title", title);
        intent.putExtra("com.veltanix.android.selamat" + "code", request_code);
        intent.putExtra("com.veltanix.android.selamat" + "push_id", push_id);
        intent.putExtra("com.veltanix.android.selamat" + "NOTIF", 0);
        PendingIntent resultPendingIntent = PendingIntent.getActivity(this, 24,
                intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

        Uri defaultSoundUri = Uri.parse("android.resource://" + this.getApplicationContext().getPackageName() + "/raw/notification");
        NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
        Notification notification = new NotificationCompat.Builder(this.getApplicationContext(), "Notification")
                .setSmallIcon(R.mipmap.ic_launcher)
                .setTicker(title)
                .setWhen(0L)
                .setAutoCancel(true)
                .setContentTitle(title)
                .setContentIntent(resultPendingIntent)
                .setStyle(style)
                .setWhen(System.currentTimeMillis())
                .setShowWhen(true)
                .setSound(defaultSoundUri)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setLargeIcon(BitmapFactory.decodeResource(this.getApplicationContext()
                        .getResources(), R.mipmap.ic_launcher))
                .setContentText(message)
                .build();

        NotificationManager notificationManager = (NotificationManager) this.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel("Notification", "Notification", NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(notificationChannel);
        }

        notificationManager.notify(24, notification);
    }

    // OTP notifications carry no content intent
    public void showOtp(String title, String message, String request_code, String push_id) {
        // Only title and message reach the notification. With the fixed id 25, a new OTP push
        // replaces the previous OTP on screen.
        Uri defaultSoundUri = Uri.parse("android.resource://" + this.getApplicationContext().getPackageName() + "/raw/notification");
        NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
        Notification notification = new NotificationCompat.Builder(this.getApplicationContext(), "OTP")
                .setSmallIcon(R.mipmap.ic_launcher)
                .setTicker(title)
                .setWhen(0L)
                .setAutoCancel(true)
                .setContentTitle(title)
                .setStyle(style)
                .setWhen(System.currentTimeMillis())
                .setShowWhen(true)
                .setSound(defaultSoundUri)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setLargeIcon(BitmapFactory.decodeResource(this.getApplicationContext()
                        .getResources(), R.mipmap.ic_launcher))
                .setContentText(message)
                .build();

        NotificationManager notificationManager = (NotificationManager) this.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel("OTP", "OTP", NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(notificationChannel);
        }

        notificationManager.notify(25, notification);
    }

    /**
     * Text-only event on the "Event" channel with id 26. link must not be null, because
     * isEmpty is called on it. Uri.parse does not check the link, so whatever it holds becomes the
     * ACTION_VIEW data.
     */
    public void showVoucherOrLink(String title, String message, String request_code, String push_id, String url_webview, String link) {
        Intent intent;

        // Without a link the app is opened, otherwise the link is viewed
        if (link.isEmpty()) {
            // App branch: the same extras as showVoucher except NOTIF, so LandingActivity gets no
            // NOTIF extra from an event tap.
            intent = new Intent(this, LandingActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("com.veltanix.android.selamat" + "message", message);
            intent.putExtra("com.veltanix.android.selamat" + "title", title);
            intent.putExtra("com.veltanix.android.selamat" + "code", request_code);
            intent.putExtra("com.veltanix.android.selamat" + "webview", url_webview);
            intent.putExtra("com.veltanix.android.selamat" + "push_id", push_id);
        } else {
            // View branch: the system chooses an app that handles the URI, for example a browser
            // for an https link. None of the push fields travel with this intent.
            intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(link));
        }

        // Request code 26 is shared with showEventWithImage. Both also post as id 26, so a newer
        // event replaces the older notification together with its intent.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(this, 26,
                intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

        Uri defaultSoundUri = Uri.parse("android.resource://" + this.getApplicationContext().getPackageName() + "/raw/notification");
        NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
        Notification notification = new NotificationCompat.Builder(this.getApplicationContext(), "Event")
                .setSmallIcon(R.mipmap.ic_launcher)
                .setTicker(title)
                .setAutoCancel(true)
                .setContentTitle(title)
                .setContentIntent(resultPendingIntent)
                .setStyle(style)
                .setWhen(System.currentTimeMillis())
                .setShowWhen(true)
                .setSound(defaultSoundUri)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setLargeIcon(BitmapFactory.decodeResource(this.getApplicationContext()
                        .getResources(), R.mipmap.ic_launcher))
                .setContentText(message)
                .build();

        NotificationManager notificationManager = (NotificationManager) this.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel("Event", "Event", NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(notificationChannel);
        }

        notificationManager.notify(26, notification);
    }

    /**
     * Picture layout for events. It uses the same link rule as showVoucherOrLink, and the only
     * caller passes "", so a tap opens LandingActivity with the title, message, code, webview and
     * push_id extras.
     */
    private void showEventWithImage(String title, String message, String request_code, Bitmap image, String url, String push_id, String url_webview, String link) {
        Intent intent;

        // Without a link the app is opened, otherwise the link is viewed
        if (link.isEmpty()) {
            intent = new Intent(this, LandingActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("com.veltanix.android.selamat" + "message", message);
            intent.putExtra("com.veltanix.android.selamat" + "title", title);
            intent.putExtra("com.veltanix.android.selamat" + "code", request_code);
            intent.putExtra("com.veltanix.android.selamat" + "webview", url_webview);
            intent.putExtra("com.veltanix.android.selamat" + "push_id", push_id);
        } else {
            intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(link));
        }

        // Same request code 26 as the text event, so FLAG_UPDATE_CURRENT writes this event's
        // extras over those of any event intent still pending.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(this, 26,
                intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

        Uri defaultSoundUri = Uri.parse("android.resource://" + this.getApplicationContext().getPackageName() + "/raw/notification");
        NotificationCompat.BigPictureStyle bigStyle = new NotificationCompat.BigPictureStyle();
        bigStyle.setBigContentTitle(title);
        bigStyle.setSummaryText(Html.fromHtml(message).toString());
        bigStyle.bigPicture(image);
        Notification notification = new NotificationCompat.Builder(this.getApplicationContext(), "Event")
                .setSmallIcon(R.mipmap.ic_launcher)
                .setTicker(title)
                .setAutoCancel(true)
                .setContentTitle(title)
                .setContentIntent(resultPendingIntent)
                .setWhen(System.currentTimeMillis())
                .setShowWhen(true)
                .setStyle(bigStyle)
                .setSound(defaultSoundUri)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setLargeIcon(BitmapFactory.decodeResource(this.getApplicationContext()
                        .getResources(), R.mipmap.ic_launcher))
                .setContentText(message)
                .build();

        NotificationManager notificationManager = (NotificationManager) this.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel("Event", "Event", NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(notificationChannel);
        }

        // Same id 26 as showVoucherOrLink, so picture and text events replace each other on
        // screen.
        notificationManager.notify(26, notification);
    }

}
