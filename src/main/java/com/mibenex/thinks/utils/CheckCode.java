/*
 * Makes a 4-character image captcha. createBitmap draws a new random code on a 180x60 bitmap, with
 * a colour, bold setting and skew chosen per character, plus four random lines. It keeps the code
 * so that getCode returns the text last drawn, and each call replaces it. The singleton shares one
 * code app-wide, but the public constructor gives instances that each keep their own.
 */
package com.mibenex.thinks.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.Random;

/**
 * 图形验证码：4位数字/字母，带干扰线
 */
public class CheckCode {

	private static final char[] CHARS = "23456789abcdefghjkmnpqrstuvwxyzABCDEFGHJKLMNPQRSTUVWXYZ".toCharArray();
	private static final int CODE_LENGTH = 4;
	private static final int LINE_NUMBER = 4;
	private static final int WIDTH = 180, HEIGHT = 60;
	private static final int FONT_SIZE = 44;

	private static CheckCode mInstance;

	private final Random random = new Random();
	/**
	 * Empty until createBitmap has run once.
	 */
	private String str_code = "";

	public CheckCode() {
	}

	public static CheckCode getInstance() {
		if (mInstance == null) {
			mInstance = new CheckCode();
		}
		return mInstance;
	}

	//生成新的验证码并绘制成图片
	public Bitmap createBitmap() {
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < CODE_LENGTH; i++) {
			// Each character is picked independently and uniformly from CHARS, so repeats are
			// possible.
			builder.append(CHARS[random.nextInt(CHARS.length)]);
		}
		str_code = builder.toString();

		Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.WHITE);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTextSize(FONT_SIZE);
		// 180/4 gives 45-pixel slots, and each character starts 0 to 14 pixels into its slot.
		int charWidth = WIDTH / CODE_LENGTH;
		for (int i = 0; i < CODE_LENGTH; i++) {
			paint.setColor(randomColor());
			paint.setFakeBoldText(random.nextBoolean());
			// nextInt(11)/10 - 0.5 gives a skew from -0.5 to 0.5 in steps of 0.1.
			paint.setTextSkewX(random.nextInt(11) / 10f - 0.5f);
			// The baseline is 30 + 14 + 0..9, that is between 44 and 53, so 44-pixel text stays
			// inside the 60-pixel height.
			canvas.drawText(String.valueOf(str_code.charAt(i)), i * charWidth + random.nextInt(charWidth / 3),
					HEIGHT / 2 + FONT_SIZE / 3 + random.nextInt(HEIGHT / 6), paint);
		}
		paint.setStrokeWidth(2);
		for (int i = 0; i < LINE_NUMBER; i++) {
			paint.setColor(randomColor());
			canvas.drawLine(random.nextInt(WIDTH), random.nextInt(HEIGHT), random.nextInt(WIDTH),
					random.nextInt(HEIGHT), paint);
		}
		return bitmap;
	}

	public String getCode() {
		return str_code;
	}

	//偏深的随机颜色，保证在白底上可读
	private int randomColor() {
		// Each channel is between 0 and 159.
		return Color.rgb(random.nextInt(160), random.nextInt(160), random.nextInt(160));
	}
}
