/*
 * Adds conversion between StartScreenInfo and a PersistableBundle. toPersistableBundle writes the
 * campaign id, fragment name, optional ids and dashboard flag. fromPersistableBundle reads the
 * same keys back into a plain StartScreenInfo. Params are not written, so a round trip drops them.
 */
package com.melmeren.getresponse.models;

import android.os.Build;
import android.os.PersistableBundle;

import androidx.annotation.RequiresApi;

public class StartScreenInfoPersistable extends StartScreenInfo
{

    private StartScreenInfoPersistable(Builder builder)
    {
        super(builder);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public static StartScreenInfo fromPersistableBundle(PersistableBundle persistableBundle)
    {
        StartScreenInfo.Builder builder = StartScreenInfo.newBuilder();

        builder.campaignId(persistableBundle.getString("campaignId"));
        builder.fragmentName(persistableBundle.getString("fragment"));
        // Only exactly 1 turns the flag on; a bundle without the key reads as 0, giving false.
        if(persistableBundle.getInt("runDashboard") == 1)
        {
            builder.runDashboard();
        }

        // getInt yields 0 for an absent key, so a separate flag set to 1 tells a stored id from
        // none. Without it, a missing id would come back as 0.
        if(persistableBundle.getInt("notificationIdAvaliable") == 1)
        {
            builder.notificationId(persistableBundle.getInt("notificationId"));
        }

        if(persistableBundle.getInt("menuIdAvaliable") == 1)
        {
            builder.menuId(persistableBundle.getInt("menuId"));
        }

        return builder.build();
    }

    public static Builder newBuilder()
    {
        return new Builder();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public PersistableBundle toPersistableBundle()
    {
        PersistableBundle pb = new PersistableBundle();

        pb.putString("campaignId", campaignId);
        pb.putString("fragment", fragmentName);
        if(notificationId != null)
        {
            pb.putInt("notificationIdAvaliable", 1);
            pb.putInt("notificationId", notificationId);
        }
        if(menuId != null)
        {
            pb.putInt("menuIdAvaliable", 1);
            pb.putInt("menuId", menuId);
        }
        pb.putInt("runDashboard", runDashboard ? 1 : 0);
        return pb;
    }

    public static class Builder extends StartScreenInfo.Builder<Builder>
    {
        private Builder()
        {}

        @Override
        public StartScreenInfoPersistable build()
        {
            return new StartScreenInfoPersistable(this);
        }
    }
}
