/*
 * Plain stand-in for the face-verification SDK (a camera device and a licence and sign-in
 * service, not rebuilt here). init checks the required input values and then the licence, which
 * this stand-in always refuses; no key passes it. With no login made, verification cannot start.
 */
package com.webank.faceaction.tools;

import android.content.Context;
import android.os.Bundle;

import com.webank.faceaction.ui.FaceVerifyStatus;

import java.io.Serializable;

public class WbCloudFaceVerifySdk {

    public static final String INPUT_ERROR = "-20000";
    public static final String LICENCE_REFUSED = "-30000";
    public static final int NOT_LOGGED_IN = -1;

    private static final WbCloudFaceVerifySdk INSTANCE = new WbCloudFaceVerifySdk();

    public static WbCloudFaceVerifySdk getInstance() {
        return INSTANCE;
    }

    public void init(Context context, Bundle data, FaceVerifyLoginListener listener) {
        InputData input = (InputData) data.getSerializable("inputData");
        String[][] required = {{"name", input.name}, {"idType", input.idType}, {"idNo", input.idNo},
                {"appId", input.appId}, {"version", input.version}, {"nonce", input.nonce},
                {"userId", input.userId}, {"sign", input.sign}};
        for (String[] value : required) {
            if (value[1] == null || value[1].isEmpty()) {
                listener.onLoginFailed(INPUT_ERROR, value[0] + " is empty");
                return;
            }
        }
        listener.onLoginFailed(LICENCE_REFUSED, "licence refused: no licence service in this stand-in");
    }

    public void startActivityForSecurity(FaceVerifyResultForSecureListener listener) {
        listener.onFinish(NOT_LOGGED_IN, false, String.valueOf(NOT_LOGGED_IN), "not logged in", null, null);
    }

    public interface FaceVerifyLoginListener {

        void onLoginSuccess();

        void onLoginFailed(String errorCode, String errorMsg);
    }

    public interface FaceVerifyResultForSecureListener {

        void onFinish(int errorCode, boolean verifySuccess, String faceCode, String faceMsg, String sign, Bundle extra);
    }

    public static class InputData implements Serializable {

        final String name, idType, idNo, orderNo, clientIp, gps, appId, version, nonce, userId, sign;
        final boolean isRecordVideo;
        final FaceVerifyStatus.Mode mode;
        final String keyLicence;

        public InputData(String name, String idType, String idNo, String orderNo, String clientIp,
                         String gps, String appId, String version, String nonce, String userId,
                         String sign, boolean isRecordVideo, FaceVerifyStatus.Mode mode, String keyLicence) {
            this.name = name;
            this.idType = idType;
            this.idNo = idNo;
            this.orderNo = orderNo;
            this.clientIp = clientIp;
            this.gps = gps;
            this.appId = appId;
            this.version = version;
            this.nonce = nonce;
            this.userId = userId;
            this.sign = sign;
            this.isRecordVideo = isRecordVideo;
            this.mode = mode;
            this.keyLicence = keyLicence;
        }
    }
}
