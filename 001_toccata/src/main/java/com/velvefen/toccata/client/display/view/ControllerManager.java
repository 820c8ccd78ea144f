/*
 * Gathers the injected display controllers and managers into one list at startup. It then sorts
 * each one into role lists by the interfaces it implements (ControllerUpdater, Segmenter,
 * Readable, Reiniter) and registers any Polyglot with the LanguageManager. Callers reach single
 * controllers through the getters, refresh chosen updaters by entity name through update, and
 * switch PMS-related elements on every Segmenter through hidePms. After a login that passes the
 * server-response check, fetchRooms loads the room list, rebuilds the room stores and the rooms
 * view, tells the main controller, and starts a background refresh of every updater and reiniter.
 * The role lists are filled in init and are empty until it has run.
 */
package com.velvefen.toccata.client.display.view;

import com.velvefen.toccata.client.communication.http.async.AsyncServerCommunicator;
import com.velvefen.toccata.client.communication.update.BackgroundTasks;
import com.velvefen.toccata.client.communication.update.ControllerUpdater;
import com.velvefen.toccata.client.communication.update.Reiniter;
import com.velvefen.toccata.client.display.card.read.CardReaderController;
import com.velvefen.toccata.client.display.card.read.Readable;
import com.velvefen.toccata.client.display.controllers.AboutController;
import com.velvefen.toccata.client.display.controllers.AlarmClientController;
import com.velvefen.toccata.client.display.controllers.ConfirmDialogController;
import com.velvefen.toccata.client.display.controllers.ExportController;
import com.velvefen.toccata.client.display.controllers.GeneralSettingsControllerUpdater;
import com.velvefen.toccata.client.display.controllers.LogClientController;
import com.velvefen.toccata.client.display.controllers.MainController;
import com.velvefen.toccata.client.display.controllers.MessageDialogController;
import com.velvefen.toccata.client.display.controllers.PromptDialogController;
import com.velvefen.toccata.client.display.controllers.QRController;
import com.velvefen.toccata.client.display.controllers.RoomDialogController;
import com.velvefen.toccata.client.display.controllers.UserClientController;
import com.velvefen.toccata.client.display.controllers.feedback.FeedbackReportDialogController;
import com.velvefen.toccata.client.display.controllers.guest.GuestClientController;
import com.velvefen.toccata.client.display.controllers.key.conc.CardInfoDisplayController;
import com.velvefen.toccata.client.display.controllers.key.conc.GuestCardReaderController;
import com.velvefen.toccata.client.display.controllers.key.conc.StaffCardReaderController;
import com.velvefen.toccata.client.display.controllers.key.conc.TempCardReaderController;
import com.velvefen.toccata.client.display.controllers.key.conc.WriteDialogController;
import com.velvefen.toccata.client.display.controllers.key.conc.WriterController;
import com.velvefen.toccata.client.display.controllers.key.conc.pms.PmsKeyDialogController;
import com.velvefen.toccata.client.display.controllers.legend.LegendController;
import com.velvefen.toccata.client.display.controllers.login.LoginController;
import com.velvefen.toccata.client.display.controllers.reservations.ReservationClientController;
import com.velvefen.toccata.client.display.controllers.rooms.RoomsController;
import com.velvefen.toccata.client.display.controllers.settings.GlobalParametersController;
import com.velvefen.toccata.client.display.controllers.settings.SettingsController;
import com.velvefen.toccata.client.display.controllers.staff.StaffClientController;
import com.velvefen.toccata.client.display.controllers.temp.TempKeyClientController;
import com.velvefen.toccata.client.display.filter.FilterManager;
import com.velvefen.toccata.client.display.navigation.NavigationManager;
import com.velvefen.toccata.client.display.notifications.NotificationManager;
import com.velvefen.toccata.client.display.user.UserManager;
import com.velvefen.toccata.client.update.store.RoomParametersStore;
import com.velvefen.toccata.client.update.store.RoomPropertiesStore;
import com.velvefen.toccata.resources.localization.LanguageManager;
import com.velvefen.toccata.resources.localization.Polyglot;
import com.velvefen.toccata.resources.model.room.Room;
import com.velvefen.toccata.resources.model.user.User;
import com.velvefen.toccata.resources.util.http.HTTPUtils;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import javax.annotation.PostConstruct;

