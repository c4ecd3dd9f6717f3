/*
 * A provider set by init and one worker thread serve each upload. flush() does nothing until
 * setEnabled(true) and init have both run, and each accepted call queues one upload. The version
 * checker is read at init and updated only after a send that throws nothing. Temp props are merged
 * copies guarded by the instance lock and are kept apart from the uploaded payload, which comes
 * from the providers.
 */
package com.common.newstatistic;

import android.content.Context;

import com.common.common.utils.NamedThreadFactory;
import com.common.newstatistic.utils.RemoteService;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.util3.Logger2;
import sdkutil.PropertyMerger;

/**
 * The user-info upload: the register properties with the user properties under "properties",
 * sent through the RemoteService on its own thread. It goes at init when the app version changed
 * (or on the first install), and on each flush. Properties the app sets are kept as temp props.
 */
public class UserInfoManager {

    public interface RegisterPropsProvider {
        JSONObject buildRegisterProps();
    }

    public interface UserPropsProvider {
        JSONObject buildUserProps();
    }

    public interface VersionChecker {
        boolean hasChanged();

        void update();
    }

    private static final String TAG = "NDStatistic.UserInfo";
    private static final UserInfoManager INSTANCE = new UserInfoManager();

    private final ExecutorService worker = Executors.newSingleThreadExecutor(new NamedThreadFactory("NData.sdk.userInfoWorker"));
    private volatile boolean enabled;
    private RegisterPropsProvider registerPropsProvider;
    private UserPropsProvider userPropsProvider;
    private VersionChecker versionChecker;
    private RemoteService remoteService;
    private JSONObject tempProps;

    public static UserInfoManager getInstance() {
        return INSTANCE;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void init(Context context, RegisterPropsProvider registerProps, UserPropsProvider userProps,
                     VersionChecker checker, RemoteService service) {
        registerPropsProvider = registerProps;
        userPropsProvider = userProps;
        versionChecker = checker;
        remoteService = service;
        // flush() returns early while disabled, so setEnabled(true) must come before init for this
        // version-change upload to happen.
        if (checker.hasChanged()) {
            flush();
        }
    }

    public synchronized void setUserProps(JSONObject props) {
        try {
            // Merging into a copy made by a string round trip means a failing merge leaves
            // tempProps as it was, and objects already returned by getTempProps are never changed.
            JSONObject merged = tempProps == null ? new JSONObject() : new JSONObject(tempProps.toString());
            PropertyMerger.merge(props, merged);
            tempProps = merged;
        } catch (JSONException e) {
            Logger2.warn(TAG, "user props not kept: " + e);
        }
    }

    /** The properties the app set, or null when it set none. */
    public synchronized JSONObject getTempProps() {
        return tempProps;
    }

    public synchronized String getTempPropsString() {
        // Gives the empty string, not null, when the app has set nothing.
        return tempProps == null ? "" : tempProps.toString();
    }

    public void flush() {
        if (!enabled || remoteService == null) {
            return;
        }
        // The single worker runs uploads one at a time in call order, so two flushes never
        // overlap.
        worker.execute(this::upload);
    }

    private void upload() {
        try {
            // A null register object throws here and is logged below; the user properties are
            // nested inside it under "properties".
            JSONObject payload = registerPropsProvider.buildRegisterProps();
            payload.put("properties", userPropsProvider.buildUserProps());
            remoteService.send("", payload.toString(), false, null, "user");
            // Reached only when send returns without throwing, so a failed upload leaves the
            // checker unchanged.
            versionChecker.update();
        } catch (Exception e) {
            Logger2.warn(TAG, "user info not sent: " + e);
        }
    }
}
