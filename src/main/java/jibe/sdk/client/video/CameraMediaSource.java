/*
 * Wraps the legacy android.hardware.Camera to open a front or back camera, set up an NV21 preview
 * at one of three small resolutions, and send that preview to a SurfaceView or, when there is no
 * display, to an off-screen SurfaceTexture. The constructor probes the resolution of each camera
 * once per process and stores it in static fields that every instance shares. A state machine with
 * the states IDLE, STARTED and PAUSED drives startCamera and stopCamera. Preview views are
 * registered first, each with a PreviewSurfaceCallback that records whether its surface is ready,
 * and then switchPreview attaches a view now or once its surface is created. Listener callbacks
 * bracket each open, close and camera switch.
 */
package jibe.sdk.client.video;

import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Build;
import android.util.Log;
import android.view.Display;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Video source using android.hardware.Camera.
 */
public class CameraMediaSource {
    private static final String TAG = CameraMediaSource.class.getCanonicalName();

    /**
     * These are this class's own camera ids, not platform camera indices; getCameraFacing maps
     * them to the platform facing constants.
     */
    public static final int CAMERA_BACK = 1;
    public static final int CAMERA_FRONT = 2;

    /**
     * Each table holds nine framerate steps. getFramerateSteps picks a table by comparing the
     * selected resolution Point by reference, not by value.
     */
    public static final float[] FRAMERATE_STEPS_CIF = new float[]{5, 5, 5, 7.5f, 7.5f, 7.5f, 10, 10, 10};
    // Identify the maximum framerate steps used for the qvga resolution.
    public static final float[] FRAMERATE_STEPS_QVGA = new float[]{5, 5, 5, 7.5f, 7.5f, 7.5f, 10, 10, 10};
    // Identify the maximum framerate steps used for the qcif resolution.
    public static final float[] FRAMERATE_STEPS_QCIF = new float[]{10, 10, 10, 15, 15, 15, 20, 20, 20};

    /**
     * All-zero table with the same nine-entry length as the resolution tables.
     */
    public static final float[] FRAMERATE_STEPS_ZERO = new float[] {0, 0, 0, 0, 0, 0, 0, 0, 0};

    public static final Point QCIF_RESOLUTION = new Point(176, 144);
    public static final Point QVGA_RESOLUTION = new Point(320, 240);
    public static final Point CIF_RESOLUTION = new Point(352, 288);
    /**
     * Fallback resolution, used when probing fails or when the camera supports none of the
     * preferred sizes.
     */
    private static final Point defaultResolution = QCIF_RESOLUTION;

    public static final Point[] PREFERRED_RESOLUTIONS;

    static {
        // The array order is the preference order: QVGA first, then CIF, then QCIF.
        // selectResolution takes the first entry the camera supports.
        PREFERRED_RESOLUTIONS = new Point[]{QVGA_RESOLUTION, CIF_RESOLUTION, defaultResolution};
    }
    /**
     * Static and shared by all instances. Both fields stay null until the first constructor probes
     * them, and on a single-camera device only one of them is ever set.
     */
    private static Point frontResolution, backResolution;
    /**
     * Requested preview rate. If the camera doesn't support it, startCamera replaces it with the
     * highest supported rate, and the replacement persists for later starts.
     */
    private int previewFrameRate = 30;

    private CameraSourceListener listener;
    /**
     * Holds CAMERA_BACK or CAMERA_FRONT. openDefaultCamera overwrites it with the value of
     * getDefaultCameraId.
     */
    private int cameraId;
    private State state;
    /** SurfaceHolder.Callbacks which will be notified on a preview surface state changes */
    private HashMap<SurfaceHolder, PreviewSurfaceCallback> surfaceCallbacks;

    /**
     * Added to the current holder by attachPreview when that surface isn't ready yet. Surface
     * creation retries the attach, destruction pauses a started source, and a size or format
     * change resumes a paused one.
     */
    private SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {

        @Override
        public final void surfaceCreated(SurfaceHolder arg0) {
            try {
                attachPreview(arg0);
            } catch (Exception ex) {
                Log.e(TAG, "Failed to set preview", ex);
            }
        }

        @Override
        public final void surfaceDestroyed(SurfaceHolder arg0) {
            if (state == State.STARTED) {
                // pause stops and releases the camera. surfaceChanged later restarts it through
                // resume.
                pause();
            }
        }

        @Override
        public final void surfaceChanged(SurfaceHolder arg0, int arg1, int arg2, int arg3) {
            if (state == State.PAUSED) {
                resume();
            }
        }
    };

