package com.velvefen.toccata.resources.model.reservation;

import com.velvefen.toccata.resources.dispatcher.entity.EntityUpdateCollector;
import com.velvefen.toccata.resources.model.Guest;
import com.velvefen.toccata.resources.model.keys.KeyIssueRequest;
import com.velvefen.toccata.resources.model.room.Room;
import com.velvefen.toccata.resources.model.vault.IDVault;
import com.velvefen.toccata.resources.util.copyable.abs.Copyable;
import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonIgnore;

import java.io.Serializable;
import java.time.LocalDate;
import java.util.List;
import java.util.Objects;

import javax.persistence.CascadeType;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.OneToOne;
import javax.persistence.PostPersist;
import javax.persistence.PostRemove;
import javax.persistence.PostUpdate;
import javax.persistence.Table;

/**
 * Each persist, update or remove fires the entity update observers through the lifecycle callbacks
 * below.
 */
@Table(name = "reservations")
@Entity
/**
 * <p>
 * <code>Represents the Reservation model, which is a mapping of a guest to a room during a single interval span.</code>
 *
 */
public class Reservation implements Serializable, Copyable<Reservation> {

    /**
     * The constant serialVersionUID for serialization/deserialization purposes.
     */
    private static final long serialVersionUID = 175411900042354474L;

    /**
     * The entity's generated id.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.AUTO)
    private int id;

    /**
     * Dictates whether or not this reservation is shared with another guest.
     */
    private boolean sharing;

    /**
     * The date this reservation will start.
     */
    @JsonFormat(shape = JsonFormat.Shape.STRING, pattern = "yyMMdd")
    private LocalDate startDate;

    /**
     * The date this reservation will end.
     */
    @JsonFormat(shape = JsonFormat.Shape.STRING, pattern = "yyMMdd")
    private LocalDate endDate;

    /**
     * Loaded eagerly because equals and hashCode read the vault's internal ID; a null vault equals
     * only another null vault.
     */
    @OneToOne(fetch = FetchType.EAGER)
    @JoinColumn(name = "id_vault_id")
    private IDVault idVault;

    /**
     * Represents the key status of the reservation.
     */
    @Enumerated(EnumType.STRING)
    private KeyStatus keyStatus = KeyStatus.ERROR;

    /**
     * The guest associated with this reservation transaction.
     */
    @ManyToOne(cascade = CascadeType.MERGE)
    @JoinColumn(name = "guest_id")
    private Guest guest;

    /**
     * All operations cascade, so removing the reservation also removes its key issue requests.
     */
    @Deprecated
    @OneToMany(mappedBy = "reservation", cascade = CascadeType.ALL)
    @JsonIgnore
    private List<KeyIssueRequest> keyIssueRequests;

    /**
     * The room the guest of this reservation will be sleeping in. This is a reference to the room entity in the
     * database.
     */
    @ManyToOne
    @JoinColumn(name = "room_id")
    private Room room;

    /**
     * The room number the reservation previously had.
     */
    private String oldRoomNumber = "";


    /**
     * Instantiates a new unmanaged reservation.
     */
    public Reservation() {
    }


    /**
     * Instantiates a new reservation.
     *
     * @param guest     The guest staying
     * @param room      The room staying in
     * @param startDate The date to start the stay
     * @param endDate   The date to end the stay
     * @param idVault   The guest's ID
     */
    public Reservation(Guest guest, Room room, LocalDate startDate, LocalDate endDate, IDVault idVault) {
        this.guest = guest;
        this.room = room;
        this.startDate = startDate;
        this.endDate = endDate;

        // The key status stays ERROR and the id stays unassigned until persisted.
        this.idVault = idVault;
    }


    /**
     * Gets the id.
     *
     * @return The id of the entity
     */
    public int getId() {
        return id;
    }


    /**
     * Sets the id.
     *
     * @param id The id of the entity
     */
    public void setId(int id) {
        this.id = id;
    }


    /**
     * Checks if is sharing.
     *
     * @return true - if the reservation is a shared sleeping quarter
     */
    public boolean isSharing() {
        return sharing;
    }


    /**
     * Sets sharing.
     *
     * @param sharing whether or not the reservation is shared
     */
    public void setSharing(boolean sharing) {
        this.sharing = sharing;
    }


    /**
     * Gets the id vault.
     *
     * @return The reference to the ID vault of the guest of this reservation
     */
    public IDVault getIdVault() {
        return idVault;
    }


