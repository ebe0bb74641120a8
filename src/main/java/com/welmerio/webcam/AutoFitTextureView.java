/*
 * Measures a TextureView to the ratioWidth:ratioHeight aspect and sets a transform that rotates,
 * stretches and optionally mirrors the content for the current displayOrientation. The four public
 * fields are read only in onMeasure, so changes show up after the next measure pass.
 */
package com.welmerio.webcam;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;

public class AutoFitTextureView extends TextureView {
	public int displayOrientation;
	public boolean mirrored;
	public int ratioHeight;
	public int ratioWidth;

	public AutoFitTextureView(Context context) {
		this(context, null);
	}

	public AutoFitTextureView(Context context, AttributeSet attributeSet) {
		super(context, attributeSet, 0);
	}

	@Override
	public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = View.MeasureSpec.getSize(widthMeasureSpec);
		int height = View.MeasureSpec.getSize(heightMeasureSpec);
		int aspectWidth = this.ratioWidth;
		// A zero in either ratio part skips the aspect fit and keeps the measured size as given.
		if (!(aspectWidth == 0 || this.ratioHeight == 0)) {
			int aspectHeight = this.ratioHeight;
			// Shrinks whichever side is too long. For a 1080x1920 spec with ratio 3:4, 1920*3/4 =
			// 1440 exceeds 1080, so height becomes 4*1080/3 = 1440.
			if (width < ((height * aspectWidth) / aspectHeight)) {
				height = (aspectHeight * width) / aspectWidth;
			} else {
				width = (aspectWidth * height) / aspectHeight;
			}
		}
		setMeasuredDimension(width, height);
		Matrix matrix = new Matrix();
		RectF viewRect = new RectF(0.0f, 0.0f, width, height);
		float centerX = viewRect.centerX();
		float centerY = viewRect.centerY();
		int rotation = this.displayOrientation;
		// Orientations 1 and 3 are rotated by 90 degrees relative to the buffer
		if (Surface.ROTATION_90 == rotation || Surface.ROTATION_270 == rotation) {
			RectF bufferRect = new RectF(0.0f, 0.0f, this.ratioHeight, this.ratioWidth);
			bufferRect.offset(centerX - bufferRect.centerX(), centerY - bufferRect.centerY());
			if (width < height) {
				float viewHeight = height;
				// Maps a centered band of height width*width/height. At 1080x1440 that band is 810
				// tall, with an inset of (1440-810)/2 = 315 at top and bottom.
				float inset = (viewHeight - 1.0f * width * width / viewHeight) / 2.0f;
				float top = 0.0f + inset;
				matrix.setRectToRect(new RectF(0.0f, top, width, viewHeight - inset), bufferRect, Matrix.ScaleToFit.CENTER);
			} else {
				matrix.setRectToRect(viewRect, bufferRect, Matrix.ScaleToFit.FILL);
			}
			float scale = Math.max((float) height / this.ratioHeight, (float) width / this.ratioWidth);
			matrix.postScale(scale, this.mirrored ? -scale : scale, centerX, centerY);
			// Orientation 1 rotates by -90 degrees and orientation 3 by +90.
			matrix.postRotate((this.displayOrientation - 2) * 90, centerX, centerY);
		} else {
			int bufferWidth = this.ratioWidth;
			int bufferHeight = this.ratioHeight;
			if (Surface.ROTATION_180 == rotation) {
				float xScale = this.mirrored ? -1.0f : 1.0f;
				matrix.postScale(xScale, bufferWidth * bufferWidth * 1.0f / (bufferHeight * bufferHeight), centerX, centerY);
				matrix.postRotate(180.0f, centerX, centerY);
			} else {
				float yScale = 1.0f;
				if (bufferWidth > bufferHeight) {
					// Stretches y by the square of the buffer aspect only when the buffer is wider
					// than tall; for example, 4:3 gives 16/9.
					yScale = bufferWidth * bufferWidth * 1.0f / (bufferHeight * bufferHeight);
				}
				float xScale = this.mirrored ? -1.0f : 1.0f;
				matrix.postScale(xScale, yScale, centerX, centerY);
			}
		}
		setTransform(matrix);
	}

	@Override
	public final boolean performClick() {
		// Always reports the click as handled.
		super.performClick();
		return true;
	}
}