    /**
     * Null whenever the source is idle or paused, and also after an open that failed.
     */
    private Camera camera;

    /**
     * Set only by setPreviewSurface. startCamera uses it as the preview display, so it may be
     * stored before the camera exists.
     */
    private SurfaceHolder previewHolder;

    private Context context;

    /**
     * Sensor mounting angle in degrees, read from CameraInfo or, on older platforms, from the
     * DeviceOrientationProfile table.
     */
    private int sensorOrientation = 0;

    /**
     * 'true' if the preview is shown on the given view, 'false' if the camera renders to an
     * off-screen SurfaceTexture instead.
     */
    private boolean usePreviewDisplay;


    public float[] getFramerateSteps() {
        // The reference comparison works because resolutions are only ever set to the shared
        // constant Points. A null resolution falls through to the QCIF table.
        if(getSelectedResolution() == CIF_RESOLUTION) {
            return FRAMERATE_STEPS_CIF;
        } else if(getSelectedResolution() == QVGA_RESOLUTION) {
            return FRAMERATE_STEPS_QVGA;
        } else {
            return FRAMERATE_STEPS_QCIF;
        }
    }

    public int getPreviewFramerate() {
        return previewFrameRate;
    }


    /**
     * Equivalent to
     * {@link #CameraMediaSource(int, SurfaceView)} where the preview view is a
     * default-constructed {@link SurfaceView} which never gets attached so effectively no preview
     * is shown to the user.
     *
     * @param cameraId
     * @param context
     */
    public CameraMediaSource(int cameraId, Context context) {
        // The delegating constructor registers and attaches this view and sets usePreviewDisplay
        // to true, so the flag must be cleared afterwards.
        this(cameraId, new SurfaceView(context));
        usePreviewDisplay = false;
    }

    /**
     * Creates a MediaSource to return buffers from the camera service
     *
     * @param cameraId
     * @param previewView
     */
    public CameraMediaSource(int cameraId, SurfaceView previewView) {
        // The state and the map must exist before addPreviewView and switchPreview, which read
        // both. A freshly built view has no surface yet, so switchPreview only adds
        // surfaceCallback and leaves previewHolder null.
        this.state = State.IDLE;
        surfaceCallbacks = new HashMap<>();
        addPreviewView(previewView);
        switchPreview(previewView);
        this.context = previewView.getContext();
        this.usePreviewDisplay = true;
        this.cameraId = cameraId;

        // The resolution of each camera is selected once and shared by all instances.
        int numberOfCameras = CameraMediaSource.getNumberOfCameras();
        // With two or more cameras both resolutions are filled in together. They start at QCIF
        // so that a failed probe leaves a usable value rather than null.
        if (numberOfCameras >= 2) {
            // Probing runs only while both fields are null, so the first constructor in the
            // process decides the resolutions for every later instance.
            if (CameraMediaSource.frontResolution == null && CameraMediaSource.backResolution == null) {
                //Set the default resolution
                CameraMediaSource.frontResolution = defaultResolution;
                CameraMediaSource.backResolution = defaultResolution;
                try {
                    // Each probe camera is released before the next one is opened. If the front
                    // probe throws, the back camera is never probed and both values stay at QCIF.
                    Camera camera = openCameraById(CAMERA_FRONT);
                    CameraMediaSource.frontResolution = CameraMediaSource.selectResolution(camera);
                    camera.release();

                    camera = openCameraById(CAMERA_BACK);
                    CameraMediaSource.backResolution = CameraMediaSource.selectResolution(camera);
                    camera.release();
                } catch (Exception e) {
                    Log.e(TAG, "Error while selecting dual cam resolution", e);
                }


            }
        } else {
            if (CameraMediaSource.frontResolution == null && CameraMediaSource.backResolution == null) {
                // On a device with one camera, the requested id must equal getDefaultCameraId: 1
                // (CAMERA_BACK) for most models and 2 (CAMERA_FRONT) for the one listed model
                // prefix. Any other id throws here.
                if(cameraId != getDefaultCameraId()) {
                    throw new NullPointerException("The camera you are trying access does not exist on this phone. Use "+
                                                   "getDefaultCameraId() to check if a back or a front cam is installed.");
                }
                //Set the default resolution
                Point selectedResolution = defaultResolution;
                // openDefaultCamera also sets this.cameraId to the default id, so the branch below
                // stores the result under the camera that was actually opened.
                Camera camera = openDefaultCamera();
                try {
                    selectedResolution = CameraMediaSource.selectResolution(camera);
                } catch (Exception e) {
                    Log.e(TAG, "Error while selecting single cam resolution", e);
                } finally {
                    if(camera != null) {
                        camera.release();
                    }
                }

                if(this.cameraId == CAMERA_FRONT) {
                    CameraMediaSource.frontResolution = selectedResolution;
                } else {
                    CameraMediaSource.backResolution = selectedResolution;
                }
            }
        }

        // Detect sensor orientation
       updateSensorOrientation();
    }

