/*
 * Turns incoming push messages into system notifications about tips, demands and their activities.
 * onMessageReceived handles a message only when it comes from the configured sender and
 * notifications are enabled. It parses the CustomPayload JSON into a NotificationModel and sends
 * it to one of five builders, chosen by which IDs the payload carries. Each builder fetches
 * current data from the web API with the stored auth cookie, trying twice at most, and some also
 * write it to the local database. It then posts a notification whose tap opens MainActivity with
 * the IDs as extras. A download that gets the must-log-in status calls autoLogin, which stores a
 * new cookie, so the caller's second attempt sends it.
 */
package cz.zalvador.app.notification;

import android.Manifest;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import cz.zalvador.app.MainActivity;
import cz.zalvador.app.R;
import cz.zalvador.app.data.common.App;
import cz.zalvador.app.data.common.AuthCookieSP;
import cz.zalvador.app.data.common.Settings;
import cz.zalvador.app.data.common.Utils;
import cz.zalvador.app.data.entities.NotificationModel;
import cz.zalvador.app.data.entities.demand.DemandActivity;
import cz.zalvador.app.data.entities.demand.DemandDetail;
import cz.zalvador.app.data.entities.tip.TipActivity;
import cz.zalvador.app.data.entities.tip.TipDetail;
import cz.zalvador.app.data.enums.TipSearchTypes;
import cz.zalvador.app.data.internal_storage.DBTipActivities;
import cz.zalvador.app.data.internal_storage.DBTipDetails;
import cz.zalvador.app.data.models.AccountLoginParam;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.CookieManager;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All network calls run one after another, synchronously, inside onMessageReceived before the
 * callback returns; the builders and helpers share the context, sharedPreferences and
 * accountLoginParam fields.
 */
public class PushNotificationService extends FirebaseMessagingService {
    private String TAG = "PushNotificationService";
    /**
     * Set to this service at the start of onMessageReceived. The download methods, autoLogin and
     * the permission and locale checks all read it, so none of them may run before that
     * assignment.
     */
    PushNotificationService context;
    /**
     * Handle to the app-named preferences file, assigned in onMessageReceived and again in
     * autoLogin, which reads the stored registration ID from it.
     */
    private SharedPreferences sharedPreferences;

    /**
     * Replaced with a fresh instance on every autoLogin call, so no field from an earlier login
     * attempt carries over.
     */
    private AccountLoginParam accountLoginParam = new AccountLoginParam();

