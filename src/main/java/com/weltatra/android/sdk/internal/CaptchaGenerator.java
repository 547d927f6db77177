/*
 * Draws a 400x150 bitmap with four random digits in random colors and weights, then 20
 * random-colored noise lines across it, and keeps the digits in code for comparison through
 * getCode. One shared instance holds the Random, the drawing offsets and a StringBuilder that
 * generateCode and randomColor both clear and reuse, so the code is captured as a String before
 * any color is drawn.
 */
package com.weltatra.android.sdk.internal;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.Random;

public class CaptchaGenerator {

    public final static char ALL_NUMBERIC[] = {'0', '1', '2', '3', '4',
            '5', '6', '7', '8', '9'};
    /**
     * Scratch buffer shared by generateCode and randomColor; each clears it first, so its contents
     * matter only until the caller turns them into a String.
     */
    public StringBuilder codeBuilder = new StringBuilder();
    public static CaptchaGenerator instance;

    public static CaptchaGenerator getInstance() {
        if (instance == null) {
            instance = new CaptchaGenerator();
        }
        return instance;
    }

    public Random random = new Random();
    // 验证码
    public String code;
    // 图片偏移坐标
    public int offX = 0;
    public int offY = 0;

    public Bitmap createCaptchaBitmap() {
        // offX accumulates across characters in randomPosition, so it must start again from zero
        // for every new image.
        offX = 0;
        offY = 0;
        Bitmap bitmap = Bitmap.createBitmap(400, 150, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // 生成验证码
        code = generateCode();
        // 背景颜色
        canvas.drawColor(Color.rgb(223, 223, 223));
        Paint paint = new Paint();
        paint.setTextSize(120);
        // Each digit gets its own color and boldness and is placed 50 to 79 pixels right of the
        // previous one, so with four digits the last one starts at most 316 pixels in, inside the
        // 400-pixel width.
        for (int i = 0; i < code.length(); i++) {
            // 随机样式
            randomStyle(paint);
            // 验证码位置
            randomPosition();
            // 绘制
            canvas.drawText(code.charAt(i) + "", offX, offY, paint);
        }
        // 绘制干扰线
        for (int i = 0; i < 20; i++) {
            // Lines are drawn after the digits so they cross them; drawNoiseLine reuses the text
            // paint and sets its color and stroke width each time.
            drawNoiseLine(canvas, paint);
        }
        // 保存
        canvas.save();
        canvas.restore();

        return bitmap;
    }

    // 绘制干扰线
    public final void drawNoiseLine(Canvas canvas, Paint paint) {
        int color = randomColor();
        int startX = random.nextInt(400);
        int startY = random.nextInt(150);
        int endX = random.nextInt(400);
        int endY = random.nextInt(150);
        paint.setStrokeWidth(1);
        paint.setColor(color);
        canvas.drawLine(startX, startY, endX, endY, paint);
    }

    // 随机样式
    public final void randomStyle(Paint paint) {
        int color = randomColor();
        paint.setColor(color);
        //  字体粗细
        boolean fakeBoldText = random.nextBoolean();
        paint.setFakeBoldText(fakeBoldText);
        int size = random.nextInt(11) / 10;
        random.nextBoolean();
    }

    // 生成4位验证码
    public String generateCode() {
        // 操作之前，先清空
        codeBuilder.delete(0, codeBuilder.length());
        // 生成验证码
        for (int i = 0; i < 4; i++) {
            codeBuilder.append(ALL_NUMBERIC[random
                    .nextInt(ALL_NUMBERIC.length)]);
        }
        return codeBuilder.toString();
    }

    /**
     * 取得生成的验证码
     */
    public String getCode() {
        // Returns null until createCaptchaBitmap has run once, then the digits of the latest
        // image.
        return code;
    }

    // 随机颜色值
    public final int randomColor() {
        // 先清空codeBuilder
        codeBuilder.delete(0, codeBuilder.length());
        String r = "";
        String g = "";
        String b = "";
        for (int i = 0; i < 3; i++) {
            // nextInt(255) yields 0 to 254 and one-digit hex is zero-padded, e.g. 10 gives "0a",
            // so parseColor always gets a six-digit #rrggbb string and the color is fully opaque.
            int ranNumber = random.nextInt(255);
            switch (i) {
                case 0:
                    r = Integer.toHexString(ranNumber);
                    if (r.length() == 1) {
                        r = "0" + r;
                    }
                    codeBuilder.append(r);
                    break;
                case 1:
                    g = Integer.toHexString(ranNumber);
                    if (g.length() == 1) {
                        g = "0" + g;
                    }
                    codeBuilder.append(g);
                    break;
                case 2:
                    b = Integer.toHexString(ranNumber);
                    if (b.length() == 1) {
                        b = "0" + b;
                    }
                    codeBuilder.append(b);
                    break;
            }
        }
        return Color.parseColor("#" + codeBuilder.toString());
    }

    // 随机位置值
    public final void randomPosition() {
        // 偏移随机干扰量
        offX += random.nextInt(30) + 20 + 30;
        // offY is not accumulated: each digit gets a fresh baseline between 100 and 149 pixels.
        offY = random.nextInt(50) + 70 + 30;
    }

}
