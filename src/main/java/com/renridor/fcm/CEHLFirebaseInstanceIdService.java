/*
 * Keeps the server's record of this device's push token current: when Firebase reports a new
 * token, the service fetches the current token and posts it to the server with the device's
 * language, id, app version, model and OS release. The server's reply is checked for an "ok"
 * status, a failed check sends the request through the retry operator, and an error that outlasts
 * the retries is only logged. The messaging service subclasses this class, so both roles run in
 * one service.
 */
package com.renridor.fcm;

import android.os.Build;
import android.util.Log;

import com.renridor.api.ConnectionManager;
import com.renridor.api.ResponseParser;
import com.renridor.api.RetryWithDelayOperator;
import com.renridor.utils.DeviceUtils;
import com.renridor.utils.OtherUtils;
import com.renridor.utils.PreferenceUtils;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

public class CEHLFirebaseInstanceIdService extends FirebaseMessagingService {

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        // Registration uses the token delivered by this task rather than the callback argument; an
        // unsuccessful task or a null result registers nothing.
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task -> {
            if (!task.isSuccessful())
                return;
            String deviceToken = task.getResult();
            if (deviceToken != null)
                sendRefreshedTokenToServer(deviceToken);
        });
    }

    private void sendRefreshedTokenToServer(String token) {
        ConnectionManager.registerDevice(
                PreferenceUtils.getCurrentLanguage(this),
                DeviceUtils.getUUID(this),
                OtherUtils.getVersionName(),
                Build.MODEL,
                "Android",
                Build.VERSION.RELEASE,
                token
        ).map(new Function<String, String>() {
            @Override
            public String apply(@io.reactivex.annotations.NonNull String body) throws Exception {
                String status = ResponseParser.parseSingleString(body, "status");
                // Throwing here turns a reply whose status is not "ok" into an onError signal,
                // which is what lets retryWhen resubscribe and repeat the whole registration
                // request.
                if (!status.equals("ok")) {
                    throw new Exception("Fail to register device.");
                } else {
                    Log.d("API", "Device Registered");
                    return body;
                }
            }
        }).retryWhen(new RetryWithDelayOperator(100, 2000))
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String value) {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("API", "Fail to register device.", e);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