    @Override
    public void onMessageReceived(RemoteMessage message) {
        String from = message.getFrom();

        Map<String, String> data = message.getData();
        Log.wtf(TAG, "from" + from);

        context = this;

        // Only messages whose sender equals the project number from App are handled; any other
        // sender returns without effect.
        if (from.equals(App.getProjectNumber(context))) {
            // A missing settings_notification entry reads as true below, so notifications are on
            // until the user turns them off.
            sharedPreferences = getSharedPreferences(App.getAppName(context), Context.MODE_PRIVATE);

            // pokud má zapnuté notifikace a přijdou data
            if (sharedPreferences.getBoolean("settings_notification", true) && data != null) {
                try {
                    // A message without a CustomPayload key produces no notification.
                    if (data.containsKey("CustomPayload")) {
                        // Malformed payload JSON throws JSONException, which the catch below only
                        // prints, so no notification is shown.
                        JSONObject jsonObject = new JSONObject(data.get("CustomPayload"));
                        NotificationModel notificationModel = new NotificationModel(jsonObject);

                        // The branches are tested in order and the first match wins: a non-empty
                        // isTipsWithNoAcvitity, then a demandID without a demandActivityID, then a
                        // tipActivityID, then a demandActivityID, else a new tip. For example, a
                        // payload with demandID 5 and tipActivityID 7 but no demandActivityID goes
                        // to setNewDemandNotification, because the demand test comes before the
                        // tip-activity test.
                        if (notificationModel != null) {
                            // kontrolni cyklus Tips
                            if (notificationModel.isTipsWithNoAcvitity != null && !notificationModel.isTipsWithNoAcvitity.isEmpty()) {
                                setTipWithoutActivity(notificationModel);
                            }
                            // nový Demand
                            else if (notificationModel.demandActivityID == null && notificationModel.demandID != null) {
                                setNewDemandNotification(notificationModel);
                            }
                            // nový tip activity
                            else if (notificationModel.tipActivityID != null && !notificationModel.tipActivityID.isEmpty()) {
                                setNewTipActivityNotification(notificationModel);
                            }
                            // nový demand activity
                            else if (notificationModel.demandActivityID != null && !notificationModel.demandActivityID.isEmpty()) {
                                setNewDemandActivityNotification(notificationModel);
                            }
                            // nový Tip
                            else {
                                // Fallback for any payload that matched none of the tests: it is
                                // treated as a new tip and fetched by its tipID.
                                setNewTipNotification(notificationModel);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    // Nový Tip
    private void setNewTipNotification(NotificationModel notificationModel) {
        // Tries the download twice at most. A first null may come from an expired session, in
        // which case downloadTipDetail has already run autoLogin, and the second call sends the
        // refreshed cookie. A second null ends the method without a notification.
        TipDetail tipDetail = downloadTipDetail(notificationModel);
        if (tipDetail == null) {
            tipDetail = downloadTipDetail(notificationModel);
            if (tipDetail == null) {
                return;
            }
        }

        // Uložím nový Tip do db
        DBTipDetails dbTipDetails = new DBTipDetails(getApplicationContext());
        // The tip is stored before any notification work, so the local copy is written even when a
        // later step returns or throws.
        dbTipDetails.insertTipDetail(tipDetail);

        Intent detailIntent = new Intent(getApplicationContext(), MainActivity.class);
        // NEW_TASK is required because a service has no activity task to start into. SINGLE_TOP
        // lets a MainActivity already on top receive the extras through onNewIntent, so no second
        // instance starts.
        detailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        detailIntent.putExtra("tip_id", notificationModel.tipID);
        // The request code is the numeric tip ID, so each tip gets its own PendingIntent. With
        // FLAG_UPDATE_CURRENT, a repeated push for the same tip refreshes the extras of the
        // existing one. For TipID "123" the request code is 123. TipID must be a decimal integer
        // string, or parseInt throws NumberFormatException.
        PendingIntent detailPendingIntent = PendingIntent.getActivity(getApplicationContext(), Integer.parseInt(tipDetail.TipID), detailIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        Intent callIntent = new Intent(Intent.ACTION_CALL);
        callIntent.setData(Uri.parse("tel:" + tipDetail.Phone));
        // All call PendingIntents share request code 0. The tel: URI is part of intent matching,
        // so different phone numbers still yield distinct PendingIntents. ACTION_CALL dials at
        // once, which is why the Call action is added only when CALL_PHONE is granted.
        PendingIntent callPendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, callIntent, 0);

        // nastavení Activity z istrukce Intent a inicializace controlleru pro notifikaci
        getApplicationContext();
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        NotificationCompat.Builder mNotifyBuilder = null;
        String notificationText = null;

        // The text has up to three parts: the tip ID, the booker name when both first and last
        // names are set, and the phone. With all of them present it reads the tip-id label and ":
        // 123", a newline, the booker label with both names, a newline, then the phone label and
        // number.
        if (tipDetail.TipID != null)
            notificationText = getString(R.string.tip_id) + ": " + tipDetail.TipID + " \n";
        if (tipDetail.BookerFirstName != null && tipDetail.BookerLastName != null)
            notificationText += getString(R.string.booker) + tipDetail.BookerFirstName + " " + tipDetail.BookerLastName + " \n";
        if (tipDetail.Phone != null)
            notificationText += getString(R.string.notification_phone) + tipDetail.Phone;

        // Nastavení icony, textu a vytvoření objektu pro notifikaci, v závislosti na typu Tipu
        switch (Integer.parseInt(tipDetail.TypeID)) {
            // The parsed TypeID picks the small icon. Retail and financial consultancy use fixed
            // icons, and purchase depends on the locale. Each case adds a Detail action and, when
            // CALL_PHONE is granted, a Call action.
            case TipSearchTypes.RETAIL_TYPE:
                mNotifyBuilder = new NotificationCompat.Builder(this)
                        .setContentTitle(tipDetail.FirstName + " " + tipDetail.LastName)
                        .addAction(R.drawable.ic_input_white_24dp, getString(R.string.detail), detailPendingIntent)
                        .setSmallIcon(R.mipmap.ic_tp_white);
                if (Utils.checkPermission(Manifest.permission.CALL_PHONE, context))
                    mNotifyBuilder.addAction(R.drawable.ic_call_green_24dp, getString(R.string.call), callPendingIntent);
                break;
            case TipSearchTypes.PURCHASE_TYPE:
                mNotifyBuilder = new NotificationCompat.Builder(this)
                        .setContentTitle(tipDetail.FirstName + " " + tipDetail.LastName)
                        .addAction(R.drawable.ic_input_white_24dp, getString(R.string.detail), detailPendingIntent);
                // Purchase tips get one icon when App reports the locale "cz" and another for
                // every other locale.
                if (App.GetLocale(context).equals("cz"))
                    mNotifyBuilder.setSmallIcon(R.mipmap.ic_p_white);
                else
                    mNotifyBuilder.setSmallIcon(R.mipmap.ic_tn_white_old);

                if (Utils.checkPermission(Manifest.permission.CALL_PHONE, context))
                    mNotifyBuilder.addAction(R.drawable.ic_call_green_24dp, getString(R.string.call), callPendingIntent);
                break;
            case TipSearchTypes.FINANCIAL_CONSULTANCY_TYPE:
                mNotifyBuilder = new NotificationCompat.Builder(this)
                        .setContentTitle(tipDetail.FirstName + " " + tipDetail.LastName)
                        .addAction(R.drawable.ic_input_white_24dp, getString(R.string.detail), detailPendingIntent)
                        .setSmallIcon(R.mipmap.ic_tfp_white);
                if (Utils.checkPermission(Manifest.permission.CALL_PHONE, context))
                    mNotifyBuilder.addAction(R.drawable.ic_call_green_24dp, getString(R.string.call), callPendingIntent);
                break;
        }

        // API level 19 and above get the expandable BigTextStyle, so the multi-line text shows in
        // full; older devices show it as plain content text.
        if (Build.VERSION.SDK_INT >= 19)
            mNotifyBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(notificationText));
        else
            mNotifyBuilder.setContentText(notificationText);

        // odeslání notifikace
        mNotifyBuilder.setContentIntent(detailPendingIntent);
        // Tapping the notification body opens the same detail intent as the Detail action; sound
        // and vibration follow the device defaults.
        mNotifyBuilder.setDefaults(NotificationCompat.DEFAULT_SOUND | NotificationCompat.DEFAULT_VIBRATE);
        // Posted with the app name as tag and the numeric tip ID as id, so a later notification
        // for the same tip replaces this one instead of adding a second.
        mNotificationManager.notify(App.getAppName(context), Integer.parseInt(tipDetail.TipID), mNotifyBuilder.build());
    }

    // nová Activita k Tipu
    private void setNewTipActivityNotification(NotificationModel notificationModel) {
        // Unlike the new-tip intent, CLEAR_TOP also removes activities above an existing
        // MainActivity, which then comes to the front with the tip and activity IDs.
        Intent detailIntent = new Intent(getApplicationContext(), MainActivity.class);
        detailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        detailIntent.putExtra("tip_id", notificationModel.tipID);
        detailIntent.putExtra("tipactivity_id", notificationModel.tipActivityID);

        // Stažení Detailu k Tipu, pokud se nepodaří s prvně
        TipDetail tipDetail = downloadTipDetail(notificationModel);
        // Same two-attempt pattern as for new tips: a null after the first try may follow an
        // autoLogin inside the download, and the second try sends the refreshed cookie.
        if (tipDetail == null) {
            tipDetail = downloadTipDetail(notificationModel);
            if (tipDetail == null) {
                return;
            }
        }
        //download tipactivities
        List<TipActivity> listTipActivity = downloadTipActivities(notificationModel);
        // The activity list gets the same second attempt. An empty list is a valid result and
        // processing continues.
        if (listTipActivity == null) {
            listTipActivity = downloadTipActivities(notificationModel);
            if (listTipActivity == null) {
                return;
            }
        }

        // Uložím nové Activity do Db
        if (listTipActivity != null) {
            // Only a non-empty list is written to the database, filed under the payload's tipID.
            if (!listTipActivity.isEmpty()) {
                DBTipActivities dbTipActivities = new DBTipActivities(getApplicationContext());
                dbTipActivities.insertActivites(listTipActivity, notificationModel.tipID);
            }
        }

        // Vyberu z downloaded Tip Acvitities tu, ke které je notifikace
        TipActivity selectTipActivity = null;
        // Linear search for the activity whose ID equals the payload's tipActivityID. It compares
        // strings, so "07" and "7" do not match.
        for (TipActivity tipActivity : listTipActivity) {
            if (tipActivity.tipActivityID.equals(notificationModel.tipActivityID)) {
                selectTipActivity = tipActivity;
                break;
            }
        }
        // If the notified activity is not in the downloaded list, no notification is shown, though
        // the activities were already stored above.
        if (selectTipActivity == null) {
            return;
        }
        // The request code is the numeric activity ID, so pending intents for different activities
        // of the same tip keep their own extras.
        PendingIntent detailPendingIntent = PendingIntent.getActivity(getApplicationContext(), Integer.parseInt(selectTipActivity.tipActivityID), detailIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        // sestavení textu notifikace
        String notificationText = null;
        if (tipDetail.TipID != null)
            notificationText = getString(R.string.tip_id) + ": " + tipDetail.TipID + " \n";
        if (selectTipActivity != null) {
            // Activity text longer than 50 characters is cut to its first 50 and followed by
            // "..."; a 60-character text shows characters 0 to 49. The agent who inserted it
            // follows on the next line.
            if (selectTipActivity.text.length() > 50)
                notificationText += getString(R.string.text) + selectTipActivity.text.substring(0, 50) + "... \n" + getString(R.string.inserted) + selectTipActivity.agent;
            else
                notificationText += getString(R.string.text) + selectTipActivity.text + " \n" + getString(R.string.inserted) + selectTipActivity.agent;
        }
        // nastavení Activity z istrukce Intent a inicializace controlleru pro notifikaci
        getApplicationContext();
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // nastavení popisu notifikace

        NotificationCompat.Builder mNotifyBuilder = null;

        // Nastavení icony, textu a vytvoření objektu pro notifikaci, v závislosti na typu Tipu
        switch (Integer.parseInt(tipDetail.TypeID)) {
            // Activity notifications carry a fixed "new activity" title and no Call action; only
            // the icon varies by tip type, chosen as for new tips.
            case TipSearchTypes.RETAIL_TYPE:
                mNotifyBuilder = new NotificationCompat.Builder(this).setContentTitle(getString(R.string.new_activity))
                        .addAction(R.drawable.ic_input_white_24dp, getString(R.string.detail), detailPendingIntent)
                        .setSmallIcon(R.mipmap.ic_tp_white);
                break;
            case TipSearchTypes.PURCHASE_TYPE:
                mNotifyBuilder = new NotificationCompat.Builder(this).setContentTitle(getString(R.string.new_activity))
                        .addAction(R.drawable.ic_input_white_24dp, getString(R.string.detail), detailPendingIntent);
                if (App.GetLocale(context).equals("cz"))
                    mNotifyBuilder.setSmallIcon(R.mipmap.ic_p_white);
                else
                    mNotifyBuilder.setSmallIcon(R.mipmap.ic_tn_white_old);
                break;
            case TipSearchTypes.FINANCIAL_CONSULTANCY_TYPE:
                mNotifyBuilder = new NotificationCompat.Builder(this).setContentTitle(getString(R.string.new_activity))
                        .addAction(R.drawable.ic_input_white_24dp, getString(R.string.detail), detailPendingIntent)
                        .setSmallIcon(R.mipmap.ic_tfp_white);
                break;
        }

        if (Build.VERSION.SDK_INT >= 19)
            mNotifyBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(notificationText));
        else
            mNotifyBuilder.setContentText(notificationText);

        // odeslání notifikace
        mNotifyBuilder.setContentIntent(detailPendingIntent);
        mNotifyBuilder.setDefaults(NotificationCompat.DEFAULT_SOUND | NotificationCompat.DEFAULT_VIBRATE);
        // Posted under the app-name tag with the activity ID, so a repeated push for the same
        // activity replaces its notification.
        mNotificationManager.notify(App.getAppName(context), Integer.parseInt(selectTipActivity.tipActivityID), mNotifyBuilder.build());
    }

    // nová Activita k Demandu
    private void setNewDemandActivityNotification(NotificationModel notificationModel) {
        Intent detailIntent = new Intent(getApplicationContext(), MainActivity.class);
        // Opens MainActivity with the demand and demand-activity IDs, clearing activities above an
        // existing instance.
        detailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        detailIntent.putExtra("demand_id", notificationModel.demandID);
        detailIntent.putExtra("demandactivity_id", notificationModel.demandActivityID);

        // Stažení Detailu k Demandu, pokud se nepodaří s prvně
        DemandDetail demandDetail = downloadDemandDetail(notificationModel);
        // At most two attempts, as with tips; the second one uses any cookie that autoLogin stored
        // during the first.
        if (demandDetail == null) {
            demandDetail = downloadDemandDetail(notificationModel);
            if (demandDetail == null) {
                return;
            }
        }
        //download demandactivities
        List<DemandActivity> listDemandActivity = downloadDemandActivities(notificationModel);
        // Demand activities are not written to the database; the list is only searched for the
        // notified activity.
        if (listDemandActivity == null) {
            listDemandActivity = downloadDemandActivities(notificationModel);
            if (listDemandActivity == null) {
                return;
            }
        }

        // Vyberu z downloaded DemandActivities tu, ke které je notifikace
        DemandActivity selectDemandActivity = null;
        for (DemandActivity demandActivity : listDemandActivity) {
            // Exact string match against the payload's demandActivityID.
            if (demandActivity.demandActivityID.equals(notificationModel.demandActivityID)) {
                selectDemandActivity = demandActivity;
                break;
            }
        }
        // No matching activity means no notification.
        if (selectDemandActivity == null) {
            return;
        }
        // The request code is the numeric demand-activity ID, so each activity keeps its own
        // extras.
        PendingIntent detailPendingIntent = PendingIntent.getActivity(getApplicationContext(), Integer.parseInt(selectDemandActivity.demandActivityID), detailIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        // sestavení textu notifikace
        String notificationText = null;
        if (demandDetail.DemandID != null)
            notificationText = getString(R.string.demand_id) + ": " + demandDetail.DemandID + " \n";
        if (selectDemandActivity != null) {
            // Same 50-character cut as for tip activities.
            if (selectDemandActivity.text.length() > 50)
                notificationText += getString(R.string.text) + selectDemandActivity.text.substring(0, 50) + "... \n" + getString(R.string.inserted) + selectDemandActivity.agent;
            else
                notificationText += getString(R.string.text) + selectDemandActivity.text + " \n" + getString(R.string.inserted) + selectDemandActivity.agent;
        }
        // nastavení Activity z istrukce Intent a inicializace controlleru pro notifikaci
        getApplicationContext();
        // Demand activities use one fixed icon and only a Detail action, with no switch on type.
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // nastavení popisu notifikace

        NotificationCompat.Builder mNotifyBuilder = new NotificationCompat.Builder(this).
                setContentTitle(getString(R.string.new_activity))
                .addAction(R.drawable.ic_input_white_24dp, getString(R.string.detail), detailPendingIntent)
                .setSmallIcon(R.drawable.ic_description_white_24);

        if (Build.VERSION.SDK_INT >= 19)
            mNotifyBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(notificationText));
        else
            mNotifyBuilder.setContentText(notificationText);

        // odeslání notifikace
        mNotifyBuilder.setContentIntent(detailPendingIntent);
        mNotifyBuilder.setDefaults(NotificationCompat.DEFAULT_SOUND | NotificationCompat.DEFAULT_VIBRATE);
        // Notification id is the numeric demand-activity ID under the app-name tag.
        mNotificationManager.notify(App.getAppName(context), Integer.parseInt(selectDemandActivity.demandActivityID), mNotifyBuilder.build());
    }

    // Kontrolní cyklus, Tip bez Activity
    private void setTipWithoutActivity(NotificationModel notificationModel) {
        // Handles the reminder flagged by isTipsWithNoAcvitity. It performs the same download,
        // database write, intents and text as setNewTipNotification and differs only in the
        // titles.
        TipDetail tipDetail = downloadTipDetail(notificationModel);
        if (tipDetail == null) {
            tipDetail = downloadTipDetail(notificationModel);
            if (tipDetail == null) {
                return;
            }
        }

        // Uložím Tip do db
        DBTipDetails dbTipDetails = new DBTipDetails(getApplicationContext());
        dbTipDetails.insertTipDetail(tipDetail);

        Intent detailIntent = new Intent(getApplicationContext(), MainActivity.class);
        detailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        detailIntent.putExtra("tip_id", notificationModel.tipID);
        PendingIntent detailPendingIntent = PendingIntent.getActivity(getApplicationContext(), Integer.parseInt(tipDetail.TipID), detailIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        Intent callIntent = new Intent(Intent.ACTION_CALL);
        callIntent.setData(Uri.parse("tel:" + tipDetail.Phone));
        PendingIntent callPendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, callIntent, 0);

        // nastavení Activity z istrukce Intent a inicializace controlleru pro notifikaci
        getApplicationContext();
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        NotificationCompat.Builder mNotifyBuilder = null;
        String notificationText = null;

        if (tipDetail.TipID != null)
            notificationText = getString(R.string.tip_id) + ": " + tipDetail.TipID + " \n";
        if (tipDetail.BookerFirstName != null && tipDetail.BookerLastName != null)
            notificationText += getString(R.string.booker) + tipDetail.BookerFirstName + " " + tipDetail.BookerLastName + " \n";
        if (tipDetail.Phone != null)
            notificationText += getString(R.string.notification_phone) + tipDetail.Phone;

        // Nastavení icony, textu a vytvoření objektu pro notifikaci, v závislosti na typu Tipu
        switch (Integer.parseInt(tipDetail.TypeID)) {
            case TipSearchTypes.RETAIL_TYPE:
                // Retail and financial consultancy share one reminder title string, while purchase
                // uses a separate one.
                mNotifyBuilder = new NotificationCompat.Builder(this)
                        .setContentTitle(getString(R.string.for_a_long_time_you_did_not_respond_to_this_type))
                        .addAction(R.drawable.ic_input_white_24dp, getString(R.string.detail), detailPendingIntent)
                        .setSmallIcon(R.mipmap.ic_tp_white);
                if (Utils.checkPermission(Manifest.permission.CALL_PHONE, context))
                    mNotifyBuilder.addAction(R.drawable.ic_call_green_24dp, getString(R.string.call), callPendingIntent);
                break;
            case TipSearchTypes.PURCHASE_TYPE:
                mNotifyBuilder = new NotificationCompat.Builder(this)
                        .setContentTitle(getString(R.string.for_a_long_time_you_did_not_respond_to_this_visitation))
                        .addAction(R.drawable.ic_input_white_24dp, getString(R.string.detail), detailPendingIntent);
                if (App.GetLocale(context).equals("cz"))
                    mNotifyBuilder.setSmallIcon(R.mipmap.ic_p_white);
                else
                    mNotifyBuilder.setSmallIcon(R.mipmap.ic_tn_white_old);

                if (Utils.checkPermission(Manifest.permission.CALL_PHONE, context))
                    mNotifyBuilder.addAction(R.drawable.ic_call_green_24dp, getString(R.string.call), callPendingIntent);
                break;
            case TipSearchTypes.FINANCIAL_CONSULTANCY_TYPE:
                mNotifyBuilder = new NotificationCompat.Builder(this)
                        .setContentTitle(getString(R.string.for_a_long_time_you_did_not_respond_to_this_type))
                        .addAction(R.drawable.ic_input_white_24dp, getString(R.string.detail), detailPendingIntent)
                        .setSmallIcon(R.mipmap.ic_tfp_white);
                if (Utils.checkPermission(Manifest.permission.CALL_PHONE, context))
                    mNotifyBuilder.addAction(R.drawable.ic_call_green_24dp, getString(R.string.call), callPendingIntent);
                break;
        }

        if (Build.VERSION.SDK_INT >= 19)
            mNotifyBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(notificationText));
        else
            mNotifyBuilder.setContentText(notificationText);

        // odeslání notifikace
        mNotifyBuilder.setContentIntent(detailPendingIntent);
        mNotifyBuilder.setDefaults(NotificationCompat.DEFAULT_SOUND | NotificationCompat.DEFAULT_VIBRATE);
        // Uses the same tag and tip ID as a new-tip notification, so a reminder replaces an
        // earlier notification for that tip, and the reverse.
        mNotificationManager.notify(App.getAppName(context), Integer.parseInt(tipDetail.TipID), mNotifyBuilder.build());
    }

    // nový Demand
    private void setNewDemandNotification(NotificationModel notificationModel) {
        // Demand details get one second attempt and, unlike tips, are not stored in the database.
        DemandDetail demandDetail = downloadDemandDetail(notificationModel);
        if (demandDetail == null) {
            demandDetail = downloadDemandDetail(notificationModel);
            if (demandDetail == null) {
                return;
            }
        }

        Intent detailIntent = new Intent(getApplicationContext(), MainActivity.class);
        detailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        detailIntent.putExtra("demand_id", notificationModel.demandID);
        // The request code is the numeric demand ID, so each demand's pending intent keeps its own
        // extras.
        PendingIntent detailPendingIntent = PendingIntent.getActivity(getApplicationContext(), Integer.parseInt(demandDetail.DemandID), detailIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        Intent callIntent = new Intent(Intent.ACTION_CALL);
        // The Call action dials the client phone from the demand detail.
        callIntent.setData(Uri.parse("tel:" + demandDetail.ClientPhone));
        PendingIntent callPendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, callIntent, 0);

        // nastavení Activity z istrukce Intent a inicializace controlleru pro notifikaci
        getApplicationContext();
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        String notificationText = null;
        if (demandDetail.DemandID != null)
            notificationText = getString(R.string.demand_id) + ": " + demandDetail.DemandID + " \n";
        // The client line uses first and last name when both are set and falls back to the last
        // name alone; it is left out when the last name is missing.
        if (demandDetail.ClientFirstName != null && demandDetail.ClientLastName != null)
            notificationText += getString(R.string.client) + ": " + demandDetail.ClientFirstName + " " + demandDetail.ClientLastName + " \n";
        else if (demandDetail.ClientLastName != null)
            notificationText += getString(R.string.client) + ": " + demandDetail.ClientLastName + " \n";
        if (demandDetail.ClientPhone != null)
            notificationText += getString(R.string.notification_phone) + demandDetail.ClientPhone;


        // New demands get a fixed title and icon; the Call action is added only when CALL_PHONE is
        // granted.
        NotificationCompat.Builder mNotifyBuilder = new NotificationCompat.Builder(this)
                .setContentTitle(getString(R.string.new_demand))
                .addAction(R.drawable.ic_input_white_24dp, getString(R.string.detail), detailPendingIntent)
                .setSmallIcon(R.drawable.ic_description_white_24);

        if (Utils.checkPermission(Manifest.permission.CALL_PHONE, context))
            mNotifyBuilder.addAction(R.drawable.ic_call_green_24dp, getString(R.string.call), callPendingIntent);

        if (Build.VERSION.SDK_INT >= 19)
            mNotifyBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(notificationText));
        else
            mNotifyBuilder.setContentText(notificationText);

        // odeslání notifikace
        mNotifyBuilder.setContentIntent(detailPendingIntent);
        mNotifyBuilder.setDefaults(NotificationCompat.DEFAULT_SOUND | NotificationCompat.DEFAULT_VIBRATE);
        // Notification id is the numeric demand ID, so a repeated push for the same demand
        // replaces the earlier notification.
        mNotificationManager.notify(App.getAppName(context), Integer.parseInt(demandDetail.DemandID), mNotifyBuilder.build());
    }

    /**
     * Fetches all activities of the payload's tip as a JSON array and maps each element to a
     * TipActivity. It returns the list on 200 or 204. On the must-log-in status it calls autoLogin
     * and returns null, leaving the second attempt to the caller. Any other status, a timeout or
     * any other exception also yields null.
     */
    private List<TipActivity> downloadTipActivities(NotificationModel notificationModel) {
        //načtení AuthCookie
        AuthCookieSP authCookie = new AuthCookieSP(context);
        // The cookie is read from AuthCookieSP on every call, so a value stored by autoLogin in
        // between is used on the caller's second attempt.
        String cookieString = authCookie.getCookieString();

        // For tipID 42 the URL is the base from App followed by Tip/Activities?id=42.
        String request_url = App.getWebApiUrl(context) + "Tip/Activities?id=" + notificationModel.tipID;
        try {
            URL url = new URL(request_url);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setReadTimeout(Settings.Constant.READ_TIMEOUT);
            conn.setConnectTimeout(Settings.Constant.CONNECT_TIMEOUT);
            conn.setRequestMethod("GET");
            conn.setRequestProperty("Content-type", "application/json");
            conn.setRequestProperty("Accept", "application/json");
            // The session is sent as a single cookie named FRWSM carrying the stored value.
            conn.setRequestProperty("Cookie", "FRWSM=" + cookieString);
            conn.setDoInput(true);
            // Timeouts, method and headers must be set before connect(); HttpURLConnection refuses
            // request changes once connected.
            conn.connect();

            // Blocks until the status line arrives; a wait longer than READ_TIMEOUT raises
            // SocketTimeoutException.
            int statusCode = conn.getResponseCode();
            //ok
            if (statusCode == HttpURLConnection.HTTP_OK || statusCode == HttpURLConnection.HTTP_NO_CONTENT) {
                String result = Utils.StreamToString(conn.getInputStream());
                JSONArray jsonArray = new JSONArray(result);

                List<TipActivity> list = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    list.add(new TipActivity(jsonArray.getJSONObject(i)));
                }

                return list;
            }
            // Unauthorized
            else if (statusCode == Settings.Constant.MUST_LOGGED) {
                // The login only refreshes the stored cookie; this call still falls through and
                // returns null.
                autoLogin();
            }
        } catch (SocketTimeoutException e) {
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached on a timeout, which is dropped without a log, on a parse error, and on any
        // status other than 200, 204 or the must-log-in code.
        return null;
    }

    /**
     * Same request and status handling as downloadTipActivities, against Demand/Activities with
     * the payload's demandID.
     */
    private List<DemandActivity> downloadDemandActivities(NotificationModel notificationModel) {
        //načtení AuthCookie
        AuthCookieSP authCookie = new AuthCookieSP(context);
        String cookieString = authCookie.getCookieString();

        String request_url = App.getWebApiUrl(context) + "Demand/Activities?id=" + notificationModel.demandID;
        try {
            URL url = new URL(request_url);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setReadTimeout(Settings.Constant.READ_TIMEOUT);
            conn.setConnectTimeout(Settings.Constant.CONNECT_TIMEOUT);
            conn.setRequestMethod("GET");
            conn.setRequestProperty("Content-type", "application/json");
            conn.setRequestProperty("Accept", "application/json");
            conn.setRequestProperty("Cookie", "FRWSM=" + cookieString);
            conn.setDoInput(true);
            conn.connect();

            int statusCode = conn.getResponseCode();
            //ok
            if (statusCode == HttpURLConnection.HTTP_OK || statusCode == HttpURLConnection.HTTP_NO_CONTENT) {
                String result = Utils.StreamToString(conn.getInputStream());
                JSONArray jsonArray = new JSONArray(result);

                List<DemandActivity> list = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    list.add(new DemandActivity(jsonArray.getJSONObject(i)));
                }

                return list;
            }
            // Unauthorized
            else if (statusCode == Settings.Constant.MUST_LOGGED) {
                autoLogin();
            }
        } catch (SocketTimeoutException e) {
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Fetches one tip as a JSON object from Tip/Detail, with the same cookie, timeouts and status
     * handling as the activity downloads.
     */
    private TipDetail downloadTipDetail(NotificationModel notificationModel) {
        //načtení AuthCookie
        AuthCookieSP authCookie = new AuthCookieSP(context);
        String cookieString = authCookie.getCookieString();

        String request_url = App.getWebApiUrl(context) + "Tip/Detail?id=" + notificationModel.tipID;
        try {
            URL url = new URL(request_url);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setReadTimeout(Settings.Constant.READ_TIMEOUT);
            conn.setConnectTimeout(Settings.Constant.CONNECT_TIMEOUT);
            conn.setRequestMethod("GET");
            conn.setRequestProperty("Content-type", "application/json");
            conn.setRequestProperty("Accept", "application/json");
            conn.setRequestProperty("Cookie", "FRWSM=" + cookieString);
            conn.setDoInput(true);
            conn.connect();

            int statusCode = conn.getResponseCode();
            //ok
            if (statusCode == HttpURLConnection.HTTP_OK || statusCode == HttpURLConnection.HTTP_NO_CONTENT) {
                String result = Utils.StreamToString(conn.getInputStream());
                JSONObject jsonObject = new JSONObject(result);
                return new TipDetail(jsonObject);
            }
            // Unauthorized
            else if (statusCode == Settings.Constant.MUST_LOGGED) {
                autoLogin();
            }
        } catch (SocketTimeoutException e) {
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Differs from the tip variant in reading the demand from a nested object of the response and
     * in printing timeouts.
     */
    private DemandDetail downloadDemandDetail(NotificationModel notificationModel) {
        //načtení AuthCookie
        AuthCookieSP authCookie = new AuthCookieSP(context);
        String cookieString = authCookie.getCookieString();

        String request_url = App.getWebApiUrl(context) + "Demand/Detail?id=" + notificationModel.demandID;
        try {
            URL url = new URL(request_url);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setReadTimeout(Settings.Constant.READ_TIMEOUT);
            conn.setConnectTimeout(Settings.Constant.CONNECT_TIMEOUT);
            conn.setRequestMethod("GET");
            conn.setRequestProperty("Content-type", "application/json");
            conn.setRequestProperty("Accept", "application/json");
            conn.setRequestProperty("Cookie", "FRWSM=" + cookieString);
            conn.setDoInput(true);
            conn.connect();

            int statusCode = conn.getResponseCode();
            //ok
            if (statusCode == HttpURLConnection.HTTP_OK || statusCode == HttpURLConnection.HTTP_NO_CONTENT) {
                String result = Utils.StreamToString(conn.getInputStream());
                JSONObject jsonObject = new JSONObject(result);
                // The response wraps the demand; a body without a "Demand" key throws
                // JSONException, and the method returns null.
                return new DemandDetail(jsonObject.getJSONObject("Demand"));
            }
            // Unauthorized
            else if (statusCode == Settings.Constant.MUST_LOGGED) {
                autoLogin();
            }
        } catch (SocketTimeoutException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    // Funkce pro automatické přihlášení uživatele
    public void autoLogin() {
        // vytvoření login parametrů pro připojení
        AuthCookieSP authCookie = new AuthCookieSP(context);
        // Logs in again with the login and password saved in AuthCookieSP. On success it stores
        // the new session cookie and account details there. The download methods call it on the
        // must-log-in status.
        accountLoginParam = new AccountLoginParam();
        accountLoginParam.UserName = authCookie.getLogin();
        accountLoginParam.Password = authCookie.getAccountPassword();
        accountLoginParam.IsPersistent = true;

        //načtení DeviceToken
        sharedPreferences = getSharedPreferences(App.getAppName(context), Context.MODE_PRIVATE);
        // The device token comes from the registration_id entry of the app-named preferences and
        // is null when it was never stored.
        accountLoginParam.DeviceToken = sharedPreferences.getString("registration_id", null);

        Integer result = null;
        HttpURLConnection httpcon = null;

        try {
            URL url = new URL(App.getWebApiUrl(context) + "Account/Login");

            httpcon = (HttpURLConnection) url.openConnection();

            //Configure connection.
            httpcon.setDoOutput(true);
            httpcon.setRequestProperty("Content-Type", "application/json");
            httpcon.setRequestProperty("Accept", "application/json");
            httpcon.setRequestMethod("POST");
            httpcon.setReadTimeout(Settings.Constant.READ_TIMEOUT);
            httpcon.setConnectTimeout(Settings.Constant.CONNECT_TIMEOUT);
            // setDoOutput and the headers are set before connect(), which the connection requires
            // before the body can be written afterwards.
            httpcon.connect();

            //Data
            OutputStream output = null;
            try {
                // The JSON body is written and the stream closed before getResponseCode, which
                // completes the request and reads the reply. A write failure is only printed, and
                // the code still asks for the response.
                output = httpcon.getOutputStream();
                output.write(accountLoginParam.toJson().toString().getBytes());
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (output != null) {
                    try {
                        output.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            //Request
            result = httpcon.getResponseCode();

            //ok
            if (result != null && (result.equals(HttpURLConnection.HTTP_OK) || result.equals(HttpURLConnection.HTTP_NO_CONTENT))) {
                // Only a 200 or 204 reply updates the stored credentials; any other code leaves
                // AuthCookieSP unchanged.
                Map<String, List<String>> headerFields = httpcon.getHeaderFields();
                List<String> cookiesHeader = headerFields.get("Set-Cookie");
                // This CookieManager is used only to parse the Set-Cookie headers; it is not
                // installed as the default cookie handler.
                CookieManager msCookieManager = new CookieManager();

                if (cookiesHeader != null) {
                    for (String cookie : cookiesHeader) {
                        // Each Set-Cookie header value is parsed and only its first cookie kept;
                        // the null URI files it without a host.
                        msCookieManager.getCookieStore().add(null, HttpCookie.parse(cookie).get(0));
                    }
                }

                InputStream inputStream = httpcon.getInputStream();

                AuthCookieSP authCookieSP = new AuthCookieSP(context);
                String resultStringJSON = Utils.StreamToString(inputStream);
                // Parsed before anything is stored, so a non-JSON body throws and skips all the
                // storing below.
                JSONObject jsonObject = new JSONObject(resultStringJSON);

                for (HttpCookie cookie : msCookieManager.getCookieStore().getCookies()) {
                    // Only the FRWSM cookie is saved; if several are present, the last one
                    // iterated wins.
                    if (cookie.getName().equals("FRWSM")) {
                        authCookieSP.setCookie(cookie.getValue());
                    }
                }
                authCookieSP.setLogin(accountLoginParam.UserName);
                authCookieSP.setAccountPassword(accountLoginParam.Password);

                // Each field is stored as null when the response has no value or JSON null for it,
                // and otherwise as its string form.
                authCookieSP.setAccountFullName(jsonObject.isNull("AgentPartyName") ? null : jsonObject.getString("AgentPartyName"));
                authCookieSP.setAccountPosition(jsonObject.isNull("PositionName") ? null : jsonObject.getString("PositionName"));
                authCookieSP.setAccountPhotoURL(jsonObject.isNull("AgentImageUrl") ? null : jsonObject.getString("AgentImageUrl"));
                authCookieSP.setAccountAgentID(jsonObject.isNull("AgentID") ? null : jsonObject.getString("AgentID"));

                // The expiration is set after the cookie and account fields have been written.
                authCookieSP.setDateExpiration();

                httpcon.disconnect();
            }
        }
        // Chyba spojení a nebo je délka vstupu/výstupu neočekávaná
        catch (SocketTimeoutException e) {
            result = Settings.Constant.TIMEOUT_EXCEPTION_CODE;
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Released on every path, also after a refused login or a failed read.
            if (httpcon != null) {
                httpcon.disconnect();
            }
        }
    }


}
