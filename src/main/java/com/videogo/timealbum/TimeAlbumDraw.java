/*
 * Copies a source bitmap into a power-of-two sized bitmap, uploads it as a linearly filtered 2D
 * texture on the GL context passed in, and prepares a six-entry index buffer for a quad. The
 * scaleX and scaleY fractions tell the drawing loop which part of the padded texture holds the
 * real image. The vertex and texture coordinate buffers are not set here, so the caller must fill
 * them before drawing. The constructor issues GL calls directly, so it must run on the thread
 * whose GL context is current.
 */
package com.videogo.timealbum;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.opengl.GLUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * 时光相册绘制.
 * 负责将Bitmap转换为OpenGL纹理进行渲染
 */
public class TimeAlbumDraw {

    /** 顶点缓冲区 */
    FloatBuffer vertexBuffer;
    /** 纹理坐标缓冲区 */
    FloatBuffer textureCoordBuffer;
    /** 纹理ID */
    int textureId;
    /** 索引缓冲区 */
    ShortBuffer indexBuffer;

    /** 纹理缩放比例 X */
    float scaleX = 1.0f;
    /** 纹理缩放比例 Y */
    float scaleY = 1.0f;
    /** 用于纹理的扩展位图 */
    Bitmap textureBitmap;

    /** 位图宽度 */
    private int bitmapWidth;
    /** 位图高度 */
    private int bitmapHeight;
    /** 纹理宽度 (2的幂) */
    private int textureWidth;
    /** 纹理高度 (2的幂) */
    private int textureHeight;

    /**
     * 构造函数.
     * @param gl OpenGL ES 10
     * @param bmp 源位图
     */
    public TimeAlbumDraw(GL10 gl, Bitmap bmp) {
        bitmapWidth = bmp.getWidth();
        bitmapHeight = bmp.getHeight();
        // 确保纹理尺寸为2的幂次
        textureHeight = nextPowerOfTwo(bitmapHeight);
        textureWidth = nextPowerOfTwo(bitmapWidth);

        // The fraction of the padded texture covered by the image: a 300x200 bitmap padded to
        // 512x256 gives scaleX = 300/512 ≈ 0.586 and scaleY = 200/256 = 0.78125.
        scaleX = (float) bitmapWidth / textureWidth;
        scaleY = (float) bitmapHeight / textureHeight;

        // 创建2的幂次大小的Bitmap用于纹理
        Bitmap bitmap = Bitmap.createBitmap(textureWidth, textureHeight, bmp.hasAlpha() ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        // Draws the source at the top-left corner, so the image occupies texture coordinates
        // 0..scaleX and 0..scaleY and the rest of the padded bitmap is left untouched.
        canvas.drawBitmap(bmp, 0, 0, null);
        
        textureBitmap = bitmap;

        // 启用纹理
        gl.glEnable(GL10.GL_TEXTURE_2D);

        // 生成纹理
        int[] textures = new int[1];
        gl.glGenTextures(1, textures, 0);
        gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[0]);
        // Uploads the padded bitmap into the newly bound texture at mip level 0.
        GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, textureBitmap, 0);

        // 初始化默认纹理参数
        gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
        gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);

        // 初始化索引数组缓冲区
        ByteBuffer indexBuf = ByteBuffer.allocateDirect(3 * 2 * Short.SIZE / 8);
        indexBuf.order(ByteOrder.nativeOrder());
        indexBuffer = indexBuf.asShortBuffer();
        // Two triangles that share vertices 1 and 2 cover the quad whose four corners the drawing
        // loop writes into vertexBuffer.
        indexBuffer.put(new short[] { 0, 1, 2, 1, 2, 3, });
        indexBuffer.position(0);
    }

    /**
     * 寻找大于等于x的最近的2的幂.
     * @param x 输入值
     * @return 2的幂
     */
    private static int nextPowerOfTwo(int x) {
        // Floor of log2(x), computed in floating point: for x = 300 it is 8, and since 256 < 300
        // the method returns 512, while for x = 256 it returns 256 itself.
        int value = (int) (Math.log(x) / Math.log(2));
        if ((1 << value) >= x) {
            return 1 << value;
        } else {
            return 1 << (value + 1);
        }
    }
}
