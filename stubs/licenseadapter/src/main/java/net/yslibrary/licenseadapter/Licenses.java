// Small stand-in for LicenseAdapter 1.x's Licenses, written from the app's callers: builds entries
// from the given names; load() fetches nothing.
package net.yslibrary.licenseadapter;

import java.util.List;

public final class Licenses {
    public static final String LICENSE_APACHE_V2 = "Apache License 2.0";

    private Licenses() {
    }

    public static LicenseEntry noContent(String name, String holder, String link) {
        return new LicenseEntry(name, holder, null, link);
    }

    /** repository is "owner/name". */
    public static LicenseEntry fromGitHub(String repository) {
        return fromGitHub(repository, null);
    }

    public static LicenseEntry fromGitHub(String repository, String license) {
        int slash = repository.indexOf('/');
        return new LicenseEntry(repository.substring(slash + 1), slash < 0 ? null : repository.substring(0, slash),
                license, "https://github.com/" + repository);
    }

    /** The entries already hold all they show; there is nothing to load. */
    public static void load(List<LicenseEntry> entries) {
    }
}
