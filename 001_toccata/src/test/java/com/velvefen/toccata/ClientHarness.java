package com.velvefen.toccata;

import com.velvefen.toccata.client.communication.update.BackgroundTasks;
import com.velvefen.toccata.client.display.controllers.MainController;
import com.velvefen.toccata.client.display.controllers.login.LoginController;
import com.velvefen.toccata.client.display.dialogs.Dialogs;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.function.BooleanSupplier;

import javafx.application.Platform;
import javafx.scene.Node;
import javafx.scene.control.ComboBox;
import javafx.scene.control.PasswordField;

import static org.junit.jupiter.api.Assumptions.assumeTrue;

import org.apache.catalina.connector.Connector;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.boot.web.embedded.tomcat.TomcatWebServer;
import org.springframework.boot.web.servlet.context.ServletWebServerApplicationContext;
import org.springframework.context.ConfigurableApplicationContext;
import org.testfx.api.FxRobot;
import org.testfx.api.FxToolkit;
import org.testfx.util.WaitForAsyncUtils;

import stub.server.StubServerApplication;

/**
 * Starts, once for the whole test run, the stand-in hotel server (in this JVM, on
 * https://localhost:9000/toccata as the client expects) and then the program itself as a user
 * starts it: ToccataClientApplication's init (Spring context + Main.fxml) and start (the window).
 * The program is never stopped by a test: its stop() ends the JVM.
 */
public final class ClientHarness {

    public static final FxRobot ROBOT = new FxRobot();
    /**
     * Non-null once start has run. The server and client then stay up for the rest of the JVM.
     */
    private static ConfigurableApplicationContext server;
    private static ConfigurableApplicationContext client;

    private ClientHarness() {}

