/*
 * Drives card scanning: read() connects over Modbus and polls the reader until endRead() clears
 * the shared okToRead flag. Each valid id is looked up on the server, and the result or a service
 * prompt goes to CardReaderDelegator, which owns the on-screen pane. initialize wires the close
 * button, gives the delegator its pane and label, and builds both service messages. changeLanguage
 * and init therefore depend on initialize having run first.
 */
package com.velvefen.toccata.client.display.card.read;

import com.velvefen.toccata.client.communication.http.sync.ServerCommunicator;
import com.velvefen.toccata.client.communication.modbus.messages.Monitor;
import com.velvefen.toccata.client.communication.modbus.utils.ModbusUtils;
import com.velvefen.toccata.client.display.card.read.service.ServiceMessage;
import com.velvefen.toccata.client.display.dialogs.Dialogs;
import com.velvefen.toccata.client.display.images.Images;
import com.velvefen.toccata.resources.date.GlobalDateFormat;
import com.velvefen.toccata.resources.localization.Localization;
import com.velvefen.toccata.resources.localization.Polyglot;
import com.velvefen.toccata.resources.model.card.Card;
import com.velvefen.toccata.resources.sectron.Sectron;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;

import java.net.URL;
import java.time.LocalDate;
import java.util.List;
import java.util.ResourceBundle;

import javafx.application.Platform;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.layout.AnchorPane;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class CardReaderController implements Initializable, Polyglot {

	private static final Logger log = LoggerFactory.getLogger(CardReaderController.class);

	@Autowired
	private CardReaderDelegator cardReaderDelegator;

	@Autowired
	private ModbusUtils modbusUtils;

	@Autowired
	private Dialogs dialogs;

	@FXML
	private Button closeButton;

	@FXML
	private AnchorPane mainContentPane;

	@FXML
	private Label displayMessageLabel;

	/**
	 * Loop flag shared by read and endRead. read sets it at the start, and both polling loops test
	 * it, so a close request also ends the wait for a card.
	 */
	private boolean okToRead = true;

	/**
	 * Created in initialize. changeLanguage rewrites its text in place, so later prompts show the
	 * current language.
	 */
	private ServiceMessage placeCardOnHolder;

	private ServiceMessage noCardFound;

	/**
	 * Parses server JSON; string fields typed LocalDate are read with the global reservation
	 * format, and a string in any other format makes parsing throw.
	 */
	private Gson gson =
			new GsonBuilder()
					.registerTypeAdapter(
							LocalDate.class, (JsonDeserializer) (json, type, jsonDeserializationContext) ->
									LocalDate.parse(json.getAsJsonPrimitive().getAsString(), GlobalDateFormat.getGlobalReservationFormat())
					)
					.create();


	/**
	 * Must follow initialize, since the queued label update writes into the service messages
	 * created there.
	 */
	public void init(){
		changeLanguage();
	}

	/**
	 * Blocks the calling thread with sleeps until okToRead is cleared; screen updates reach the FX
	 * thread through the delegator's Platform.runLater calls.
	 */
	public void read() throws InterruptedException {
		modbusUtils.connect();

		modbusUtils.writeToAddress(Monitor.TypeMX, 10, 1); // send signal to Card Read Controller to wait for the card scan
		// Reset here so a read started after an earlier endRead polls again.
		okToRead = true;
		try{
		while (okToRead){
			String idFromCard;
			// While no card is present, the place-card prompt is re-posted every 500 ms.
			while (okToRead && !modbusUtils.cardOnReader()) {
				cardReaderDelegator.serviceMessage(placeCardOnHolder);
				Thread.sleep(500);
			}
			idFromCard = modbusUtils.readCardId();

			// An empty id or "0" counts as no card: show the not-found message, wait half a second
			// and rescan.
			if (IDInvalid(idFromCard)) {//if ID is invalid
				cardReaderDelegator.serviceMessage(noCardFound);
				Thread.sleep(500);
				continue;
			}
			// Null when the server returns no card for the id.
			Card cardFromServer = getCardFromServer(idFromCard);
			if (cardFromServer != null) {
				cardReaderDelegator.delegate(cardFromServer);
			} else {
				cardReaderDelegator.serviceMessage(noCardFound);
			}
			// A card left on the reader is read and looked up again after this one-second pause.
			Thread.sleep(1000);
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally {
			modbusUtils.disconnect();
		}
		modbusUtils.disconnect();
	}

	/**
	 * Parsed as unsigned so reader values above Long.MAX_VALUE fit; "18446744073709551615" becomes
	 * -1. Sectron.clearTopBits gives the id sent to the server, and the full raw value sets the
	 * card's Sectron access. When several cards match, the first is used.
	 */
	private Card getCardFromServer(String idString){
		long idFromCard = Long.parseUnsignedLong(idString);
		long toccataID = Sectron.clearTopBits(idFromCard);
		log.info("idFromCard: " + idFromCard + " corresponds to TOCCATA id: + " + toccataID);
		List<Card> cardsByCardId = ServerCommunicator.getCardsByCardId(toccataID, gson);
		if (cardsByCardId != null && !cardsByCardId.isEmpty()) {
			Card card = cardsByCardId.get(0);
			card.setSectronAccess(Sectron.fromKey(idFromCard));
			return card;
		}
		return null;
	}

	private boolean IDInvalid(String idFromCard) {
		return idFromCard.isEmpty() || idFromCard.equals("0");
	}

	/**
	 * The loop notices the cleared flag at its next check, after at most one sleep of 500 or 1000
	 * ms; the dialog is hidden at once.
	 */
	public void endRead(){
		okToRead = false;
		dialogs.hideKeyReadDialog();
	}

	@Override
	public void initialize(URL location, ResourceBundle resources) {
		closeButton.setOnAction(event -> endRead());

		cardReaderDelegator.init(mainContentPane,displayMessageLabel);

		closeButton.setText(Localization.getMessage("global.button.close"));
		displayMessageLabel.setText(Localization.getMessage("card.read.label.card.details"));
		placeCardOnHolder = new ServiceMessage(Images.getPlaceCardOnHolder(), Localization.getMessage("card.read.label.place.card.on.holder"));
		noCardFound = new ServiceMessage(Images.getNoCardFound(), Localization.getMessage("card.read.label.no.card.found"));

	}

	/**
	 * Runs on the FX thread through runLater, so it may be called from any thread.
	 */
	@Override
	public void changeLanguage() {
		Platform.runLater(() -> {
			displayMessageLabel.setText(Localization.getMessage("card.read.label.card.details"));
			closeButton.setText(Localization.getMessage("global.button.close"));
			placeCardOnHolder.setMessage(Localization.getMessage("card.read.label.place.card.on.holder"));
			noCardFound.setMessage(Localization.getMessage("card.read.label.no.card.found"));
		});
	}

	public AnchorPane getMainContentPane() {
		return mainContentPane;
	}
}
