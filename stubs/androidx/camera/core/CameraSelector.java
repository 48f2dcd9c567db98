/*
 * Stand-in for CameraX (androidx.camera, not served): a camera is a device, so this is a plain
 * stand-in. Which camera a screen asks for.
 */
package androidx.camera.core;

public class CameraSelector {
    public static final CameraSelector DEFAULT_BACK_CAMERA = new CameraSelector();
    public static final CameraSelector DEFAULT_FRONT_CAMERA = new CameraSelector();
}
