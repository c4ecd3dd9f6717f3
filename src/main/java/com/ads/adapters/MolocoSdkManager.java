/*
 * Initialises the Moloco SDK through a lazily created singleton built on SdkInitManager.
 * initPlatforSDK passes the base class's FIRSTID and a MediationInfo to Moloco.initialize. It
 * reports the result back through OnInitSuccess or OnInitFaile. setMediationInfo has an effect
 * only when it is called before initialisation runs.
 */
package com.ads.adapters;

import android.content.Context;

import androidx.annotation.NonNull;

import com.moloco.sdk.publisher.Initialization;
import com.moloco.sdk.publisher.MediationInfo;
import com.moloco.sdk.publisher.Moloco;
import com.moloco.sdk.publisher.MolocoInitStatus;
import com.moloco.sdk.publisher.MolocoInitializationListener;
import com.moloco.sdk.publisher.init.MolocoInitParams;

/**
 * Moloco SDK 初始化
 */
public class MolocoSdkManager extends SdkInitManager {
    private MediationInfo mediationInfo;
    private static MolocoSdkManager instance;

    private MolocoSdkManager() {
        TAG = "MolocoInitManager ";
    }

    /**
     * Double-checked creation: the lock is taken only while no instance exists.
     */
    public static MolocoSdkManager getInstance() {
        if (instance == null) {
            synchronized (MolocoSdkManager.class) {
                if (instance == null) {
                    instance = new MolocoSdkManager();
                }
            }
        }
        return instance;
    }

    @Override
    public void initPlatforSDK(Context context) {
        // Falls back to a MediationInfo with an empty name when none was supplied.
        if (mediationInfo == null){
            mediationInfo = new MediationInfo("");
        }

        Moloco.initialize(new MolocoInitParams(context, FIRSTID, mediationInfo),
                new MolocoInitializationListener() {
                    @Override
                    public void onMolocoInitializationStatus(@NonNull MolocoInitStatus status) {
                        // Any status other than SUCCESS is treated as a failure and carries its
                        // description.
                        if (status.getInitialization() == Initialization.SUCCESS) {
                            OnInitSuccess(status);
                        }else {
                            OnInitFaile(status.getDescription());
                        }
                    }
                });
    }

    public void setMediationInfo(MediationInfo mediationInfo) {
        this.mediationInfo = mediationInfo;
    }
}
