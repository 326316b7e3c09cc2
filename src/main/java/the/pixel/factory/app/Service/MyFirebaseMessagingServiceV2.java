/*
 * Handles Firebase Cloud Messaging data pushes and token refreshes for an app that follows orders
 * through acceptance, added or cancelled items, billing and payment. onMessageReceived first
 * passes MoEngage payloads to that SDK. It then reads the payload's "status" value and checks the
 * "Appstatus" flag in the "MyPrefs" preferences. When the flag is true it opens a screen or sends
 * an in-app broadcast at once. Otherwise it posts a system notification whose tap opens the
 * matching screen. onNewToken hands each new token to AppsFlyer and MoEngage, saves it in the same
 * preferences, and sends it to the backend when an order id is stored.
 */
package the.pixel.factory.app.Service;

import android.app.ActivityManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.appsflyer.AppsFlyerLib;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.moengage.firebase.MoEFireBaseHelper;
import com.moengage.pushbase.MoEPushHelper;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import the.pixel.factory.app.AppController;
import the.pixel.factory.app.Models.Orders;
import the.pixel.factory.app.OrderSummary;
import the.pixel.factory.app.R;
import the.pixel.factory.app.RestaurantList;
import the.pixel.factory.app.Test.API;
import the.pixel.factory.app.Test.Cancelled;
import the.pixel.factory.app.Test.FinalScreen;
import the.pixel.factory.app.Test.ItemAddedDialog;
import the.pixel.factory.app.Test.OrderAcceptedDialog;
import the.pixel.factory.app.Test.PayBill;
import the.pixel.factory.app.Test.paymentSucces;

/**
 * Every message passes through the one onMessageReceived call, which holds all routing, parsing
 * and preference cleanup. The instance fields are scratch state that this method and onNewToken
 * overwrite on each call, so no value is meant to carry over from one message to the next.
 */
public class MyFirebaseMessagingServiceV2 extends FirebaseMessagingService {

    /**
     * Holds the last PendingIntent built by whichever branch ran. Each branch assigns it before
     * use, so a stale value from an earlier message is never sent or attached.
     */
    PendingIntent pendingIntent;
    /**
     * Assigned only on API 26 and above, just before createNotificationChannel uses it under the
     * same version check. On older devices it stays null and is never read.
     */
    NotificationChannel mChannel;
    /**
     * Both callbacks reassign this and the editor below before touching them, so neither depends
     * on the service having handled an earlier message.
     */
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    /**
     * Name of the private preferences file shared with the rest of the app. It holds the
     * "Appstatus" flag, the "FCM" token, "order_id", "hasAC" and "restaurant_category" that this
     * service reads or removes.
     */
    public static final String MyPREFERENCES = "MyPrefs" ;

