/*
 * Requests the accounts permission through RxPermissions and, only when it is granted, reads every
 * device account, keeps names matching the email address pattern, drops duplicates and collects
 * them into one list. A refusal gives an empty list, not an error.
 */
package com.melmeren.getresponse.utils.android;

import android.Manifest;
import android.accounts.AccountManager;
import android.app.Activity;
import android.util.Patterns;

import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observable;
import io.reactivex.Single;

import java.util.List;

public class AndroidAccountUtils {
    private AndroidAccountUtils() {
    }

    public static Single<List<String>> getEmailsFromSystem(Activity activity) {
        return new RxPermissions(activity)
                .request(Manifest.permission.GET_ACCOUNTS)
                .filter(Boolean::booleanValue)
                .flatMap(b -> Observable.fromArray(AccountManager.get(activity).getAccounts()))
                .map(account -> account.name)
                .filter(s -> Patterns.EMAIL_ADDRESS.matcher(s).matches())
                .distinct()
                .toList();
    }
}
