/*
 * Plays sound files through one shared JavaFX MediaPlayer kept in static state, so a new play call
 * stops the sound already running. Each play method releases the old player, builds a new one from
 * the given media URI string and starts it. The timed variant repeats the file until the requested
 * seconds are used up, and the loop variant restarts it until another play call or stopMedia.
 * stopMedia expects that a play method has already created a player.
 */
package com.velvefen.toccata.client.display.media.sound;

import javafx.scene.media.Media;
import javafx.scene.media.MediaPlayer;
import javafx.util.Duration;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SoundPlayer {

    private static Logger log = LoggerFactory.getLogger(SoundPlayer.class);
    private static Media sound;
    private static MediaPlayer mediaPlayer;

    /**
     * Kept as a string because Media takes a URI string rather than a URL.
     */
    private static final String ALARM_SOUND = String.valueOf(SoundPlayer.class.getResource("/sounds/alarm.mp3"));

    private static boolean setUp = false;
    private static boolean playing = false;

    public static void playMedia(String mediaFile) {

        releasePlayer();
        mediaPlayer = setUpMediaPlayer(mediaFile);

        playing = true;
        mediaPlayer.play();
    }

    public static void playMedia(String mediaFile, double duration) {

        releasePlayer();
        mediaPlayer = setUpMediaPlayer(mediaFile);

        // The stop time ends playback at the requested length when the file is longer than that.
        mediaPlayer.setStopTime(Duration.seconds(duration));
        playing = true;
        mediaPlayer.play();

        // When the clip is shorter than the duration, end of media comes at the clip length and
        // the handler replays it with the time left. For a 4 s clip and 10 s it plays 4 s, then 4
        // s of the remaining 6, then stops after 2 s. When the stop time is reached first, nothing
        // remains and playing is cleared.
        mediaPlayer.setOnEndOfMedia(() -> {
            if (duration - mediaPlayer.getCurrentTime().toSeconds() > 0) {
                playMedia(mediaFile, duration - mediaPlayer.getCurrentTime().toSeconds());
            } else {
                playing = false;
            }
        });
    }


    public static void loopMedia(String mediaFile) {
        releasePlayer();
        mediaPlayer = setUpMediaPlayer(mediaFile);
        mediaPlayer.play();
        playing = true;

        mediaPlayer.setOnEndOfMedia(() -> {
            // Seeking to zero and playing again restarts the clip, and playing stays true across
            // loops.
            mediaPlayer.seek(Duration.ZERO);
            mediaPlayer.play();
        });
    }


    /**
     * Each call builds a new Media and player; the play methods release the previous player
     * before they overwrite the shared mediaPlayer field.
     */
    public static MediaPlayer setUpMediaPlayer(String mediaFile) {
        sound = new Media(mediaFile);
        setUp = true;
        return new MediaPlayer(sound);
    }

    public static void stopMedia() {
        playing = false;
        mediaPlayer.stop();
    }

    public static String getAlarmSound() {
        return ALARM_SOUND;
    }

    private static void releasePlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.dispose();
        }
    }

    public static MediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    public static boolean isSetUp() {
        return setUp;
    }

    public static boolean isPlaying() {
        return playing;
    }
}
