/*
 * Turns network errors reported by the judonetworking library into user-facing toasts and
 * Crashlytics reports. onError prints the stack trace, passes the error to handleError and then
 * records it as the last exception. handleError handles at most one error per second and sorts
 * each one as a connection problem, a silent login or expired-credential failure, or anything
 * else. Only the last case reaches handleUnknownError, which sends request details to Crashlytics
 * and shows the server's message or a generic one. The static helpers parse the HTTP error body
 * with a shared Jackson mapper and classify exceptions, and getErrorLabel exposes the same
 * classification to other callers.
 */
package com.melmeren.getresponse.connection.errors;

import android.content.Context;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.github.kubatatami.judonetworking.Request;
import com.github.kubatatami.judonetworking.controllers.ProtocolController;
import com.github.kubatatami.judonetworking.controllers.json.base.JsonProtocolController;
import com.github.kubatatami.judonetworking.exceptions.ConnectionException;
import com.github.kubatatami.judonetworking.exceptions.HttpException;
import com.github.kubatatami.judonetworking.exceptions.JudoException;
import com.github.kubatatami.judonetworking.exceptions.ProtocolException;
import com.github.kubatatami.judonetworking.logs.ErrorLogger;
import com.melmeren.getresponse.R;
import com.melmeren.getresponse.api.rest.models.HttpErrorBody;
import com.melmeren.getresponse.utils.android.ToastUtils;
import com.melmeren.getresponse.utils.android.ToastUtils_;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class MainRestErrorLogger implements ErrorLogger {

    /**
     * Shared Jackson mapper taken from the JSON protocol controller; the static helpers use it so
     * they work without a logger instance.
     */
    private static ObjectMapper objectMapper = JsonProtocolController.getMapperInstance();

    public static final int API_ERROR_CODE_EXPIRED_REFRESH_TOKEN = 1014;
    public static final int API_ERROR_CODE_401 = 401;
    public static final int API_ERROR_CODE_SUBSCRIPTION_LIMIT_EXCEEDED = 1027;

    private ProtocolController controller;
    protected Context context;
    private JudoException lastException;
    /**
     * Time in milliseconds of the last handled error. It starts at 0, so the first error is always
     * handled.
     */
    private long lastError;
    private ToastUtils toastUtils;

    /**
     * True only for a ConnectionException that is not an HttpException, so errors that carry an
     * HTTP status are classified by the other checks.
     */
    public static boolean isConnectionException(JudoException exception) {
        return (exception instanceof ConnectionException) && !(exception instanceof HttpException);
    }

    /**
     * Needs all three: an HTTP 401, a parsed body, and a body code equal to
     * API_ERROR_CODE_EXPIRED_REFRESH_TOKEN. A 401 with no body or an unparseable body returns
     * false.
     */
    public static boolean isWrongCredentialsException(JudoException exception, HttpErrorBody body) {
        return (exception instanceof HttpException)
                && ((HttpException) exception).getCode() == API_ERROR_CODE_401
                && body != null
                && body.getCode().equals(API_ERROR_CODE_EXPIRED_REFRESH_TOKEN);
    }

    /**
     * The checks run in a fixed order. For example, a 401 whose body code is 1014 gives
     * "wrongCredentials", while a 401 with any other body code gives "apiIssue".
     */
    public static String getErrorLabel(JudoException exception) {
        HttpErrorBody body = parseErrorBody(exception);

        if (isConnectionException(exception)) {
            return "connectionProblem";
        } else if (isWrongCredentialsException(exception, body)) {
            return "wrongCredentials";
        } else {
            return "apiIssue";
        }
    }

    /**
     * Returns null for non-HTTP exceptions, for an HTTP exception with no body, and when Jackson
     * fails to parse the body; a parse failure is also logged.
     */
    public static HttpErrorBody parseErrorBody(JudoException exception) {
        if (exception instanceof HttpException && ((HttpException) exception).getBody() != null) {
            HttpException httpException = (HttpException) exception;
            try {
                return objectMapper.readValue(httpException.getBody(), HttpErrorBody.class);
            } catch (IOException e) {
                Log.e("RestController", "Error parsing error body", e);
            }
        }

        return null;
    }

    public MainRestErrorLogger(Context context, ProtocolController controller) {
        // Keeps the application context rather than the one passed in, so a long-lived logger does
        // not hold on to a shorter-lived context.
        this.context = context.getApplicationContext();
        this.controller = controller;
        this.toastUtils = ToastUtils_.getInstance_(context);
    }

    @Override
    public void onError(JudoException exception, Request request) {
        exception.printStackTrace();

        handleError(exception, request);

        // Recorded even when handleError skipped the error because of the one-second throttle.
        lastException = exception;
    }

    private void handleError(JudoException exception, Request request) {
        // Throttle: if errors arrive at t=5000, t=5600 and t=6100 ms, the first and third are
        // handled and the second is dropped entirely, with no toast and no Crashlytics report.
        // lastError is updated on every handled error, including the silent branch.
        if (System.currentTimeMillis() - lastError > 1000) {
            HttpErrorBody body = parseErrorBody(exception);

            if (isConnectionException(exception)) {
                toastUtils.showError(R.string.connection_error);
            } else if ((request != null && isLoginMethod(request)) || isWrongCredentialsException(exception, body)) {
                // no toast for failed login or wrong credentials
            } else {
                handleUnknownError(exception, request, body);
            }

            lastError = System.currentTimeMillis();
        }
    }

    private void handleUnknownError(JudoException exception, Request request, HttpErrorBody body) {
        // Crash data is recorded before the toast, whatever message source the toast ends up
        // using.
        logCrashlyticsApiFail(exception, request);

        if (body != null && body.getMessage() != null) {
            toastUtils.showError(body.getMessage());
        } else {
            toastUtils.showError(R.string.unknown_error);
        }
    }

    private void logCrashlyticsApiFail(JudoException exception, Request request) {
        if (request != null) {
            // Rebuilds the request through the protocol controller to recover the URL and
            // serialized body, which the Request object does not give directly.
            ProtocolController.RequestInfo info = controller.createRequest("", request);
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

            Crashlytics.getInstance().core.setString("request_url", info.url);

            try {
                if (info.entity != null) {
                    info.entity.writeTo(byteArrayOutputStream);
                }

                // Decodes the body with the platform default charset. It stays empty when the
                // request has no entity.
                String body = new String(byteArrayOutputStream.toByteArray());

                if (isLoginMethod(request)) {
                    // Masks credentials on login requests. For example,
                    // {"password":"abc","client_id":"def"} becomes
                    // {"password":"xxxx","client_id":"xxxx"}. The pattern only matches when
                    // client_id directly follows password.
                    body = body.replaceAll("(password\":\").*?(\",\"client_id\":\").*?\"", "$1xxxx$2xxxx\"");
                }

                Crashlytics.getInstance().core.setString("request_body", body);

            } catch (IOException e) {
                Log.e("RestController", "Error adding request body to Fabric", e);
            }

            // The response message and code are attached only for ProtocolException errors.
            if (exception instanceof ProtocolException) {
                Crashlytics.getInstance().core.setString("response_message", exception.getMessage());
                Crashlytics.getInstance().core.setInt("response_code", ((ProtocolException) exception).getCode());
            }
        }

        // Rewraps HTTP 500 and 400 as distinct private subclasses, so the logged exception type
        // differs by status code; other codes are logged as they are.
        if (exception instanceof HttpException) {
            HttpException httpException = (HttpException) exception;
            int code = httpException.getCode();
            if (code == 500) {
                exception = new Http500Exception(httpException);
            } else if (code == 400) {
                exception = new Http400Exception(httpException);
            }
        }

        // Runs even when request is null, in which case no request keys are set.
        Crashlytics.getInstance().core.logException(exception);
    }

    private boolean isLoginMethod(Request request) {
        // Compares the request's method id with a fixed value. The same check both suppresses
        // toasts and masks credentials.
        return 14 == request.getMethodId();
    }

    public JudoException getLastException() {
        return lastException;
    }

    /**
     * Copies the message, body and code unchanged, so only the exception type differs from the
     * wrapped one.
     */
    private static class Http500Exception extends HttpException {
        Http500Exception(HttpException e) {
            super(e.getMessage(), e.getBody(), e.getCode());
        }
    }

    private static class Http400Exception extends HttpException {
        Http400Exception(HttpException e) {
            super(e.getMessage(), e.getBody(), e.getCode());
        }
    }
}
