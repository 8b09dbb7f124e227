/*
 * Extends GrApp to fill its bean fields and to publish the running instance through a static
 * getter before the base onCreate runs. initTimeUtils and prefetchData are overridden so their
 * base bodies run later on BackgroundExecutor instead of on the calling thread, and any failure
 * there goes to the default uncaught-exception handler.
 */
package com.melmeren.getresponse;

import com.melmeren.getresponse.connection.BlogConnection_;
import com.melmeren.getresponse.connection.Connection_;
import com.melmeren.getresponse.managers.BlogManager_;
import com.melmeren.getresponse.utils.data.DateTimeUtils_;
import com.melmeren.getresponse.utils.ga.AnalyticsUtils_;

import org.androidannotations.api.BackgroundExecutor;

/**
 * Generated-style application class for GrApp (written by hand as no annotation processor runs).
 * The manifest names this class. The beans are injected before GrApp.onCreate runs its steps.
 */
public final class GrApp_
    extends GrApp
{

    /**
     * Holds the last application given to onCreate or setForTesting; getInstance returns null
     * until one of them has run.
     */
    private static GrApp INSTANCE_;

    public static GrApp getInstance() {
        return INSTANCE_;
    }

    public static void setForTesting(GrApp application) {
        INSTANCE_ = application;
    }

    @Override
    public void onCreate() {
        // Set before init_ and the base onCreate, so getInstance already returns this application
        // while they run.
        INSTANCE_ = this;
        init_();
        super.onCreate();
    }

    private void init_() {
        this.connection = Connection_.getInstance_(this);
        this.blogConnection = BlogConnection_.getInstance_(this);
        this.blogManager = BlogManager_.getInstance_(this);
        this.analyticsUtils = AnalyticsUtils_.getInstance_(this);
        this.dateTimeUtils = DateTimeUtils_.getInstance_(this);
    }

    @Override
    public void initTimeUtils() {
        // Returns at once, so callers cannot rely on the base initTimeUtils having finished, or
        // even started, when this call returns.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {

            @Override
            public void execute() {
                try {
                    GrApp_.super.initTimeUtils();
                } catch (Throwable e) {
                    // Catching Throwable keeps a failure from vanishing inside the executor; it is
                    // reported as uncaught on the worker thread.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void prefetchData() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {

            @Override
            public void execute() {
                try {
                    GrApp_.super.prefetchData();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

}