    /**
     * A holder that is already registered is ignored with a warning. Readiness starts as false, so
     * a surface that already exists when the view is added counts as not ready until its next
     * surfaceCreated.
     */
    public synchronized void addPreviewView(SurfaceView preview) {
        SurfaceHolder holder = preview.getHolder();
        PreviewSurfaceCallback callback = surfaceCallbacks.get(holder);
        if (callback != null) {
            Log.w(TAG, "surface is already added as a preview");
            return;
        }
        callback = new PreviewSurfaceCallback();
        surfaceCallbacks.put(holder, callback);
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        holder.addCallback(callback);
    }

    /**
     * Removes a preview view previously added by {@link #addPreviewView(SurfaceView)}. If the view
     * was not added, only a warning is logged.
     *
     * @param preview
     */
    public synchronized void removePreviewView(SurfaceView preview) {
        SurfaceHolder holder = preview.getHolder();
        PreviewSurfaceCallback callback = surfaceCallbacks.remove(holder);
        if (callback == null) {
            Log.w(TAG, "surface is not added as a preview");
            return;
        }
        holder.removeCallback(callback);
    }

    /**
     * previewHolder itself is left set, so the camera keeps rendering to the last attached
     * surface.
     */
    public synchronized void clearPreviewViews() {
        // The holder callbacks and the map entries are removed, so a view can be added again.
        for (SurfaceHolder holder : surfaceCallbacks.keySet()) {
            holder.removeCallback(surfaceCallbacks.get(holder));
        }
        surfaceCallbacks.clear();

        if (previewHolder != null) {
            previewHolder.removeCallback(surfaceCallback);
        }
    }

    /**
     * Selects the specified 'preview' view as the camera preview. The view must have been added
     * with {@link #addPreviewView(SurfaceView)}.
     * <br>
     * <br>
     * The previous preview is deselected, if present.
     * <br>
     * <br>
     * @param preview new preview
     */
    public synchronized void switchPreview(SurfaceView preview) {
        // Removes the pending callback from the old holder. The camera still shows the old surface
        // until setPreviewSurface replaces it.
        if (this.previewHolder != null) {
            this.previewHolder.removeCallback(surfaceCallback);
        }
        attachPreview(preview.getHolder());
    }

    /**
     * If the surface is ready, it becomes the preview at once. Otherwise surfaceCallback is added,
     * and its surfaceCreated calls this method again. Unregistered holders are logged and ignored.
     */
    private synchronized void attachPreview(SurfaceHolder holder) {
        PreviewSurfaceCallback callback = surfaceCallbacks.get(holder);

        if (callback == null) {
            Log.e(TAG, "surface is not added as a preview");
            return;
        }

        if (callback.isSurfaceReady()) {
            try {
                this.setPreviewSurface(holder);
            } catch (Exception e) {
                Log.e(TAG, "Failed to set preview: " + e.getMessage(), e);
            }
        } else {
            holder.addCallback(surfaceCallback);
        }
    }

    public void setCameraSourceListener(CameraSourceListener listener) {
        this.listener = listener;
    }

    /**
     * @return the width
     */
    public int getWidth() {
        return getSelectedResolution().x;
    }

    /**
     * @return the height
     */
    public int getHeight() {
        return getSelectedResolution().y;
    }

