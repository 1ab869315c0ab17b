/*
 * Renders one bitmap over a SurfaceHolder through its own EGL and OpenGL ES 1.x context until its
 * stopped flag is set. run sets up the display, config, window surface and context, and builds a
 * TimeAlbumDraw texture from the bitmap. Each loop iteration then redraws a textured quad sized to
 * the current surface frame and swaps buffers. On exit it releases the texture state, recycles the
 * padded bitmap and tears down EGL; a caller stops it by setting stopped and joining, as
 * TimeAlbumManager.stopThread does.
 */
package com.videogo.timealbum;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.SurfaceHolder;

import com.videogo.util.LogUtil;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL10;

public class TimeAlbumThread extends Thread {
    private EGLContext eglContext;
    private EGLDisplay eglDisplay;
    private EGLSurface eglSurface;
    /**
     * Source image handed to TimeAlbumDraw in run; stopThread clears this reference after the
     * thread has ended.
     */
    Bitmap bitmap;
    private EGL10 egl;
    private GL10 gl;
    private SurfaceHolder surfaceHolder;
    /**
     * Read once per frame, so setting it ends the render loop after the current frame.
     */
    boolean stopped = false;

    public TimeAlbumThread(SurfaceHolder surfaceHolder, Bitmap bitmap) {
        this.surfaceHolder = surfaceHolder;
        this.bitmap = bitmap;
    }

