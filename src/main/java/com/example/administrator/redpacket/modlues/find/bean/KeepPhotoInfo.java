package com.example.administrator.redpacket.modlues.find.bean;

/**
 * Bundles a byte array with a rotation degree and a back-camera flag. Its one constructor sets all
 * three, so the field's default of true is always replaced by the caller's value.
 */
public class KeepPhotoInfo {
    private byte[] bytes;
    private int degree;
    public boolean isCameraBack = true;

    public KeepPhotoInfo(byte[] bytes, int degree, boolean isCameraBack) {
        this.bytes = bytes;
        this.degree = degree;
        this.isCameraBack = isCameraBack;
    }

    public byte[] getBytes() {
        return bytes;
    }

    public void setBytes(byte[] bytes) {
        this.bytes = bytes;
    }

    public int getDegree() {
        return degree;
    }

    public void setDegree(int degree) {
        this.degree = degree;
    }

    public boolean isCameraBack() {
        return isCameraBack;
    }

    public void setCameraBack(boolean cameraBack) {
        isCameraBack = cameraBack;
    }
}
