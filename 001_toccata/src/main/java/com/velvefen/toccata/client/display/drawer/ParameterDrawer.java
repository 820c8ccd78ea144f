/*
 * Renders the active filter parameter on one room tile. A parameter without states shows its value
 * plus a unit as text. A parameter with states shows an image chosen for its current value. Values
 * come from RoomParametersStore, keyed by the room's PLC info and the parameter name. UI changes
 * run on the FX thread, and nothing is drawn when no parameter is active.
 */
package com.velvefen.toccata.client.display.drawer;

import com.velvefen.toccata.client.display.controllers.DialogInfoNodeController;
import com.velvefen.toccata.client.display.controllers.rooms.SingleRoomController;
import com.velvefen.toccata.client.display.filter.FilterManager;
import com.velvefen.toccata.client.update.store.RoomParametersStore;
import com.velvefen.toccata.resources.model.parameter.dto.conc.RegularParameterDto;
import com.velvefen.toccata.resources.model.parameter.util.ParameterUtils;

import javafx.application.Platform;
import javafx.scene.control.Label;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("parameterDrawer")
public class ParameterDrawer extends Drawer {
	//region Spring beans
	@Autowired
    private RoomParametersStore parameterManager;
	@Autowired
	private FilterManager filterManager;
	//endregion

	@Override
	public void draw(SingleRoomController singleRoomController) {
		RegularParameterDto parameter = filterManager.getActiveParam();
		if(parameter != null) {
			// A null or empty state list selects text mode; otherwise the value is mapped to an
			// image.
			if(parameter.getStates() == null || parameter.getStates().isEmpty()) {
				Platform.runLater(() -> {
					String value;
					try {
						// The value is read inside runLater, so it reflects the store when the FX
						// thread runs the task, not when draw was called.
						value = parameterManager.getParameterValue(singleRoomController.getPlcInfo(), parameter.getName());
					} catch (NullPointerException ex) {
						// A NullPointerException during lookup is treated as a missing value,
						// which then shows as 0.
						value = "";
					}
					if (value == null || value.isEmpty()) {
						value = "0";
					}
					// "23.5" shows "23", "-125" shows "-12" and "100" stays whole.
					value = DialogInfoNodeController.shownValue(value.trim());
					String unit = parameter.getValueUnit();
					// A missing unit or "C" in any case becomes °C, so "21" with unit "c" shows
					// "21°C".
					unit = unit == null || unit.isEmpty() || unit.equalsIgnoreCase("C") ? CELSIOUS : unit;
					value = value + unit;
					// Switches the tile to text mode before writing the value.
					setText(singleRoomController.getTextDisplay(), singleRoomController.getRoomIcon());
					singleRoomController.getTextDisplay().setText(value);
				});
			} else {
				Platform.runLater(() -> {
					String value;
					try {
						value = parameterManager.getParameterValue(singleRoomController.getPlcInfo(), parameter.getName());
					} catch (NullPointerException ex) {
						value = "";
					}
					Image roomImage = singleRoomController.getRoomIcon().getImage();
					// The image path is chosen by ParameterUtils from the parameter and the raw
					// value, which may be empty after a failed lookup.
					ComparableImage compImage = getImageFromString(ParameterUtils.resolveImage(parameter, value));
					// The new image is kept only if it loaded and differs from the one shown, so
					// an unchanged state does not reset the icon.
					compImage = compImage != null && !compImage.equals(roomImage) ? compImage : null;
					// The icon is shown even when the image is unchanged or failed to load; in
					// that case it keeps its previous picture.
					setImage(singleRoomController.getTextDisplay(), singleRoomController.getRoomIcon());
					if(compImage != null) singleRoomController.getRoomIcon().setImage(compImage);
				});
			}
		}
	}

	/**
	 * Visibility is changed only when it differs, avoiding redundant property updates.
	 */
	private void setImage(Label label, ImageView imageView) {
		if(label.isVisible())  label.setVisible(false);
		if(!imageView.isVisible()) imageView.setVisible(true);
	}

	private void setText(Label label, ImageView imageView) {
		if(!label.isVisible()) label.setVisible(true);
		if(imageView.isVisible()) imageView.setVisible(false);
	}

}
