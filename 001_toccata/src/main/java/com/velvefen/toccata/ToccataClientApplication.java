/*
 * Starts the desktop client: JavaFX calls init, then start, then stop, in that order. init boots a
 * Spring context and loads the main FXML view, with its controllers supplied as Spring beans.
 * start shows that view in a fixed-size window with the shared stylesheets. stop saves settings,
 * releases the HTTP and Modbus connections, closes Spring and ends the JVM. The static stage and
 * host services let other code reach the window and the system's default document handler.
 */
package com.velvefen.toccata;

import com.velvefen.toccata.client.communication.http.async.AsyncHttpProvider;
import com.velvefen.toccata.client.communication.modbus.utils.ModbusUtils;
import com.velvefen.toccata.client.display.view.ControllerManager;

import java.io.IOException;

import javafx.application.Application;
import javafx.application.HostServices;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.image.Image;
import javafx.stage.Stage;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.autoconfigure.quartz.QuartzAutoConfiguration;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.scheduling.annotation.EnableScheduling;

@EnableScheduling
@SpringBootApplication(exclude = {QuartzAutoConfiguration.class})
public class ToccataClientApplication extends Application {

    // Assigned only when start runs, so it is null before the window exists.
    public static Stage mainStage;
    // Captured at the end of init; until then openExternally sees null and reports false.
    private static HostServices hostServices;

    private final int MIN_MAIN_WINDOW_WIDTH = 1350;
    private final int MIN_MAIN_WINDOW_HEIGHT = 830;

    private ConfigurableApplicationContext springContext;
    private Parent rootNode;

    public static void main(String[] args) {
        Application.launch(args);
    }

    @Override
    public void init() {
        // Spring has to be running before the FXML load, because the controller factory below asks
        // it for beans.
        springContext = SpringApplication.run(ToccataClientApplication.class);
        FXMLLoader fxmlLoader = new FXMLLoader(getClass().getResource("/fxml/Main.fxml"));
        // Each controller class named in the FXML is fetched from Spring by type, so controllers
        // receive injected dependencies instead of being built by FXMLLoader.
        fxmlLoader.setControllerFactory(springContext::getBean);

        try {
            rootNode = fxmlLoader.load();
        } catch (IOException ex) {
            // On a load failure only the message is printed and rootNode stays null.
            System.out.println(ex.getMessage());
        }

        hostServices = getHostServices();
    }

    @Override
    public void start(Stage primaryStage) {
        mainStage = primaryStage;
        primaryStage.setTitle("Toccata");
        primaryStage.getIcons().add(
                new Image(String.valueOf(getClass().getResource("/images/icon/toccata-03.png")))
        );

        Scene rootScene = new Scene(rootNode);
        primaryStage.setMinWidth(MIN_MAIN_WINDOW_WIDTH);
        primaryStage.setMinHeight(MIN_MAIN_WINDOW_HEIGHT);

        // Sheets apply in the order added, so a later sheet wins over an earlier one for rules of
        // equal specificity.
        rootScene.getStylesheets().add("/styles/MainCss.css");
        rootScene.getStylesheets().add("/styles/LoginPanel.css");
        rootScene.getStylesheets().add("/styles/GostiPanel.css");
        rootScene.getStylesheets().add("/styles/MainPanel.css");
        rootScene.getStylesheets().add("/styles/RezervacijePanel.css");
        rootScene.getStylesheets().add("/styles/SobePanel.css");
        rootScene.getStylesheets().add("/styles/Dialog.css");
        primaryStage.setScene(rootScene);
        primaryStage.setResizable(false);
        primaryStage.show();
    }

    // Returns true once the URI has been handed to the host platform, and false if init has not
    // yet captured host services.
    public static boolean openExternally(String uri) {
        if (hostServices != null) {
            hostServices.showDocument(uri);
            return true;
        }
        return false;
    }

    @Override
    public void stop() {
        try {
            // Settings are saved first, while Spring beans are still available. Any exception
            // prints a stack trace and skips every later step, including the exit.
            springContext.getBean(ControllerManager.class).getSettingsController().saveSettingsToFile();
            AsyncHttpProvider.onClose();
            ModbusUtils bean = springContext.getBean(ModbusUtils.class);
            if (bean != null) {
                bean.disconnect();
            }
            springContext.close();
            // Forces the JVM to end even if other non-daemon threads are still running.
            System.exit(0);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
