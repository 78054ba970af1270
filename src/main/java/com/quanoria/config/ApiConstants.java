/*
 * Shared string settings held in public static fields that are not final, so any code can reassign
 * them at runtime and later readers see the new value.
 */
package com.quanoria.config;

public class ApiConstants {
    public static String appId = "YOUR_APP_ID";
    public static String version = "1.0.0";
    public static String facePerceptionType = "weizhongFacePerception";//微众
    public static String resultCallbackName = "processResultCallback";//结果回调的函数名
    public static String inAppSdkName = "inAppSdk";//IN_APP_SDK
    public static String idcardOcrName = "idcardOCR";//IDCARD_OCR，身份证ocr
    public static String idcardFaceVerifyName = "idcardFaceVerify";//IDCARD_FACE_VERIFY，身份证+人脸验证
    /**
     * Held as an opaque string; nothing in this class decodes or checks it.
     */
    public static String encryptedData = "g6hnOV9cvNIx+TeXbvz5JfsVcaV9rsPwn7rHmSKzslBqM1gK18N4X+oGS/A9rCXAYdPsFPVKFw2p0r95T7e2VRXwYR9N21PpQLXKCXxeehnw/69IYO3HD5dp7qhmxh2Jvxq7SWlkV7nbjlPT+CLiTcXgBGs3cAFZKHM3aJSOrwS0ruCl+KrAIKLW0DdYQLoDuukQJE9Z6iSIQgYp/4WXv43Baj6L7t8RbCJ1aPR7achDqPTYRVDJR//O5uz0uyvP6XRZWy0R4gBdohA/McOiYY1QJM+nOMVwY/KC1d1JZa8Xpr8X1hXJhmk4h+I29jVUnMR0gPbAwE+bsu/kAdbyiA==";
}
