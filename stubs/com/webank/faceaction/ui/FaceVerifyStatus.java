/*
 * Plain stand-in for the face-verification SDK (a camera device and a licence and sign-in
 * service, not rebuilt here): the verification modes.
 */
package com.webank.faceaction.ui;

public class FaceVerifyStatus {

    public enum Mode {
        MIDDLE
    }
}
