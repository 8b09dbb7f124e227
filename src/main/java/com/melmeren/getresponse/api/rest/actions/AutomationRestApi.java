// Replacement written from the app's callers.
package com.melmeren.getresponse.api.rest.actions;

import com.github.kubatatami.judonetworking.AsyncResult;
import com.github.kubatatami.judonetworking.annotations.ApiKeyRequired;
import com.github.kubatatami.judonetworking.annotations.LocalCache;
import com.github.kubatatami.judonetworking.annotations.RejectOnMonkeyTest;
import com.github.kubatatami.judonetworking.annotations.RequestMethod;
import com.github.kubatatami.judonetworking.builders.CallbackBuilder;
import com.github.kubatatami.judonetworking.callbacks.Callback;
import com.github.kubatatami.judonetworking.controllers.json.JsonRestController.JsonPost;
import com.github.kubatatami.judonetworking.controllers.raw.RawRestController.Post;
import com.github.kubatatami.judonetworking.controllers.raw.RawRestController.Rest;
import com.melmeren.getresponse.api.rest.models.Workflow;
import com.melmeren.getresponse.api.rest.models.workflows.Status;

import io.reactivex.Single;

import java.util.List;

/**
 * Workflows share request id 22; only the single
 * workflow is cached (the details screen clears id 22 on refresh).
 */
@ApiKeyRequired
public interface AutomationRestApi {

    /**
     * The huge perPage asks for every workflow in one page. This call is not cached, unlike the
     * single workflow below.
     */
    @RequestMethod(id = 22)
    @Rest("workflows?perPage=10000000")
    Single<List<Workflow>> workflows();

    /**
     * Callback form of the same list request. It uses the same URL and id as the Rx form.
     */
    @RequestMethod(id = 22)
    @Rest("workflows?perPage=10000000")
    AsyncResult workflows(Callback<List<Workflow>> callback);

    /**
     * {0} takes workflowId as given. Because the cached result sits under id 22, clearing that id
     * also covers the list calls sharing it.
     */
    @LocalCache
    @RequestMethod(id = 22)
    @Rest("workflows/{0}")
    AsyncResult workflow(String workflowId, Callback<Workflow> callback);

    /**
     * Only the status is posted, under the key "status".
     */
    @RejectOnMonkeyTest
    @RequestMethod
    @JsonPost
    @Rest("workflows/{0}")
    AsyncResult changeWorkflowStatus(String workflowId, @Post("status") Status status, CallbackBuilder<Workflow> callback);
}
