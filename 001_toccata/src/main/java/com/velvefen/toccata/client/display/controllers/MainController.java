/*
 * Wires the main application window: it swaps the root pane between the login view and the main
 * border layout, builds the sliding side menu and the top bar, and binds each navigation button to
 * its view through the navigation manager. initialize must run first, because it creates the
 * navigation entries, the slide animation and the about tooltip that login, logout, language
 * changes and the toggle handler rely on. After a login, loginSuccess shows the main layout and
 * opens the room view. logout tears that state down again and puts the login view back in place.
 * Most UI changes go through Platform.runLater so that callers on other threads still update
 * controls on the JavaFX thread.
 */
package com.velvefen.toccata.client.display.controllers;

import com.velvefen.toccata.ToccataClientApplication;
import com.velvefen.toccata.client.communication.http.async.AsyncServerCommunicator;
import com.velvefen.toccata.client.display.controllers.login.LoginController;
import com.velvefen.toccata.client.display.dialogs.Dialogs;
import com.velvefen.toccata.client.display.filter.init.FilterBarManager;
import com.velvefen.toccata.client.display.images.Images;
import com.velvefen.toccata.client.display.media.sound.SoundPlayer;
import com.velvefen.toccata.client.display.navigation.NavigationManager;
import com.velvefen.toccata.client.display.navigation.conc.AlarmNavigation;
import com.velvefen.toccata.client.display.navigation.conc.LogNavigation;
import com.velvefen.toccata.client.display.navigation.conc.ReservationsNavigation;
import com.velvefen.toccata.client.display.navigation.conc.RoomNavigation;
import com.velvefen.toccata.client.display.navigation.conc.StaffNavigation;
import com.velvefen.toccata.client.display.navigation.conc.TempNavigation;
import com.velvefen.toccata.client.display.notifications.NotificationManager;
import com.velvefen.toccata.client.display.scaling.Scaler;
import com.velvefen.toccata.client.display.user.UserManager;
import com.velvefen.toccata.client.display.view.ControllerManager;
import com.velvefen.toccata.client.display.view.ViewManager;
import com.velvefen.toccata.client.update.service.UpdateWebsocketService;
import com.velvefen.toccata.resources.localization.Localization;
import com.velvefen.toccata.resources.localization.Polyglot;
import com.velvefen.toccata.resources.model.Language;
import com.velvefen.toccata.resources.model.user.User;
import com.velvefen.toccata.resources.model.user.UserRole;
import com.velvefen.toccata.resources.project.SystemInformation;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.animation.TranslateTransition;
import javafx.application.Platform;
import javafx.concurrent.Task;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.geometry.Bounds;
import javafx.geometry.Insets;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.Tooltip;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.Background;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.util.Duration;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class MainController implements Initializable, Polyglot {
	@Autowired private ControllerManager controllerManager;
	@Autowired private Dialogs dialogs;
	@Autowired private ViewManager viewManager;
	@Autowired private UserManager userManager;
	@Autowired private NavigationManager navigationManager;
	@Autowired private NotificationManager notificationManager;
	@Autowired private FilterBarManager filterBarManager;
	@Autowired private Scaler scaler;
	@Autowired private UpdateWebsocketService updateService;

	@FXML private ImageView velvefenLogo;
	@FXML private ImageView toccataLogo;
	@FXML private ImageView separator1;
	@FXML private ImageView separator2;
	@FXML private ImageView separator3;
	@FXML private ImageView separator22;
	@FXML private ImageView hamburgerImageView;

	@FXML public Label navLabel;
	@FXML public Label alarmNotificationsNumber;
	@FXML public Label keyRequestNumber;
	@FXML public Label versionLabel;
	@FXML public Label comPortLabel;
	@FXML public Label hotelNameLabel;

	@FXML public Button settingsButton;
	@FXML public Button sobeNavButton;
	@FXML public Button rezervacijeNavButton;
	@FXML public Button staffNavButton;
	@FXML public Button legendButton;
	@FXML public Button logButton;
	@FXML public Button userButton;
	@FXML public Button alarmsButton;
	@FXML public Button pmsRequestsButton;
	@FXML public Button tempNavButton;

	@FXML private Tooltip tooltipAlarms;
	@FXML private Tooltip tooltipLog;
	@FXML private Tooltip tooltipLegend;
	@FXML private Tooltip tooltipUser;
	@FXML private Tooltip tooltipSettings;
	private Tooltip tooltipAbout;

	@FXML private Pane networkIcon;

	@FXML public StackPane main;
	@FXML public StackPane alarmNotificationsPane;
	@FXML public StackPane keyRequestNotificationsPane;

	@FXML private AnchorPane root;
	@FXML private AnchorPane statusBar;
	@FXML private AnchorPane navList;
	@FXML private BorderPane borderPane;
	@FXML private ScrollPane filterScrollPane;
	@FXML private HBox topBarHbox;
	@FXML private VBox navVbox;

    public static boolean roomInfoInitialized = false;

	/**
	 * Single animation reused for opening and closing the side menu; its fromX is also read back
	 * as the record of which way it last moved.
	 */
	private TranslateTransition translateLeftAnchor;

	/**
	 * Replaces the login view in root with the main layout and maximizes the stage; the
	 * user-dependent top-bar layout is applied in the same queued block so it sees the already
	 * logged-in user.
	 */
	private void initPanels() {
		Platform.runLater(() -> {
			this.root.getChildren().setAll(this.borderPane);
			ToccataClientApplication.mainStage.setResizable(true);
			ToccataClientApplication.mainStage.setMaximized(true);

			userPanelsHide();
		});
	}

	/**
	 * Firing the rooms button triggers the RoomNavigation registered for it in initialize, so
	 * every login lands on the room view.
	 */
	public void loginSuccess() {
		initPanels();
		this.sobeNavButton.fire();
	}

	/**
	 * Network and session state is cleared right away on the calling thread, and only the visual
	 * reset is queued for the JavaFX thread. The UI reset is skipped entirely if the login view or
	 * the main stage does not exist yet, and any exception during it is only printed, so a failed
	 * reset leaves the session cleared but the main layout on screen.
	 */
	public void logout() {
		updateService.disconnect();
		AsyncServerCommunicator.logout();
		userManager.setCurrentUser(null);
		LoginController.LOGGED_IN = false;

		Platform.runLater(() -> {
			try {
				if (this.viewManager.getLoginNode() != null) {
					if (ToccataClientApplication.mainStage != null) {
						this.controllerManager.getLoginController().initUserNameList();
						this.root.getChildren().setAll(this.viewManager.getLoginNode());
						ToccataClientApplication.mainStage.setIconified(false);
						ToccataClientApplication.mainStage.setResizable(false);
						ToccataClientApplication.mainStage.setMaximized(false);
						this.dialogs.hideAll();
						this.controllerManager.getRoomsController().resetGrid();
						this.filterBarManager.removeAllFilters();
						if (SoundPlayer.isPlaying()) SoundPlayer.stopMedia();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		});
	}

	/**
	 * Receptionists lose the settings button, and the logo, user and legend buttons and two
	 * separators shift 45 px right to close the gap; other roles (or no user) get the reverse.
	 * Each shift is guarded by the current visibility, so repeated calls never stack offsets: for
	 * example a receptionist logging in twice moves the nodes by +45 only once, and a later admin
	 * login moves them back by -45.
	 */
	private void userPanelsHide() {
		User user = this.userManager.getCurrentUser();
		if (user != null && user.getUserRole() != null && user.getUserRole().equals(UserRole.RECEPTIONIST)) {
			if (this.settingsButton.isVisible()) {
				this.toccataLogo.translateXProperty().setValue(this.toccataLogo.getTranslateX() + 45);
				this.userButton.translateXProperty().setValue(this.userButton.getTranslateX() + 45);
				this.legendButton.translateXProperty().setValue(this.legendButton.getTranslateX() + 45);
				this.separator3.translateXProperty().setValue(this.separator3.getTranslateX() + 45.0);
				this.separator1.translateXProperty().setValue(this.separator1.getTranslateX() + 45.0);
			}
			this.settingsButton.setVisible(false);
		} else {
			if (!this.settingsButton.isVisible()) {
				this.toccataLogo.translateXProperty().setValue(this.toccataLogo.getTranslateX() - 45);
				this.userButton.translateXProperty().setValue(this.userButton.getTranslateX() - 45);
				this.legendButton.translateXProperty().setValue(this.legendButton.getTranslateX() - 45);
				this.separator3.translateXProperty().setValue(this.separator3.getTranslateX() - 45.0);
				this.separator1.translateXProperty().setValue(this.separator1.getTranslateX() - 45.0);
			}
			this.settingsButton.setVisible(true);
		}
	}

	/**
	 * Hides or shows the filter bar and its scroll container together so they never get out of
	 * step.
	 */
	public void showHideFilterButtons(boolean show) {
		this.topBarHbox.setVisible(show);
		this.filterScrollPane.setVisible(show);
	}

	@Override
	public void initialize(URL location, ResourceBundle resources) {
		try {
			// One try block covers all the image loads, so if any resource fails to load the
			// images after it in this block are left unset, while the rest of initialize still
			// runs.
			velvefenLogo.setImage(new Image(String.valueOf(getClass().getResource("/images/leftpane/velvefen-logo.png"))));

			Image toccataLogoImage = new Image(String.valueOf(getClass().getResource("/images/toppane/logo1.png")));
			Image toccataLogoImageH = new Image(String.valueOf(getClass().getResource("/images/toppane/logo1_focus.png")));
			toccataLogo.setImage(toccataLogoImage);
			// Swaps in the focus variant of the logo while the pointer hovers over it.
			toccataLogo.hoverProperty().addListener((property, old, hover) -> toccataLogo.setImage((hover ? toccataLogoImageH : toccataLogoImage)));

			separator1.setImage(new Image(String.valueOf(getClass().getResource("/images/toppane/separator.png"))));
			separator2.setImage(new Image(String.valueOf(getClass().getResource("/images/toppane/separator.png"))));
			separator22.setImage(new Image(String.valueOf(getClass().getResource("/images/toppane/separator.png"))));
		} catch (Exception e) {
			e.printStackTrace();
		}

		filterScrollPane.setBackground(Background.EMPTY);
		filterScrollPane.setVbarPolicy(ScrollPane.ScrollBarPolicy.NEVER);
		// Falls back to English only when no language has been set, so a language chosen earlier
		// is kept.
		if (Localization.getLanguage() == null)
			Localization.setLanguage(Language.ENGLISH);

		// The menu starts fully hidden: its width is 166 and it is shifted left by that same
		// amount.
		this.navList.setPrefWidth(166.0);
		this.navList.setTranslateX(-166.0);
		this.translateLeftAnchor = new TranslateTransition(Duration.millis(200.0), this.navList);

		// The right margin follows translateX: at -166 (closed) the margin is -166, so the center
		// content also covers the hidden menu's column; at 0 (open) the margin is zero and the
		// center sits beside the menu.
		BorderPane.setMargin(this.navList, new Insets(0.0, this.navList.translateXProperty().doubleValue(), 0.0, 0.0));

		this.hamburgerImageView.setImage(Images.getMeni());
		// Toggles the side menu: the last animation's start position tells whether it is currently open
		this.hamburgerImageView.addEventHandler(MouseEvent.MOUSE_CLICKED, event -> new Thread(new Task<Boolean>() {
			@Override
			protected Boolean call() {
				// fromX is NaN before the first animation has been played, so the first click
				// always opens the menu.
				if(Double.isNaN(MainController.this.translateLeftAnchor.getFromX())) {
					return false;
				}

				// slideOut leaves fromX at -166, which gives true here and leads to slideIn;
				// slideIn leaves fromX at -1, and since -1 > -166 this gives false and leads to
				// slideOut.
				return !(MainController.this.translateLeftAnchor.getFromX() > -166.0);
			}

			@Override
			protected void succeeded() {
				// Task.succeeded runs on the JavaFX thread, so the animation and the icon swap are
				// started there even though call() ran on the new thread.
				if(this.getValue()) {
					MainController.this.slideIn();
				} else {
					MainController.this.slideOut();
				}
			}
		}).start());

		this.topBarHbox.setSpacing(10.0);
		this.topBarHbox.setFillHeight(false);
		this.topBarHbox.setPrefHeight(52.0);
		this.topBarHbox.setPrefWidth(52.0);

		this.filterBarManager.init(this.topBarHbox);
		// Re-applies the margin rule on every animation frame so the center area resizes along
		// with the sliding menu.
		this.navList.translateXProperty().addListener(value -> BorderPane.setMargin(this.navList, new Insets(0.0, this.navList.translateXProperty().doubleValue(), 0.0, 0.0)));

		this.borderPane.setLeft(this.navList);

		this.viewManager.init(this.main);
		this.notificationManager.init();
		// The window starts on the login view; the main layout is only put in place by initPanels
		// after a successful login.
		this.root.getChildren().setAll(this.viewManager.getLoginNode());
		this.dialogs.init();

		// Each view node is registered together with the button that opens it; loginSuccess and
		// the alarm notification pane depend on these registrations by firing those buttons.
		this.navigationManager.addNavigation(new RoomNavigation(this.viewManager.getRoomNode(), this.sobeNavButton));
		this.navigationManager.addNavigation(new ReservationsNavigation(this.viewManager.getReservationNode(), this.rezervacijeNavButton));
		this.navigationManager.addNavigation(new StaffNavigation(this.viewManager.getStaffNode(), this.staffNavButton));
		this.navigationManager.addNavigation(new TempNavigation(this.viewManager.getTempKeyNode(), this.tempNavButton));
		this.navigationManager.addNavigation(new LogNavigation(this.viewManager.getLogNode(), this.logButton));
		this.navigationManager.addNavigation(new AlarmNavigation(this.viewManager.getAlarmDialogNode(), this.alarmsButton));

		// Clicking the alarm counter does the same as the alarms button, so both go through the
		// same navigation.
		this.alarmNotificationsPane.addEventHandler(MouseEvent.MOUSE_PRESSED, event -> this.alarmsButton.fire());
		this.keyRequestNotificationsPane.addEventHandler(MouseEvent.MOUSE_PRESSED, event -> this.dialogs.showPmsDialog());

		// Run once at startup and again on every root height change, because the logo can overlap
		// the navigation list once the window gets shorter.
		this.checkVelvefenLogoColision();

		this.legendButton.setOnAction(event -> this.dialogs.showLegendDialog());
		this.toccataLogo.setOnMouseClicked(event -> this.dialogs.showAboutDialog());
		this.userButton.setOnAction(event -> this.dialogs.showUserDialog());
		this.settingsButton.setOnAction(event -> this.dialogs.showSettingsDialog());
		this.pmsRequestsButton.setOnAction(event -> this.dialogs.showPmsDialog());

		this.root.setPrefHeight(scaler.getScaleHeight());

		// The version label shows the active version with a "v" prefix and any "-SNAPSHOT" suffix
		// removed.
		Platform.runLater(() -> this.versionLabel.setText("v" + SystemInformation.ACTIVE_VERSION.replace("-SNAPSHOT", "")));
		this.root.heightProperty().addListener(observable -> this.checkVelvefenLogoColision());

		this.initTooltip();
	}

	private void slideIn() {
		this.translateLeftAnchor.setFromX(-1);
		this.translateLeftAnchor.setToX(-166.0);
		this.translateLeftAnchor.play();
		this.hamburgerImageView.setImage(Images.getMeni());
	}

	private void slideOut() {
		this.translateLeftAnchor.setFromX(-166);
		this.translateLeftAnchor.setToX(0);
		this.translateLeftAnchor.play();
		this.hamburgerImageView.setImage(Images.getArrow());
	}

	private void checkVelvefenLogoColision() {
		this.velvefenLogo.setVisible(!this.velvefenLogo.getBoundsInParent().intersects(this.navVbox.getBoundsInParent()));
	}

	/**
	 * Each tooltip repositions itself once shown, anchored to its button's screen bounds: slightly
	 * left of the button's left edge and 12 or 20 px below its bottom edge.
	 */
	private void initTooltip() {
		this.tooltipAlarms.setOnShown(event -> {
			Bounds bounds = this.alarmsButton.localToScreen(this.alarmsButton.getBoundsInLocal());
			this.tooltipAlarms.setX(bounds.getMinX() - 5.0);
			this.tooltipAlarms.setY(bounds.getMaxY() + 12.0);
		});
		this.tooltipLog.setOnShown(event -> {
			Bounds bounds = this.logButton.localToScreen(this.logButton.getBoundsInLocal());
			this.tooltipLog.setX(bounds.getMinX() - 5.0);
			this.tooltipLog.setY(bounds.getMaxY() + 12.0);
		});
		this.tooltipLegend.setOnShown(event -> {
			Bounds bounds = this.legendButton.localToScreen(this.legendButton.getBoundsInLocal());
			this.tooltipLegend.setX(bounds.getMinX() - 7.0);
			this.tooltipLegend.setY(bounds.getMaxY() + 12.0);
		});
		this.tooltipUser.setOnShown(event -> {
			Bounds bounds = this.userButton.localToScreen(this.userButton.getBoundsInLocal());
			this.tooltipUser.setX(bounds.getMinX() - 7.0);
			this.tooltipUser.setY(bounds.getMaxY() + 20);
		});
		this.tooltipSettings.setOnShown(event -> {
			Bounds bounds = this.settingsButton.localToScreen(this.settingsButton.getBoundsInLocal());
			this.tooltipSettings.setX(bounds.getMinX() - 7.0);
			this.tooltipSettings.setY(bounds.getMaxY() + 20);
		});

		// The about tooltip has no FXML declaration, so it is built here; it has to exist before
		// changeTooltipLanguage runs, because that method sets its text.
		this.tooltipAbout = new Tooltip();
		this.tooltipAbout.getStyleClass().add("tooltip-main");
		this.tooltipAbout.setOnShown(event -> {
			Bounds bounds = this.toccataLogo.localToScreen(this.toccataLogo.getBoundsInLocal());
			this.tooltipAbout.setX(bounds.getMinX() + 30);
			this.tooltipAbout.setY(bounds.getMaxY() + 20);
		});
		Tooltip.install(this.toccataLogo, tooltipAbout);

		this.changeTooltipLanguage();
	}

	/**
	 * Switches the network indicator between two radial-gradient styles; the null check skips the
	 * update when that pane has not been injected.
	 */
	public void setPmsIcon(boolean on) {
		Platform.runLater(() -> {
			if (networkIcon != null) {
				if (on)
					networkIcon.setStyle("-fx-background-color:#71f93b; -fx-background-color: radial-gradient(focus-distance 0% , center 50% 50% , radius 40% , #ffebcd, #71f93b); ");
				else
					networkIcon.setStyle("-fx-background-color:#ff3232; -fx-background-color: radial-gradient(focus-distance 0% , center 50% 50% , radius 40% , #ffebcd, #ff3232);");
			}
		});
	}

	@Override
	public void changeLanguage() {
		// The header shows the active navigation entry's string form in upper case, which
		// re-translates it when the language changes.
		Platform.runLater(() -> this.navLabel.setText(this.navigationManager.getActiveWindow().toString().toUpperCase()));
		this.changeTooltipLanguage();
	}

	private void changeTooltipLanguage() {
		Platform.runLater(() -> {
			this.tooltipAlarms.setText(Localization.getMessage("nav.label.alarm"));
			this.tooltipLog.setText(Localization.getMessage("nav.label.log"));
			this.tooltipAbout.setText(Localization.getMessage("about.label.title"));
			this.tooltipLegend.setText(Localization.getMessage("legend.tooltip"));
			this.tooltipUser.setText(Localization.getMessage("user.label.user"));
			this.tooltipSettings.setText(Localization.getMessage("settings.label.title"));
		});
	}

	public AnchorPane getRoot() {
		return this.root;
	}

	/**
	 * Queued so that callers off the JavaFX thread can set the hotel name.
	 */
	public void setHotelName(String hotelName) {
		Platform.runLater(() -> this.hotelNameLabel.setText(hotelName));
	}
}
