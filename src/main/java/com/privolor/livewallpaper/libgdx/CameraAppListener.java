/*
 * Shows the live camera preview through libGDX using the legacy android.hardware.Camera API. The
 * camera streams into a SurfaceTexture bound to an external OES GL texture. The frame callback
 * only raises a flag; render, under this object's lock, latches the frame and draws a quad whose
 * mesh is scaled and rotated to cover the screen. create and resume open the last used camera
 * (back on first use) and pause releases it. A single tap saves the next rendered frame to the
 * media store as PNG, and a triple tap swaps front and back cameras.
 */
package com.privolor.livewallpaper.libgdx;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.net.Uri;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.os.Build;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MotionEvent;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;
import com.badlogic.gdx.graphics.VertexAttribute;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.ScreenUtils;
import com.badlogic.gdx.utils.viewport.FitViewport;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.privolor.livewallpaper.data.LiveWallpaperConfig;
import com.privolor.livewallpaper.util.MultiTapDetector;

import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CameraAppListener extends BaseAppListener {

    /**
     * Positions vertices with camTransform and passes texture coordinates through unchanged.
     */
    String vertexShaderSource =
            "attribute highp vec4 a_position; \n" +
                    "attribute highp vec2 a_texCoord0;" +
                    "uniform highp mat4 camTransform;" +
                    "varying highp vec2 varTexCoordinate;" +
                    "void main() \n" +
                    "{ \n" +
                    "  gl_Position = camTransform * a_position; \n" +
                    "  varTexCoordinate = a_texCoord0;\n" +
                    "} \n";

    /**
     * SurfaceTexture output can only be sampled through samplerExternalOES, which needs this
     * extension. Multiplying by alpha scales all four channels, including alpha.
     */
    String fragmentShaderSource =
            "#extension GL_OES_EGL_image_external : require\n" +
                    "uniform samplerExternalOES texture;" +
                    "varying highp vec2 varTexCoordinate;" +
                    "uniform highp float alpha;" +
                    "void main()                 \n" +
                    "{                           \n" +
                    "  gl_FragColor = texture2D(texture, varTexCoordinate);    \n" +
                    "  gl_FragColor *= alpha;    \n" +
                    "}";

    private MultiTapDetector tapDetector;

    private Camera camera;
    private SurfaceTexture surfaceTexture;
    /**
     * Holds the single GL texture name that initSurfaceTexture creates and dispose deletes.
     */
    private int [] textureIds = new int [1];
    private ShaderProgram shader;
    private Mesh mesh;
    /**
     * Scratch matrix, reset with idt() before every use.
     */
    private Matrix4 transform = new Matrix4();
    /**
     * Set by the frame callback and cleared in render, both under this object's lock.
     */
    private boolean frameAvailable = false;

    private com.badlogic.gdx.graphics.Camera viewportCamera;
    private Viewport viewport;

    // value used to test whether the camera has been found
    private int frontCameraId = -1;
    /**
     * Each id stays -1 when no camera of that facing exists.
     */
    private int backCameraId = -1;
    /**
     * Changes only when openCamera succeeds, so a failed open keeps the previous id.
     */
    private int currentCameraId = -1;


    public CameraAppListener(String path, LiveWallpaperConfig cfg, Context context) {
        super(path, cfg, context);

        // A single tap only raises the flag; the capture itself happens at the end of the next
        // render, on the GL thread.
        tapListener = new MultiTapDetector.OnMultiTapListener() {
            @Override
            public void onSingleTap() {
                Log.d("CameraAppListener", "onSingleTap");
                captureRequested = true;
                onCaptureRequested();
            }

            @Override
            public void onTripleTap() {
                switchCamera();
            }
        };
    }

    private boolean captureRequested;
    /**
     * Created once and attached to the surface texture, forwarding each frame notice to
     * onFrameAvailable.
     */
    private final SurfaceTexture.OnFrameAvailableListener frameListener = new SurfaceTexture.OnFrameAvailableListener() {
        @Override
        public void onFrameAvailable(SurfaceTexture surfaceTexture) {
            CameraAppListener.this.onFrameAvailable(surfaceTexture);
        }
    };


    private final MultiTapDetector.OnMultiTapListener tapListener;

    /**
     * The first call picks the back camera. Later calls reopen whichever camera was last opened,
     * so after switching to front, resume reopens the front camera. With no back camera, -1 is
     * passed to openCamera.
     */
    private boolean openDefaultCamera()
    {
        if(currentCameraId == -1){
            currentCameraId = backCameraId;
        }
        return openCamera(currentCameraId);
    }

    /**
     * Inserts a media store row first and then streams the PNG into it. If insert returns null,
     * nothing is written.
     */
    private void saveImage(String filename, Pixmap pixmap) {
        ContentResolver resolver = context.getContentResolver();
        ContentValues newImage = new ContentValues();

        newImage.put(MediaStore.Images.Media.DISPLAY_NAME, filename);
        newImage.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            newImage.put(MediaStore.Images.Media.RELATIVE_PATH, "DCIM/Wave");
        }

        Uri newImageUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, newImage);
        if(newImageUri != null) {
            OutputStream os = null;
            try {
                os = resolver.openOutputStream(newImageUri);

                PixmapIO.PNG png = new PixmapIO.PNG();
                png.write(os, pixmap);

                // Before Android Q, a scan broadcast makes the new image visible to media
                // indexing.
                if(Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                    context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, newImageUri));
                }
            }catch(Exception e){
                Log.e("CameraAppListener", "saveImage - Error writing into file.", e);
                // The entry inserted above would stay behind empty.
                resolver.delete(newImageUri, null, null);

            }finally {
                // Close errors after a write are ignored.
                if(os != null){
                    try {
                        os.flush();
                        os.close();
                    } catch (IOException e) {
                        //nothing we can do here
                    }
                }
            }
        }
    }

    /**
     * Must run on the GL thread. The texture is bound to the external OES target, matching the
     * sampler in the fragment shader, and it stays bound on unit 0.
     */
    private void initSurfaceTexture() {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glGenTextures(1, textureIds, 0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureIds[0]);
        surfaceTexture = new SurfaceTexture(textureIds[0]);
        surfaceTexture.setOnFrameAvailableListener(frameListener);
    }

    /**
     * Stops any running preview first, ignoring errors such as there being none. It then enables
     * autofocus where supported and resizes the mesh for this camera. If attaching the texture or
     * starting fails, the texture is detached but the camera stays open.
     */
    private void startPreview() {
        if(camera == null) return;
        try {
            camera.stopPreview();
        }catch(Exception e){

        }
        Camera.Parameters parameters = camera.getParameters();
        List<String> supportedFocusModes = parameters.getSupportedFocusModes();
        if (supportedFocusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        }
        camera.setParameters(parameters);
        // Needs the mesh from create and an open camera, which is why create builds the mesh
        // before opening the camera.
        updatePreviewTransform();
        try {
            camera.setPreviewTexture(surfaceTexture);

            camera.startPreview();
        } catch (Exception ioe) {
            Log.e("CameraAppListener", "Error starting camera preview: ", ioe);
            if (camera != null) {
                try {
                    camera.setPreviewTexture(null);
                } catch (IOException e) {

                }
            }
        }
    }

    private void releaseCamera() {
        if (camera != null) {
            camera.release();
            camera = null;
        }
    }

    /**
     * Toggles between back and front; from any camera other than the back one it goes to the back
     * camera. The preview restarts only if the open worked. With one facing missing there is
     * nothing to switch to, so the camera in use stays open. Runs on the touch thread, so it holds
     * the same lock as render and pause.
     */
    private synchronized void switchCamera(){
        if (frontCameraId == -1 || backCameraId == -1) return;
        boolean camOpened = false;
        if(currentCameraId == backCameraId) {
            camOpened =  openCamera(frontCameraId);
        }else{
            camOpened =  openCamera(backCameraId);
        }
        if(camOpened){
            startPreview();
        }
    }

    /**
     * Reads the framebuffer after the full frame is drawn. The name is PNG_ plus yyyyMMdd_HHmmss
     * local time, so two captures in the same second share a display name.
     */
    private void captureIfRequested() {
        if (!captureRequested) return;
        // this should draw screen to Pixmap
        Pixmap screenPixmap = ScreenUtils.getFrameBufferPixmap(0, 0,Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        String filename = "PNG_" + new SimpleDateFormat("yyyyMMdd_HHmmss",  Locale.getDefault()).format(new Date()) +".png";
        saveImage(filename, screenPixmap);
        // The pixmap holds native memory and is released as soon as it is saved.
        screenPixmap.dispose();
        captureRequested = false;
        onCaptureFinished();
    }


    /**
     * mesh.transform changes the stored vertex positions, so the quad is rebuilt from raw preview
     * size first; otherwise transforms would pile up across calls. Example: preview 1280x720 on a
     * 1080x2340 screen. The dims swap to 2340x1080 and scale = max(2340/1280, 1080/720) = 1.828,
     * so the quad becomes 2340x1316 and after rotation covers 1316x2340, cropping the sides rather
     * than letterboxing.
     */
    private void updatePreviewTransform(){
        Camera.Size previewSize = camera.getParameters().getPreviewSize();
        float camW = previewSize.width;
        float camH = previewSize.height;
        float scrW = Gdx.graphics.getWidth();
        float scrH = Gdx.graphics.getHeight();
        mesh.setVertices(new float[]{-camW / 2f, -camH / 2f, 0, 0, 1,
                camW / 2f, -camH / 2f, 0, 1, 1,
                camW / 2f, camH / 2f, 0, 1, 0,
                -camW / 2f, camH / 2f, 0, 0, 0});

        if (scrH > scrW) {
            // we're rotating video 270 deg, swap screen dims
            float heldScrW = scrW;
            scrW = scrH;
            scrH = heldScrW;
        }
        float scale = Math.max(scrW / camW, scrH / camH);
        mesh.transform(transform.idt()
                .scale(scale, scale, 1)
                .rotate(Vector3.Z, 270));

        if(isFrontCamera()){
            // For the front camera, the already rotated quad is also flipped along y.
            mesh.transform(transform.idt().scl(1f, -1f, 1f));
        }
    }

    /**
     * Later matches overwrite earlier ones until both facings are known. For example, with back,
     * back, front at 0, 1, 2, the result is back 1 and front 2.
     */
    private void findCameraIds(){
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, cameraInfo);
            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                frontCameraId = i;
            }
            else if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                backCameraId = i;
            }
            if(frontCameraId != -1 && backCameraId != -1) {
                break;
            }
        }
    }

    private boolean isFrontCamera(){
        return currentCameraId == frontCameraId;
    }

    /**
     * Runs on the SurfaceTexture callback thread. Only the flag is set, because updateTexImage
     * must run on the thread that owns the GL context.
     */
    private void onFrameAvailable(SurfaceTexture surfaceTexture){
        synchronized (this) {
            frameAvailable = true;
        }
    }

    /**
     * The current camera is released before opening, so a failed open (Camera.open throws) leaves
     * no camera open and returns false.
     */
    private boolean openCamera(int cam) {
        boolean camOpened = false;
        try {
            releaseCamera();
            camera = Camera.open(cam);
            camOpened = camera != null;
            if(camOpened){
                currentCameraId = cam;
            }
        } catch (Exception e) {
            Log.e("CameraAppListener", "failed to open Camera", e);
        }
        return camOpened;
    }

    /**
     * Order matters: shader, texture and mesh must exist before the camera opens, since
     * startPreview uses the texture and the mesh. The mesh starts as a zero-size placeholder with
     * two triangles (0-1-2 and 2-3-0) until updatePreviewTransform fills it.
     */
    @Override
    public void create() {
        super.create();
        findCameraIds();
        tapDetector = new MultiTapDetector(tapListener);

        shader = new ShaderProgram(vertexShaderSource, fragmentShaderSource);
        initSurfaceTexture();

        float screenWidth = Gdx.graphics.getWidth();
        float screenHeight = Gdx.graphics.getHeight();

        // World size equals the screen in pixels. apply() does not recentre the camera, so the
        // origin stays at the screen centre, where the quad is centred.
        viewport = new FitViewport(screenWidth, screenHeight);
        viewportCamera = viewport.getCamera();

        mesh = new Mesh(true, 4, 6,
                VertexAttribute.Position(),
                VertexAttribute.TexCoords(0));

        mesh.setVertices(new float[]{0, 0, 0, 0, 1,
                0, 0, 0, 1, 1,
                0, 0, 0, 1, 0,
                0, 0, 0, 0, 0});
        mesh.setIndices(new short[]{0, 1, 2, 2, 3, 0});
        // Same lock as render, pause and switchCamera; skips opening if a camera is already held.
        synchronized(this) {
            if(camera == null) {
                boolean camOpened = openDefaultCamera();
                if (camOpened) {
                    startPreview();
                }
            }
        }
    }

    @Override
    public void dispose() {
        try {
            // The camera goes first, so it stops feeding the surface texture that is torn down
            // next.
            releaseCamera();
            // The surface texture is detached and released before its GL texture is deleted; errors
            // are logged so that super.dispose still runs.
            surfaceTexture.detachFromGLContext();
            surfaceTexture.release();
            GLES20.glDeleteTextures(1, textureIds, 0);
            if (shader != null)shader.dispose();
            if (mesh != null)mesh.dispose();
        }catch(Exception e){
            Log.e("CameraAppListener", "dispose", e);
        }
        super.dispose();
    }

    /**
     * Before create, tapDetector is null and touches reach only the base class.
     */
    @Override
    public void onTouchEvent(MotionEvent e) {
        super.onTouchEvent(e);
        if(tapDetector != null) {
            tapDetector.onTouchEvent(e);
        }
    }

    /**
     * Releasing under the lock keeps render from drawing while the camera goes away. The surface
     * texture and GL objects remain for resume.
     */
    @Override
    public void pause() {
        synchronized(this) {
            releaseCamera();
        }
        super.pause();
    }

    /**
     * The inner block takes the lock already held, which Java allows. Without a new frame, the
     * last latched image is drawn again. The sampler uniform is never set, so it reads unit 0,
     * where the external texture is bound.
     */
    @Override
    public void render() {
        synchronized(this) {
            synchronized (this) {
                if (frameAvailable) {
                    surfaceTexture.updateTexImage();
                    frameAvailable = false;
                }
            }
            if(viewport != null) {
                viewport.apply();
            }
            beginRender();
            Gdx.gl.glClearColor(0, 0, 0, 1);
            Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

            GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureIds[0]);

            if(shader != null) {
                shader.begin();
                shader.setUniformMatrix("camTransform", viewportCamera.combined);
                shader.setUniformf("alpha", 1f);
                mesh.render(shader, GL20.GL_TRIANGLES);
                shader.end();
            }

            endRender();
            super.render();
            // Runs after super.render, so the saved image includes everything drawn this frame.
            if (captureRequested) captureIfRequested();
        }
    }

    /**
     * The viewport keeps the world size chosen in create and fits it into the new size; the mesh
     * is not recomputed here.
     */
    @Override
    public void resize(int width, int height) {
        super.resize(width, height);
        if(viewport != null) {
            viewport.update(width, height);
        }
    }

    /**
     * Reopens the last used camera under the lock if pause released it.
     */
    @Override
    public void resume() {
        super.resume();
        synchronized(this) {
            if(camera == null) {
                boolean camOpened = openDefaultCamera();
                if (camOpened) {
                    startPreview();
                }
            }
        }
    }
}
