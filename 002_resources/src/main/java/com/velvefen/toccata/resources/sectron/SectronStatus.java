/*
 * Two-value enum whose constants override toString to return localized text, looked up by message
 * key on each call.
 */
package com.velvefen.toccata.resources.sectron;

import com.velvefen.toccata.resources.localization.Localization;

public enum SectronStatus {
	ALLOWED {
		@Override
		public String toString() {
			return Localization.getMessage("sectron.allowed");
		}
	},
	DENIED {
		@Override
		public String toString() {
			return Localization.getMessage("sectron.denied");
		}
	}
}
