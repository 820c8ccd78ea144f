/*
 * Drives one prototype-scoped parameter tile. init stores a RegularParameterDto and loads the FXML
 * with this object as controller, and update is then called with each new raw value. Parameters
 * with states are shown as a status image chosen by ParameterUtils, the rest as a shortened number
 * with a unit. The tooltip installed during initialize is refreshed on each update from the
 * localized name, the localized description or the plain name.
 */
package com.velvefen.toccata.client.display.controllers;

import com.velvefen.toccata.client.display.drawer.ComparableImage;
import com.velvefen.toccata.resources.localization.Localization;
import com.velvefen.toccata.resources.model.parameter.dto.conc.RegularParameterDto;
import com.velvefen.toccata.resources.model.parameter.util.DescriptionResolver;
import com.velvefen.toccata.resources.model.parameter.util.ParameterUtils;
import com.velvefen.toccata.resources.util.directories.DirectoryResolver;

import java.io.IOException;

import javafx.application.Platform;
import javafx.concurrent.Task;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.geometry.Pos;
import javafx.scene.control.Label;
import javafx.scene.control.Tooltip;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.AnchorPane;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component
@Scope(value = "prototype")
public class DialogInfoNodeController {

  @FXML private AnchorPane filterContainer;
  @FXML private AnchorPane frame;
  @FXML private ImageView imageDisplay;
  @FXML private Label tittle;
  @FXML private Label textDisplay;

  /**
   * Degree sign followed by C, used as the default unit.
   */
  private static final String CELSIOUS = "\u00b0C";

  private RegularParameterDto parameter;

  /**
   * Updates representation with the new value
   */
  public void update(String value) {
    // Calls made before init, or after init(null), are ignored.
    if (parameter == null) {
      return;
    }

    if ((parameter.getStates() != null && !parameter.getStates().isEmpty())) {
      ComparableImage newImage =
          getImageFromString(ParameterUtils.resolveImage(parameter, value));

      // The image is replaced and recentred only when it differs from the shown one, by
      // ComparableImage equality; a null image from a failed load counts as different whenever an
      // image is displayed.
      if (imageDisplay.getImage() == null || !imageDisplay.getImage().equals(newImage)) {
        imageDisplay.setImage(newImage);
        centerImage(imageDisplay);
      }
    } else {
      // Missing or empty values display as zero, for example "0°C" when no unit is set.
      if (value == null || value.isEmpty()) {
        value = "0";
      }
      value = shownValue(value.trim());

      String unit = parameter.getValueUnit();

      // Assure unit is correctly written
      unit = (unit == null || unit.isEmpty() || unit.equalsIgnoreCase("C") ? CELSIOUS : unit);

      // For value "23.7" and unit "C" this yields "23°C"; only a changed string is queued for the
      // label.
      String valueToDisplay = value + unit;
      if (!textDisplay.getText().equals(valueToDisplay)) {
        Platform.runLater(() -> textDisplay.setText(valueToDisplay));
      }
    }

    // Updates the tooltip
    Object tooltip = filterContainer.getProperties().get("javafx.scene.control.Tooltip");

    // The key is where Tooltip.install, used by installTooltip, keeps the tooltip on the node;
    // nothing happens if none was installed.
    if (tooltip != null) ((Tooltip) tooltip).setText(determineTooltipText(this.parameter));
  }

  /**
   * Tries the localized names, then the localized descriptions, then the plain name. A null or
   * empty result, or one equal to the localized general error message, counts as not found, and
   * any exception also falls back to the plain name.
   */
  private String determineTooltipText(RegularParameterDto parameter) {
    String text = "";
    String errorMsg = Localization.getMessage("global.message.error");

    try {
      // Search by locale
      text = DescriptionResolver.resolveDescriptionByLocal(parameter.getNames());

      if (text == null || text.equals("") || text.equals(errorMsg)) {
        text = DescriptionResolver.resolveDescriptionByLocal(parameter.getDescriptions());
      }
      if (text == null || text.equals("") || text.equals(errorMsg)) {
        text = parameter.getName();
      }

    } catch (Exception ex) {
      text = parameter.getName();
    }
    return text;
  }

  AnchorPane getFilterContainer() {
    return filterContainer;
  }

  String getTittle() {
    return tittle.getText();
  }

  // Initializes the nodes and sets the parameter
  public void init(RegularParameterDto parameter) {
    // The parameter must be set before load, because load calls initialize, which reads it for the
    // title and the tooltip.
    this.parameter = parameter;

    FXMLLoader loader = new FXMLLoader(getClass().getResource("/fxml/DialogInfoNode.fxml"));

    loader.setController(this);

    try {
      loader.load();
    } catch (IOException e) {
      // On a load failure the stack trace is printed and the FXML fields stay unset.
      e.printStackTrace();
    }
  }

  private void installTooltip(String tooltipText) {
    Tooltip toolTip = new Tooltip(tooltipText);
    toolTip.getStyleClass().add("tooltip-main");
    // Installs the tooltip
    Tooltip.install(filterContainer, toolTip);
  }

  // Initializes the label nodes
  @FXML
  public void initialize() {
    tittle.setText(parameter.getName());
    textDisplay.setAlignment(Pos.CENTER);

    // Sets the tooltip with the name or, failing that, the description
    installTooltip(this.determineTooltipText(this.parameter));
  }

  /**
   * Center image inside the ImageView.
   */
  public static void centerImage(ImageView imageView) {
    // The offset is computed in a Task on a new thread; succeeded runs on the JavaFX thread and
    // applies it. The smaller fit ratio scales the image, and half the leftover width is the
    // offset. For example, fit 100x50 with a 50x50 image gives ratios 2 and 1, scale 1, and offset
    // (100 - 50) / 2 = 25. With no image the result is null and x is left alone.
    new Thread(
            new Task<Double>() {
              @Override
              protected Double call() {
                Image img = imageView.getImage();
                if (img != null) {
                  double ratioX = imageView.getFitWidth() / img.getWidth();
                  double ratioY = imageView.getFitHeight() / img.getHeight();

                  double reducCoeff = Math.min(ratioX, ratioY);

                  return (imageView.getFitWidth() - img.getWidth() * reducCoeff) / 2;
                }
                return null;
              }

              @Override
              protected void succeeded() {
                if (getValue() != null) imageView.setX(getValue());
              }
            })
        .start();
  }

  private ComparableImage getImageFromString(String imagePath) {
    try {
      return new ComparableImage(DirectoryResolver.getStatusesClientPath() + imagePath);
    } catch (Exception ex) {
      ex.printStackTrace();
    }
    return null;
  }

  /**
   * Drops any decimal part, then keeps only the first two digits after any sign, except for
   * exactly "100". For example, "23.7" becomes "23", "-125" becomes "-12" and "100" stays.
   */
  public static String shownValue(String value) {
    int dot = value.indexOf('.');
    // Only a dot after the first character cuts the string, so ".5" keeps its dot and is returned
    // unchanged as two characters.
    if (dot > 0) {
      value = value.substring(0, dot);
    }
    int digitsEnd = value.startsWith("-") ? 3 : 2;
    // Longer whole numbers lose their tail, so "1000" becomes "10", while "-5" stays because it is
    // shorter than three characters.
    if (value.length() >= digitsEnd && !value.equals("100")) {
      value = value.substring(0, digitsEnd);
    }
    return value;
  }
}
