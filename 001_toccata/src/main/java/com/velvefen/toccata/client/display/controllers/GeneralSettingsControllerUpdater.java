/*
 * Fetches the general settings from the server and hands them to the UI in a fixed order inside
 * completed. That order is the hotel name, PMS visibility, reservation start time, Sectron
 * integration state and navigation configuration. The response is parsed with a Jackson mapper
 * built by Spring's builder. setSectron first writes the static Sectron fields and only then asks
 * each reservation, temporary key, staff and card reader controller to configure its Sectron
 * controls.
 */
package com.velvefen.toccata.client.display.controllers;

import com.velvefen.toccata.client.communication.http.async.AsyncServerCommunicator;
import com.velvefen.toccata.client.communication.update.ControllerUpdater;
import com.velvefen.toccata.client.display.controllers.key.conc.GuestCardReaderController;
import com.velvefen.toccata.client.display.controllers.key.conc.StaffCardReaderController;
import com.velvefen.toccata.client.display.controllers.key.conc.TempCardReaderController;
import com.velvefen.toccata.client.display.controllers.reservations.ReservationClientController;
import com.velvefen.toccata.client.display.controllers.staff.StaffClientController;
import com.velvefen.toccata.client.display.controllers.temp.TempKeyClientController;
import com.velvefen.toccata.client.display.navigation.NavigationManager;
import com.velvefen.toccata.client.display.view.ControllerManager;
import com.velvefen.toccata.resources.model.settings.GeneralSettings;
import com.velvefen.toccata.resources.sectron.Sectron;
import com.velvefen.toccata.resources.util.http.HTTPUtils;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.concurrent.FutureCallback;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.converter.json.Jackson2ObjectMapperBuilder;
import org.springframework.stereotype.Component;

@Component
public class GeneralSettingsControllerUpdater implements ControllerUpdater {

  private static final Logger logger =
      LoggerFactory.getLogger(GeneralSettingsControllerUpdater.class);

  /**
   * Built once and reused for every response.
   */
  private final ObjectMapper jackson =
      Jackson2ObjectMapperBuilder.json().build();

  @Autowired private ControllerManager controllerManager;
  @Autowired private MainController mainController;
  @Autowired private NavigationManager navigationManager;
  @Autowired private ReservationClientController reservationController;
  @Autowired private TempKeyClientController tempKeyController;
  @Autowired private StaffClientController staffController;
  @Autowired private GuestCardReaderController guestCardReaderController;
  @Autowired private TempCardReaderController tempCardReaderController;
  @Autowired private StaffCardReaderController staffCardReaderController;

  /**
   * Failures and cancellations of the request are ignored, leaving the previously applied settings
   * in place.
   */
  @Override
  public void update() {
    AsyncServerCommunicator.getGeneralSettings(
        new FutureCallback<HttpResponse>() {
          @Override
          public void completed(HttpResponse result) {
            try {
              // A parse or read error skips all the steps below, so none of the settings from this
              // response are applied.
              GeneralSettings generalSettings =
                  jackson.readValue(HTTPUtils.getStringResponse(result), GeneralSettings.class);
              mainController.setHotelName(generalSettings.getHotelName());
              // The flag is inverted: when the settings are not activated, the PMS part is hidden.
              controllerManager.hidePms(!generalSettings.isActivated());
              reservationController.updateReservationStartTime(
                  generalSettings.getReservationStartTime());
              setSectron(generalSettings);
              navigationManager.setNavigationView(generalSettings.getNavigationConfiguration());

            } catch (JsonParseException | JsonMappingException e) {
              logger.error("Error converting from JSON to GeneralSettings", e);
            } catch (IOException e) {
              logger.error("Error while obtaining GeneralSettings", e);
            }
          }

          @Override
          public void failed(Exception ex) {}

          @Override
          public void cancelled() {}
        });
  }

  @Override
  public Class<?> getControllerClass() {
    return GeneralSettings.class;
  }

  /**
   * If reading the bit index or the active flag throws, the service is marked inactive; the bit
   * index may already be set when only the flag fails. The finally block logs the resulting state
   * either way.
   */
  private void setSectron(GeneralSettings settings) {
    try {
      Sectron.setBitIndex(settings.getSectronBitIndex());
      Sectron.serviceIsActive = settings.isSectronSystemActive();
    } catch (Exception ex) {
      Sectron.serviceIsActive = false;
    } finally {
      if (Sectron.serviceIsActive) {
        logger.info("Sectron integration active. Sectron bit set to " + Sectron.getBitIndex());
      } else {
        logger.info("Sectron integration inactive.");
      }
    }

    // Initialize controls depending on Sectron system active parameter
    reservationController.configSectronControls();
    // All six controllers are reconfigured on every settings update, after the static Sectron
    // state above is final.
    tempKeyController.configSectronControls();
    staffController.configSectronControls();
    guestCardReaderController.configSectronControls();
    tempCardReaderController.configSectronControls();
    staffCardReaderController.configSectronControls();
  }
}
