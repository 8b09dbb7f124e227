// Replacement written from the app's callers.
package com.melmeren.getresponse.api.rest.interceptors;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Adds the account domain (X-Domain) and, after a
 * parent account was chosen, the parent login (X-Parent-Login) to every request. A null or empty
 * value sends no header.
 */
public class GetResponseInterceptor implements Interceptor {

    private static final String DOMAIN_HEADER = "X-Domain";
    private static final String PARENT_LOGIN_HEADER = "X-Parent-Login";

    private volatile String domain;
    private volatile String parentLogin;

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getParentLogin() {
        return parentLogin;
    }

    public void setParentLogin(String parentLogin) {
        this.parentLogin = parentLogin;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request.Builder builder = chain.request().newBuilder();
        String domain = this.domain;
        String parentLogin = this.parentLogin;
        if (domain != null && !domain.isEmpty()) {
            builder.header(DOMAIN_HEADER, domain);
        }
        if (parentLogin != null && !parentLogin.isEmpty()) {
            builder.header(PARENT_LOGIN_HEADER, parentLogin);
        }
        return chain.proceed(builder.build());
    }
}
