/*
 * Renders the live back-camera preview onto a TextureView through one of six fragment-shader
 * filters. The TextureView's listener callbacks drive a render thread. When the surface becomes
 * available, the listener stores the surface and its size and starts run(). Size changes update
 * the volatile width and height that the loop reads each frame. Destruction clears running and
 * joins the thread, so every camera, GL and EGL object is released before the surface goes. run()
 * builds all filter programs up front, so setSelectedFilter, called from the UI thread, only swaps
 * an index that the next frame picks up.
 */
package com.zalvavex.ghostdetector.ghostfinder;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.view.TextureView;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Shows the back camera on the TextureView through the selected filter: an OpenGL ES 2.0 loop on
 * its own thread feeds the preview into an external texture and draws it full screen with the
 * filter's fragment shader, until the surface is destroyed.
 */
public class CameraRenderer_Machlu implements TextureView.SurfaceTextureListener, Runnable {
    /** The filter cards' ids, in the order of FILTER_SHADERS and MainActivity_Machlu.TITLES. */
    private static final int[] FILTER_IDS = {
            R.id.cv_filter_1, R.id.cv_filter_2, R.id.cv_filter_3,
            R.id.cv_filter_4, R.id.cv_filter_5, R.id.cv_filter_6};

    /**
     * Passes the quad's corners through unchanged and multiplies each texture coordinate by
     * uTransform, the camera frame's transform matrix. aTexCoord is fed two floats, so GL fills z
     * with 0 and w with 1 before the multiply.
     */
    private static final String VERTEX_SHADER =
            "attribute vec4 aPosition;\n" +
            "attribute vec4 aTexCoord;\n" +
            "uniform mat4 uTransform;\n" +
            "varying vec2 vTexCoord;\n" +
            "void main() {\n" +
            "    gl_Position = aPosition;\n" +
            "    vTexCoord = (uTransform * aTexCoord).xy;\n" +
            "}\n";

    /**
     * Opening half of every fragment shader: it enables the external-texture sampler that camera
     * frames need, then opens main() and samples the pixel into c and its weighted brightness into
     * l. main() is left open for a filter snippet to finish.
     */
    private static final String FRAGMENT_HEADER =
            "#extension GL_OES_EGL_image_external : require\n" +
            "precision mediump float;\n" +
            "uniform samplerExternalOES sTexture;\n" +
            "uniform float uTime;\n" +
            "uniform vec2 uStep;\n" +
            "varying vec2 vTexCoord;\n" +
            "float luma(vec4 c) { return dot(c.rgb, vec3(0.299, 0.587, 0.114)); }\n" +
            "void main() {\n" +
            "    vec4 c = texture2D(sTexture, vTexCoord);\n" +
            "    float l = luma(c);\n";

    /**
     * run() appends each snippet to FRAGMENT_HEADER and closes it with a brace, so a snippet may
     * use c, l, uTime and uStep and must set gl_FragColor. Worked Mapping example: l = 0 gives (0,
     * 0, 0.5), l = 0.5 gives (0.5, 1, 0.5), and l = 1 gives (0.5, 0, 0). EMInterference stripes
     * repeat every 2π / 0.15 pixels, about 42. Relief gives 0.5 grey wherever both neighbours have
     * the same luma.
     */
    private static final String[] FILTER_SHADERS = {
            // EMInterference: horizontal bands that move down the picture
            "    float band = 0.5 + 0.5 * sin(gl_FragCoord.y * 0.15 - uTime * 12.0);\n" +
            "    gl_FragColor = vec4(c.rgb * (0.6 + 0.5 * band) + vec3(0.0, 0.15, 0.0) * step(0.95, band), 1.0);\n",
            // Blueorange: dark parts blue, bright parts orange
            "    gl_FragColor = vec4(mix(vec3(0.05, 0.2, 0.9), vec3(1.0, 0.55, 0.0), l), 1.0);\n",
            // Mapping: brightness on a false-colour scale from blue through green to red
            "    gl_FragColor = vec4(clamp(vec3(1.5) - abs(4.0 * l - vec3(3.0, 2.0, 1.0)), 0.0, 1.0), 1.0);\n",
            // Negative
            "    gl_FragColor = vec4(1.0 - c.rgb, 1.0);\n",
            // Casting: a hard two-tone cast
            "    gl_FragColor = vec4(mix(vec3(0.1, 0.05, 0.2), vec3(0.85, 0.95, 0.75), step(0.5, l)), 1.0);\n",
            // Relief: embossed from the neighbouring pixels
            "    float e = 0.5 + 2.0 * (luma(texture2D(sTexture, vTexCoord - uStep)) - luma(texture2D(sTexture, vTexCoord + uStep)));\n" +
            "    gl_FragColor = vec4(vec3(e), 1.0);\n"};