    /**
     * The route depends on three things: whether the payload has data, who sent it (MoEngage or
     * not), and the "Appstatus" flag. Example: {"status":"Accepted","order_id":"42"} with
     * Appstatus true opens OrderAcceptedDialog or broadcasts to OrderSummary. With Appstatus false
     * or unset, it posts an "Order Accepted" notification instead. Each JSON parse failure is only
     * printed, so one bad message cannot stop the service.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // On API 26 and above the same id names the channel created below and the channel given to
        // every NotificationCompat.Builder, so the two must stay equal.
        String channelId = "my_channel_01";
        super.onMessageReceived(remoteMessage);
        // MODE_PRIVATE keeps the file readable only by this app. It is opened again on every
        // message because the fields are not set anywhere else in this class.
        sharedPreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        editor=sharedPreferences.edit();


        // A message with an empty data map, such as a notification-only push, skips every branch
        // and does nothing here.
        if ( remoteMessage.getData().size() > 0) {
            Log.d("DataNotificationPayload", "Message data payload: " + remoteMessage.getData());
            // MoEngage payloads are handed to its SDK and never reach the status routing below,
            // even if they carry a "status" key.
            if (MoEPushHelper.getInstance().isFromMoEngagePlatform(remoteMessage.getData())) {
                // Silent pushes are only passed on. Visible ones are also recorded as received
                // through logNotificationReceived.
                if (MoEPushHelper.getInstance().isSilentPush(remoteMessage.getData())) {
                    MoEFireBaseHelper.getInstance().passPushPayload(getApplicationContext(), remoteMessage.getData());
                } else {
                    Log.e("push",remoteMessage.getData().toString());
                    MoEFireBaseHelper.getInstance().passPushPayload(getApplicationContext(), remoteMessage.getData());
                    MoEPushHelper.getInstance().logNotificationReceived(getApplicationContext(), remoteMessage.getData());
                }
            } else {
                // AppsFlyer uninstall-tracking pushes and pushes without a status are ignored
                if (!remoteMessage.getData().containsKey("af-uinstall-tracking") && remoteMessage.getData().containsKey("status")) {

                    // getBoolean defaults to false, so a missing flag sends the message to the
                    // notification branch. Cancelled messages run editor.clear(), which removes
                    // this flag too, so later messages post notifications until something writes
                    // the flag again.
                    if(sharedPreferences.getBoolean("Appstatus",false)){

                        // Payloads without a "status" key were dropped above, so equals can be
                        // called on the value directly. A status that matches none of the branches
                        // does nothing.
                        if(remoteMessage.getData().get("status").equals("Success")){

                            // Payment-success screen. NEW_TASK lets a Service start an activity,
                            // and CLEAR_TASK with it replaces whatever task the app already had,
                            // so back navigation cannot return to the finished order.
                            Intent intent = new Intent(MyFirebaseMessagingServiceV2.this, paymentSucces.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.putExtra("Status", "success");
                            intent.putExtra("Class", "FCM");
                            intent.putExtra("mode","Cash");
                            // Only the presence of "medium" is checked. The extra is always the
                            // literal "web", whatever value the payload holds.
                            if(remoteMessage.getData().containsKey("medium")){
                                intent.putExtra("medium","web");
                            }
                            // These three keys belong to the finished order. Each is removed with
                            // its own apply, which writes in the background, so the screen may
                            // start before the file on disk is updated.
                            if(sharedPreferences.contains("order_id")){
                                editor.remove("order_id");
                                editor.apply();
                            }

                            if(sharedPreferences.contains("hasAC")){
                                editor.remove("hasAC");
                                editor.apply();
                            }

                            if(sharedPreferences.contains("restaurant_category")){
                                editor.remove("restaurant_category");
                                editor.apply();
                            }

                            // Apps targeting Android 12 or later must state mutability when
                            // creating a PendingIntent. Request code 0 is shared by every
                            // PendingIntent this service creates, so each one updates the
                            // extras of the last (FLAG_UPDATE_CURRENT).
                            pendingIntent = PendingIntent.getActivity(MyFirebaseMessagingServiceV2.this, 0, intent,
                                    PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

                            try {
                                // send starts the activity straight away. No notification is
                                // posted in this branch.
                                pendingIntent.send();
                            } catch (PendingIntent.CanceledException e) {
                                e.printStackTrace();
                            }
                        }

                        else if(remoteMessage.getData().get("status").equals("Bill Generated")){

                            // Unlike the success and cancel paths, this intent sets no task flags.
                            // Only "Status" and "Class" extras are passed.
                            Intent intent = new Intent(MyFirebaseMessagingServiceV2.this, FinalScreen.class);
                            intent.putExtra("Status", "Bill Generated");
                            intent.putExtra("Class", "FCM");
                            pendingIntent = PendingIntent.getActivity(MyFirebaseMessagingServiceV2.this, 0, intent,
                                    PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

                            try {
                                pendingIntent.send();
                            } catch (PendingIntent.CanceledException e) {
                                e.printStackTrace();
                            }

                        }

                        else if(remoteMessage.getData().get("status").equals("Cancelled")){

                            // Sends the user back to the restaurant list in a fresh task once the
                            // order is cancelled.
                            Intent intent = new Intent(MyFirebaseMessagingServiceV2.this, RestaurantList.class);
                            intent.putExtra("Class", "FCM");
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            // clear wipes every key in MyPrefs, not just order data. This includes
                            // the saved "FCM" token and the "Appstatus" flag.
                            editor.clear();
                            editor.apply();

                            pendingIntent = PendingIntent.getActivity(MyFirebaseMessagingServiceV2.this, 0, intent,
                                    PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

                            try {
                                pendingIntent.send();
                            } catch (PendingIntent.CanceledException e) {
                                e.printStackTrace();
                            }
                        }

                        else if(remoteMessage.getData().get("status").equals("Accepted")){
                            // Unlike the other foreground branches, an accepted order never uses a
                            // PendingIntent. It either broadcasts or starts the dialog directly.
                            Log.e("status","Order Accepted");

                               ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
                               // get(0) is taken as this app's front task, and its top activity
                               // decides between an in-place update and a dialog.
                               ComponentName componentName = activityManager.getRunningTasks(Integer.MAX_VALUE).get(0).topActivity;

                                // The class name is compared as a literal string, so moving or
                                // renaming OrderSummary would silently send every accepted order
                                // to the dialog path instead.
                                if (componentName.getClassName().equals("the.pixel.factory.app.OrderSummary")) {
                                    // Implicit broadcast with the action
                                    // "received_push_notification". Any receiver registered for
                                    // that action gets "type" to tell message kinds apart, plus
                                    // the batch and order ids from the payload.
                                    Intent intent = new Intent("received_push_notification");
                                    intent.putExtra("message", "Your order has been accepted");
                                    intent.putExtra("type", "order_accepted");
                                    intent.putExtra("Batch_id",remoteMessage.getData().get("batch_id"));
                                    intent.putExtra("id",remoteMessage.getData().get("order_id"));
                                    sendBroadcast(intent);

                                }else{
                                    // A missing "order_id" key simply puts a null "id" extra.
                                    Intent intent = new Intent(MyFirebaseMessagingServiceV2.this, OrderAcceptedDialog.class);
                                    intent.putExtra("id",remoteMessage.getData().get("order_id"));
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intent);
                                }
                        }

                        else if(remoteMessage.getData().get("status").equals("Item Added")){

                            // The task list fetched here is not read. The Item Added path does not
                            // depend on the top activity.
                            ActivityManager manager=( ActivityManager ) getSystemService( ACTIVITY_SERVICE );
                            manager.getRunningTasks(Integer.MAX_VALUE);
                            List<Orders> listOrders = new ArrayList<>();

                            try {
                                // "addedItem" must be a JSON array of objects with "name",
                                // "quantity" and "price". A missing field throws JSONException and
                                // ends this branch before any dialog starts.
                                JSONArray addedItem = new JSONArray(remoteMessage.getData().get("addedItem"));
                                // Holds one line per added item, and each line begins with a
                                // newline. With an empty array it stays "", and the dialog is
                                // still shown.
                                String itemName = "";

                                for (int i = 0; i < addedItem.length(); i++) {
                                    JSONObject jsonObject = addedItem.getJSONObject(i);
                                    // "#.##" keeps up to two decimals and drops trailing zeros, so
                                    // 40.0 prints as "40" and 40.5 as "40.5".
                                    DecimalFormat decimalFormat = new DecimalFormat("#.##");

                                    // For [{"name":"Tea","quantity":2,"price":40.0}] this builds
                                    // "\nTea X 2  ₹40". A second item adds another "\n…" line to
                                    // the end.
                                    itemName = itemName + "\n" + jsonObject.getString("name") + " X " + jsonObject.getInt("quantity")
                                            + "  ₹" + decimalFormat.format(jsonObject.getDouble("price"));

                                    Log.e("Item name", itemName);

                                }

                                Intent intent = new Intent(MyFirebaseMessagingServiceV2.this, ItemAddedDialog.class);
                                // The raw "popup" value is forwarded even when it is null or not
                                // "true". Only the exact string "true" selects the tod handling
                                // below.
                                intent.putExtra("popup",remoteMessage.getData().get("popup"));

                                // tod decides which extras the dialog gets. A tod other than
                                // "100", "200" or "300" opens nothing, and with popup "true" a
                                // missing tod opens nothing too.
                                if("true".equals(remoteMessage.getData().get("popup"))) {

                                    if ("100".equals(remoteMessage.getData().get("tod"))) {
                                        // tod "100" expects "data" to be a JSON object describing
                                        // one recommended item. It needs "_id", "Name",
                                        // "item_type", "gst", "vat", "Price", "drinks",
                                        // "recommended" and "print_area". Any missing one throws
                                        // and no dialog opens.
                                        JSONObject recommended = new JSONObject(remoteMessage.getData().get("data"));
                                        // The list gets exactly one Orders entry. Its "Price"
                                        // value is passed in three positions and the remaining
                                        // arguments are fixed literals.
                                        listOrders.add(new Orders(
                                                recommended.getString("_id"),
                                                recommended.getString("Name"),
                                                0.0,
                                                1,
                                                " ",
                                                0.0,
                                                "",
                                                "",
                                                recommended.getString("item_type"),
                                                recommended.getInt("gst"),
                                                recommended.getInt("vat"),
                                                false,
                                                recommended.getDouble("Price"),
                                                0.0,
                                                recommended.getDouble("Price"),
                                                100,
                                                0.0,
                                                0.0,
                                                recommended.getDouble("Price"),
                                                recommended.getBoolean("drinks"),
                                                true,
                                                recommended.getBoolean("recommended"),
                                                recommended.getString("print_area")
                                        ));

                                        intent.putExtra("item_name", recommended.getString("Name"));
                                        intent.putExtra("Price",recommended.getDouble("Price"));
                                        intent.putExtra("tod",remoteMessage.getData().get("tod"));
                                        intent.putExtra("index",remoteMessage.getData().get("index"));
                                        // The cast needs the list and each Orders entry to be
                                        // Serializable, or putting the extras fails when the
                                        // intent is sent.
                                        intent.putExtra("items", (Serializable) listOrders);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        startActivity(intent);

                                    } else if ("200".equals(remoteMessage.getData().get("tod"))) {
                                        // tod "200" reads "id" and "name" from the "data" object
                                        // and passes them as the category id and name, along with
                                        // the built item lines.
                                        JSONObject reminder = new JSONObject(remoteMessage.getData().get("data"));
                                        Log.e("Log Data",remoteMessage.getData().get("data"));
                                        intent.putExtra("category_id",reminder.getString("id"));
                                        intent.putExtra("tod", remoteMessage.getData().get("tod"));
                                        intent.putExtra("index", remoteMessage.getData().get("index"));
                                        intent.putExtra("category_name", reminder.getString("name"));
                                        intent.putExtra("item_name", itemName);

                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        startActivity(intent);
                                    } else if ("300".equals(remoteMessage.getData().get("tod"))) {
                                        // tod "300" reads nothing from "data". It forwards the
                                        // payload's "message" text together with the item lines.
                                        intent.putExtra("message", remoteMessage.getData().get("message"));
                                        intent.putExtra("tod", remoteMessage.getData().get("tod"));
                                        intent.putExtra("index", remoteMessage.getData().get("index"));
                                        intent.putExtra("item_name", itemName);

                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        startActivity(intent);
                                    }
                                }else{

                                    // With popup missing or anything but "true", the dialog gets
                                    // only the item lines and the raw popup value.
                                    intent.putExtra("item_name", itemName);

                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intent);

                                }
                            } catch (JSONException e) {
                                // A parse failure here means no dialog at all, because every
                                // startActivity in this branch sits inside the try.
                                e.printStackTrace();
                            }

                        }

                        else if(remoteMessage.getData().get("status").equals("Batch Cancelled")){

                            // The top activity is read before parsing, and the choice below uses
                            // it whether or not parsing succeeds.
                            ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
                            ComponentName componentName = activityManager.getRunningTasks(Integer.MAX_VALUE).get(0).topActivity;

                            List<Orders> listOrders = new ArrayList<>();


                            try {
                                // "batch" must be a JSON object with an "items" array. Each item
                                // needs every field read below, or parsing stops at that item.
                                JSONObject batch = new JSONObject(remoteMessage.getData().get("batch"));
                                JSONArray items = batch.getJSONArray("items");
                                for (int i = 0; i < items.length(); i++) {
                                    JSONObject jsonObject = items.getJSONObject(i);
                                    // This eleven-argument form is used for every item built from
                                    // a batch or a single cancelled item. optionPrice is read as
                                    // an int.
                                    listOrders.add(new Orders(
                                            jsonObject.getString("_id"),
                                            jsonObject.getString("name"),
                                            jsonObject.getDouble("price"),
                                            jsonObject.getInt("quantity"),
                                            jsonObject.getString("instructions"),
                                            jsonObject.getInt("optionPrice"),
                                            jsonObject.getString("customisation"),
                                            jsonObject.getString("category"),
                                            jsonObject.getString("item_type"),
                                            jsonObject.getInt("gst"),
                                            jsonObject.getInt("vat")
                                    ));
                                }
                            } catch (JSONException e) {
                                // On failure the list keeps any items parsed before the bad one,
                                // and the code below still runs with that partial list.
                                e.printStackTrace();
                            }


                            // If OrderSummary is on top, it is told through the broadcast and the
                            // parsed items are not sent. Any other screen opens the Cancelled
                            // activity with the list.
                            if (componentName.getClassName().equals("the.pixel.factory.app.OrderSummary")) {
                                Intent intent = new Intent("received_push_notification");
                                intent.putExtra("message", "Batch cancelled");
                                intent.putExtra("type", "batch_cancelled");
                                sendBroadcast(intent);

                            }else{
                                Intent intent = new Intent(MyFirebaseMessagingServiceV2.this, Cancelled.class);
                                intent.putExtra("id",remoteMessage.getData().get("order_id"));
                                intent.putExtra("items",(Serializable)listOrders);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            }
                        }

                        else if(remoteMessage.getData().get("status").equals("Service charge removed")){
                            Log.e("status","Service charge removed");
                            // Only a broadcast, with no screen change. If no receiver for this
                            // action is registered, the message has no visible effect.
                            Intent intent = new Intent("received_push_notification");
                            intent.putExtra("message", "service charge removed");
                            intent.putExtra("type", "service_charge");
                            sendBroadcast(intent);
                        }

                        else if(remoteMessage.getData().get("status").equals("Item Cancelled")){

                            ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
                            ComponentName componentName = activityManager.getRunningTasks(Integer.MAX_VALUE).get(0).topActivity;

                            List<Orders> listOrders = new ArrayList<>();

                            try {
                                // "item" is a single JSON object, not an array, so this list holds
                                // at most one entry.
                                JSONObject object = new JSONObject(remoteMessage.getData().get("item"));
                                listOrders.add(new Orders(
                                        object.getString("_id"),
                                        object.getString("name"),
                                        object.getDouble("price"),
                                        object.getInt("quantity"),
                                        object.getString("instructions"),
                                        object.getInt("optionPrice"),
                                        object.getString("customisation"),
                                        object.getString("category"),
                                        object.getString("item_type"),
                                        object.getInt("gst"),
                                        object.getInt("vat")
                                ));

                            } catch (JSONException e) {
                                // On failure the list is empty, and the chosen screen is still
                                // opened with no items.
                                e.printStackTrace();
                            }

                            // If OrderSummary or PayBill is on top, it is started again through a
                            // PendingIntent with the cancelled item. Any other screen opens the
                            // Cancelled activity.
                            if (componentName.getClassName().equals("the.pixel.factory.app.OrderSummary")) {
                                Intent intent = new Intent(MyFirebaseMessagingServiceV2.this, OrderSummary.class);
                                intent.putExtra("Status", "Item Cancelled");
                                intent.putExtra("Class", "FCM");
                                intent.putExtra("items",(Serializable)listOrders);
                                pendingIntent = PendingIntent.getActivity(MyFirebaseMessagingServiceV2.this, 0, intent,
                                        PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

                                try {
                                    pendingIntent.send();
                                } catch (PendingIntent.CanceledException e) {
                                    e.printStackTrace();
                                }

                            }else if(componentName.getClassName().equals("the.pixel.factory.app.Test.PayBill")){
                                // Matched by its full class name string, like OrderSummary above.
                                Intent intent = new Intent(MyFirebaseMessagingServiceV2.this, PayBill.class);
                                intent.putExtra("Status", "Item Cancelled");
                                intent.putExtra("Class", "FCM");
                                intent.putExtra("items",(Serializable)listOrders);
                                pendingIntent = PendingIntent.getActivity(MyFirebaseMessagingServiceV2.this, 0, intent,
                                        PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

                                try {
                                    pendingIntent.send();
                                } catch (PendingIntent.CanceledException e) {
                                    e.printStackTrace();
                                }
                            }
                            else{
                                // This is also the fallback when the top activity is neither of
                                // the two screens, including while the user is elsewhere in the
                                // app.
                                Intent intent = new Intent(MyFirebaseMessagingServiceV2.this, Cancelled.class);
                                intent.putExtra("id",remoteMessage.getData().get("order_id"));
                                intent.putExtra("items",(Serializable)listOrders);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            }

                        }

                    }
                else {

                    // Even with Appstatus false, a "Success" payload starts the payment-success
                    // screen immediately. The notification further down is posted in addition.
                    if (remoteMessage.getData().get("status").equals("Success")) {

                        Intent intent = new Intent(MyFirebaseMessagingServiceV2.this, paymentSucces.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("Status", "success");
                        intent.putExtra("Class", "FCM");
                        intent.putExtra("mode", "Cash");
                        // Same cleanup as the foreground branch. Because it runs here first, the
                        // repeat checks in the notification block below find these keys already
                        // removed and do nothing.
                        if (sharedPreferences.contains("order_id")) {
                            editor.remove("order_id");
                            editor.apply();
                        }

                        if (sharedPreferences.contains("hasAC")) {
                            editor.remove("hasAC");
                            editor.apply();
                        }

                        if (sharedPreferences.contains("restaurant_category")) {
                            editor.remove("restaurant_category");
                            editor.apply();
                        }


                        pendingIntent = PendingIntent.getActivity(MyFirebaseMessagingServiceV2.this, 0, intent,
                                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

                        try {
                            pendingIntent.send();
                        } catch (PendingIntent.CanceledException e) {
                            e.printStackTrace();
                        }

                    }

                    //v26 check
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        // High importance lets notifications on this channel appear as heads-up
                        // alerts on API 26 and above.
                        int importance = NotificationManager.IMPORTANCE_HIGH;
                        // Creating a channel whose id already exists does not change its
                        // importance. So building it again on every message only refreshes the
                        // name.
                        mChannel = new NotificationChannel(channelId, "Mychannel", importance);

                    }
                    // On API 26 and above the channel must exist before notify, or the
                    // notification is not shown. That is why creation comes first.
                    NotificationManager mNotifyManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        mNotifyManager.createNotificationChannel(mChannel);
                    }


                    // Only the statuses below post a notification. Any other status reaches no
                    // branch and is dropped without a trace.
                    if (remoteMessage.getData().get("status").equals("Success")) {
                        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(MyFirebaseMessagingServiceV2.this, channelId)
                                .setSmallIcon(R.drawable.ic_pear_status_bar_logo)
                                .setContentTitle("Verification Successful")
                                .setContentText("Your OTP for cash payment was successfully verified")
                                .setAutoCancel(true);

                        // Tapping the notification opens the payment-success screen in a fresh
                        // task, like the direct launch above. Unlike it, this intent never gets
                        // the "medium" extra.
                        Intent intent = new Intent(MyFirebaseMessagingServiceV2.this, paymentSucces.class);
                        intent.putExtra("Status", "success");
                        intent.putExtra("mode", "Cash");
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("Class", "FCM");

                        if (sharedPreferences.contains("order_id")) {
                            editor.remove("order_id");
                            editor.apply();
                        }
                        if (sharedPreferences.contains("hasAC")) {
                            editor.remove("hasAC");
                            editor.apply();
                        }
                        if (sharedPreferences.contains("restaurant_category")) {
                            editor.remove("restaurant_category");
                            editor.apply();
                        }

                        pendingIntent = PendingIntent.getActivity(MyFirebaseMessagingServiceV2.this, 0, intent,
                                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                        mBuilder.setContentIntent(pendingIntent);
                        // Every notification here uses id 1, so a new one replaces whichever order
                        // notification is still showing rather than stacking.
                        mNotifyManager.notify(1, mBuilder.build());
                    }

                    else if (remoteMessage.getData().get("status").equals("Cancelled")) {

                        // BigTextStyle shows the full sentence when expanded. The plain content
                        // text is what collapsed views show.
                        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(MyFirebaseMessagingServiceV2.this, channelId)
                                .setSmallIcon(R.drawable.ic_pear_status_bar_logo)
                                .setContentTitle("Order Cancelled")
                                .setStyle(new NotificationCompat.BigTextStyle().bigText("Your Order has been cancelled by the restaurant. Please place your order again. Thank you"))
                                .setContentText("Your Order has been cancelled by the restaurant. Please place your order again. Thank you")
                                .setAutoCancel(true);

                        Intent intent = new Intent(MyFirebaseMessagingServiceV2.this, RestaurantList.class);
                        intent.putExtra("Class", "FCM");
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        // Runs when the message arrives, not when the notification is tapped, so
                        // the preferences are wiped even if the user never opens it.
                        editor.clear();
                        editor.apply();

                        pendingIntent = PendingIntent.getActivity(MyFirebaseMessagingServiceV2.this, 0, intent,
                                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                        mBuilder.setContentIntent(pendingIntent);
                        mNotifyManager.notify(1, mBuilder.build());
                    }

                    else if (remoteMessage.getData().get("status").equals("Bill Generated")) {

                        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(MyFirebaseMessagingServiceV2.this, channelId)
                                .setSmallIcon(R.drawable.ic_pear_status_bar_logo)
                                .setContentTitle("Bill Generated")
                                .setStyle(new NotificationCompat.BigTextStyle().bigText("Your Bill has been generated by the restaurant.You can now finish the payment. Thank you"))
                                .setContentText("Your Bill has been generated by the restaurant.You can now finish the payment. Thank you")
                                .setAutoCancel(true);

                        // The tap target is the bill screen. Unlike the foreground bill branch, no
                        // "Status" extra is passed.
                        Intent intent = new Intent(MyFirebaseMessagingServiceV2.this, FinalScreen.class);
                        intent.putExtra("Class", "FCM");
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                        pendingIntent = PendingIntent.getActivity(MyFirebaseMessagingServiceV2.this, 0, intent,
                                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                        mBuilder.setContentIntent(pendingIntent);
                        mNotifyManager.notify(1, mBuilder.build());
                    }

                    else if (remoteMessage.getData().get("status").equals("Accepted")) {
                        // The order id from the payload is put into both texts. A missing
                        // "order_id" shows as "#null".
                        NotificationCompat.Builder mBuilder1 = new NotificationCompat.Builder(this, channelId)
                                .setSmallIcon(R.drawable.ic_pear_status_bar_logo)
                                .setContentTitle("Order Accepted")
                                .setStyle(new NotificationCompat.BigTextStyle().bigText("Your Order with id:#" + remoteMessage.getData().get("order_id") + " has been accepted by the restaurant."))
                                .setContentText("Your Order with id:#" + remoteMessage.getData().get("order_id") + " has been accepted by the restaurant.")
                                .setAutoCancel(true);

                        Intent intent = new Intent(MyFirebaseMessagingServiceV2.this, OrderSummary.class);
                        intent.putExtra("Status", "Accepted");
                        intent.putExtra("Class", "FCM");
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        // The batch id lets OrderSummary load the accepted batch when opened from
                        // the notification.
                        intent.putExtra("Batch_id",remoteMessage.getData().get("batch_id"));

                        pendingIntent = PendingIntent.getActivity(MyFirebaseMessagingServiceV2.this, 0, intent,
                                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                        mBuilder1.setContentIntent(pendingIntent);
                        mNotifyManager.notify(1, mBuilder1.build());
                    }
                    else if(remoteMessage.getData().get("status").equals("Item Added")){

                        NotificationCompat.Builder mBuilder1 = new NotificationCompat.Builder(this, channelId)
                                .setSmallIcon(R.drawable.ic_pear_status_bar_logo)
                                .setContentTitle("Item Added")
                                .setStyle(new NotificationCompat.BigTextStyle().bigText("Restaurant has added an item to your current order"))
                                .setContentText("Restaurant has added an item to your current order")
                                .setAutoCancel(true);


                        // Tapping opens OrderSummary with Status "Accepted" and the batch id, the
                        // same as an accepted order. The added item details parsed in the
                        // foreground path are not used here.
                        Intent intent = new Intent(MyFirebaseMessagingServiceV2.this, OrderSummary.class);
                        intent.putExtra("Status", "Accepted");
                        intent.putExtra("Batch_id",remoteMessage.getData().get("batch_id"));
                        intent.putExtra("Class","FCM");

                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                        pendingIntent = PendingIntent.getActivity(MyFirebaseMessagingServiceV2.this, 0, intent,
                                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                        mBuilder1.setContentIntent(pendingIntent);
                        mNotifyManager.notify(1, mBuilder1.build());

                    }
                    else if(remoteMessage.getData().get("status").equals("Batch Cancelled")){

                        // Parsed the same way as the foreground batch cancel: a bad item stops the
                        // loop but keeps the earlier entries.
                        List<Orders> listOrders = new ArrayList<>();


                        try {
                            JSONObject batch = new JSONObject(remoteMessage.getData().get("batch"));
                            JSONArray items = batch.getJSONArray("items");
                            for (int i = 0; i < items.length(); i++) {
                                JSONObject jsonObject = items.getJSONObject(i);
                                listOrders.add(new Orders(
                                        jsonObject.getString("_id"),
                                        jsonObject.getString("name"),
                                        jsonObject.getDouble("price"),
                                        jsonObject.getInt("quantity"),
                                        jsonObject.getString("instructions"),
                                        jsonObject.getInt("optionPrice"),
                                        jsonObject.getString("customisation"),
                                        jsonObject.getString("category"),
                                        jsonObject.getString("item_type"),
                                        jsonObject.getInt("gst"),
                                        jsonObject.getInt("vat")
                                ));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                        // This branch uses the title "Order Cancelled", the same as the plain
                        // "Cancelled" status, but it does not clear the preferences.
                        NotificationCompat.Builder mBuilder1 = new NotificationCompat.Builder(this, channelId)
                                .setSmallIcon(R.drawable.ic_pear_status_bar_logo)
                                .setContentTitle("Order Cancelled")
                                .setStyle(new NotificationCompat.BigTextStyle().bigText("Your recent order has been cancelled by the restaurant."))
                                .setContentText("Your recent order has been cancelled by the restaurant.")
                                .setAutoCancel(true);


                        // The parsed items reach OrderSummary through the tap intent. The
                        // Serializable list is stored in the PendingIntent until tapped, and a
                        // later notification replaces it.
                        Intent intent = new Intent(MyFirebaseMessagingServiceV2.this, OrderSummary.class);
                        intent.putExtra("Status", "Batch Cancelled");
                        intent.putExtra("Class","FCM");
                        intent.putExtra("items",(Serializable)listOrders);

                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                        pendingIntent = PendingIntent.getActivity(MyFirebaseMessagingServiceV2.this, 0, intent,
                                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                        mBuilder1.setContentIntent(pendingIntent);
                        mNotifyManager.notify(1, mBuilder1.build());
                    }

                    else if(remoteMessage.getData().get("status").equals("Item Cancelled")){

                        List<Orders> listOrders = new ArrayList<>();

                        try {
                            JSONObject object = new JSONObject(remoteMessage.getData().get("item"));
                            listOrders.add(new Orders(
                                    object.getString("_id"),
                                    object.getString("name"),
                                    object.getDouble("price"),
                                    object.getInt("quantity"),
                                    object.getString("instructions"),
                                    object.getInt("optionPrice"),
                                    object.getString("customisation"),
                                    object.getString("category"),
                                    object.getString("item_type"),
                                    object.getInt("gst"),
                                    object.getInt("vat")
                            ));

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        NotificationCompat.Builder mBuilder1 = new NotificationCompat.Builder(this, channelId)
                                .setSmallIcon(R.drawable.ic_pear_status_bar_logo)
                                .setContentTitle("Item Cancelled")
                                .setStyle(new NotificationCompat.BigTextStyle().bigText("An item from your recent order has been cancelled by the restaurant."))
                                .setContentText("An item from your recent order has been cancelled by the restaurant.")
                                .setAutoCancel(true);


                        // OrderSummary gets the cancelled item under "items" with Status "Item
                        // Cancelled", matching the extras the foreground path sends when
                        // OrderSummary is on top.
                        Intent intent = new Intent(MyFirebaseMessagingServiceV2.this, OrderSummary.class);
                        intent.putExtra("Status", "Item Cancelled");
                        intent.putExtra("Class","FCM");
                        intent.putExtra("items",(Serializable)listOrders);

                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                        pendingIntent = PendingIntent.getActivity(MyFirebaseMessagingServiceV2.this, 0, intent,
                                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                        mBuilder1.setContentIntent(pendingIntent);
                        mNotifyManager.notify(1, mBuilder1.build());

                    }

                    else if(remoteMessage.getData().get("status").equals("Service charge removed")){

                        NotificationCompat.Builder mBuilder1 = new NotificationCompat.Builder(this, channelId)
                                .setSmallIcon(R.drawable.ic_pear_status_bar_logo)
                                .setContentTitle("Service Charge removed")
                                .setStyle(new NotificationCompat.BigTextStyle().bigText("Restaurant has waived off the service charge"))
                                .setContentText("Restaurant has waived off the service charge on your order")
                                .setAutoCancel(true);


                        // Tapping opens the bill payment screen in a fresh task with no order
                        // details. That screen must load its own data.
                        Intent intent = new Intent(MyFirebaseMessagingServiceV2.this, PayBill.class);
                        intent.putExtra("Class","FCM");

                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        pendingIntent = PendingIntent.getActivity(MyFirebaseMessagingServiceV2.this, 0, intent,
                                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                        mBuilder1.setContentIntent(pendingIntent);
                        // Same id 1 as every other status, so this replaces any earlier order
                        // notification.
                        mNotifyManager.notify(1, mBuilder1.build());


                    }

                }


                }
            }
        }
    }

    /**
     * Runs whenever Firebase issues a new token. The token is shared with both push SDKs, saved
     * under "FCM", and sent to the backend only while an "order_id" is stored, so an in-progress
     * order keeps getting pushes.
     */
    @Override
    public void onNewToken(@NonNull String s) {
        super.onNewToken(s);
        Log.e("Token","created");
        // AppsFlyer uses this token for uninstall tracking. Those pushes carry
        // "af-uinstall-tracking" and are skipped in onMessageReceived.
        AppsFlyerLib.getInstance().updateServerUninstallToken(getApplicationContext(), s);
        // MoEngage needs the current token to keep reaching this device. Its payloads are handled
        // at the start of onMessageReceived.
        MoEFireBaseHelper.getInstance().passPushToken(getApplicationContext(), s);
        sharedPreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        editor=sharedPreferences.edit();
        // Saved before the network call, so the token is kept even if the update request below
        // fails.
        editor.putString("FCM",s);
        editor.apply();

        if(sharedPreferences.contains("order_id")){

            try {
                Map<String, String> params = new HashMap<String, String>();
                // contains was checked above, so this reads the stored order id, not the null
                // default.
                params.put("order_id", sharedPreferences.getString("order_id",null));
                params.put("Fcm_id", s);
                // POSTs {"order_id", "Fcm_id"} as a JSON body. Both the success and error
                // callbacks are empty, so a failed update is neither retried nor logged.
                JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, API.updateFCM, new JSONObject(params), response -> {

                }, error -> {

                });
                // Queued on the app-wide Volley queue from AppController. Any exception while
                // building or queuing is swallowed, and the token stays saved locally.
                AppController.getInstance().addToRequestQueue(jsonObjectRequest);

            } catch (Exception ignored) {

            }

        }
    }

}
