// Replacement written from the app's callers.
package com.melmeren.getresponse.api.rest.actions;

import com.github.kubatatami.judonetworking.AsyncResult;
import com.github.kubatatami.judonetworking.annotations.ApiKeyRequired;
import com.github.kubatatami.judonetworking.annotations.RequestMethod;
import com.github.kubatatami.judonetworking.callbacks.Callback;
import com.github.kubatatami.judonetworking.controllers.json.JsonRestController.JsonPost;
import com.github.kubatatami.judonetworking.controllers.raw.RawRestController.Post;
import com.github.kubatatami.judonetworking.controllers.raw.RawRestController.Rest;
import com.github.kubatatami.judonetworking.transports.HttpTransportLayer.HttpMethod;
import com.melmeren.getresponse.api.rest.models.push.Action;
import com.melmeren.getresponse.api.rest.models.push.Device;
import com.melmeren.getresponse.api.rest.models.push.PermissionType;
import com.melmeren.getresponse.api.rest.models.push.PushPermission;

/**
 * {0} is the device's push token.
 */
@ApiKeyRequired
public interface PushRestApi {

    /**
     * The token goes in the JSON body here, next to the device description. The other calls put
     * the token in the path. Callback<Void> means no body is read back.
     */
    @RequestMethod
    @JsonPost
    @Rest("push/devices")
    AsyncResult registerPushToken(@Post("token") String token, @Post("device") Device device, Callback<Void> callback);

    /**
     * No body comes back; callers pass callbacks of any type.
     */
    @RequestMethod
    @HttpMethod("DELETE")
    @Rest("push/devices/{0}")
    AsyncResult deletePushToken(String token, Callback<?> callback);

    /**
     * {0} is the same token that was sent in the body at registration.
     */
    @RequestMethod
    @Rest("push/devices/{0}/permissions")
    AsyncResult getPushPermission(String token, Callback<PushPermission> callback);

    /**
     * Posts the keys "action" and "permission". The reply is read as a PushPermission, the same
     * type the getter above returns.
     */
    @RequestMethod
    @JsonPost
    @Rest("push/devices/{0}/permissions")
    AsyncResult changePushPermission(String token, @Post("action") Action action,
                                     @Post("permission") PermissionType permission,
                                     Callback<PushPermission> callback);
}