    /**
     * Returns the resolution for the selected camera
     *
     * @return the resolution for the selected camera
     */
    public Point getSelectedResolution() {
        // CAMERA_FRONT reads frontResolution, and any other id reads backResolution.
        return (this.cameraId == CAMERA_FRONT) ? CameraMediaSource.frontResolution : CameraMediaSource.backResolution;
    }

    public int getCameraId() {
        return cameraId;
    }

    public State getState() {
        return state;
    }

    /**
     * Gets Camera that is used for capturing media frames
     * 
     * @return Camera used for capturing media frames
     */
    public Camera getCamera() {
        return camera;
    }

    public enum State {
        IDLE, STARTED, PAUSED
    }

    /**
     * Starting from STARTED does nothing, and starting from PAUSED throws. The state is set before
     * startCamera, so a failed open leaves the state STARTED with a null camera.
     */
    public synchronized void start() {
        if (this.state != State.STARTED) {
            if (this.state == State.IDLE) {
                this.state = State.STARTED;
                startCamera();
            } else {
                throw new IllegalStateException("Could call start only in idle state!");
            }
        }
    }

    /**
     * Works from both STARTED and PAUSED. stopCamera does nothing when the camera is already
     * released.
     */
    public synchronized void stop() {
        if (this.state != State.IDLE) {
            stopCamera();
            this.state = State.IDLE;
        }
    }

    public synchronized void pause() {
        if (this.state == State.STARTED) {
            stopCamera();
            this.state = State.PAUSED;
        }
    }

    /**
     * Only PAUSED may resume. Like start, the state changes before the camera is reopened.
     */
    public synchronized void resume() {
        if (this.state != State.PAUSED) {
            throw new IllegalStateException("Can only resume if previously paused!");
        }
        this.state = State.STARTED;
        startCamera();
    }

    /**
     * Returns true if the camera (possibly in paused state) is started or false if the camera is
     * stopped.
     */
    public synchronized boolean isStarted() {
        // Relies on the declaration order IDLE, STARTED, PAUSED, so a paused source still counts
        // as started.
        return (state.ordinal() >= State.STARTED.ordinal());
    }

    /**
     * When paused, the camera is already released and stays closed. The new id takes effect at the
     * next resume, and the listener gets null as the new camera.
     */
    public synchronized void switchCamera(int cameraId) {
        if (this.cameraId != cameraId) {
            if (listener != null) {
                // Listeners see the old camera before the switch and the newly opened one after
                // it, which is null if opening failed or the source is not started.
                listener.cameraChanging(this, camera);
            }
            stopCamera();
            this.cameraId = cameraId;
            if (this.state == State.STARTED) {
                startCamera();
            }
            if (listener != null) {
                listener.cameraChanged(this, camera);
            }
        }
    }

    public int getOrientation() {
        // Returns the VideoOrientation ordinal: 0 to 3 for PORTRAIT through SEASCAPE, and 4
        // (UNDEFINED) if the computed angle isn't an exact quarter turn.
        return VideoOrientation.fromDegrees(computeDisplayRotation(sensorOrientation)).ordinal();
    }

    private int computeDisplayRotation(int sensorOrientation) {
        int angle;
        WindowManager windowManager = (WindowManager)this.context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        switch (display.getRotation()) {
            case Surface.ROTATION_0:
                angle = 0;
                break;
            case Surface.ROTATION_90:
                angle = 90;
                break;
            case Surface.ROTATION_180:
                angle = 180;
                break;
            case Surface.ROTATION_270:
                angle = 270;
                break;
            default:
                angle = 0;
                break;
        }
        // Front cameras add the display angle and back cameras subtract it; the +360 keeps the
        // value non-negative. Example: a front sensor at 270 with the display at 90 gives
        // (90+270)%360 = 0. A back sensor at 90 with the display at 0 gives (90-0+360)%360 = 90.
        return (this.cameraId == CAMERA_FRONT) ? ((angle + sensorOrientation) % 360)
                : ((sensorOrientation - angle + 360) % 360);
    }

    /**
     * -1 means not yet queried. Once a value is stored, the platform is not asked again.
     */
    private static int cachedCameraCount = -1;