    /**
     * Sets the id vault.
     *
     * @param idVault The reference to the ID vault of the guest of this reservation
     */
    public void setIdVault(IDVault idVault) {
        this.idVault = idVault;
    }


    /**
     * Gets the guest.
     *
     * @return The guest of this reservation
     */
    public Guest getGuest() {
        return guest;
    }


    /**
     * Sets the guest.
     *
     * @param guest The guest of this reservation
     */
    public void setGuest(Guest guest) {
        this.guest = guest;
    }


    /**
     * Gets the key issue requests.
     *
     * @return The list of issue requests that this reservation has placed
     */
    @Deprecated
    public List<KeyIssueRequest> getKeyIssueRequests() {
        return keyIssueRequests;
    }


    /**
     * Sets the key issue requests.
     *
     * @param keyIssueRequests The list of issue requests that this reservation has placed
     */
    @Deprecated
    public void setKeyIssueRequests(List<KeyIssueRequest> keyIssueRequests) {
        this.keyIssueRequests = keyIssueRequests;
    }


    /**
     * Gets the key status.
     *
     * @return the key status
     */
    public KeyStatus getKeyStatus() {
        return keyStatus;
    }


    /**
     * Sets the key status.
     *
     * @param keyStatus the new key status
     */
    public void setKeyStatus(KeyStatus keyStatus) {
        this.keyStatus = keyStatus;
    }


    /**
     * Gets the room.
     *
     * @return The room the reservation is in
     */
    public Room getRoom() {
        return room;
    }

    /**
     * Sets the room.
     *
     * @param room The room the reservation is in
     */
    public void setRoom(Room room) {
        this.room = room;
    }


    /**
     * Gets the start date.
     *
     * @return The date the reservation starts.
     */
    public LocalDate getStartDate() {
        return startDate;
    }


    /**
     * Sets the start date.
     *
     * @param startDate The date the reservation starts.
     */
    public void setStartDate(LocalDate startDate) {
        this.startDate = startDate;
    }


    /**
     * Gets the end date.
     *
     * @return The date the reservation ends
     */
    public LocalDate getEndDate() {
        return endDate;
    }

    /**
     * Sets the end date.
     *
     * @param endDate The date the reservation ends
     */
    public void setEndDate(LocalDate endDate) {
        this.endDate = endDate;
    }

    public String getOldRoomNumber() {
        return oldRoomNumber;
    }

    public void setOldRoomNumber(String oldRoomNumber) {
        this.oldRoomNumber = oldRoomNumber;
    }


    /*
     * JPA lifecycle callbacks notifying the entity update observers.
     */

    @PostPersist
    public void onPersist() {
        // Runs after the insert, so observers see the generated id.
        EntityUpdateCollector.notifyObservers(this);
    }


    @PostUpdate
    public void onUpdate() {
        EntityUpdateCollector.notifyObservers(this);
    }


    @PostRemove
    public void onDelete() {
        // Observers get the removed instance; it is no longer managed afterwards.
        EntityUpdateCollector.notifyObservers(this);
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Reservation that = (Reservation) o;
        // Vault identity is compared with == on the internal ID; the guest and sharing flag take
        // no part in equality.
        return (idVault == null ? that.getIdVault() == null
                : that.getIdVault() != null && idVault.getInternalID() == that.getIdVault().getInternalID()) &&
                Objects.equals(room, that.room) &&
                Objects.equals(startDate, that.startDate) &&
                Objects.equals(endDate, that.endDate) &&
                Objects.equals(keyStatus, that.keyStatus);
    }


    @Override
    public int hashCode() {
        // Hashes only the vault ID and room, a subset of the fields equals compares, so equal
        // objects keep equal hashes.
        return Objects.hash(idVault == null ? null : idVault.getInternalID(), room);
    }

    /*
     * (non-Javadoc)
     *
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();

        // Omits the guest prefix when no first name is set, e.g. "2024-01-05 --> 2024-01-08" with
        // no guest.
        if (guest != null && guest.getFirstName() != null) {
            sb.append(this.guest.getFirstName())
                    .append(" -- ");
        }
        // Dates print in ISO form here, not the yyMMdd JSON pattern.
        if (startDate != null && endDate != null) {
            sb.append(this.startDate)
                    .append(" --> ")
                    .append(this.endDate);
        }
        return sb.toString();
    }

}
