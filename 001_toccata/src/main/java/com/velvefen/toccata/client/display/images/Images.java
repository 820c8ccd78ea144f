/*
 * Keeps one lazily built set of bundled status, navigation, icon and card-reader images and
 * returns them through static getters. Every image field is created together the first time any
 * getter runs, each with background loading on. getCleanlinessStatus maps a cleanliness status to
 * one of the status images and falls back to the failure image.
 */
package com.velvefen.toccata.client.display.images;

import com.velvefen.toccata.resources.model.room.status.Cleanlisness;

import javafx.scene.image.Image;

public class Images {

    /**
     * The single shared instance, null until the first getter call.
     */
    private static Images images;

    /**
     * The true argument loads the image in the background, so width and height can read zero until
     * loading ends. String.valueOf turns a missing resource into the text "null" instead of
     * passing a null argument.
     */
    private final Image OK = new Image(String.valueOf(getClass().getResource("/images/status/cleaned_and_checked.png")), true);
    private final Image dnd = new Image(String.valueOf(getClass().getResource("/images/status/DND_status.png")), true);
    /**
     * These status images serve the cleanliness states; getCleanlinessStatus shows which state
     * uses which image.
     */
    private final Image maidCalled = new Image(String.valueOf(getClass().getResource("/images/status/maid_called.png")), true);
    private final Image maidInRoom = new Image(String.valueOf(getClass().getResource("/images/status/room_being_cleaned.png")), true);
    private final Image guestInRoomNotCleaned = new Image(String.valueOf(getClass().getResource("/images/status/guest_present_room_dirty.png")), true);
    private final Image cleanedNotChecked = new Image(String.valueOf(getClass().getResource("/images/status/cleaned_unchecked.png")), true);
    private final Image cleanedNeedsCheck = new Image(String.valueOf(getClass().getResource("/images/status/cleaned_requires_check.png")), true);
    private final Image totalCleaning = new Image(String.valueOf(getClass().getResource("/images/status/change_sheets.png")), true);
    /**
     * A GIF, which JavaFX plays as an animation; it serves both getProcessingImage and the UNKNOWN
     * status.
     */
    private final Image proccessing = new Image(String.valueOf(getClass().getResource("/images/status/processing.gif")), true);
    /**
     * Each navigation entry has two images, numbered 1 and 2 in both the field and the file name.
     */
    private final Image guest1Nav = new Image(String.valueOf(getClass().getResource("/images/leftpane/gosti-1.png")), true);
    private final Image guest2Nav = new Image(String.valueOf(getClass().getResource("/images/leftpane/gosti-2.png")), true);
    private final Image rooms1Nav = new Image(String.valueOf(getClass().getResource("/images/leftpane/sobe-1.png")), true);
    private final Image rooms2Nav = new Image(String.valueOf(getClass().getResource("/images/leftpane/sobe-2.png")), true);
    private final Image reservations1Nav = new Image(String.valueOf(getClass().getResource("/images/leftpane/rezervacije-1.png")), true);
    private final Image reservations2Nav = new Image(String.valueOf(getClass().getResource("/images/leftpane/rezervacije-2.png")), true);
    private final Image staff1Nav = new Image(String.valueOf(getClass().getResource("/images/leftpane/osoblje-1.png")), true);
    private final Image staff2Nav = new Image(String.valueOf(getClass().getResource("/images/leftpane/osoblje-2.png")), true);
    /**
     * firstNameIcon and firstNameGray load the same file.
     */
    private final Image firstNameIcon = new Image(String.valueOf(getClass().getResource("/images/icon/firstname.png")), true);
    private final Image lastNameIcon = new Image(String.valueOf(getClass().getResource("/images/icon/lastname.png")), true);
    private final Image adresaIcon = new Image(String.valueOf(getClass().getResource("/images/centralpane/adresa.png")), true);
    private final Image telefonIcon = new Image(String.valueOf(getClass().getResource("/images/centralpane/telefon.png")), true);
    private final Image idIcon = new Image(String.valueOf(getClass().getResource("/images/centralpane/jmbg.png")), true);
    private final Image emailIcon = new Image(String.valueOf(getClass().getResource("/images/centralpane/email.png")), true);
    private final Image calendarIcon = new Image(String.valueOf(getClass().getResource("/images/centralpane/kalendar.png")), true);
    private final Image arrow = new Image(String.valueOf(getClass().getResource("/images/toppane/menu_arrow.png")), true);
    private final Image meni = new Image(String.valueOf(getClass().getResource("/images/toppane/meni.png")), true);
    private final Image deleteButton = new Image(String.valueOf(getClass().getResource("/images/icon/delete.png")), true);
    private final Image editButton = new Image(String.valueOf(getClass().getResource("/images/icon/edit.png")), true);
    /**
     * success and failed double as the card images, and failed is also the cleanliness fallback.
     */
    private final Image cardOK = new Image(String.valueOf(getClass().getResource("/images/status/success.png")), true);
    private final Image notOk = new Image(String.valueOf(getClass().getResource("/images/status/failed.png")), true);
    private final Image loading = new Image(String.valueOf(getClass().getResource("/images/status/loading.png")), true);
    private final Image cardIn = new Image(String.valueOf(getClass().getResource("/images/status/card_in_holder.png")), true);
    private final Image cardOut = new Image(String.valueOf(getClass().getResource("/images/status/card_not_in_holder.png")), true);
    /**
     * These indicator images come from the status folder, except sivoKalendar37, which reads the
     * icon folder.
     */
    private final Image sivoGost = new Image(String.valueOf(getClass().getResource("/images/status/guest_grey_indicator.png")), true);
    private final Image sivoKalendar = new Image(String.valueOf(getClass().getResource("/images/status/calendar_indicator.png")), true);
    private final Image sivoKalendar37 = new Image(String.valueOf(getClass().getResource("/images/icon/kalendar.png")), true);
    private final Image sivoAdresa = new Image(String.valueOf(getClass().getResource("/images/status/door_indicator.png")), true);
    private final Image kr = new Image(String.valueOf(getClass().getResource("/images/status/request_indicator.png")), true);
    private final Image komunikacija = new Image(String.valueOf(getClass().getResource("/images/status/communication_indicator.png")), true);
    private final Image verifikacija = new Image(String.valueOf(getClass().getResource("/images/status/verification_indicator.png")), true);
    private final Image sivoKartica = new Image(String.valueOf(getClass().getResource("/images/status/card_indicator.png")), true);
    /**
     * The card reader images and the remaining icons below all come from the icon folder.
     */
    private final Image placeCardOnHolder = new Image(String.valueOf(getClass().getResource("/images/icon/Card-reader.png")), true);
    private final Image roleIcon = new Image(String.valueOf(getClass().getResource("/images/icon/role.png")), true);
    private final Image firstNameGray = new Image(String.valueOf(getClass().getResource("/images/icon/firstname.png")), true);
    private final Image firstNameGrayIcon = new Image(String.valueOf(getClass().getResource("/images/icon/guest_grey_indicator.png")), true);
    private final Image noCardFound = new Image(String.valueOf(getClass().getResource("/images/icon/Card-reader-no-card.png")), true);
    private final Image roomsIcon = new Image(String.valueOf(getClass().getResource("/images/icon/rooms.png")), true);
    private final Image sectronIcon = new Image(String.valueOf(getClass().getResource("/images/icon/sectron_gray.png")), true);

