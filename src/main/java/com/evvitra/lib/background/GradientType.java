/*
 * Builds a clamped shader that blends startColor into endColor over a width-by-height area, with
 * the direction set by the constant; GradientListAdapter lists constants in declaration order.
 */
package com.evvitra.lib.background;

import android.graphics.LinearGradient;
import android.graphics.RadialGradient;
import android.graphics.Shader;

public enum GradientType {
	VERTICAL(0), HORIZONTAL(1), DIAGONAL(2), DIAGONAL2(3), CENTER(4);

	public final int index;

	GradientType(int index) {
		this.index = index;
	}

	public final Shader createShader(int width, int height, int startColor, int endColor) {
		switch (this) {
		case VERTICAL:
			return new LinearGradient(0.0f, 0.0f, 0.0f, height, startColor, endColor, Shader.TileMode.CLAMP);
		case HORIZONTAL:
			return new LinearGradient(0.0f, 0.0f, width, 0.0f, startColor, endColor, Shader.TileMode.CLAMP);
		case DIAGONAL:
			return new LinearGradient(0.0f, 0.0f, width, height, startColor, endColor, Shader.TileMode.CLAMP);
		case DIAGONAL2:
			// Runs top-right to bottom-left, mirroring DIAGONAL.
			return new LinearGradient(width, 0.0f, 0.0f, height, startColor, endColor, Shader.TileMode.CLAMP);
		case CENTER:
			// Integer division: for 300x200 the centre is (150,100) and the radius 150, reaching
			// endColor at the left and right edges.
			return new RadialGradient(width / 2, height / 2, Math.max(width, height) / 2, startColor, endColor,
					Shader.TileMode.CLAMP);
		default:
			return null;
		}
	}
}
