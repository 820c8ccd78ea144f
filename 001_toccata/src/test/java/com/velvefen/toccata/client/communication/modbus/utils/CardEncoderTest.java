/*
 * Runs the card layer end to end through ModbusUtils over a pseudo-terminal pair, against the
 * encoder process started by the script under stubs/encoder. setUp skips the test when socat or
 * python3 is missing and points ModbusUtils at the client end of the pair. Each test starts its
 * own device process, and the card on the reader is whatever name is written to a file in the
 * temporary directory. tearDown disconnects and then ends the process, so each test begins with a
 * new port and a new device.
 */
package com.velvefen.toccata.client.communication.modbus.utils;

import com.velvefen.toccata.client.communication.modbus.MonitorErrorException;
import com.velvefen.toccata.client.communication.modbus.messages.Force;
import com.velvefen.toccata.client.communication.modbus.messages.Monitor;
import com.velvefen.toccata.client.communication.modbus.serial.C2SeriesModbusCommunicator;
import com.velvefen.toccata.client.communication.modbus.serial.MonitorRequestMessageSerial;
import com.velvefen.toccata.client.communication.modbus.serial.MonitorVariable;
import com.velvefen.toccata.client.communication.modbus.serial.MonitorVariablesArrayList;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

/**
 * The card layer (ModbusUtils over C2SeriesModbusCommunicator and PLCSerialPort) against the card
 * encoder stand-in of stubs/encoder, on a pseudo-terminal pair made in a temporary directory.
 */
class CardEncoderTest {

    /**
     * The path is relative to the working directory of the test run.
     */
    private static final Path START_SCRIPT = Path.of("..", "stubs", "encoder", "start.sh");

    /**
     * JUnit gives each test a new directory. It holds the two pty links, the card file and the
     * device log.
     */
    @TempDir
    Path dir;

    /**
     * This stays null until a test starts a process, which is why tearDown checks it.
     */
    private Process device;
    private final ModbusUtils modbusUtils = new ModbusUtils();

    @BeforeEach
    void setUp() throws Exception {
        // assumeTrue marks the test as skipped, not failed. The shell exits 0 only when both
        // command lookups succeed.
        assumeTrue(new ProcessBuilder("sh", "-c", "command -v socat && command -v python3").start().waitFor() == 0,
                "socat and python3 are needed");
        // The link does not exist yet; the device process creates it in startEncoder.
        modbusUtils.setPort(dir.resolve("client").toString());
    }

    @AfterEach
    void tearDown() throws InterruptedException {
        modbusUtils.disconnect();
        if (device != null) {
            // The wait is capped at 5 s, so a process that does not exit in time does not hang the
            // run.
            device.destroy();
            device.waitFor(5, TimeUnit.SECONDS);
        }
    }

    /**
     * Starts the stand-in and waits until it answers the description request of the port probe.
     */
    private void startEncoder() throws Exception {
        // The script gets the card file as an argument and the two link paths through the
        // environment.
        ProcessBuilder builder = new ProcessBuilder("bash", START_SCRIPT.toString(), "--card-file", dir.resolve("card").toString());
        builder.environment().put("CLIENT_PORT", dir.resolve("client").toString());
        builder.environment().put("DEVICE_PORT", dir.resolve("device").toString());
        // Output goes to a file in the temporary directory instead of an unread pipe, which could
        // fill and block the process.
        builder.redirectErrorStream(true).redirectOutput(dir.resolve("encoder.log").toFile());
        device = builder.start();

        // Polls up to 50 times at 100 ms, about 5 s, for the link to appear. If it is still
        // missing, the connect assertion below fails.
        for (int i = 0; i < 50 && !Files.exists(dir.resolve("client")); i++) {
            Thread.sleep(100);
        }
        assertTrue(modbusUtils.connect());
        // Retries the description read until it succeeds, with no pause between tries. After 11
        // failed tries (i from 0 to 10) the last exception is rethrown.
        for (int i = 0; ; i++) {
            try {
                byte[] description = modbusUtils.readDescription();
                // what PortPicker looks for
                assertTrue(new String(description, 57, 43, StandardCharsets.US_ASCII).contains("Pisac"));
                return;
            } catch (Exception e) {
                if (i == 10) {
                    throw e;
                }
            }
        }
    }

