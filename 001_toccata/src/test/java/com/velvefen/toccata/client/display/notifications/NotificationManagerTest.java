/*
 * Runs the client against the stub server through ClientHarness and drives the alarm sound from
 * the server side. It changes the client settings and the alarm list in the server's Store,
 * signals each change with store.changed, and then watches the main screen's unchecked-alarm label
 * and the shared SoundPlayer. Whether a sound started is judged by whether SoundPlayer's
 * MediaPlayer instance was replaced and is playing.
 */
package com.velvefen.toccata.client.display.notifications;

import static com.velvefen.toccata.ClientHarness.bean;
import static com.velvefen.toccata.ClientHarness.serverBean;
import static com.velvefen.toccata.ClientHarness.waitFor;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velvefen.toccata.ClientHarness;
import com.velvefen.toccata.client.display.controllers.MainController;
import com.velvefen.toccata.client.display.media.sound.SoundPlayer;
import com.velvefen.toccata.resources.model.alarm.Alarm;
import com.velvefen.toccata.resources.model.alarm.status.AlarmStatus;
import com.velvefen.toccata.resources.model.alarm.status.AlarmType;
import com.velvefen.toccata.resources.model.client.settings.option.AlarmSoundOnOff;

import javafx.scene.media.MediaPlayer;

import org.junit.jupiter.api.Test;

import stub.server.Store;

/** The alarm sound plays when the unchecked count grows, as the client settings on the server say. */
class NotificationManagerTest {

    @Test
    void alarmSoundFollowsTheClientSettingsWhenTheCountGrows() throws Exception {
        ClientHarness.loggedIn("admin", "admin");
        Store store = serverBean(Store.class);
        MainController main = bean(MainController.class);
        // Waits until the alarms button belongs to a scene, that is, until the main screen is
        // shown, so that label updates can be observed.
        waitFor(() -> main.alarmsButton.getScene() != null);

        store.clientSettings.setAlarmSoundOnOff(AlarmSoundOnOff.OFF);
        // Remembers the current player; if the same instance is still there later, no new sound
        // was started.
        MediaPlayer before = SoundPlayer.getMediaPlayer();
        Alarm silent = raise(store);
        // The label matching the server's unchecked count shows that the alarm update reached the
        // client. The sleep then gives any sound that would wrongly start time to appear.
        waitFor(() -> main.alarmNotificationsNumber.getText().equals(unchecked(store)));
        Thread.sleep(2500);
        assertSame(before, SoundPlayer.getMediaPlayer());

        store.clientSettings.setAlarmSoundOnOff(AlarmSoundOnOff.ON);
        store.clientSettings.setAlarmSoundDuration(1.5);
        Alarm loud = raise(store);
        // A new player that is playing means the growing count triggered the sound under the ON
        // setting.
        waitFor(() -> SoundPlayer.getMediaPlayer() != before && SoundPlayer.isPlaying());
        // The new player must be playing the alarm sound file.
        assertTrue(SoundPlayer.getMediaPlayer().getMedia().getSource().endsWith("/sounds/alarm.mp3"));

        // the alarms taken away again: the count falls and the sound stops
        store.clientSettings.setAlarmSoundOnOff(AlarmSoundOnOff.OFF);
        store.clientSettings.setAlarmSoundDuration(-1.0);
        // Removes only the two alarms this test raised, matched with equals, and then announces
        // the change so the client's count falls.
        store.alarms.removeIf(a -> a.equals(silent) || a.equals(loud));
        store.changed(Alarm.class);
        waitFor(() -> !SoundPlayer.isPlaying());
    }

    private static Alarm raise(Store store) {
        // Creates an SOS alarm whose "id" field is set to the next free id in the store. Adding it
        // and calling changed makes the client's unchecked count grow by one.
        Alarm alarm = Store.with(new Alarm("SOS", AlarmType.SOS, 102), "id", Store.next(store.alarms, Alarm::getId));
        store.alarms.add(alarm);
        store.changed(Alarm.class);
        return alarm;
    }

    private static String unchecked(Store store) {
        // The number of UNCHECKED alarms on the server, as text, for direct comparison with the
        // label.
        return String.valueOf(store.alarms.stream().filter(a -> a.getAlarmStatus() == AlarmStatus.UNCHECKED).count());
    }
}
