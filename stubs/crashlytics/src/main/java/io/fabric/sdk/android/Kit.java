// Small stand-in for Fabric's Kit, written from the app's callers: a marker base class.
package io.fabric.sdk.android;

public abstract class Kit {
}