    public static synchronized void start() throws Exception {
        // synchronized together with this check means concurrent calls start everything only once.
        if (server != null) {
            return;
        }
        // A fresh key pair is made on each run, so no certificate is kept in the source tree.
        Path dir = Files.createTempDirectory("stub-server");
        File keyStore = dir.resolve("keystore.p12").toFile();
        File trustStore = dir.resolve("truststore.jks").toFile();
        String keytool = System.getProperty("java.home") + "/bin/keytool";
        // CN=localhost matches the host name the client connects to.
        run(keytool, "-genkeypair", "-alias", "stub-server", "-keyalg", "RSA", "-dname", "CN=localhost",
                "-keystore", keyStore.getPath(), "-storetype", "PKCS12", "-storepass", "changeit");
        run(keytool, "-exportcert", "-alias", "stub-server", "-keystore", keyStore.getPath(),
                "-storepass", "changeit", "-file", dir.resolve("server.crt").toString());
        run(keytool, "-importcert", "-noprompt", "-alias", "stub-server", "-file", dir.resolve("server.crt").toString(),
                "-keystore", trustStore.getPath(), "-storetype", "JKS", "-storepass", "changeit");
        // The default SSL context reads these properties when it is first created. They are set
        // before the server or client makes any TLS connection in this JVM.
        System.setProperty("javax.net.ssl.trustStore", trustStore.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", "changeit");

        // the client's application.properties is first on the test class path, so the server's
        // settings are given here
        server = new SpringApplicationBuilder(StubServerApplication.class).run(
                "--spring.main.web-application-type=servlet", "--server.port=9000",
                "--server.servlet.context-path=/toccata", "--server.ssl.key-store=" + keyStore.toURI(),
                "--server.ssl.key-store-type=PKCS12", "--server.ssl.key-store-password=changeit",
                "--server.ssl.key-alias=stub-server");

        // The primary stage must be registered before setupApplication can build the application
        // on it.
        FxToolkit.registerPrimaryStage();
        Object application = FxToolkit.setupApplication(ToccataClientApplication.class);
        // springContext is private, so it is read by reflection. The beans it holds are reached
        // through bean().
        java.lang.reflect.Field context = ToccataClientApplication.class.getDeclaredField("springContext");
        context.setAccessible(true);
        client = (ConfigurableApplicationContext) context.get(application);
        // start returns only after the login screen has loaded its user list from the server.
        waitFor(() -> ((ComboBox<?>) lookup("#userNameList")).getItems().size() > 0);
    }

    /** Logs in on the login screen as a user types it, and waits for the main window. */
    public static void login(String user, String password) throws Exception {
        ComboBox<String> users = lookup("#userNameList");
        PasswordField passwordField = lookup("#passwordField");
        // choosing a user clears the password field, so the password is typed afterwards
        fx(() -> users.getSelectionModel().select(user));
        fx(() -> passwordField.setText(password));
        // Login goes through a real click, so the button's own handler runs.
        ROBOT.clickOn("#loginButton");
    }

    @SuppressWarnings("unchecked")
    public static <T extends Node> T lookup(String query) {
        return (T) ROBOT.lookup(query).query();
    }

    public static void fx(Runnable action) throws Exception {
        // The action runs on the FX thread. A failure inside it comes back as an
        // ExecutionException, and waiting beyond 10 s throws TimeoutException.
        WaitForAsyncUtils.asyncFx(action).get(10, TimeUnit.SECONDS);
        WaitForAsyncUtils.waitForFxEvents();
    }

    public static void waitFor(BooleanSupplier condition) throws Exception {
        // Throws TimeoutException after 20 s. Pending FX events are then processed so the screen
        // reflects the condition.
        WaitForAsyncUtils.waitFor(20, TimeUnit.SECONDS, () -> condition.getAsBoolean());
        WaitForAsyncUtils.waitForFxEvents();
    }

    public static <T> T bean(Class<T> type) {
        return client.getBean(type);
    }

    /**
     * Logs in as the user unless someone is logged in already. The user list reloads after a
     * logout and clears the typed password, so a refused try is made again.
     */
    public static void loggedIn(String user, String password) throws Exception {
        start();
        // The loop ends as soon as anyone is logged in.
        for (int tries = 1; !LoginController.LOGGED_IN; tries++) {
            // Typing before the list has reloaded would be wiped by the reload.
            waitFor(() -> BackgroundTasks.SERVER_RESPONSE && bean(LoginController.class).isUserNameListValid());
            login(user, password);
            try {
                waitFor(() -> LoginController.LOGGED_IN);
            } catch (TimeoutException e) {
                // The first two timeouts lead to another try; the third is thrown.
                if (tries == 3) {
                    throw e;
                }
            }
        }
    }

    /**
     * Starts the card encoder stand-in of stubs/encoder with its port link at the given path (a
     * name the program's port scan lists, e.g. /dev/ttyUSB9x; a link in /dev needs root) and waits
     * until the program has found it as its card writer. A card lies on the reader while cardFile
     * exists. Skips the test where socat or python3 is missing or /dev is not writable.
     */
    public static Process startEncoder(Path port, Path cardFile) throws Exception {
        // assumeTrue skips the test instead of failing it when a tool or /dev access is missing.
        assumeTrue(new ProcessBuilder("sh", "-c", "command -v socat && command -v python3").start().waitFor() == 0,
                "socat and python3 are needed");
        assumeTrue(Files.isWritable(port.getParent()), "the encoder's port link is made in /dev");
        start();
        Files.deleteIfExists(port);
        ProcessBuilder builder = new ProcessBuilder("bash", Path.of("..", "stubs", "encoder", "start.sh").toString(),
                "--card-file", cardFile.toString());
        builder.environment().put("CLIENT_PORT", port.toString());
        builder.environment().put("DEVICE_PORT", cardFile + ".device");
        builder.redirectErrorStream(true).redirectOutput(new File(cardFile + ".log"));
        Process encoder = builder.start();
        // This waits until the main window shows this path as its COM port.
        waitFor(() -> port.toString().equals(bean(MainController.class).comPortLabel.getText()));
        return encoder;
    }

    /** Closes the dialogs, stops the encoder started by startEncoder, removes its link and logs out. */
    public static void stopEncoder(Process encoder, Path port) throws Exception {
        if (encoder != null) {
            fx(() -> bean(Dialogs.class).hideAll());
            encoder.destroy();
            // The wait is at most 5 s, and the exit code is not checked.
            encoder.waitFor(5, TimeUnit.SECONDS);
            Files.deleteIfExists(port);
            // A test that never logged in leaves the login screen as it is.
            if (LoginController.LOGGED_IN) {
                bean(MainController.class).logout();
                // The logout counts as done once the login button is back.
                waitFor(() -> ROBOT.lookup("#loginButton").tryQuery().isPresent());
            }
        }
    }

    /** A bean of the stand-in server running in this JVM, e.g. its Store. */
    public static <T> T serverBean(Class<T> type) {
        return server.getBean(type);
    }

    /** Takes the stand-in server off its port (false) or puts it back (true); its Store stays as it was. */
    public static void serverUp(boolean up) throws Exception {
        // The cast chain holds only for the embedded Tomcat servlet server started above.
        Connector connector = ((TomcatWebServer) ((ServletWebServerApplicationContext) server).getWebServer()).getTomcat().getConnector();
        if (up) {
            connector.start();
        } else {
            // Only the listening socket goes away. The context, its beans and their data stay.
            connector.stop();
        }
    }

    private static void run(String... command) throws Exception {
        // inheritIO shows keytool's output in the test log. A nonzero exit stops the setup.
        if (new ProcessBuilder(command).inheritIO().start().waitFor() != 0) {
            throw new IllegalStateException("failed: " + String.join(" ", command));
        }
    }
}