    private void putCard(String name) throws Exception {
        // The file's content names the card on the reader. The 200 ms pause gives the device time
        // to see the change.
        Files.writeString(dir.resolve("card"), name);
        Thread.sleep(200);
    }

    /**
     * One card cycle as CardTemplate runs it: connect, start the cycle (MX10), card check, write,
     * verify; then the id is read back as CardReaderController does.
     */
    private boolean writeCard(long id) {
        assertTrue(modbusUtils.connect());
        modbusUtils.writeToAddress(6, 10, 1);
        assertTrue(modbusUtils.cardOnReader());
        // Short-circuit means writeVerified runs only when writeValue returned true.
        boolean written = modbusUtils.writeValue(id) && modbusUtils.writeVerified();
        // The cycle ends disconnected, so every readCardId that follows connects again first.
        modbusUtils.disconnect();
        return written;
    }

    @Test
    void cardIsWrittenVerifiedReadBackAndDeleted() throws Exception {
        startEncoder();
        putCard("guest");

        // the access bit 56 and bytes of 0x80 and more go through unchanged
        assertTrue(writeCard(72057594038051392L));
        assertTrue(modbusUtils.connect());
        assertEquals("72057594038051392", modbusUtils.readCardId());
        assertTrue(writeCard(0x0123456789ABCDEFL));
        assertTrue(modbusUtils.connect());
        assertEquals(String.valueOf(0x0123456789ABCDEFL), modbusUtils.readCardId());

        // delete writes id 0
        assertTrue(writeCard(0));
        assertTrue(modbusUtils.connect());
        assertEquals("0", modbusUtils.readCardId());
    }

    @Test
    void withoutACardTheWriteIsNotVerified() throws Exception {
        // No card file is ever written in this test, so the reader is empty.
        startEncoder();

        assertTrue(modbusUtils.connect());
        assertFalse(modbusUtils.cardOnReader());
        // the device acknowledges the write command but cannot carry it out
        assertTrue(modbusUtils.writeValue(123456L));
        assertFalse(modbusUtils.writeVerified());
        // With no card written, the id read back is "0".
        assertEquals("0", modbusUtils.readCardId());
    }

    @Test
    void repliesWithAnErrorCodeFail() throws Exception {
        startEncoder();
        assertTrue(modbusUtils.connect());

        // MB4096 is outside the device's memory
        Exception forceError = assertThrows(Exception.class,
                () -> Force.force(C2SeriesModbusCommunicator.getDefault(), Monitor.TypeMB, 4096, 1));
        // A force that the device answers with an error code surfaces as an exception with this
        // message.
        assertEquals("Invalid response received!", forceError.getMessage());

        MonitorVariablesArrayList variables = new MonitorVariablesArrayList();
        variables.add(new MonitorVariable("MB4096"));
        // A monitor read fails with the error code and with the class and instance of the variable
        // that caused it.
        MonitorErrorException monitorError = assertThrows(MonitorErrorException.class,
                () -> C2SeriesModbusCommunicator.getDefault().sendMonitorRead(new MonitorRequestMessageSerial(variables)));
        assertEquals(4, monitorError.errorCode);
        assertEquals(Monitor.TypeMB, monitorError.classId);
        assertEquals(4096, monitorError.instanceId);
    }

    @Test
    void withoutRepliesNothingIsWrittenOrRead() throws Exception {
        // a serial line with no device on its other end
        device = new ProcessBuilder("socat", "pty,raw,echo=0,link=" + dir.resolve("client"),
                "pty,raw,echo=0,link=" + dir.resolve("device")).start();
        // Waits for the link as startEncoder does, at most about 5 s.
        for (int i = 0; i < 50 && !Files.exists(dir.resolve("client")); i++) {
            Thread.sleep(100);
        }

        assertTrue(modbusUtils.connect());
        // Only readDescription throws on silence; the calls below report it as false or as an
        // empty id.
        Exception descriptionError = assertThrows(Exception.class, modbusUtils::readDescription);
        assertEquals("SEND READ FILE ERROR - NO RESPONSE RECEIVED!", descriptionError.getMessage());
        assertFalse(modbusUtils.cardOnReader());
        assertFalse(modbusUtils.writeValue(123456L));
        assertEquals("", modbusUtils.readCardId());
    }
}
