/*
 * Sets up pushes. On injection it creates the notification channel that
 * GetResponseMessagingService posts to. It also registers the device's push token with the API
 * when needed. sendTokenToServer compares the token with the one saved in settings and saves the
 * new token only after the server accepts it. sendTestPush posts a message straight to the FCM
 * HTTP endpoint, addressed to the saved token, and reports the outcome in a toast.
 */
package com.melmeren.getresponse.gcm;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.github.kubatatami.judonetworking.Endpoint;
import com.github.kubatatami.judonetworking.EndpointFactory;
import com.github.kubatatami.judonetworking.Request;
import com.github.kubatatami.judonetworking.callbacks.Callback;
import com.github.kubatatami.judonetworking.controllers.ProtocolController;
import com.github.kubatatami.judonetworking.controllers.json.JsonRestController;
import com.github.kubatatami.judonetworking.exceptions.JudoException;
import com.github.kubatatami.judonetworking.transports.OkHttpTransportLayer;
import com.melmeren.getresponse.BuildConfig;
import com.melmeren.getresponse.Config;
import com.melmeren.getresponse.R;
import com.melmeren.getresponse.api.rest.models.push.Device;
import com.melmeren.getresponse.connection.Connection;
import com.melmeren.getresponse.data.settings.Settings_;
import com.melmeren.getresponse.gcm.test.GoogleGcmApi;
import com.melmeren.getresponse.gcm.test.models.GcmData;
import com.melmeren.getresponse.gcm.test.models.GcmMessage;
import com.melmeren.getresponse.utils.android.ToastUtils;

import java.util.HashMap;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EBean
public class GcmStarter {

    @RootContext
    protected Context context;

    @Pref
    protected Settings_ settings;

    @Bean
    protected ToastUtils toastUtils;

    @Bean
    protected Connection connection;

    @AfterInject
    protected void onStart() {
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification channels exist only from Android O; on older versions NotificationCompat
        // ignores the channel id, so no channel is created.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel =
                    new NotificationChannel(GetResponseMessagingService.CHANNEL_ID,
                            context.getString(R.string.app_name),
                            NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(notificationChannel);
        }
    }

    @Background
    public void sendTokenToServer(String token) {
        // Registers only when the token is non-empty, a user is logged in, pushes are enabled and
        // the token differs from the saved one. For example, a saved "abc" and an incoming "abc"
        // skip the call.
        if ((!token.equals("")) && !settings.login().get().isEmpty()
                && settings.gcmEnabled().get() && !token.equals(settings.pushToken().get())) {
            // The token is saved only in onSuccess, so after a failed call the same token passes
            // the comparison again and is retried next time it arrives.
            connection.getApi().registerPushToken(
                    token, Device.ANDROID,
                    new Callback.Builder<Void>()
                            .onSuccess(value -> settings.pushToken().put(token))
                            .build()
            );
        }
    }

    public void sendTestPush(GcmData data) {
        JsonRestController controller = new JsonRestController() {
            @Override
            public ProtocolController.RequestInfo createRequest(String baseUrl, Request jRequest) throws JudoException {
                ProtocolController.RequestInfo requestInfo = super.createRequest(baseUrl, jRequest);
                // Each request gets a fresh header map holding an Authorization header of the form
                // key= followed by BuildConfig.GCM_API_KEY.
                requestInfo.customHeaders = new HashMap<>();
                requestInfo.customHeaders.put("Authorization", "key=" + BuildConfig.GCM_API_KEY);
                return requestInfo;
            }
        };
        // Uses its own endpoint and JSON controller instead of connection's API. The base URL is
        // whatever Config.serverUrl returns for the FCM address, with a slash appended.
        Endpoint endpoint = EndpointFactory.createEndpoint(context, controller, new OkHttpTransportLayer(), Config.serverUrl("https://fcm.googleapis.com") + "/");
        // 255 sets all eight low bits of the library's debug flag mask.
        endpoint.setDebugFlags(255);
        GoogleGcmApi api = endpoint.getService(GoogleGcmApi.class);
        // Addressed to the saved push token, so it reaches this device only after
        // sendTokenToServer has stored one.
        api.gcmSend(new GcmMessage(settings.pushToken().get(), data),
                new Callback.Builder<Void>()
                        .onSuccess(response -> toastUtils.showSuccess(R.string.send_test_successfully))
                        .onError(error -> toastUtils.showError(R.string.send_test_error))
                        .build());
    }
}
