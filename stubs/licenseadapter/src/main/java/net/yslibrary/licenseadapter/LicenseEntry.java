// Small stand-in for LicenseAdapter 1.x's LicenseEntry, written from the app's callers: carries
// the names and link it is given; no licence text is fetched.
package net.yslibrary.licenseadapter;

public class LicenseEntry {
    public final String name;
    public final String holder;
    public final String license;
    public final String link;

    LicenseEntry(String name, String holder, String license, String link) {
        this.name = name;
        this.holder = holder;
        this.license = license;
        this.link = link;
    }
}