    /**
     * Returns the number of cameras; the value is cached after the first call.
     * @return the number of cameras
     */
    public static int getNumberOfCameras() {
        if (cachedCameraCount < 0) {
            if (Build.VERSION.SDK_INT < 9) {
                cachedCameraCount = 1; //Firmware doesn't support multiple cameras before API level 9
            }

            try {
                // The method is looked up by reflection, and any failure to find or call it leaves
                // a count of 1.
                Class<?> cl = Class.forName("android.hardware.Camera");
                Method m = cl.getMethod("getNumberOfCameras");
                cachedCameraCount = (Integer)m.invoke(null);
            } catch (Exception e) {
                cachedCameraCount = 1;
            }
        }
        return cachedCameraCount;
    }

    /**
     * Does nothing while a camera is held. The method opens the camera, notifies the listener,
     * applies orientation, sets parameters and attaches the preview target, but it never calls
     * startPreview; that is left to startPreview(). Any exception along the way is logged and
     * stopCamera releases the partly set up camera, while the state field is left unchanged.
     */
    private void startCamera() {
        if (camera == null) {
            try {
                if(supportsCameraInfo()) {
                    // On a single-camera device the default camera is opened, which also resets
                    // cameraId to the default id.
                    if (getNumberOfCameras() > 1) {
                        camera = openCameraById(cameraId);
                    } else {
                        camera = openDefaultCamera();
                    }
                } else {
                    camera = openDefaultCamera();
                }

                if (listener != null) {
                    listener.cameraStarting(this, camera);
                }

                updateSensorOrientation();

                applyDisplayOrientation(sensorOrientation);

                // Setup camera parameters
                Camera.Parameters params = camera.getParameters();

                // Without camera info support the front camera is selected via the "camera-id" parameter
                if(!supportsCameraInfo()) {
                    if(cameraId == CAMERA_FRONT) {
                        // Sets the camera-id parameter to this class's CAMERA_FRONT value, 2.
                        params.set("camera-id",cameraId);
                    }
                }
                // The preview size is the probed resolution for the current cameraId. If that
                // resolution was never probed, getWidth fails here and the catch below releases
                // the camera.
                params.setPreviewSize(this.getWidth(), this.getHeight());
                params.setPictureFormat(PixelFormat.JPEG);
                params.setPreviewFormat(ImageFormat.NV21);

                List<Integer> supportedPreviewFrameRates = params.getSupportedPreviewFrameRates();
                // The list is sorted ascending so that its last element is the maximum. Example:
                // supported [15, 24, 20] sorts to [15, 20, 24]; 30 is absent, so the rate becomes
                // 24.
                Collections.sort(supportedPreviewFrameRates);
                if (!supportedPreviewFrameRates.contains(previewFrameRate)) {
                    // if the specified framerate is not supported, use the largest supported
                    previewFrameRate = supportedPreviewFrameRates.get(supportedPreviewFrameRates.size() - 1);
                }
                params.setPreviewFrameRate(previewFrameRate);

                camera.setParameters(params);
                // Off-screen rendering needs SurfaceTexture, which is only used from Honeycomb on.
                // Older platforms fall back to the holder even without a display.
                if (!usePreviewDisplay && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    setOffscreenPreviewTexture();
                } else {
                    camera.setPreviewDisplay(previewHolder);
                }
                if (listener != null) {
                    listener.cameraStarted(this, camera);
                }
            } catch (Exception ex) {
                Log.e(TAG, "startCamera: Exception thrown");
                Log.e(TAG, ex.getMessage(), ex);
                stopCamera();
            }
        }
    }

    /**
     * The platform facing constant from getCameraFacing is passed as the index to
     * Camera.open(int).
     */
    private static Camera openCameraById(int cameraId) throws Exception {
        Class cameraCls = Class.forName("android.hardware.Camera");
        Method method = cameraCls.getMethod("open", int.class);
        int cam_id = getCameraFacing(cameraId);
        return (Camera) method.invoke(null, cam_id);
    }

    private static int getCameraFacing(int cameraId) throws ClassNotFoundException,
            IllegalArgumentException, SecurityException, IllegalAccessException,
            NoSuchFieldException {
        int cam_id = 0;
        // With one camera or fewer, index 0 is used whatever id was asked for.
        if (CameraMediaSource.getNumberOfCameras() <= 1) {
            cam_id = 0;
        } else {
            Class<?> cameraInfoCls = Class.forName("android.hardware.Camera$CameraInfo");
            if (cameraId == CAMERA_BACK) {
                Field cameraBack = cameraInfoCls.getDeclaredField("CAMERA_FACING_BACK");
                cam_id = cameraBack.getInt(null);
            } else {
                Field cameraFront = cameraInfoCls.getDeclaredField("CAMERA_FACING_FRONT");
                cam_id = cameraFront.getInt(null);
            }
        }
        return cam_id;
    }

