// Replacement written from the app's callers.
package com.melmeren.getresponse.api.rest.actions;

import com.github.kubatatami.judonetworking.AsyncResult;
import com.github.kubatatami.judonetworking.annotations.ApiKeyRequired;
import com.github.kubatatami.judonetworking.annotations.RejectOnMonkeyTest;
import com.github.kubatatami.judonetworking.annotations.RequestMethod;
import com.github.kubatatami.judonetworking.callbacks.Callback;
import com.github.kubatatami.judonetworking.controllers.json.JsonRestController.JsonPost;
import com.github.kubatatami.judonetworking.controllers.raw.RawRestController.Post;
import com.github.kubatatami.judonetworking.controllers.raw.RawRestController.Rest;
import com.melmeren.getresponse.api.rest.models.Tag;

import io.reactivex.Single;

import java.util.List;

/**
 * Reads and creates contact tags.
 */
@ApiKeyRequired
public interface TagsRestApi {

    /**
     * No cache annotation, so a tag created with addTag is in the next result.
     */
    @RequestMethod
    @Rest("tags")
    Single<List<Tag>> tags();

    @RejectOnMonkeyTest
    @RequestMethod
    @JsonPost(singleFlat = true)
    @Rest("tags")
    AsyncResult addTag(@Post Tag tag, Callback<Tag> callback);
}
