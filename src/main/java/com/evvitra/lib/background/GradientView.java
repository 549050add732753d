package com.evvitra.lib.background;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

/**
 * A preview tile of one gradient type, with a white frame when it is the chosen gradient.
 */
public final class GradientView extends View {
	private final Paint paint = new Paint();
	private final Paint markPaint = new Paint();
	private int startColor;
	private int endColor;
	private GradientType type = GradientType.VERTICAL;
	private boolean selected;

	/** Creates an empty preview tile. */
	public GradientView(Context context) {
		super(context);
		float density = context.getResources().getDisplayMetrics().density;
		setMinimumHeight((int) (64 * density));
		markPaint.setStyle(Paint.Style.STROKE);
		markPaint.setStrokeWidth(4 * density);
		markPaint.setColor(0xFFFFFFFF);
	}

	/** Sets the colours and type to paint and whether the tile is marked as chosen. */
	public final void setGradient(int startColor, int endColor, GradientType type, boolean selected) {
		this.startColor = startColor;
		this.endColor = endColor;
		this.type = type;
		this.selected = selected;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int width = getWidth();
		int height = getHeight();
		paint.setShader(type.createShader(width, height, startColor, endColor));
		canvas.drawRect(0, 0, width, height, paint);
		if (selected) {
			float inset = markPaint.getStrokeWidth() / 2;
			canvas.drawRect(inset, inset, width - inset, height - inset, markPaint);
		}
	}
}