    /**
     * Sets the surface the camera preview is shown on, restarting the preview if the camera is
     * already started. Without a preview display, an off-screen SurfaceTexture is used instead
     * where available.
     *
     * @param previewHolder
     * @throws Exception
     */
    private synchronized void setPreviewSurface(SurfaceHolder previewHolder) throws Exception {
        // Null holders are ignored. If the same holder is already in use, only the display is set
        // again. Otherwise the holder is stored first, so that a later startCamera picks it up
        // even when no camera is open yet.
        if (previewHolder == null) {
            Log.w(TAG, "Ignoring null-surface!");
            return;
        }

        if (previewHolder == this.previewHolder && isStarted()) {
            camera.setPreviewDisplay(previewHolder);
            return;
        }

        this.previewHolder = previewHolder;

        if (camera == null) {
            // early set preview call may occur before camera initialization
            Log.w(TAG, "Camera not started.");
            return;
        }

        // Without a display the surface is stored but not shown; a new off-screen texture is
        // attached instead, or the holder is attached on older platforms.
        if (!usePreviewDisplay) {
            int sdkInt = Build.VERSION.SDK_INT;
            if (sdkInt >= Build.VERSION_CODES.HONEYCOMB) {
                Class<?> surfaceTextureCls = Class.forName("android.graphics.SurfaceTexture");
                Constructor<?> surfaceTextureCtr = surfaceTextureCls.getConstructor(int.class);
                Object surfaceTexture = surfaceTextureCtr.newInstance(10);

                Class<?> cameraCls = Class.forName(Camera.class.getName());
                Method setPreviewTextureMethod = cameraCls.getMethod("setPreviewTexture", surfaceTextureCls);
                setPreviewTextureMethod.invoke(camera, surfaceTexture);
            } else {
                camera.setPreviewDisplay(this.previewHolder);
            }
            return;
        }

        // A paused source has no camera and has already returned above, so only a live camera
        // reaches this point. Its preview is stopped, moved to the new display, reoriented and
        // restarted, with listener events around each half.
        if (isStarted()) {
            if (listener != null) {
                listener.cameraStopping(this, camera);
            }
            camera.stopPreview();
            if (listener != null) {
                listener.cameraStopped(this, camera);
            }
            // set preview
            camera.setPreviewDisplay(this.previewHolder);
            if (listener != null) {
                listener.cameraStarting(this, camera);
            }
            applyDisplayOrientation(sensorOrientation);
            camera.startPreview();
            if (listener != null) {
                listener.cameraStarted(this, camera);
            }
        } else {
            camera.setPreviewDisplay(this.previewHolder);
        }
    }

    /**
     * Reflection keeps the SurfaceTexture class out of the linked code, so the class still loads
     * on platforms that lack it.
     */
    private void setOffscreenPreviewTexture() throws Exception {
        Class<?> surfaceTextureCls = Class.forName("android.graphics.SurfaceTexture");
        Constructor<?> surfaceTextureCtr = surfaceTextureCls.getConstructor(int.class);
        Object surfaceTexture = surfaceTextureCtr.newInstance(10);
        Method setPreviewTextureMethod = Camera.class.getMethod("setPreviewTexture", surfaceTextureCls);
        setPreviewTextureMethod.invoke(camera, surfaceTexture);
    }

    /**
     * Does nothing when no camera is open. The orientation is applied again before every start,
     * because the display rotation may have changed since the camera was opened.
     */
    public synchronized void startPreview() {
        if (camera != null) {
            applyDisplayOrientation(sensorOrientation);
            camera.startPreview();
        }
    }

    public synchronized void stopPreview() {
        if (camera != null) {
            camera.stopPreview();
        }
    }


