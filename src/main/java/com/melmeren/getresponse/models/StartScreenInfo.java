/*
 * Describes which screen to open at start: a campaign, a fragment class name, optional
 * notification and menu ids, extra serializable parameters and a dashboard flag. Values are
 * collected on a Builder and copied into final fields by build. The Builder's self type T lets
 * subclass builders chain setters and still get their own type back.
 */
package com.melmeren.getresponse.models;

import java.io.Serializable;
import java.util.HashMap;

public class StartScreenInfo implements Serializable
{
    public final String campaignId;
    public final String fragmentName;
    /**
     * Null means no id was given; the persistable subclass relies on this to decide which keys to
     * write.
     */
    public final Integer notificationId;
    public final Integer menuId;
    public final HashMap<String, Serializable> params;
    public final boolean runDashboard;

    protected StartScreenInfo(Builder builder)
    {
        this.campaignId = builder.campaignId;
        this.fragmentName = builder.fragmentName;
        this.notificationId = builder.notificationId;
        this.menuId = builder.menuId;
        // The builder's map is passed on, not copied, so later addParam calls on the same builder
        // also show up in this instance.
        this.params = builder.params;
        this.runDashboard = builder.runDashboard;
    }

    public static Builder newBuilder()
    {
        return new StartScreenInfo.Builder();
    }

    public static class Builder<T extends Builder>
    {
        private String campaignId;
        private String fragmentName;
        private Integer notificationId;
        private Integer menuId;
        private HashMap<String, Serializable> params = new HashMap<String, Serializable>();
        private boolean runDashboard = false;

        Builder()
        {}

        public T campaignId(String campaignId)
        {
            this.campaignId = campaignId;
            return (T) this;
        }

        public T fragmentName(String fragmentName)
        {
            this.fragmentName = fragmentName;
            return (T) this;
        }

        /**
         * Stores the fully qualified class name from getName, in the same field that fragmentName
         * sets.
         */
        public T fragment(Class fragment)
        {
            this.fragmentName = fragment.getName();
            return (T) this;
        }

        public T notificationId(Integer notificationId)
        {
            this.notificationId = notificationId;
            return (T) this;
        }

        public T menuId(Integer menuId)
        {
            this.menuId = menuId;
            return (T) this;
        }

        public T addParam(String name, Serializable value)
        {
            this.params.put(name, value);
            return (T) this;
        }

        /**
         * Merges into the existing map; keys that are already present are overwritten by the new
         * values.
         */
        public T params(HashMap<String, Serializable> params)
        {
            this.params.putAll(params);
            return (T) this;
        }

        public T runDashboard()
        {
            this.runDashboard = true;
            return (T) this;
        }

        public StartScreenInfo build()
        {
            return new StartScreenInfo(this);
        }
    }
}