    /**
     * Private, so the only instance is the one getImages builds.
     */
    private Images() {
    }

    /**
     * Returns firstNameIcon.
     */
    public static Image getKorisnikIcon() {
        return getImages().firstNameIcon;
    }

    public static Image getLastNameIcon() {
        return getImages().lastNameIcon;
    }

    public static Image getAdresaIcon() {
        return getImages().adresaIcon;
    }

    public static Image getTelefonIcon() {
        return getImages().telefonIcon;
    }

    public static Image getIdIcon() {
        return getImages().idIcon;
    }

    public static Image getEmailIcon() {
        return getImages().emailIcon;
    }

    public static Image getPlaceCardOnHolder() {
        return getImages().placeCardOnHolder;
    }

    /**
     * Goes through getImages like every getter, so the first call loads all images.
     */
    public static Image getProcessingImage() {
        return getImages().proccessing;
    }

    /**
     * The first call creates the instance and with it every image field at once; later calls reuse
     * it.
     */
    private static Images getImages() {
        if (images == null) {
            images = new Images();
        }
        return images;
    }

    /**
     * Maps each listed status to its image, for example MAID_IN_ROOM to maidInRoom and
     * CLEAN_REQUIRES_NO_CHECK to OK. A null status or any constant without its own case returns
     * notOk.
     */
    public static Image getCleanlinessStatus(Cleanlisness status) {
        // The null check is needed because a switch on a null enum throws NullPointerException.
        if (status != null) {
            switch (status) {
                case UNKNOWN:
                    // Reuses getProcessingImage, so UNKNOWN shows the processing GIF.
                    return getProcessingImage();
                case DIRTY:
                    return getImages().guestInRoomNotCleaned;
                case CLEAN_NOT_CHECKED:
                    return getImages().cleanedNotChecked;
                case MAID_CALLED:
                    return getImages().maidCalled;
                case MAID_IN_ROOM:
                    return getImages().maidInRoom;
                case TOTAL_CLEAN:
                    return getImages().totalCleaning;
                case CLEAN_REQUIRES_CHECK:
                    return getImages().cleanedNeedsCheck;
                case CLEAN_REQUIRES_NO_CHECK:
                    return getImages().OK;
                default:
                    // Any status without a case of its own gets the failure image.
                    return getImages().notOk;
            }
        } else {
            // A null status shows the same failure image.
            return getImages().notOk;
        }
    }