    /**
     * Back cameras pass the computed rotation unchanged, and front cameras pass its complement.
     * Example: a front rotation of 90 gives (360-90)%360 = 270, and 0 gives 0 rather than 360.
     */
    private void applyDisplayOrientation(int sensorOrientation) {
        int displayRotationDegrees = computeDisplayRotation(sensorOrientation);
        /**
         * This API is "backwards" in that it requires us to provide not the display rotation but
         * the reverse rotation in order for things to render correctly.
         */
        int cameraDisplayCorrectionDegrees = 0;

        if (cameraId == CAMERA_BACK) {
            cameraDisplayCorrectionDegrees = displayRotationDegrees;
        } else {
            //Camera: front
            cameraDisplayCorrectionDegrees = (360 - displayRotationDegrees) % 360;
        }

        camera.setDisplayOrientation(cameraDisplayCorrectionDegrees);
    }

    /* internal APIs */
    private synchronized void stopCamera() {
        if (camera != null) {
            if (listener != null) {
                listener.cameraStopping(this, camera);
            }

            try {
                camera.stopPreview();
            } catch (Exception e) {
                Log.w(TAG, "Error while stopping preview", e);
            }

            camera.release();
            if (listener != null) {
                listener.cameraStopped(this, camera);
            }
            camera = null;
        }
    }

