/* Stand-in for CameraX's UseCase (see CameraSelector): a use bound to the camera. */
package androidx.camera.core;

public abstract class UseCase {
}
