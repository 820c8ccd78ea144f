/*
 * Runs a card write or erase on a background thread through ModbusUtils, and leaves the
 * screen-specific reactions to subclasses through abstract hooks. write() calls startMethods to
 * lock the UI, reset, connect and prime the reader. It then polls until a card is seen, asks the
 * subclass for an id via preProcess, optionally merges the Sectron access bit, writes the value
 * and checks it with writeVerified. Each outcome is reported through the hooks, and endMethods
 * disconnects and unlocks the UI after success, timeout or an exception.
 */
package com.velvefen.toccata.client.display.controllers.key.abs;

import com.velvefen.toccata.client.communication.modbus.messages.Monitor;
import com.velvefen.toccata.client.communication.modbus.utils.ModbusUtils;
import com.velvefen.toccata.resources.sectron.Sectron;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public abstract class CardTemplate {

    private static final Logger log = LoggerFactory.getLogger(CardTemplate.class);

    @Autowired
    private ModbusUtils modbusUtils;

    /**
     * Selects what process() sends: the card id for WRITE, zero for DELETE.
     */
    public enum Mode {
        WRITE,
        DELETE
    }

    /**
     * Public record of the last requested mode; the worker thread reads the write() argument
     * captured by the lambda, not this field.
     */
    public Mode mode;

    /**
     * When true, the id returned by preProcess gets the Sectron access bit before it is written.
     */
    private boolean alsoWriteSectron = false;

    /**
     * Returns at once and runs all reader work on a new thread, so results reach the caller only
     * through the hook methods, which run on that worker thread.
     */
    public final void write(final Mode mode) {
        this.mode = mode;
        Thread writeTh = new Thread(() -> {

            try {
                startMethods();
                boolean cardOnReader = false;
                // The counter is decremented before the test, so 500 gives 499 polls and the 500th
                // pass fails; it limits attempts, not time.
                int cardReaderTimeout = 500;
                // Poll the reader until a card has been processed or the attempts run out
                while (!cardOnReader) {
                    // On timeout both failure hooks fire before endMethods disconnects and unlocks
                    // the UI.
                    if (--cardReaderTimeout == 0) {
                        communicationFailure();
                        verificationFailure();
                        endMethods();
                        return;
                    }
                    if (modbusUtils.cardOnReader()) {
                        // The subclass is asked for the id on each poll where a card is present.
                        long id = preProcess();
                        if (alsoWriteSectron) {
                            id = incorporateSectronBit(id);
                        }
                        // WRITE goes ahead only with a nonzero id; DELETE proceeds regardless
                        // because process() sends 0 for it. A WRITE whose id is 0 falls through,
                        // and the loop polls again.
                        if (mode == Mode.DELETE || id != 0) {
                            if (process(mode, id)) {
                                communicationSuccess();
                                cardPresent();
                                cardOnReader = true;
                                // Cleared only on a successful write, so after a failed write the
                                // next attempt still adds the Sectron bit.
                                alsoWriteSectron = false;
                                // Verification runs after the write and only chooses which hook
                                // fires; the card counts as processed either way.
                                if (verify()) {
                                    verificationSucess();
                                } else {
                                    verificationFailure();
                                }
                                enableAfterProcess();

                            } else {
                                completeFailure();
                            }
                        }
                        // Runs only once a card has been processed, so the link stays connected
                        // while polling continues.
                        if (cardOnReader) {
                            endMethods();
                        }

                    } else {
                        // Fires on every poll without a card, so a subclass may see it up to 499
                        // times in one write.
                        cardMissingFailure();
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
                endMethods();
                communicationFailure();
            }
        });
        // As a daemon thread, a pending poll loop does not keep the JVM from exiting.
        writeTh.setDaemon(true);
        writeTh.start();
    }

    /**
     * Reports both failures and unlocks the UI but neither disconnects nor ends the loop;
     * cardOnReader stays false, so polling continues.
     */
    private void completeFailure() {
        communicationFailure();
        verificationFailure();
        enableAfterProcess();
    }

    /**
     * The flag is cleared after a successful write, so the Sectron bit is added only to the next
     * write; callers must set it again for each write.
     */
    private long incorporateSectronBit(long id) {
        long addedAccess = Sectron.addAccessToKey(id);
        return addedAccess;
    }

    /**
     * Order matters: the UI is locked and reset before connect, and the register write that
     * follows needs the open link.
     */
    private void startMethods() {
        disableDuringProcess();
        reset();
        connect();
        modbusUtils.writeToAddress(Monitor.TypeMX, 10, 1);
    }

    /**
     * Shared by the success, timeout and exception paths.
     */
    private void endMethods() {
        disconnect();
        enableAfterProcess();
    }

    private void connect() {
        modbusUtils.connect();
    }

    /**
     * Returns the result of writeValue; false sends the loop through completeFailure.
     */
    private boolean process(Mode mode, long id) {

        return modbusUtils.writeValue(mode.equals(Mode.WRITE) ? id : 0);

    }

    private boolean verify() {
        return modbusUtils.writeVerified();
    }

    private void disconnect() {
        modbusUtils.disconnect();
    }

    /**
     * Polls the reader once on the caller's thread, outside write()'s loop and without calling
     * connect.
     */
    public boolean isCardOnReader() {
        return modbusUtils.cardOnReader();
    }

    public abstract void disableDuringProcess();

    public abstract void enableAfterProcess();

    public abstract long preProcess();

    public abstract void reset();

    public abstract void cardMissingFailure();

    public abstract void cardPresent();

    public abstract void communicationSuccess();

    public abstract void verificationSucess();

    public abstract void communicationFailure();

    public abstract void verificationFailure();

    public void alsoWriteSectronBit(boolean alsoWrite) {
        this.alsoWriteSectron = alsoWrite;
    }
}