import org.apache.http.HttpResponse;
import org.apache.http.concurrent.FutureCallback;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.converter.json.Jackson2ObjectMapperBuilder;
import org.springframework.stereotype.Component;

@Component
public class ControllerManager {

    private static final Logger log = LoggerFactory.getLogger(ControllerManager.class);


    /**
     * JSON mapper built with the Spring builder defaults; in this class it only parses the room
     * list in fetchRooms.
     */
    private final ObjectMapper jackson = Jackson2ObjectMapperBuilder.json().build();

    /**
     * Objects from the controllers list that implement ControllerUpdater, in that list's order;
     * update and initPull walk them in this order.
     */
    private List<ControllerUpdater> updateControllers = new ArrayList<>();

    /**
     * Targets of hidePms, filled in init.
     */
    private List<Segmenter> segmentedControllers = new ArrayList<>();

    /**
     * Card-reading objects, handed out as this same mutable list by getReaderControllers.
     */
    private List<Readable> readerControllers = new ArrayList<>();

    /**
     * Objects whose reinit runs in initPull, after every updater has been updated.
     */
    private List<Reiniter> reiniters = new ArrayList<>();

    /**
     * Every controller and manager that init classifies; a bean that is injected below but left
     * out of this list gets no role-list entry and no language registration, even if it implements
     * the interfaces.
     */
    private List<Object> controllers = new ArrayList<>();

    /**
     * Receives every Polyglot found in init.
     */
    @Autowired
    private LanguageManager languageManager;

    @Autowired
    private UserManager userManager;

    @Autowired
    private RoomPropertiesStore roomPropertiesStore;

    @Autowired
    private RoomParametersStore roomParametersStore;

    @Autowired
    private NotificationManager notificationManager;

    @Autowired
    private RoomsController roomsController;

    @Autowired
    private LegendController legendController;

    @Autowired
    private AboutController aboutControler;

    @Autowired
    private SettingsController settingsController;

    @Autowired
    private GlobalParametersController globalParametersController;

    @Autowired
    private GeneralSettingsControllerUpdater generalSettingsControllerUpdater;

    @Autowired
    private AlarmClientController alarmClientController;

    @Autowired
    private GuestClientController guestClientController;

    @Autowired
    private LogClientController logClientController;

    @Autowired
    private LoginController loginController;

    @Autowired
    private MainController mainController;

    @Autowired
    private ReservationClientController reservationClientController;

    @Autowired
    private RoomDialogController roomDialogController;

    @Autowired
    private UserClientController userClientController;

    @Autowired
    private WriteDialogController writeDialogController;

    @Autowired
    private PmsKeyDialogController pmsKeyDialogController;

    @Autowired
    private MessageDialogController messageDialogController;

    @Autowired
    private StaffClientController staffClientController;

    @Autowired
    private GuestCardReaderController guestCardReaderController;

    @Autowired
    private StaffCardReaderController staffCardReaderController;

    @Autowired
    private ExportController exportController;

    @Autowired
    private TempKeyClientController tempKeyClientController;

    @Autowired
    private WriterController writerController;

    @Autowired
    private FeedbackReportDialogController feedbackReportDialogController;

    @Autowired
    private CardInfoDisplayController cardInfoDisplayController;

    @Autowired
    private TempCardReaderController tempCardReaderController;

    @Autowired
    private ConfirmDialogController confirmDialogController;

    @Autowired
    private CardReaderController cardReaderController;

    @Autowired
    private QRController qrController;

