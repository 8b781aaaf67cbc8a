package com.renridor;

import android.app.Application;
import android.content.Context;
import android.util.DisplayMetrics;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.ImageTranscoderType;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.renridor.api.MallNavigationDataManager;
import com.renridor.data.FamilyGroupDetail;
import com.renridor.data.Member;
import com.renridor.data.MemberDetail;
import com.renridor.utils.PreferenceUtils;

import java.util.HashMap;

public class CEHLApplication extends Application {

    /** customSettingId to image URL, filled by MainActivity from the server's custom settings. */
    public static HashMap<String, String> mapCustomSettings;
    /** The logged-in member's profile as last loaded from the server. */
    public static Member memberProfile;

    private static CEHLApplication instance;
    private boolean customSettingsApplied = false;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        Constants.currentLanguage = PreferenceUtils.getCurrentLanguage(this);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        Configure.SCREEN_DENSITY = dm.density;
        Configure.SCREEN_WIDTH = dm.widthPixels;
        Configure.SCREEN_HEIGHT = dm.heightPixels;
        // Java buffers and transcoder: the host has no native image code.
        Fresco.initialize(this, ImagePipelineConfig.newBuilder(this).setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
                .setImageTranscoderType(ImageTranscoderType.JAVA_TRANSCODER).build());
        // What the google-services values would set up; the values are placeholders.
        if (FirebaseApp.getApps(this).isEmpty()) {
            FirebaseApp.initializeApp(this, new FirebaseOptions.Builder()
                    .setApplicationId("1:100000000000:android:0000000000000000")
                    .setApiKey("AIzaSy000000000000000000000000000000000")
                    .setProjectId("renridor-mall")
                    .setGcmSenderId("100000000000")
                    .build());
        }
        MallNavigationDataManager.getInstance().initQBSTracking(this);
    }

    public static Context getAppContext() {
        return instance;
    }

    public static FamilyGroupDetail getFamilyGroupDetail() {
        return memberProfile == null ? null : memberProfile.getFamilyGroupDetail();
    }

    public static MemberDetail getMemberDetail() {
        return memberProfile == null ? null : memberProfile.getMemberDetail();
    }

    public boolean isGetCustomSettingsAlready() {
        return customSettingsApplied;
    }

    /** Counts only once the settings have arrived, so a call made before that applies nothing. */
    public void gotCustomSettings() {
        if (mapCustomSettings != null) customSettingsApplied = true;
    }
}
