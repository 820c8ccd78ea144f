package com.velvefen.toccata.client.display.scaling;

/**
 * All resolutions provided for the application. Toccata supports only these resolutions, they have their best scale
 * height, which they will use.
 */
public enum Resolution {

	/**
	 * Each entry pairs an exact screen size with its scaled height, which is roughly 0.64 to 0.76
	 * of the screen height.
	 */
	_1920x1080( 1920, 1080, 750 ),

	_1680x1050( 1680, 1050, 650 ),

	_1440x900( 1440, 900, 600 ),

	_1366x768( 1366, 768, 580 );

	private final int width;

	private final int height;

	private final int scaledHeight;

	Resolution( int width, int height, int scaledHeight ) {
		this.width = width;
		this.height = height;
		this.scaledHeight = scaledHeight;
	}

	@Override
	public String toString() {
		// Shown as width, multiplication sign, height, for example "1920 × 1080".
		return width + " \u00D7 " + height;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public int getScaledHeight() {
		return scaledHeight;
	}
}
