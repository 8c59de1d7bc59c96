/*
 * Renders text into a PNG bitmap and writes it to a folder on external storage, recording the file
 * location in the static path field. save sizes the font and bitmap from the text length. It then
 * draws the text filled in black and again as a light outline at the same offset. Callers read
 * path only after save returns.
 */
package com.example.yin.emoticonbuilder;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Environment;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class SaveImage {


    /***
    * 该类用于保存图片至SD卡相应的位置
    *
    * */
    private static final String CACHE_PATH = "/EmoticonBuilder"; // 图片缓存的路径
    /**
     * Holds the file name chosen by the latest save call; it is static, shared state.
     */
    static public String path;
    /***
     * 根据文字长度和单字节字符所占比例决定字号与图片尺寸，
     * 绘制文字并保存为PNG图片。
     * */
    static public boolean save(String s) throws IOException {
        // The text must be non-empty, because its length is used as a divisor; MainActivity calls
        // this only after checking that.
        int size = s.length();
        int eng = 0;
        // 取 CharSequence 所指定的字符数组
        for (char c : s.toCharArray()) {
            // 截断为byte后数值不变的即为单字节（ASCII）字符
            byte b = (byte) c;
            // 判断是否为单字节字符
            if (b == c)
                eng++;
        }
        Log.d("yzh", "englishCount = " + eng);

        int width;
        int height;

        // 字号随文字长度缩小，至少为1，超过400字时图片也不为空
        int textSize = Math.max(400 / size, 1);
        width = textSize * size;
        // size / 2 rounds down, so 3 single-byte characters out of 5 halve the width but 2 of 5 do
        // not.
        if (eng > size / 2) width = width / 2;
        height = textSize * 2;
        if (s.contains("\n") || s.contains("\r")) height = textSize * 3;

        Bitmap myBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas myCanvas = new Canvas(myBitmap);

        /*****
         *在第二个StaticLayout后面画背景后边的文字要画背景上面
         *
         * */
        myCanvas.save();
        TextPaint textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(textSize);
        textPaint.setColor(Color.BLACK);
        StaticLayout staticLayout = new StaticLayout(s, textPaint, (int) (width * 1.2),
                Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, true);
        // 这里作了下移位
        myCanvas.translate(0, 0.1f * height);
        staticLayout.draw(myCanvas);
        // Restoring undoes the first translate, so the outline's own translate places it at the
        // same 0.1 × height offset as the fill, not at 0.2 × height.
        myCanvas.restore();


        /*****
         * 仅仅给出描边
         *
         * */

        TextPaint textPaint1 = new TextPaint();
        textPaint1.setStyle(Paint.Style.STROKE);
        textPaint1.setAntiAlias(true);
        textPaint1.setTextSize(textSize);
        textPaint1.setARGB(250, 235, 235, 235);

        StaticLayout staticLayout1 = new StaticLayout(s, textPaint1, (int) (width * 1.2),
                Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, true);
        // 这里作了下移位；
        myCanvas.translate(0, 0.1f * height);
        staticLayout1.draw(myCanvas);

        // The result of mkdirs is ignored; if the folder cannot be made, opening the stream throws
        // an IOException instead.
        File file = new File(Environment.getExternalStorageDirectory().getPath() + CACHE_PATH);
        Log.d("yzh", file.toString());
        //创建文件夹
        file.mkdirs();
        // The file is named after the text with line breaks and path separators removed, so it
        // stays in this folder and saving the same text overwrites the earlier file.
        path = file + "/" + (s.replaceAll("\n|\r|/", "") + ".png");
        FileOutputStream fos = new FileOutputStream(path);
        myBitmap.compress(Bitmap.CompressFormat.PNG, 50, fos);
        fos.close();
        // Returns true whenever writing completes; failures reach the caller only as exceptions.
        return true;
    }
}
