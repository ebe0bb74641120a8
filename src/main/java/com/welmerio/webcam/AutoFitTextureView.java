package com.welmerio.webcam;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.TextureView;
import android.view.View;

/**
 * Sizes itself to ratioWidth:ratioHeight and transforms the preview for displayOrientation and
 * mirroring.
 */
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
	public final void onMeasure(int i, int i2) {
		super.onMeasure(i, i2);
		int size = View.MeasureSpec.getSize(i);
		int size2 = View.MeasureSpec.getSize(i2);
		int i3 = this.ratioWidth;
		// A zero in either ratio skips fitting, which also avoids dividing by zero. For example,
		// ratio 4:3 in a 1000x1000 spec gives 1000 < 1333, so the height becomes 750.
		if (!(i3 == 0 || this.ratioHeight == 0)) {
			int i4 = this.ratioHeight;
			if (size < ((size2 * i3) / i4)) {
				size2 = (i4 * size) / i3;
			} else {
				size = (i3 * size2) / i4;
			}
		}
		setMeasuredDimension(size, size2);
		Matrix matrix = new Matrix();
		RectF rectF = new RectF(0.0f, 0.0f, (float) size, (float) size2);
		float centerX = rectF.centerX();
		float centerY = rectF.centerY();
		int i5 = this.displayOrientation;
		// Orientations 1 and 3 are rotated by 90 degrees relative to the buffer
		if (1 == i5 || 3 == i5) {
			RectF rectF2 = new RectF(0.0f, 0.0f, (float) this.ratioHeight, (float) this.ratioWidth);
			rectF2.offset(centerX - rectF2.centerX(), centerY - rectF2.centerY());
			if (size < size2) {
				float f = (float) size2;
				float f2 = (f - 1.0f * ((float) size) * ((float) size) / f) / 2.0f;
				float f3 = 0.0f + f2;
				matrix.setRectToRect(new RectF(0.0f, f3, (float) size, f - f2), rectF2, Matrix.ScaleToFit.CENTER);
			} else {
				matrix.setRectToRect(rectF, rectF2, Matrix.ScaleToFit.FILL);
			}
			float max = Math.max(((float) size2) / ((float) this.ratioHeight), ((float) size) / ((float) this.ratioWidth));
			// A negative y scale applied before the 90-degree rotation ends up as a horizontal
			// mirror on screen.
			matrix.postScale(max, this.mirrored ? -max : max, centerX, centerY);
			// Orientation 1 rotates by -90 degrees and orientation 3 by +90 degrees.
			matrix.postRotate((float) ((this.displayOrientation - 2) * 90), centerX, centerY);
		} else {
			int i6 = this.ratioWidth;
			int i7 = this.ratioHeight;
			if (2 == i5) {
				boolean z = this.mirrored;
				float f5 = z ? -1.0f : 1.0f;
				// Stretches y by the squared ratio, e.g. 16:9 gives 256/81, about 3.16.
				matrix.postScale(f5, (((float) (i6 * i6)) * 1.0f) / ((float) (i7 * i7)), centerX, centerY);
				matrix.postRotate(180.0f, centerX, centerY);
			} else {
				float f6 = 1.0f;
				// Only a landscape buffer is stretched; otherwise the y scale stays 1.
				if (i6 > i7) {
					f6 = (((float) (i6 * i6)) * 1.0f) / ((float) (i7 * i7));
				}
				boolean z2 = this.mirrored;
				float f7 = z2 ? -1.0f : 1.0f;
				matrix.postScale(f7, f6, centerX, centerY);
			}
		}
		setTransform(matrix);
	}

	@Override
	public final boolean performClick() {
		super.performClick();
		return true;
	}
}