    /**
     * Unbinds the context before destroying the surface and context, then terminates the display;
     * run calls it both after a setup failure and on normal exit, and swallows any exception.
     */
    private void destroyEgl() {
        this.egl.eglMakeCurrent(this.eglDisplay, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
        this.egl.eglDestroySurface(this.eglDisplay, this.eglSurface);
        this.egl.eglDestroyContext(this.eglDisplay, this.eglContext);
        this.egl.eglTerminate(this.eglDisplay);
    }

    @Override
    public void run() {
        LogUtil.infoLog("AdThread", "run");
        try {
            this.egl = (EGL10) EGLContext.getEGL();
            this.eglDisplay = this.egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
            this.egl.eglInitialize(this.eglDisplay, new int[2]);
            // Asks for a 5-6-5 colour buffer with a 16-bit depth buffer; the first choose call
            // passes a null array and only counts the matching configs.
            int[] configSpec = {EGL10.EGL_RED_SIZE, 5, EGL10.EGL_GREEN_SIZE, 6, EGL10.EGL_BLUE_SIZE, 5, EGL10.EGL_DEPTH_SIZE, 16, EGL10.EGL_NONE};
            int[] num_config = new int[1];
            this.egl.eglChooseConfig(this.eglDisplay, configSpec, null, 0, num_config);
            int configSize = num_config[0];
            EGLConfig eGLConfig = null;
            // If no config matches, eGLConfig stays null and is passed on; the checks below only
            // log failures and do not stop the thread.
            if (configSize != 0) {
                EGLConfig[] configs = new EGLConfig[configSize];
                this.egl.eglChooseConfig(this.eglDisplay, configSpec, configs, configSize, num_config);
                eGLConfig = configs[0];
            }
            this.eglSurface = this.egl.eglCreateWindowSurface(this.eglDisplay, eGLConfig, this.surfaceHolder, null);
            // Logs the EGL error by name for the codes listed.
            if (this.eglSurface == EGL10.EGL_NO_SURFACE) {
                LogUtil.debugLog("ERROR:", "EGL_NO_SURFACE");
                int ecode = this.egl.eglGetError();
                if (ecode == 12296) {
                    LogUtil.debugLog("ERROR:", "EGL_BAD_DISPLAY");
                }
                if (ecode == 12296) {
                    LogUtil.debugLog("ERROR:", "EGL_BAD_DISPLAY");
                }
                if (ecode == 12289) {
                    LogUtil.debugLog("ERROR:", "EGL_NOT_INITIALIZED");
                }
                if (ecode == 12293) {
                    LogUtil.debugLog("ERROR:", "EGL_BAD_CONFIG");
                }
                if (ecode == 12292) {
                    LogUtil.debugLog("ERROR:", "EGL_BAD_ATTRIBUTE");
                }
                if (ecode == 12291) {
                    LogUtil.debugLog("ERROR:", "EGL_BAD_ALLOC");
                }
                if (ecode == 12297) {
                    LogUtil.debugLog("ERROR:", "EGL_BAD_MATCH");
                }
            }
            this.eglContext = this.egl.eglCreateContext(this.eglDisplay, eGLConfig, EGL10.EGL_NO_CONTEXT, null);
            if (this.eglContext == EGL10.EGL_NO_CONTEXT) {
                LogUtil.debugLog("ERROR:", "no CONTEXT");
            }
            // Makes the context current on this thread, which every GL call here and in
            // TimeAlbumDraw needs.
            if (!this.egl.eglMakeCurrent(this.eglDisplay, this.eglSurface, this.eglSurface, this.eglContext)) {
                LogUtil.debugLog("ERROR:", "bind failed ECODE:" + this.egl.eglGetError());
            }
            this.gl = (GL10) this.eglContext.getGL();
        } catch (Exception e) {
            e.printStackTrace();
            try {
                destroyEgl();
            } catch (Exception e2) {
            }
            return;
        }
        // The texture is created once, after the context is current, and reused for every frame.
        TimeAlbumDraw draw = new TimeAlbumDraw(this.gl, this.bitmap);
        while (!this.stopped) {
            // The surface size is read again each frame, so the quad follows surface resizes.
            Rect rect = this.surfaceHolder.getSurfaceFrame();
            GL10 gl = this.gl;
            int w = rect.width();
            int h = rect.height();
            float halfW = w;
            float halfH = h;
            // Corners run bottom-left, bottom-right, top-left, top-right to match indices 0,1,2
            // and 1,2,3; the orthographic projection below spans the same -w..w by -h..h box, so
            // the quad fills the viewport.
            float[] vertices = {-halfW, -halfH, halfW, -halfH, -halfW, halfH, halfW, halfH};
            // Bitmap rows map to t running downward, so the bottom corners take scaleY and the top
            // corners 0, showing only the image area of the padded texture, upright.
            float[] texture = {0.0f, draw.scaleY, draw.scaleX, draw.scaleY, 0.0f, 0.0f, draw.scaleX, 0.0f};
            // Eight floats of 4 bytes each, in native byte order as GL reads client arrays.
            ByteBuffer vbb = ByteBuffer.allocateDirect(32);
            vbb.order(ByteOrder.nativeOrder());
            draw.textureCoordBuffer = vbb.asFloatBuffer();
            draw.textureCoordBuffer.put(texture);
            draw.textureCoordBuffer.position(0);
            ByteBuffer vbb2 = ByteBuffer.allocateDirect(32);
            vbb2.order(ByteOrder.nativeOrder());
            draw.vertexBuffer = vbb2.asFloatBuffer();
            draw.vertexBuffer.put(vertices);
            draw.vertexBuffer.position(0);
            gl.glViewport(0, 0, w, h);
            gl.glClear(16640);
            gl.glMatrixMode(5889);
            gl.glLoadIdentity();
            gl.glOrthof(-halfW, halfW, -halfH, halfH, -1.0f, 1.0f);
            gl.glEnableClientState(32884);
            gl.glEnableClientState(32888);
            gl.glVertexPointer(2, 5126, 0, draw.vertexBuffer);
            gl.glTexCoordPointer(2, 5126, 0, draw.textureCoordBuffer);
            gl.glDrawElements(5, 6, 5123, draw.indexBuffer);
            gl.glDisableClientState(32884);
            gl.glDisableClientState(32888);
            // Presents the frame; the loop has no sleep, so it redraws as fast as buffer swapping
            // allows.
            this.egl.eglSwapBuffers(this.eglDisplay, this.eglSurface);
        }
        GL10 gl2 = this.gl;
        // Cleanup runs while the context is still current, before destroyEgl releases it.
        gl2.glDisable(GL10.GL_TEXTURE_2D);
        if (draw.textureId != 0) {
            gl2.glDeleteTextures(1, new int[]{draw.textureId}, 0);
            draw.textureId = 0;
        }
        if (draw.textureBitmap != null) {
            // Only the padded copy is recycled here; the source bitmap passed to the constructor
            // is left to its owner.
            if (!draw.textureBitmap.isRecycled()) {
                draw.textureBitmap.recycle();
            }
            draw.textureBitmap = null;
        }
        try {
            destroyEgl();
        } catch (Exception e3) {
        }
        LogUtil.infoLog("AdThread", "exit_gl");
    }
}
