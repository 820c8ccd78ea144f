package com.velvefen.toccata.client.display.scaling;

import java.util.Arrays;

import javafx.stage.Screen;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * The Scaler class detects the screen resolution and provides the height the window should be scaled to.
 */
@Component
public class Scaler {

	private static final Logger log = LoggerFactory.getLogger( Scaler.class );

	/**
	 * get the height that should be applied
	 * 
	 * @return Height that should be applied.
	 */
	public int getScaleHeight() {
		long screenWidth = getWidth();
		long screenHeight = getHeight();

		// Only an exact width and height match counts; a 1920 × 1200 screen falls through to the
		// fallback.
		for( Resolution suportedResolution : Resolution.values() ) {
			if( screenWidth == suportedResolution.getWidth() && screenHeight == suportedResolution.getHeight() ) {
				log.info( "Detected resolution: " + suportedResolution );

				return suportedResolution.getScaledHeight();
			}
		}

		log.info( "Detected resolution: " + screenWidth + " \u00D7 " + screenHeight + " - unsuported resolution" + " - Suported resolutions are: " + Arrays.toString( Resolution.values() ) );
		// Unlisted screens use two thirds of the height, truncated, so 1200 gives 792.
		return (int) ( screenHeight * 0.66 );
	}

	private int getWidth() {
		// Bounds are doubles; rounding to whole pixels lets them compare equal to the enum values.
		return (int) Math.round( Screen.getPrimary().getBounds().getWidth() );
	}

	private int getHeight() {
		return (int) Math.round( Screen.getPrimary().getBounds().getHeight() );
	}

}