    /** x, y, u, v of the full-screen quad, as a triangle strip. */
    private static final float[] QUAD = {
            -1f, -1f, 0f, 0f,
            1f, -1f, 1f, 0f,
            -1f, 1f, 0f, 1f,
            1f, 1f, 1f, 1f};

    /**
     * Set on the UI thread before the render thread starts; Thread.start makes the write visible
     * to run() without volatile.
     */
    private SurfaceTexture surfaceTexture;
    private Thread thread;
    private volatile boolean running;
    private volatile int width;
    private volatile int height;
    /** Index of the selected filter in FILTER_SHADERS. */
    volatile int selectedFilter = 0;

    public CameraRenderer_Machlu(Context context) {
    }

    /** Takes one of the filter cards' ids; any other id keeps the current filter. */
    public void setSelectedFilter(int id) {
        // Linear search over the card ids: R.id.cv_filter_3 sets index 2, while an id not in the
        // table, such as a menu item's, leaves selectedFilter as it was.
        for (int i = 0; i < FILTER_IDS.length; i++) {
            if (FILTER_IDS[i] == id) {
                selectedFilter = i;
            }
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        surfaceTexture = surface;
        this.width = width;
        this.height = height;
        // running must be true before start(), or the loop in run() could read false and exit at
        // once.
        running = true;
        thread = new Thread(this, "CameraRenderer");
        thread.start();
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Ends the loop after the frame in progress, then waits for run()'s finally block. This
        // way the camera and EGL surface are released before returning true hands the
        // SurfaceTexture back for release.
        running = false;
        if (thread != null) {
            try {
                thread.join();
            } catch (InterruptedException e) {
                // Keeps the interrupt status for the caller.
                Thread.currentThread().interrupt();
            }
            thread = null;
        }
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    @Override
    public void run() {
        // The context made current at the end of this setup is bound to this thread, and every GL
        // call below depends on it. The config asks for ES 2.0 with 8-bit red, green and blue, and
        // the window surface wraps the TextureView's SurfaceTexture.
        EGLDisplay display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        int[] version = new int[2];
        EGL14.eglInitialize(display, version, 0, version, 1);
        EGLConfig[] configs = new EGLConfig[1];
        EGL14.eglChooseConfig(display, new int[]{
                EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                EGL14.EGL_RED_SIZE, 8, EGL14.EGL_GREEN_SIZE, 8, EGL14.EGL_BLUE_SIZE, 8,
                EGL14.EGL_NONE}, 0, configs, 0, 1, new int[1], 0);
        EGLContext eglContext = EGL14.eglCreateContext(display, configs[0], EGL14.EGL_NO_CONTEXT,
                new int[]{EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE}, 0);
        EGLSurface eglSurface = EGL14.eglCreateWindowSurface(display, configs[0], surfaceTexture,
                new int[]{EGL14.EGL_NONE}, 0);
        EGL14.eglMakeCurrent(display, eglSurface, eglSurface, eglContext);

        // Camera frames arrive in an external OES texture rather than a GL_TEXTURE_2D; clamping
        // keeps Relief's neighbour samples at the edges from wrapping.
        int[] texture = new int[1];
        GLES20.glGenTextures(1, texture, 0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, texture[0]);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        // A second SurfaceTexture that consumes camera frames, separate from surfaceTexture, which
        // is the screen output.
        SurfaceTexture cameraTexture = new SurfaceTexture(texture[0]);

        // All six programs are built once before the loop, so switching filters costs nothing per
        // frame.
        int[] programs = new int[FILTER_SHADERS.length];
        for (int i = 0; i < programs.length; i++) {
            programs[i] = createProgram(FRAGMENT_HEADER + FILTER_SHADERS[i] + "}\n");
        }
        // A direct buffer in native byte order, as client-side vertex arrays need: 16 floats of 4
        // bytes each.
        FloatBuffer quad = ByteBuffer.allocateDirect(QUAD.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        quad.put(QUAD);

        Camera camera = null;
        try {
            // A failure to connect to the camera surfaces as a RuntimeException, caught below, and
            // the finally block still releases the rest.
            camera = Camera.open();
            camera.setDisplayOrientation(90);
            camera.setPreviewTexture(cameraTexture);
            camera.startPreview();
            float[] transform = new float[16];
            long start = System.nanoTime();
            while (running) {
                // Latches the newest camera frame into the texture on the thread that owns it; the
                // transform matrix belongs to that frame, so it is fetched right after.
                cameraTexture.updateTexImage();
                cameraTexture.getTransformMatrix(transform);
                GLES20.glViewport(0, 0, width, height);
                // Read once per frame, so a filter change from the UI thread shows on the next
                // frame.
                int program = programs[selectedFilter];
                GLES20.glUseProgram(program);
                bindAttribute(program, "aPosition", quad, 0);
                bindAttribute(program, "aTexCoord", quad, 2);
                GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "uTransform"), 1, false, transform, 0);
                GLES20.glUniform1f(GLES20.glGetUniformLocation(program, "uTime"), (System.nanoTime() - start) / 1e9f);
                // One pixel in texture space for Relief: a 1080 by 1920 view gives (1/1080,
                // 1/1920); Math.max keeps a zero size from dividing by zero.
                GLES20.glUniform2f(GLES20.glGetUniformLocation(program, "uStep"), 1f / Math.max(width, 1), 1f / Math.max(height, 1));
                GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
                EGL14.eglSwapBuffers(display, eglSurface);
            }
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
        } finally {
            // Teardown follows dependencies: the camera stops before its target texture is
            // released, GL objects are deleted while the context is still current, and only then
            // are the context, surface and display let go.
            if (camera != null) {
                camera.stopPreview();
                camera.release();
            }
            cameraTexture.release();
            for (int program : programs) {
                GLES20.glDeleteProgram(program);
            }
            GLES20.glDeleteTextures(1, texture, 0);
            EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
            EGL14.eglDestroySurface(display, eglSurface);
            EGL14.eglDestroyContext(display, eglContext);
            EGL14.eglTerminate(display);
        }
    }

    /**
     * Position and texture coordinate share one interleaved buffer. The stride is 16 bytes, four
     * floats per vertex, and offset counts floats, so 0 reads x, y and 2 reads u, v.
     */
    private static void bindAttribute(int program, String name, FloatBuffer quad, int offset) {
        int location = GLES20.glGetAttribLocation(program, name);
        quad.position(offset);
        GLES20.glVertexAttribPointer(location, 2, GLES20.GL_FLOAT, false, 16, quad);
        GLES20.glEnableVertexAttribArray(location);
    }

    private static int createProgram(String fragmentShader) {
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, compileShader(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER));
        GLES20.glAttachShader(program, compileShader(GLES20.GL_FRAGMENT_SHADER, fragmentShader));
        GLES20.glLinkProgram(program);
        return program;
    }

    private static int compileShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        return shader;
    }
}