    /**
     * If the first read fails and the id isn't CAMERA_BACK, the same read is tried once more. If
     * both reads fail, sensorOrientation keeps its previous value.
     */
    private void updateSensorOrientation() {
        try {
            readSensorOrientation();
        } catch (Exception e) {
            e.printStackTrace();
            if (cameraId != CAMERA_BACK) {
                try {
                    readSensorOrientation();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        }
    }

    /**
     * With CameraInfo support, the orientation comes from the camera's CameraInfo, looked up by
     * its facing index. Without it, the value comes from the DeviceOrientationProfile table for
     * the current model.
     */
    private void readSensorOrientation() throws Exception {
        if(supportsCameraInfo()) {
            Class<?> cameraInfoCls = Class.forName("android.hardware.Camera$CameraInfo");

            Class<?> cameraCls = Class.forName("android.hardware.Camera$CameraInfo");

            Object cameraInfo = cameraCls.newInstance();

            Class<?> cameraClsMethod = Class.forName("android.hardware.Camera");

            Method cameraMethod = cameraClsMethod.getMethod("getCameraInfo", int.class, cameraInfoCls);

            cameraMethod.invoke(cameraInfo, CameraMediaSource.getCameraFacing(cameraId), cameraInfo);

            Field orientationField = cameraInfoCls.getField("orientation");

            sensorOrientation = orientationField.getInt(cameraInfo);
        } else {
            sensorOrientation = DeviceOrientationProfile.getSensorOrientation(cameraId);
        }
    }

    /**
     * True above API level 8, which the rest of the class treats as the point where CameraInfo and
     * multiple cameras are available.
     */
    private static boolean supportsCameraInfo() {
        return (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO);
    }

    /**
     * Goes through PREFERRED_RESOLUTIONS in order and picks the first exact width and height
     * match. Example: a camera supporting 640x480, 352x288 and 176x144 gets CIF, because QVGA is
     * missing. The result is always one of the shared constants, which keeps the reference
     * comparisons elsewhere valid.
     */
    private static Point selectResolution(Camera camera) {
        Point selectedResolution = defaultResolution;
        List<Camera.Size> supported = null;
        Camera.Parameters params = camera.getParameters();
        for (Point res : PREFERRED_RESOLUTIONS) {
            boolean supports = false;
            supported = params.getSupportedPreviewSizes();
            for (Camera.Size size : supported) {
                if (size.width == res.x && size.height == res.y) {
                    supports = true;
                    break;
                }
            }

            if (supports) {
                selectedResolution = res;
                break;
            }
        }
        return selectedResolution;
    }

    /**
     * Changes cameraId as a side effect. When Camera.open() returns null, index 0 is tried. If
     * that also fails, null is returned, and callers must handle it.
     */
    private Camera openDefaultCamera() {
        cameraId = CameraMediaSource.getDefaultCameraId();
        Camera camera = Camera.open();
        if (camera == null) {
            try {
                camera = CameraMediaSource.openCameraById(0);
            } catch (Exception e2) {
                Log.e(TAG, "Failed to open default cam.");
            }
        }
        return camera;
    }

    /**
     * The camera count of the matched device entry is used directly as a camera id: 1 equals
     * CAMERA_BACK and 2 equals CAMERA_FRONT.
     */
    public static int getDefaultCameraId() {
        SingleCameraDeviceInfo deviceInfo = SingleCameraDeviceInfo.detectDeviceInfo();
        return deviceInfo.getCameraCount();
    }

    /**
     * Start events come as cameraStarting then cameraStarted, stop events as cameraStopping then
     * cameraStopped. switchCamera wraps a stop and an optional start in cameraChanging and
     * cameraChanged.
     */
    public interface CameraSourceListener {
        void cameraChanging(CameraMediaSource source, Camera currentCamera);

        void cameraChanged(CameraMediaSource source, Camera newCamera);

        void cameraStarting(CameraMediaSource source, Camera camera);

        void cameraStarted(CameraMediaSource source, Camera camera);

        void cameraStopping(CameraMediaSource source, Camera camera);

        void cameraStopped(CameraMediaSource source, Camera camera);
    }

    /**
     * List of known devices with single camera (front or back)
     *
     */
    enum SingleCameraDeviceInfo {
        /**
         * Entries are checked in declaration order against the start of Build.MODEL. DEFAULT is
         * returned when no listed prefix matches.
         */
        NEXUS7("Nexus 7",2),
        DEFAULT("", 1);

        private String modelPrefix;
        private int cameraCount;

        private SingleCameraDeviceInfo(String model, int cameraCount) {
            this.modelPrefix = model;
            this.cameraCount = cameraCount;
        }

        public final int getCameraCount() {
            return this.cameraCount;
        }

        /**
         * Detects the current device profile
         *
         * @return detected device profile
         */
        public static SingleCameraDeviceInfo detectDeviceInfo() {
            for(SingleCameraDeviceInfo deviceInfo: SingleCameraDeviceInfo.values()) {
                if(Build.MODEL.startsWith(deviceInfo.modelPrefix)) {
                    return deviceInfo;
                }
            }
            return DEFAULT;
        }
    }

    /**
     * List of known devices and their orientation profiles
     *
     */
    static enum DeviceOrientationProfile {
        /**
         * Front and back sensor angles in degrees per model prefix, used only when CameraInfo is
         * unavailable. Matching goes in declaration order, so earlier prefixes win.
         */
        SAMSUNG_GALAXY_S("GT-I9000", 0, 90),
        SONY_GENERIC("SO",0, 270),
        DEFAULT("", 270, 90);

        private String modelPrefix;
        private int frontOrientation;
        private int backOrientation;

        private DeviceOrientationProfile(String model, int frontOrientation, int backOrientation) {
            this.modelPrefix = model;
            this.frontOrientation = frontOrientation;
            this.backOrientation = backOrientation;
        }

        /**
         * Detects the current device profile
         *
         * @return detected device profile
         */
        private static DeviceOrientationProfile detectProfile() {
            String model = Build.MODEL;
            for(DeviceOrientationProfile profile: DeviceOrientationProfile.values()) {
                if(model.startsWith(profile.modelPrefix)) {
                    return profile;
                }
            }
            return DEFAULT;
        }

        /**
         * Returns the sensor orientation by detecting the current device profile
         *
         * @return the sensor orientation, profile's default for unknown device
         */
        public static int getSensorOrientation(int cameraId) {
            DeviceOrientationProfile profile = DeviceOrientationProfile.detectProfile();

            // CAMERA_BACK reads the back angle, and any other id reads the front angle.
            return (cameraId == CAMERA_BACK) ? profile.backOrientation : profile.frontOrientation;
        }
    }

    /**
     * Holds the readiness flag that attachPreview checks to decide between attaching now and
     * waiting for surface creation.
     */
    final class PreviewSurfaceCallback implements SurfaceHolder.Callback {
        private boolean surfaceReady = false;

        public final synchronized boolean isSurfaceReady() {
            return surfaceReady;
        }

        private synchronized void setSurfaceReady(boolean surfaceReady) {
            this.surfaceReady = surfaceReady;
        }

        @Override
        public final void surfaceCreated(SurfaceHolder holder) {
            setSurfaceReady(true);
        }

        /**
         * Size and format changes leave readiness unchanged.
         */
        @Override
        public final void surfaceChanged(SurfaceHolder holder,
                                         int format,
                                         int width,
                                         int height) {
        }

        @Override
        public final void surfaceDestroyed(SurfaceHolder holder) {
            setSurfaceReady(false);
        }
    }
}
