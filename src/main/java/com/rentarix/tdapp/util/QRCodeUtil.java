package com.rentarix.tdapp.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.HashMap;
import java.util.Map;

/**
 * 生成二维码图片
 */
public class QRCodeUtil {

	/**
	 * Requested width and height in pixels; the matrix can come out larger when the content needs
	 * more modules.
	 */
	private static final int SIZE = 500;

	/**
	 * @param text the content
	 * @param head picture drawn in the middle, may be null
	 * @param withHead whether to draw head in the middle
	 * @return the QR code, null when text cannot be encoded
	 */
	public Bitmap getQrcode(String text, Bitmap head, boolean withHead) {
		Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
		// Without this, ZXing encodes in ISO-8859-1, which cannot hold Chinese text.
		hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
		// the highest level keeps the code readable under the head
		hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
		// A quiet zone of one module instead of the default four, so the code fills more of the
		// bitmap.
		hints.put(EncodeHintType.MARGIN, 1);
		BitMatrix matrix;
		try {
			matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, SIZE, SIZE, hints);
		} catch (Exception e) {
			// Returns null instead of throwing, as documented above.
			LogUtil.e("QR code of " + text + ": " + e);
			return null;
		}
		int w = matrix.getWidth(), h = matrix.getHeight();
		int[] pixels = new int[w * h];
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				// Row-major layout: pixel (x, y) is stored at y * w + x.
				pixels[y * w + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
			}
		}
		Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		bmp.setPixels(pixels, 0, w, 0, 0, w, h);
		if (withHead && head != null) {
			// head on a white square, a fifth of the code wide
			int side = w / 5, left = (w - side) / 2, top = (h - side) / 2, pad = side / 12;
			Canvas canvas = new Canvas(bmp);
			Paint paint = new Paint();
			paint.setColor(Color.WHITE);
			canvas.drawRect(left - pad, top - pad, left + side + pad, top + side + pad, paint);
			// The head is scaled into the side-by-side square, whatever its own size.
			canvas.drawBitmap(head, null, new Rect(left, top, left + side, top + side), null);
		}
		return bmp;
	}
}