    @Autowired
    private PromptDialogController promptDialogController;

    @Autowired
    private NavigationManager navigationManager;

    @Autowired
    private FilterManager filterManager;

    /**
     * Runs once after injection, so all the fields below are set. Each object is tested against
     * every interface in a separate if, so one object that implements both ControllerUpdater and
     * Reiniter lands in both lists. The order of the list fixes the order in which update,
     * initPull and hidePms reach the objects.
     */
    @PostConstruct
    public void init() {
        controllers.addAll(
                Arrays.asList(
                        roomsController,
                        legendController,
                        aboutControler,
                        settingsController,
                        globalParametersController,
                        generalSettingsControllerUpdater,
                        alarmClientController,
                        guestClientController,
                        logClientController,
                        loginController,
                        mainController,
                        reservationClientController,
                        roomDialogController,
                        userClientController,
                        writeDialogController,
                        pmsKeyDialogController,
                        messageDialogController,
                        staffClientController,
                        staffCardReaderController,
                        notificationManager,
                        exportController,
                        tempKeyClientController,
                        guestCardReaderController,
                        writerController,
                        feedbackReportDialogController,
                        cardInfoDisplayController,
                        tempCardReaderController,
                        confirmDialogController,
                        qrController,
                        cardReaderController,
                        promptDialogController,
                        navigationManager,
                        filterManager
                )
        );
        controllers.forEach(controller -> {
            if (controller instanceof ControllerUpdater) {
                updateControllers.add((ControllerUpdater) controller);
            }
            if (controller instanceof Polyglot) {
                languageManager.addPolyglot((Polyglot) controller);
            }
            if (controller instanceof Segmenter) {
                segmentedControllers.add((Segmenter) controller);
            }
            if (controller instanceof Readable) {
                readerControllers.add((Readable) controller);
            }
            if (controller instanceof Reiniter) {
                reiniters.add((Reiniter) controller);
            }
        });
    }

    /**
     * Returns the live field, not a copy, so a caller that changes it changes this manager's list.
     */
    public List<Readable> getReaderControllers() {
        return readerControllers;
    }

    public StaffClientController getStaffClientController() {
        return staffClientController;
    }

    public RoomsController getRoomsController() {
        return roomsController;
    }

    public LegendController getLegendController() {
        return legendController;
    }

    public SettingsController getSettingsController() {
        return settingsController;
    }

    public AlarmClientController getAlarmClientController() {
        return alarmClientController;
    }

    public GuestClientController getGuestClientController() {
        return guestClientController;
    }

    public LogClientController getLogClientController() {
        return logClientController;
    }

    public LoginController getLoginController() {
        return loginController;
    }

    public MainController getMainController() {
        return mainController;
    }

    public MessageDialogController getMessageDialogController() {
        return messageDialogController;
    }

    public ReservationClientController getReservationClientController() {
        return reservationClientController;
    }

    public RoomDialogController getRoomDialogController() {
        return roomDialogController;
    }

    public UserClientController getUserClientController() {
        return userClientController;
    }

    public WriteDialogController getWriteDialogController() {
        return writeDialogController;
    }

    public PmsKeyDialogController getPmsKeyDialogController() {
        return pmsKeyDialogController;
    }

    public GuestCardReaderController getGuestCardReaderController() {
        return guestCardReaderController;
    }

    public ExportController getExportController() {
        return exportController;
    }


    public TempKeyClientController getTempKeyClientController() {
        return tempKeyClientController;
    }

    public WriterController getWriterController() {
        return writerController;
    }

    public FeedbackReportDialogController getFeedbackReportDialogController() {
        return feedbackReportDialogController;
    }

    public StaffCardReaderController getStaffCardReaderController() {
        return staffCardReaderController;
    }

    public CardInfoDisplayController getCardInfoDisplayController() {
        return cardInfoDisplayController;
    }

    public ConfirmDialogController getConfirmDialogController() {
        return confirmDialogController;
    }