    public static Image getGuest1Nav() {
        return getImages().guest1Nav;
    }

    public static Image getGuest2Nav() {
        return getImages().guest2Nav;
    }

    public static Image getRooms1Nav() {
        return getImages().rooms1Nav;
    }

    public static Image getRooms2Nav() {
        return getImages().rooms2Nav;
    }

    public static Image getReservations1Nav() {
        return getImages().reservations1Nav;
    }

    public static Image getReservations2Nav() {
        return getImages().reservations2Nav;
    }

    public static Image getStaff1Nav() {
        return getImages().staff1Nav;
    }

    public static Image getStaff2Nav() {
        return getImages().staff2Nav;
    }

    public static Image getArrow() {
        return getImages().arrow;
    }

    public static Image getMeni() {
        return getImages().meni;
    }

    public static Image getEditIcon() {
        return getImages().editButton;
    }

    public static Image getDeleteIcon() {
        return getImages().deleteButton;
    }

    /**
     * Paired with getCardNotOK below, which returns the same notOk image that getCleanlinessStatus
     * uses as its fallback.
     */
    public static Image getCardOK() {
        return getImages().cardOK;
    }

    public static Image getCardNotOK() {
        return getImages().notOk;
    }

    /**
     * loading is a separate PNG, distinct from the processing GIF.
     */
    public static Image getLoadingImage() {
        return getImages().loading;
    }

    public static Image getCardIn() {
        return getImages().cardIn;
    }

    public static Image getCardOut() {
        return getImages().cardOut;
    }

    public static Image getSivoGost() {
        return getImages().sivoGost;
    }

    public static Image getSivoKalendar() {
        return getImages().sivoKalendar;
    }

    /**
     * Reads the icon folder, unlike getSivoKalendar, which uses the status folder.
     */
    public static Image getSivoKalendar37() {
        return getImages().sivoKalendar37;
    }

    public static Image getSivoAdresa() {
        return getImages().sivoAdresa;
    }

    public static Image getSivoKartica() {
        return getImages().sivoKartica;
    }

    public static Image getKr() {
        return getImages().kr;
    }

    public static Image getKomunikacija() { return getImages().komunikacija; }

    public static Image getVerifikacija() { return getImages().verifikacija; }

    public static Image getRoleIcon() {
        return getImages().roleIcon;
    }

    /**
     * Returns the same image as getFirstNameGrayIcon.
     */
    public static Image getFirstNameGray() {
        return getImages().firstNameGrayIcon;
    }

    public static Image getFirstNameGrayIcon() {
        return getImages().firstNameGrayIcon;
    }

    /**
     * Together with getPlaceCardOnHolder, one of the two card reader images from the icon folder.
     */
    public static Image getNoCardFound() {
        return getImages().noCardFound;
    }

    public static Image getRoomIcon() {
        return getImages().roomsIcon;
    }

    /**
     * Like the other icon getters, it returns the shared instance's image and triggers loading on
     * first use.
     */
    public static Image getSectronIcon() {
        return getImages().sectronIcon;
    }
}
