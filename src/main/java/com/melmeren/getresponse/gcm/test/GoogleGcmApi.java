// Replacement written from the app's callers.
package com.melmeren.getresponse.gcm.test;

import com.github.kubatatami.judonetworking.AsyncResult;
import com.github.kubatatami.judonetworking.annotations.RequestMethod;
import com.github.kubatatami.judonetworking.callbacks.Callback;
import com.github.kubatatami.judonetworking.controllers.json.JsonRestController.JsonPost;
import com.github.kubatatami.judonetworking.controllers.raw.RawRestController.Post;
import com.github.kubatatami.judonetworking.controllers.raw.RawRestController.Rest;
import com.melmeren.getresponse.gcm.test.models.GcmMessage;

/**
 * The legacy FCM HTTP send call, used for debug test
 * pushes only. The response is not read.
 */
public interface GoogleGcmApi {

    @RequestMethod
    @JsonPost(singleFlat = true)
    @Rest("fcm/send")
    AsyncResult gcmSend(@Post GcmMessage message, Callback<Void> callback);
}