    public QRController getQrController() {
        return qrController;
    }

    /**
     * Refreshes each updater whose controller class has a simple name found in updatables. For
     * example, with the set {"Room"}, an updater whose getControllerClass() returns some package's
     * Room class is updated, and one returning Rooms is not. Names match exactly and are
     * case-sensitive, and the package is ignored. An empty set updates nothing. Every updater is
     * checked against every name, so the work grows with both sizes.
     */
    public void update(Set<String> updatables){
        updateControllers.forEach(controller -> updatables.forEach(entity -> {
            // The null check comes first, so an updater without a class is skipped instead of
            // throwing.
            if (controller.getControllerClass() != null &&
                    controller.getControllerClass().getSimpleName().equals(entity)) {
                controller.update();
                log.info("Update " + entity);
            }
        }));
    }

    public CardReaderController getCardReaderController() {
        return cardReaderController;
    }

    /**
     * Runs all updates and then all reinits one after another on a new thread, so the caller
     * returns at once. Each call starts its own thread. It is a daemon thread, so it does not keep
     * the JVM running at shutdown.
     */
    public void initPull() {
        Thread t1 = new Thread(() -> {
            // Every updater finishes before the first reinit starts.
            updateControllers.forEach(ControllerUpdater::update);
            reiniters.forEach(Reiniter::reinit);
        });
        t1.setDaemon(true);
        t1.start();
    }

    /**
     * Passes the flag unchanged to every Segmenter; each implementation decides what it hides or
     * shows.
     */
    public void hidePms(boolean hide){
        segmentedControllers.forEach(e -> e.hideElementsFromPms(hide));
    }

    /**
     * Acts only when BackgroundTasks.SERVER_RESPONSE is true; otherwise the call does nothing and
     * no user is stored. The reservation first-update flag, the current user and the static
     * LOGGED_IN flag are all set before fetchRooms starts its request.
     */
    public void loginSuccess(User user) {
        if (BackgroundTasks.SERVER_RESPONSE) {
            reservationClientController.setFirstupdate(true);
            userManager.setCurrentUser(user);
            LoginController.LOGGED_IN = true;
            fetchRooms();
        }
    }

    public void fetchRooms() {
        // Returns right away; the callback methods below run when the request ends.
        AsyncServerCommunicator.getRooms(new FutureCallback<HttpResponse>() {
            @Override
            public void completed(HttpResponse result) {
                // Starts empty, so a body that fails to parse still goes through the same rebuild
                // with no rooms.
                Collection<Room> rooms = Collections.emptyList();
                String response = HTTPUtils.getStringResponse(result);
                try {
                    // The TypeReference keeps the List<Room> element type at runtime, so Jackson
                    // builds Room objects instead of maps.
                    rooms = jackson.readValue(response, new TypeReference<List<Room>>() {
                    });
                } catch (Exception ex) {
                    log.error("Error while fetching rooms from server", ex);
                }
                // Parameters are cleared before the property store and the rooms view get the new
                // list, and are re-initialised only after mainController.loginSuccess. The
                // background pull starts last, once both stores and the view have been rebuilt.
                roomParametersStore.clear();
                roomPropertiesStore.reinit(rooms);
                roomsController.reinit(rooms);
                mainController.loginSuccess();
                roomParametersStore.reinit();
                initPull();
            }

            // A failed request is logged and handled like a body that cannot be parsed; a
            // cancelled request does nothing here, so the main view never gets loginSuccess.
            @Override
            public void failed(Exception ex) {
                log.error("Error while fetching rooms from server", ex);
                Collection<Room> rooms = Collections.emptyList();
                roomParametersStore.clear();
                roomPropertiesStore.reinit(rooms);
                roomsController.reinit(rooms);
                mainController.loginSuccess();
                roomParametersStore.reinit();
                initPull();
            }

            @Override
            public void cancelled() {

            }
        });
    }
}
